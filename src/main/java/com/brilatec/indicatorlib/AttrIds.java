/*
 * Holds the theme attribute id that ViewPagerIndicator resolves as its default selected color.
 */
package com.brilatec.indicatorlib;

public final class AttrIds {
    public static final int defaultSelectedColor;

    static {
        defaultSelectedColor = 2130968752;
    }
}
