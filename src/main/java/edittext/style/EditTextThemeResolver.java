/*
 * Maps the library's default resource ids for the edit text to the variant for the current device,
 * ROM version and night mode, and converts dimension ids to pixels. Each getter takes an id read
 * from XML and remaps only the listed default ids. Any other id is returned unchanged, or for the
 * Px methods converted to pixels. Pads are detected with VDeviceUtils.isPad, ROM age with
 * VRomVersionUtils.isRomLessThanOS5_0 on the given version, and some dark-mode colours come from a
 * global identifier looked up by name through VGlobalThemeUtils.
 */
package edittext.style;

import android.content.Context;
import android.content.res.ColorStateList;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.edittext.R$color;
import com.torviria.widget.edittext.R$dimen;

public class EditTextThemeResolver extends ColorResolver {

    // 创建状态色列表
    public static ColorStateList createStateColorList(int defaultColor, int focusedColor,
                                                      int disabledColor) {
        // The disabled colour fills the last three slots of VViewUtils.generateStateListColors, so
        // only the default, focused and disabled colours can differ.
        return VViewUtils.generateStateListColors(defaultColor, focusedColor, disabledColor,
                disabledColor, disabledColor);
    }

    // 获取 ColorStateList
    public static ColorStateList getColorStateList(int colorRes) {
        // Plain alias for the inherited ColorResolver.toColorStateList.
        return toColorStateList(colorRes);
    }

    // 主题资源解析方法
    public static int getStrokeWidthPx(Context context,float romVersion, int strokeReslId, int dimenResId) {
        // Without an available id the fourth argument is returned as is. The caller passes the
        // pixel size it already read, so dimenResId carries pixels here, not an id.
        if (!VResUtils.isAvailableResId(strokeReslId)) {
            return dimenResId;
        }
        int strokeHeightId = strokeReslId;
        // The round-stroke default keeps its id when isRomLessThanOS5_0 is true and switches to
        // the rom15_0 height otherwise.
        if (strokeHeightId == R$dimen.torviria_vedittext_bg_stroke_round_height_rom13_5) {
            if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                strokeHeightId = R$dimen.torviria_vedittext_bg_stroke_round_height_rom13_5;
            } else {
                strokeHeightId = R$dimen.torviria_vedittext_bg_stroke_round_height_rom15_0;
            }
        }
        // The bottom-line default is split four ways by pad and ROM. Example: a phone where
        // isRomLessThanOS5_0 is false gets bottomline_height_rom15_0, which is converted to pixels
        // below.
        if (strokeHeightId == R$dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5) {
            if (VDeviceUtils.isPad()) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    strokeHeightId = R$dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5;
                } else {
                    strokeHeightId = R$dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0;
                }
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    strokeHeightId = R$dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5;
                } else {
                    strokeHeightId = R$dimen.torviria_vedittext_bg_stroke_bottomline_height_rom15_0;
                }
            }
        }
        // An available id that matched neither default is converted to pixels as given.
        return VResUtils.getDimensionPixelSize(context, strokeHeightId);
    }


    // 统一处理padding的方法
    public static int getPaddingBottomPx(Context context,float romVersion, int paddingBottomReslId, int dimenResId) {
        // Same contract as getStrokeWidthPx: when no available id is set, the pixel size passed in
        // is returned.
        if (!VResUtils.isAvailableResId(paddingBottomReslId)) {
            return dimenResId;
        }
        int paddingBottomId = paddingBottomReslId;
        // Only the bottom-line padding default is remapped. Pads get the tablet id for their ROM,
        // and phones end on the rom13_5 id.
        if (paddingBottomId == R$dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5) {
            if (VDeviceUtils.isPad()) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    paddingBottomId = R$dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5;
                } else {
                    paddingBottomId = R$dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0;
                }
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    paddingBottomId = R$dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
                } else {
                    paddingBottomId = R$dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
                }
            }
        }
        return VResUtils.getDimensionPixelSize(context, paddingBottomId);
    }

    /**
     * Returns a colour resource id, not a colour. Either of the two default solid ids is remapped,
     * and other ids, such as transparent, come back unchanged.
     */
    public static int getSolidColorRes(Context context,float romVersion,boolean isDarkMode,int colorId) {
        int solidColor = colorId;
        if (colorId == R$color.torviria_vedittext_bg_solid_rom13_5||colorId == R$color.torviria_vedittext_edittext_bg_normal_solid_rom13_5) {
            // Night mode is checked before ROM version and asks
            // VGlobalThemeUtils.getGlobalIdentifier for an id by name, passing the local
            // normal-solid id as well.
            if (isDarkMode) {
                solidColor = VGlobalThemeUtils.getGlobalIdentifier(
                        context,
                        R$color.torviria_vedittext_edittext_bg_normal_solid_rom13_5,
                        true,
                        "vigour_divider_horizontal_light",
                        "color",
                        "vivo");
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    solidColor = R$color.torviria_vedittext_bg_solid_rom13_5;
                } else {
                    solidColor = R$color.torviria_vedittext_bg_solid_rom15_0;
                }
            }
        }
        return solidColor;
    }


    // 获取填充色(disable)
    public static int getSolidDisableColorRes(Context context,float romVersion,boolean isDarkMode,int colorId) {
        // Dark mode maps to the edittext disable-solid id, while light mode picks the rom13_5 or
        // rom15_0 disable colour by ROM.
        int solidDisableColor = colorId;
        if (colorId == R$color.torviria_vedittext_bg_solid_disenable_rom13_5||
                colorId == R$color.torviria_vedittext_edittext_bg_disable_solid_rom13_5) {
            if (isDarkMode) {
                solidDisableColor = R$color.torviria_vedittext_edittext_bg_disable_solid_rom13_5;
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    solidDisableColor = R$color.torviria_vedittext_bg_solid_disenable_rom13_5;
                } else {
                    solidDisableColor = R$color.torviria_vedittext_bg_solid_disenable_rom15_0;
                }
            }
        }
        return solidDisableColor;
    }

    // 获取线条颜色资源id
    public static int getStrokeColorRes(Context context,float romVersion,boolean isDarkMode, int colorId) {
        int strokeColor = colorId;
        // Same order as getSolidColorRes: dark mode first through a global identifier, then ROM
        // version.
        if (colorId == R$color.torviria_vedittext_bg_stroke_rom13_5||colorId==R$color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5) {
            if (isDarkMode) {
                strokeColor = VGlobalThemeUtils.getGlobalIdentifier(
                        context,
                        R$color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5,
                        true,
                        "vigour_searchview_search_line",
                        "color",
                        "vivo");
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    strokeColor = R$color.torviria_vedittext_bg_stroke_rom13_5;
                } else {
                    strokeColor = R$color.torviria_vedittext_bg_stroke_rom15_0;
                }
            }
        }
        return strokeColor;
    }

    // 获取hint资源颜色对象ID
    public static int getHintColorRes(Context context,float romVersion, boolean isDarkMode,int colorId) {
        int hintColor=colorId;
        if (colorId == R$color.torviria_vedittext_hintcolor_rom13_5||colorId==R$color.torviria_vedittext_round_textcolor_hint_normal_rom13_5) {
            // Pad is checked before dark mode, so a pad gets the pad hint colour in either mode.
            if (VDeviceUtils.isPad()) {
                hintColor=R$color.torviria_vedittext_padtablet_hintcolor_rom13_5;
            }else {
                if (isDarkMode) {
                    hintColor = VGlobalThemeUtils.getGlobalIdentifier(
                            context,
                            R$color.torviria_vedittext_round_textcolor_hint_normal_rom13_5,
                            true,
                            "vigour_title_horizontal_line_color_light",
                            "color",
                            "vivo");
                } else {
                    if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                        hintColor = R$color.torviria_vedittext_hintcolor_rom13_5;
                    } else {
                        hintColor = R$color.torviria_vedittext_hintcolor_rom15_0;
                    }
            }
            }
        }
        return hintColor;
    }

    // 获取Text资源颜色对象ID
    public static int getTextColorRes(Context context,float romVersion, boolean isDarkMode, int colorId) {
        int textColor = colorId;
        // The first test reads textColor, which still equals colorId at this point. As with hints,
        // the pad check comes before dark mode and gives the padtablet textcolor id.
        if (textColor == R$color.torviria_vedittext_textcolor_rom13_5||colorId==R$color.torviria_vedittext_round_textcolor_rom13_5) {
            if (VDeviceUtils.isPad()) {
                textColor=R$color.torviria_vedittext_padtablet_textcolor_rom13_0;
            }else {
                if (isDarkMode) {
                    textColor = VGlobalThemeUtils.getGlobalIdentifier(
                            context,
                            R$color.torviria_vedittext_round_textcolor_rom13_5,
                            true,
                            "text_menu_color",
                            "color",
                            "vivo");
                } else {
                    if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                        textColor = R$color.torviria_vedittext_textcolor_rom13_5;
                    } else {
                        textColor = R$color.torviria_vedittext_textcolor_rom15_0;
                    }
                }
            }
        }
        return textColor;
    }

    /**
     * Takes no context and returns an id, not pixels; the caller checks availability before
     * applying it. Only the default text-size id is remapped, by pad and ROM.
     */
    public static int getTextSizeRes(float romVersion, int textSize) {
        int finalTextSize = textSize;
        if (textSize == R$dimen.torviria_vedittext_text_size_rom13_5) {
            if (VDeviceUtils.isPad()) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    finalTextSize = R$dimen.torviria_vedittext_tablet_text_size_rom13_5;
                } else {
                    finalTextSize = R$dimen.torviria_vedittext_tablet_text_size_rom15_0;
                }
            } else {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    finalTextSize = R$dimen.torviria_vedittext_text_size_rom13_5;
                } else {
                    finalTextSize = R$dimen.torviria_vedittext_text_size_rom15_0;
                }
            }
        }
        return finalTextSize;
    }

    public static int getWarningRedColor(Context context) {
        // Reads the ROM version from the context itself instead of taking it as an argument.
        float realRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        int errorColorRes;
        if (VRomVersionUtils.isRomLessThanOS5_0(realRomVersion)) {
            errorColorRes = R$color.torviria_vedittext_bg_solid_red_rom13_5;
        } else {
            errorColorRes = R$color.torviria_vedittext_bg_solid_red_rom15_0;
        }
        // Unlike the other getters, this returns a resolved colour value rather than a resource
        // id.
        return VResUtils.getColor(context, errorColorRes);
    }

}
