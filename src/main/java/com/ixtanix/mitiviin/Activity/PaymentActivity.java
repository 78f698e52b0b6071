/*
 * onCreate builds one payment request from the intent's amount and subscription id plus the user
 * id, name, phone and email that sign-in stored in PrefsManager. buildFormParams turns the request
 * into a form-encoded string, which is appended to the gateway URL and opened in
 * PaymentWebViewActivity, started for a result. onActivityResult reads the status from the
 * gateway's answer and writes the outcome into statusView.
 */
package com.ixtanix.mitiviin.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.PaymentWebViewActivity;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.test.pg.secure.pgsdkv4.LayoutIds;
import com.test.pg.secure.pgsdkv4.PaymentKeys;
import com.test.pg.secure.pgsdkv4.PaymentRequest;
import com.test.pg.secure.pgsdkv4.ViewIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pays for the plan chosen on PlanActivity: builds the gateway request from the plan and the
 * stored user, opens the gateway page and shows whether the payment went through.
 */
public class PaymentActivity extends AppCompatActivity {

    public static final String GATEWAY_URL = "http://pg.payment.example/payment/request";
    /**
     * The gateway ends on this page; its query string is the gateway's answer.
     */
    public static final String RETURN_URL = "http://pg.payment.example/payment/response";
    public static final String CANCEL_URL = "http://pg.payment.example/payment/cancel";

    /**
     * planView shows the chosen plan and price; statusView starts with a waiting note and later
     * holds the payment outcome.
     */
    TextView planView, statusView;
    PaymentRequest paymentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.paymentLayout);
        planView = findViewById(ViewIds.secondaryViewId);
        statusView = findViewById(ViewIds.primaryViewId);

        String amount = getIntent().getStringExtra("mSelectedAmount");
        String subscriptionId = getIntent().getStringExtra("mSelectedSubscriptionId");

        PrefsManager prefs = PrefsManager.getInstance();
        prefs.init(this);
        paymentRequest = new PaymentRequest();
        // The order id joins the stored user id and the clock in milliseconds, e.g. user "u42" at
        // 123456 ms gives "u42-123456", so payments by one user differ as long as they start in
        // different milliseconds.
        paymentRequest.setTransactionId(prefs.getString("user_id") + "-" + System.currentTimeMillis());
        paymentRequest.setAmount(amount);
        paymentRequest.setCurrency("INR");
        paymentRequest.setProductInfo(subscriptionId);
        paymentRequest.setDescription("Subscription " + subscriptionId);
        paymentRequest.setCustomerName(prefs.getString("name"));
        paymentRequest.setCustomerPhone(prefs.getString("mobile1"));
        paymentRequest.setEmail(prefs.getString("email"));
        paymentRequest.setUdf1(prefs.getString("user_id"));
        paymentRequest.setReturnUrl(RETURN_URL);
        paymentRequest.setCancelUrl(CANCEL_URL);
        paymentRequest.setEncodedParams(buildFormParams(paymentRequest));

        planView.setText("Plan " + subscriptionId + "   ₹ " + amount);
        statusView.setText("Waiting for the payment page...");

        // Only on first creation: a recreated activity, e.g. after rotation, keeps waiting for the
        // earlier result instead of opening the gateway page a second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, PaymentWebViewActivity.class);
            intent.putExtra("url", GATEWAY_URL + "?params=" + paymentRequest.getEncodedParams());
            startActivityForResult(intent, PaymentKeys.requestCode);
        }
    }

    /**
     * The request as form fields (name=value pairs, each value form-encoded).
     */
    private String buildFormParams(PaymentRequest request) {
        // Fields go out in this fixed order; a null value becomes the text "null" through
        // String.valueOf before encoding.
        String[][] fields = {
                {"order_id", request.getTransactionId()},
                {"amount", request.getAmount()},
                {"currency", request.getCurrency()},
                {"product_info", request.getProductInfo()},
                {"description", request.getDescription()},
                {"name", request.getCustomerName()},
                {"phone", request.getCustomerPhone()},
                {"email", request.getEmail()},
                {"udf1", request.getUdf1()},
                {"return_url", request.getReturnUrl()},
                {"cancel_url", request.getCancelUrl()}
        };
        StringBuilder params = new StringBuilder();
        try {
            for (String[] field : fields) {
                if (params.length() > 0) {
                    params.append('&');
                }
                // URLEncoder turns spaces into plus signs, so description "Subscription 7" is sent
                // as "description=Subscription+7"; the ampersand above separates every pair after
                // the first.
                params.append(field[0]).append('=').append(URLEncoder.encode(String.valueOf(field[1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PaymentKeys.requestCode) {
            // The answer is read as a query string, e.g. "status=success&id=9" yields status
            // "success"; no data or no answer leaves status null.
            String answer = data == null ? null : data.getStringExtra(PaymentKeys.paymentResponseKey);
            String status = answer == null ? null
                    : new Uri.Builder().encodedQuery(answer).build().getQueryParameter("status");
            // Success needs both RESULT_OK and status "success"; any other status is named in the
            // message, e.g. "failure", and a missing status counts as cancelled.
            if (resultCode == RESULT_OK && "success".equals(status)) {
                statusView.setText("Payment successful: your plan is active.");
            } else if (status != null) {
                statusView.setText("Not paid: the payment was " + status + ".");
            } else {
                statusView.setText("Not paid: the payment was cancelled.");
            }
        }
    }
}
