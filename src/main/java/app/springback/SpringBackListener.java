package app.springback;

/**
 * VGuideLine的SpringBack状态回调接口
 */
public interface SpringBackListener {
    // 弹性动画未执行Fling即被取消，后续需要调用State.CONTINUE对动画进行处理
    void continueToSpringBack();
}
