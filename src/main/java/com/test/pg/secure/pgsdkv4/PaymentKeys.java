package com.test.pg.secure.pgsdkv4;

/**
 * Shared keys and values for payment data.
 */
public class PaymentKeys {

    /**
     * Key for the post parameters.
     * */
    public static String postParamsKey = "POST_PARAMS";

    /**
     * Key for the hash map.
     * */
    public static String hashMapKey = "HASH_MAP";

    /**
     * Key for the payment response.
     * */
    public static String paymentResponseKey = "paymentResponse";

    /**
     * Last unencoded value passed to {@link PaymentRequest#setEncodedParams(String)}.
     * */
    public static String paymentData = "";

    /**
     * Public and not final, so any code can reassign it, and later readers see the new value.
     */
    public static int requestCode = 11111;
}
