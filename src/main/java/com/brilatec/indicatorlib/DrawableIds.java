/*
 * Holds the drawable id ViewPagerIndicator uses for dots when no drawable attribute is set.
 */
package com.brilatec.indicatorlib;

public final class DrawableIds {
    public static final int defaultDotDrawable;

    static {
        defaultDotDrawable = 2131230847;
    }
}
