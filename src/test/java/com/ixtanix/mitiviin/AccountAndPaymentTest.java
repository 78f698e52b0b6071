/*
 * Robolectric tests that drive onboarding, sign-in, registration, OTP, plan and payment screens
 * against StubServer. The server starts once per class, and the stubs helpers (Accounts, Plans,
 * PaymentGateway, IpApi) set its per-number state, so each test uses a distinct mobile number.
 * Screens also share state through the PrefsManager singleton, which prefs() initialises before
 * use. Replies arrive asynchronously, so tests wait with Wait.until for a visible result rather
 * than for a fixed time.
 */
package com.ixtanix.mitiviin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.Activity.DashboardMainActivity;
import com.ixtanix.mitiviin.Activity.IntroActivity;
import com.ixtanix.mitiviin.Activity.PaymentActivity;
import com.ixtanix.mitiviin.Activity.UserProfile;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.test.pg.secure.pgsdkv4.ViewIds;

import org.jsoup.Jsoup;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.Accounts;
import stubs.IpApi;
import stubs.PaymentGateway;
import stubs.Plans;
import stubs.StubServer;

/** The phone's way in: onboarding, sign-in, registration, OTP, plans and payment (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class AccountAndPaymentTest {

    /**
     * Runs once before any test in the class, so the server is up before any activity sends a
     * request.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Calls init on every use, so the singleton is initialised whichever test runs first.
     */
    private static PrefsManager prefs() {
        PrefsManager p = PrefsManager.getInstance();
        p.init(RuntimeEnvironment.getApplication());
        return p;
    }

    /** Registers a user with the account stand-in, as another phone would. */
    private static void registerUser(String mobile, String password) throws Exception {
        // The JSON is built by concatenation with mobile and password unescaped, so these values
        // must not contain quotes or backslashes. The country code is fixed at 91.
        String json = "{\"name\":\"Ravi\",\"mobile\":\"" + mobile + "\",\"email\":\"ravi@mail.com\","
                + "\"country_code\":\"91\",\"password\":\"" + password + "\"}";
        // The call runs synchronously and the response is closed without checking its status, so a
        // failed registration is not caught here.
        new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.streaming.example:8000/write/api/v1.0/user/add_user")
                .post(RequestBody.create(json, MediaType.get("application/json"))).build()).execute().close();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and any requests made during creation have been sent.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Object in, int id) {
        // Works for both activities and dialogs. The view with that id must be a TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Intent next(Activity a) {
        // Removes the next recorded intent from the queue and returns it, or returns null when
        // there is none. A later call therefore sees the intent that followed.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The class name of the next screen a started. */
    private static String opened(Activity a) {
        // Throws a NullPointerException when the activity started nothing.
        return next(a).getComponent().getClassName();
    }

    @Test
    public void onboardingScrollsBrandsAndRoutesByStatus() {
        IntroActivity intro = start(IntroActivity.class);
        RecyclerView rows = intro.findViewById(R.id.rvMainCats);
        // Running the main looper for 5 seconds lets the intro list scroll on its own, so the
        // first visible position moves past 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        intro.findViewById(R.id.next_page).performClick();
        assertEquals(LoginActivity.class.getName(), opened(intro));
        assertTrue(intro.isFinishing());

        // The four states pair by index with the screens. Each fresh IntroActivity routes by the
        // applicationStatus stored before it starts.
        String[] states = {"isLogin", "isWaitingOTP", "isPlanList", "isDashboard"};
        Class<?>[] screens = {LoginActivity.class, OTPActivity.class, PlanActivity.class, VodActivity.class};
        for (int i = 0; i < 4; i++) {
            prefs().putString("applicationStatus", states[i]);
            intro = start(IntroActivity.class);
            intro.findViewById(R.id.next_page).performClick();
            assertEquals(screens[i].getName(), opened(intro));
        }

        // With started_key set, the button reads CLOSE and only finishes the screen, starting
        // nothing.
        intro = Robolectric.buildActivity(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IntroActivity.class).putExtra("started_key", true)).setup().get();
        assertEquals("CLOSE", text(intro, R.id.next_page));
        intro.findViewById(R.id.next_page).performClick();
        assertTrue(intro.isFinishing());
        assertNull(next(intro));
    }

    @Test
    public void signInStoresTheTokenOrShowsTheError() throws Exception {
        registerUser("9811100001", "secret1");
        LoginActivity login = start(LoginActivity.class);
        // Just opening the login screen stores isLogin as the status.
        assertEquals("isLogin", prefs().getString("applicationStatus"));
        type(login, R.id.login_mobile_edit, "9811100001");
        type(login, R.id.login_password_edit, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // The error appears only after the server replies, so the test waits for it to become
        // visible before reading its text.
        Wait.until(() -> login.findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
        assertEquals("ERROR 401: Invalid mobile number or password", text(login, R.id.login_error));

        type(login, R.id.login_password_edit, "secret1");
        login.findViewById(R.id.login_button).performClick();
        Wait.until(login::isFinishing);
        assertEquals(DashboardMainActivity.class.getName(), opened(login));
        // A successful sign-in stores a non-empty token and stores the mobile number as user_id.
        // The profile then shows the registered name, email and the phone number with a +91
        // prefix.
        assertFalse(prefs().getString("token").isEmpty());
        assertEquals("9811100001", prefs().getString("user_id"));
        UserProfile profile = start(UserProfile.class);
        assertEquals("Ravi ravi@mail.com +91 9811100001", String.join(" ", text(profile, R.id.p_name), text(profile, R.id.p_email),
                text(profile, R.id.p_phone)));
    }

    /**
     * Starts a new RegistrationActivity and fills in and submits its form.
     */
    private static RegistrationActivity register(String name, String mobile, String email, String pass, String again) {
        return submit(start(RegistrationActivity.class), name, mobile, email, pass, again);
    }

    private static RegistrationActivity submit(RegistrationActivity reg, String name, String mobile, String email, String pass, String again) {
        next(reg); // the location permission's request
        type(reg, R.id.reg_fname_edit, name);
        type(reg, R.id.reg_phone_edit, mobile);
        type(reg, R.id.reg_email_edit, email);
        type(reg, R.id.reg_password_edit, pass);
        type(reg, R.id.reg_co_password_edit, again);
        reg.findViewById(R.id.reg_register_button).performClick();
        return reg;
    }

    @Test
    public void registrationRulesRejectBadValues() {
        // Each case breaks one rule and keeps the other values valid. The first name has 21
        // letters, one over the limit. The second name contains a digit. The mobile differs from
        // the accepted 9811100002 only in its first digit. The email's domain has no dot. The
        // confirmation differs from the password.
        String[][] cases = { // name, mobile, email, password, again, message
                {"Abcdefghijklmnopqrstu", "9811100002", "a@mail.com", "p", "p", "Maximum character length is 20"},
                {"Ravi2", "9811100002", "a@mail.com", "p", "p", "Enter the correct Name"},
                {"Ravi", "5811100002", "a@mail.com", "p", "p", "Enter the correct number"},
                {"Ravi", "9811100002", "a@mail", "p", "p", "Enter the correct EMail ID. "},
                {"Ravi", "9811100002", "a@mail.com", "p", "q", "Password dose not match"}};
        // Matches cases by index. Both name cases report in error_name.
        int[] errors = {R.id.error_name, R.id.error_name, R.id.error_phone, R.id.error_mail, R.id.error_pass_two};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            TextView error = register(c[0], c[1], c[2], c[3], c[4]).findViewById(errors[i]);
            // c[5] is also the failure message, so a failing assertion names its case.
            assertEquals(c[5], View.VISIBLE, error.getVisibility());
            assertEquals(c[5], error.getText().toString());
            // No dialog means validation stopped the form before any request was sent.
            assertNull(ShadowDialog.getLatestDialog()); // no request, so no progress dialog
        }
        // The form starts with a mismatch. The confirmation is then set to p and the password to
        // q, so the fields still differ and the click must again send nothing. This shows the
        // comparison uses the values present at click time.
        RegistrationActivity reg = register("Ravi", "9811100002", "a@mail.com", "p", "q");
        type(reg, R.id.reg_co_password_edit, "p");
        type(reg, R.id.reg_password_edit, "q"); // the password changed after its confirmation
        reg.findViewById(R.id.reg_register_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registrationRegistersOnceAndOpensOtp() {
        // An email with a capital letter and a subdomain is accepted. Without a location, the body
        // carries the default country code 91.
        RegistrationActivity reg = register("Ravi", "9811100003", "ravi@Mail2.example.com", "pw", "pw");
        // peek does not consume the intent, so opened() can still read it afterwards.
        Wait.until(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(OTPActivity.class.getName(), opened(reg));
        // The mobile number is stored as mobile1, the key OTPActivity reads.
        assertEquals("9811100003", prefs().getString("mobile1"));
        assertTrue(StubServer.lastBody().contains("\"country_code\":\"91\""));

        RegistrationActivity again = register("Ravi", "9811100003", "ravi@mail.com", "pw", "pw");
        // Waits past any dialog that has no R.id.title view, such as the request's progress
        // dialog, until the error dialog is showing.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("ERROR 409", text(shown, R.id.title));
        assertEquals("Mobile already registered", text(shown, R.id.dialog_text));
        // A rejected registration starts no screen.
        assertNull(next(again));
    }

    @Test
    public void registrationPicksTheCountryOfTheIpLocation() {
        IpApi.addRange("127.0.0.1\t52.52\t13.40\tBerlin\tDE\tTest Net");
        Address berlin = new Address(Locale.UK);
        berlin.setCountryName("Germany");
        // HostGeocoder resolves those same coordinates to an Address whose country name is
        // Germany.
        HostGeocoder.place(52.52, 13.40, berlin);
        // With GPS disabled, the location comes from the IP lookup.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RegistrationActivity reg = start(RegistrationActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivers a granted result directly, using request code 100, the code the activity asks
        // with (as registrationTermsAndSignInLink asserts).
        reg.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Spinner country = reg.findViewById(R.id.spinner_country_rgt);
        Wait.until(() -> country.getSelectedItem().toString().contains("Germany"));
        submit(reg, "Ravi", "9811100009", "ravi@mail.com", "pw", "pw");
        Wait.until(() -> shadowOf(reg).peekNextStartedActivity() != null);
        // Germany's calling code, 49, replaces the default 91 in the request body.
        assertTrue(StubServer.lastBody().contains("\"country_code\":\"49\""));
    }

    @Test
    public void registrationTermsAndSignInLink() {
        RegistrationActivity reg = start(RegistrationActivity.class);
        // Creating the screen asks for a permission with request code 100.
        assertEquals(100, shadowOf(reg).getLastRequestedPermission().requestCode); // the location lookup
        next(reg);
        reg.findViewById(R.id.tv_t_and_c).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms dialog opens on Terms and Conditions, and tapping privacy_view swaps the text
        // in place.
        assertTrue(text(terms, R.id.tc_dialog_text).startsWith("Terms and Conditions"));
        terms.findViewById(R.id.privacy_view).performClick();
        assertTrue(text(terms, R.id.tc_dialog_text).startsWith("Privacy Policy"));

        reg.findViewById(R.id.rg_tvRegister_signin).performClick();
        assertEquals(LoginActivity.class.getName(), opened(reg));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void otpOpensPlansOnlyWithTheIssuedCode() throws Exception {
        registerUser("9811100004", "pw");
        // OTPActivity reads mobile1 to know whose code it is verifying.
        prefs().putString("mobile1", "9811100004");
        OTPActivity otp = start(OTPActivity.class);
        assertEquals("isWaitingOTP", prefs().getString("applicationStatus"));
        // A code containing a letter is rejected by the server with a 401.
        type(otp, R.id.otp_edit, "12345x");
        otp.findViewById(R.id.otp_verify_button).performClick();
        Wait.until(() -> otp.findViewById(R.id.otp_error).getVisibility() == View.VISIBLE);
        assertEquals("ERROR 401: Invalid OTP", text(otp, R.id.otp_error));

        // Accounts.otpFor returns the code issued to this number.
        type(otp, R.id.otp_edit, Accounts.otpFor("9811100004"));
        otp.findViewById(R.id.otp_verify_button).performClick();
        Wait.until(otp::isFinishing);
        assertEquals(PlanActivity.class.getName(), opened(otp));
    }

    /** PlanActivity for userId once its four plans are laid out. */
    private static PlanActivity plans(String userId) {
        // PlanActivity loads plans for the stored user_id.
        prefs().putString("user_id", userId);
        PlanActivity plan = start(PlanActivity.class);
        RecyclerView list = plan.findViewById(R.id.plan_list);
        // Waits for both the four items and a bound holder at position 1, because row() needs
        // holders and they exist only after layout.
        Wait.until(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(1) != null);
        return plan;
    }

    private static View row(PlanActivity plan, int position) {
        // findViewHolderForAdapterPosition returns null for an unbound position, which would throw
        // here.
        return ((RecyclerView) plan.findViewById(R.id.plan_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean selected(PlanActivity plan, int position) {
        return ((Checkable) row(plan, position).findViewById(R.id.payment_radio)).isChecked();
    }

    @Test
    public void plansListPricesSelectAndPay() {
        PlanActivity plan = plans("9811100005");
        // The second plan, Quarterly, shows the ₹ sign, a space and 549.0, the same amount later
        // passed as "549.0".
        assertEquals("₹ 549.0", ((TextView) row(plan, 1).findViewById(R.id.head_plan_text)).getText().toString());
        assertEquals("Quarterly", ((TextView) row(plan, 1).findViewById(R.id.head_text)).getText().toString());
        // The first plan starts selected, and this number is offered no trial, so the trial link
        // is hidden.
        assertTrue(selected(plan, 0));
        assertEquals(View.GONE, plan.findViewById(R.id.txtStartTrial).getVisibility());
        row(plan, 1).performClick();
        // Idling runs the posted selection update before the radios are checked, so exactly one is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selected(plan, 1) && !selected(plan, 0));

        plan.findViewById(R.id.tv_t_and_c).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(text(terms, R.id.tc_dialog_text).startsWith("Terms and Conditions")); // the tab lit on opening
        terms.findViewById(R.id.disclaimer_view).performClick();
        assertTrue(text(terms, R.id.tc_dialog_text).startsWith("Disclaimer"));
        terms.findViewById(R.id.term_view).performClick();
        assertTrue(text(terms, R.id.tc_dialog_text).startsWith("Terms and Conditions"));
        terms.findViewById(R.id.privacy_view).performClick();
        assertTrue(text(terms, R.id.tc_dialog_text).startsWith("Privacy Policy"));

        // The pay button passes the selected plan's amount and subscription id as intent extras.
        plan.findViewById(R.id.payment_page_button).performClick();
        Intent pay = next(plan);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("549.0", pay.getStringExtra("mSelectedAmount"));
        assertEquals("pk-quarter", pay.getStringExtra("mSelectedSubscriptionId"));
    }

    @Test
    public void trialShowsOnlyWhenOfferedAndOpensTheHome() {
        // Plans.offerTrial makes this number eligible, so the trial link shows.
        Plans.offerTrial("9811100006");
        PlanActivity plan = plans("9811100006");
        assertEquals(View.VISIBLE, plan.findViewById(R.id.txtStartTrial).getVisibility());
        plan.findViewById(R.id.txtStartTrial).performClick();
        assertEquals(VodActivity.class.getName(), opened(plan));
        assertTrue(plan.isFinishing());
    }

    /** Pays 199.0 for pk-month as userId through the gateway's page; returns the outcome PaymentActivity shows. */
    private static String pay(String userId) throws Exception {
        prefs().putString("user_id", userId);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), PaymentActivity.class).putExtra("mSelectedAmount", "199.0")
                .putExtra("mSelectedSubscriptionId", "pk-month")).setup().get();
        // PaymentActivity at once starts the page intent, whose url extra carries URL-encoded
        // parameters: %3D is "=" and %26 is "&". For user 9811100007 the url begins with
        // GATEWAY_URL, then "?params=order_id%3D9811100007-".
        Intent page = next(payment);
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(PaymentActivity.GATEWAY_URL + "?params=order_id%3D" + userId + "-"));
        assertTrue(url, url.contains("amount%3D199.0%26currency%3DINR%26product_info%3Dpk-month"));

        // The web view loads nothing here: its client fetches the page, the test follows the page's link.
        PaymentWebViewActivity web = Robolectric.buildActivity(PaymentWebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.paymentWebView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The String overload of shouldInterceptRequest returns the client's response for that
        // URL, and the test reads its body as the page's HTML.
        String html = new String(client.shouldInterceptRequest(view, url).getData().readAllBytes());
        // The anchor with id continue carries the link the gateway sends back.
        String link = Jsoup.parse(html).getElementById("continue").attr("href");
        assertTrue(link, link.startsWith(PaymentActivity.RETURN_URL + "?status=") && link.contains("order_id=" + userId));
        // Returning true means the client handles the return link itself, and it finishes the
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        assertTrue(web.isFinishing());

        // Feeds the web screen's result code and intent back to PaymentActivity as the result for
        // the page intent. It then reads the outcome from the view identified by
        // ViewIds.primaryViewId.
        shadowOf(payment).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return text(payment, ViewIds.primaryViewId);
    }

    @Test
    public void paymentIsDeclinedByTheGateway() throws Exception {
        // Without markPaid, the gateway declines this number.
        assertEquals("Not paid: the payment was declined.", pay("9811100007"));
    }

    @Test
    public void paymentSucceedsOnlyForAUserMarkedPaid() throws Exception {
        PaymentGateway.markPaid("9811100008");
        // After markPaid, the same payment flow reports success.
        assertEquals("Payment successful: your plan is active.", pay("9811100008"));
    }

    @Test
    public void aFormThePaymentPagePostsReachesTheWebViewAsSent() {
        PaymentWebViewActivity web = Robolectric.buildActivity(PaymentWebViewActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), PaymentWebViewActivity.class).putExtra("url", PaymentActivity.GATEWAY_URL)).setup().get();
        WebView view = web.findViewById(R.id.paymentWebView);
        WebResourceRequest post = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://pg.payment.example/payment/cancel"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "POST"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A null response leaves the request to the WebView, so the POST goes out as the page sent
        // it. WebResourceRequest exposes no body, so the client could not resend the form data.
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, post));
    }
}
