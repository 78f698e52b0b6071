/*
 * Holds the values of one payment request as plain strings set and read through accessors. Apart
 * from setEncodedParams, each method stores or returns a field as given, with no validation or
 * formatting. setEncodedParams also writes the raw value to the static PaymentKeys.paymentData,
 * which all instances share.
 */
package com.test.pg.secure.pgsdkv4;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds the parameters of a payment request.
 */
public class PaymentRequest {

    private String apiKey;
    private String customerName;
    private String customerPhone;
    private String currency;
    private String description;
    private String merchantName;
    private String email;
    private String phone;
    private String udf1;
    private String udf2;
    private String encodedParams;
    private String productInfo;
    private String merchantCode;
    /**
     * Unlike most fields, which start as null, amount starts as "0.00" and the extra fields as "".
     */
    private String amount = "0.00";
    private String extra1 = "";
    private String extra2 = "";
    private String extra3 = "";
    private String extra4 = "";
    private String extra5 = "";

    private String transactionId;
    private String hash;
    private String returnUrl;
    private String cancelUrl;
    private String signature;
    private String customerId;
    private String orderKey;
    private String mode;
    private String paymentType;

    private String cardBrand;
    private String cardHolder;

    private String status;
    private String errorMessage;

    private String bankCode;
    private String cardNumber;

    private String cardExpiry;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setAmount(String amount) {
        // Stored as given, without parsing or rounding, so "10" stays "10"; passing null replaces
        // the "0.00" default.
        this.amount = amount;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    /**
     * Saves the raw string in the static PaymentKeys.paymentData, where the last call from any
     * instance wins, then stores a UTF-8 URL-encoded copy. For example, "a b&c" becomes "a+b%26c".
     * Because the static field is set before encoding, it keeps the new value even if encoding
     * fails.
     */
    public void setEncodedParams(String encodedParams) {
        try {
            PaymentKeys.paymentData = encodedParams;
            // URLEncoder.encode throws NullPointerException for null input, and that exception is
            // not caught here.
            this.encodedParams = URLEncoder.encode(encodedParams,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this handler is not expected to
            // run; if it did, encodedParams would keep its previous value.
            e.printStackTrace();
        }
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getHash() {
        return hash;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getSignature() {
        return signature;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getAmount() {
        // Returns "0.00" until setAmount is called.
        return this.amount;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getEmail() {
        return email;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getOrderKey() {
        return this.orderKey;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getUdf1() {
        return udf1;
    }

    public String getCardBrand() {
        return this.cardBrand;
    }

    public String getCardHolder() {
        return this.cardHolder;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUdf2() {
        return udf2;
    }

    public String getMode() {
        return this.mode;
    }

    public String getEncodedParams() {
        // Returns the URL-encoded form; the raw form is in PaymentKeys.paymentData.
        return encodedParams;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }
    public String getCardExpiry() {
        return this.cardExpiry;
    }

    public String getExtra1() {
        // Returns "" rather than null until setExtra1 is called, as do the other extra getters.
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getApiKey() {
        // Returns null until setApiKey is called.
        return apiKey;
    }
}
