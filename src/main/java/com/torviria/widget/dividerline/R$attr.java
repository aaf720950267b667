/*
 * Resource ids of the divider's custom color and height attributes, used by R$styleable.VDivider.
 */
package com.torviria.widget.dividerline;

public final class R$attr {
    public static final int dividerColor = 2130968935;
    public static final int dividerHeight = 2130968936;

    private R$attr() {
    }
}
