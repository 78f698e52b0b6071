/*
 * Exposes R.id.langTwo as primaryViewId and R.id.langOne as secondaryViewId.
 */
package com.test.pg.secure.pgsdkv4;

public final class ViewIds {
    public static final int primaryViewId;
    public static final int secondaryViewId;

    static {
        primaryViewId = R.id.langTwo;
        secondaryViewId = R.id.langOne;
    }
}
