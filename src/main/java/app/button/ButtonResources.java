/*
 * Static lookups that map each button styling need to one fixed resource ID from the widget
 * library's R class, so callers never reference the long resource names directly. Every method is
 * stateless and returns the ID without resolving it, so the caller must still load the actual
 * color, dimension or integer through a Context.
 */
package app.button;

import com.torviria.widget.button.R;

/**
 * Button 资源引用辅助类
 */
public class ButtonResources {
    
    /**
     * 获取灰色填充按钮文字颜色资源ID
     * @return 资源ID
     */
    public static int getFillGrayTextColor() {
        return R.color.torviria_button_fill_gray_text_color_rom13_0;
    }
    
    
    /**
     * 获取文字字体资源ID
     * @return 资源ID
     */
    public static int getTextFont() {
        // Reads from R.integer rather than R.color, so the caller receives an integer resource ID
        // that it must resolve with getInteger, not as a color.
        return R.integer.torviria_button_text_font_rom13_0;
    }

    /**
     * 获取填充灰色按钮颜色资源ID
     * @return 灰色按钮颜色资源ID
     */
    public static int getFillGrayColor() {
        return R.color.torviria_button_fill_gray_color_rom13_0;
    }

    /**
     * 获取 Pad 设备专用的填充灰色按钮颜色资源ID
     * @return Pad 设备灰色按钮颜色资源ID
     */
    public static int getFillGrayColor4Pad() {
        return R.color.torviria_button_fill_gray_color_4_pad;
    }

    /**
     * 获取XL号按钮最小高度资源ID
     * @return 资源ID
     */
    public static int getXlMinHeight(boolean isPad) {
        // The only lookup that depends on input: isPad chooses between the _4_pad dimension and
        // the rom13_0 dimension.
        return isPad ? R.dimen.torviria_button_xl_min_height_4_pad
                : R.dimen.torviria_button_xl_min_height_rom13_0;
    }

    /**
     * 获取多行文本主标题颜色资源ID
     * @return 资源ID
     */
    public static int getMultilineMainTitleTextColor() {
        // Both multiline title colors come from rom15_0 resources, while most other lookups here
        // use rom13_0.
        return R.color.torviria_button_multiline_main_title_text_color_rom15_0;
    }

    /**
     * 获取多行文本副标题颜色资源ID
     * @return 资源ID
     */
    public static int getMultilineSubTitleTextColor() {
        return R.color.torviria_button_multiline_sub_title_text_color_rom15_0;
    }

    /**
     * 获取填充蓝色按钮文字颜色资源ID
     * @return 资源ID
     */
    public static int getFillBlueTextColor() {
        return R.color.torviria_button_fill_blue_text_color_rom13_0;
    }

    /**
     * 获取填充蓝色按钮颜色资源ID
     * @return 资源ID
     */
    public static int getFillBlueColor() {
        return R.color.torviria_button_fill_blue_color_rom13_0;
    }

    /**
     * 获取填充半透蓝色按钮颜色资源ID
     * @return 资源ID
     */
    public static int getFillAlphaBlueColor() {
        return R.color.torviria_button_fill_alpha_blue_color_rom13_0;
    }

    /**
     * 获取填充半透蓝色按钮文字颜色资源ID
     * @return 资源ID
     */
    public static int getFillAlphaBlueTextColor() {
        return R.color.torviria_button_fill_alpha_blue_text_color_rom13_0;
    }

    /**
     * 获取描边按钮描边颜色资源ID
     * @return 资源ID
     */
    public static int getStrokeColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    /**
     * 获取状态填充颜色资源ID
     * @return 资源ID
     */
    public static int getStateFillColor() {
        // The one lookup that comes from a rom14_0 resource.
        return R.color.torviria_button_state_fill_color_rom14_0;
    }

    /**
     * 获取副标题字体资源ID
     * @return 资源ID
     */
    public static int getSubTextFont() {
        return R.integer.torviria_button_sub_text_font_rom13_0;
    }

    /**
     * 获取描边按钮描边颜色资源ID
     * @return 资源ID
     */
    public static int getStrokeColorRom13() {
        // Returns the same ID as getStrokeColor, so changing one resource reference without the
        // other makes the two lookups diverge.
        return R.color.torviria_button_stroke_color_rom13_0;
    }
}
