package app.springback;

/**
 * 回弹动画参数配置
 */
public class SpringBackConfig {
    // 引导线到达屏幕外回弹超时时间（毫秒）
    public static int springBackTimeout = 180 * 1000;
    // 执行减速动画的时长（在此时长内减速至回弹的点）
    public static int flingDuration = 2300;
    // 允许拖动初速度的最大值
    public static int maxFlingVelocity = 12000;
    // 松手回弹的动画时长
    public static long springBackDuration = 700;
    // 弹簧阻尼值
    public static float springBackDamping = 1.5f;
    // 弹簧劲度系数值
    public static float springBackStiffness = 2f;
}
