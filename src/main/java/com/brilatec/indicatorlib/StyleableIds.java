/*
 * Republishes the generated ViewPagerIndicator styleable of the app's R class under the indicator
 * package, so indicator code can read its attributes through these names. The values are copied
 * from R once, when the class initialises.
 */
package com.brilatec.indicatorlib;

import com.ixtanix.mitiviin.R;

/**
 * The styleable of ViewPagerIndicator's attributes (res/values/attrs.xml): the attribute array and
 * each attribute's index in it.
 */
public final class StyleableIds {
    /**
     * Pass this array to obtainStyledAttributes; each index below then picks its attribute from
     * the returned TypedArray, for example getColor(selectedColor, fallback).
     */
    public static final int[] indicatorAttrs = R.styleable.ViewPagerIndicator;
    public static final int selectedColor = R.styleable.ViewPagerIndicator_selectedColor;
    public static final int unselectedColor = R.styleable.ViewPagerIndicator_unselectedColor;
    public static final int selectedDrawable = R.styleable.ViewPagerIndicator_selectedDrawable;
    public static final int unselectedDrawable = R.styleable.ViewPagerIndicator_unselectedDrawable;
    public static final int dotSize = R.styleable.ViewPagerIndicator_dotSize;
    public static final int animated = R.styleable.ViewPagerIndicator_animated;
    public static final int animDuration = R.styleable.ViewPagerIndicator_animDuration;
    public static final int scaleFactor = R.styleable.ViewPagerIndicator_scaleFactor;
    public static final int backgroundColor = R.styleable.ViewPagerIndicator_backgroundColor;
}
