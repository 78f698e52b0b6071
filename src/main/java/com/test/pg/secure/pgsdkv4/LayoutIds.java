/*
 * Holds one layout resource id as a static int.
 */
package com.test.pg.secure.pgsdkv4;

public final class LayoutIds {
    public static final int paymentLayout;

    static {
        paymentLayout = 2131558445;
    }
}
