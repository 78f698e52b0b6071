/*
 * Fills a profile screen from stored preference values, device Build fields and local network
 * addresses, then requests the box's subscribed packs. onCreateView inflates the layout, lets
 * bindViews fill the fixed text, and starts a RequestTask with this fragment as its callback.
 * onResult passes replies tagged "1014" to parsePlans, which shows the summed pack price in
 * voucherPlan and the joined pack names in endDate.
 */
package com.ixtanix.mitiviin.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.EventSink;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

public class ProfileFragment extends Fragment implements ResultCallback {
    /**
     * Despite their names, voucherPlan ends up holding the summed price and endDate the
     * comma-joined pack names, both written by parsePlans; androidId shows addresses, and the
     * other views are filled once in bindViews.
     */
    private TextView userName, fullName, mobile, email, voucherPlan, endDate,
            zoneNumber, androidId, androidMac, operatorName, operatorNumber;
    private TextView appVersion, androidSdk, androidVersion, androidBrand,
            manufacturer, androidModel, appVersionCode;
    private Button manageAccountButton;
    /**
     * Gets one EventSink per parsed pack; parsePlans only appends to it.
     */
    private List<EventSink> plans = new ArrayList<>();

    /**
     * Walks every interface and address, skipping loopback ones. With useIPv4 true it returns the
     * first address whose text lacks the character coded 58, unchanged. With false it returns the
     * first address containing that character, with its zone suffix cut off and the text
     * upper-cased. It returns "" when nothing matches.
     */
    public static String getHostIpAddress(boolean useIPv4) {
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces())
                    .iterator();
            while (it.hasNext()) {
                for (InetAddress addr : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(58) < 0;
                        if (!useIPv4) {
                            if (isIPv4) {
                                continue;
                            }
                            // strip the IPv6 zone index after '%'
                            int delim = sAddr.indexOf(37);
                            // When there is no zone suffix, delim is -1 and the whole text is kept
                            // before upper-casing.
                            return (delim < 0 ? sAddr : sAddr.substring(0, delim)).toUpperCase();
                        } else if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing gives the same empty result as finding no match.
            return "";
        }
        return "";
    }

    /**
     * Looks up the views, then fills user and operator details from PrefsManager keys, the address
     * pair, the upper-cased stored Mac_id, a fixed version code and name, and Build fields.
     */
    private void bindViews(View v) {
        this.userName = v.findViewById(R.id.tvUserName);
        this.fullName = v.findViewById(R.id.tvFullName);
        this.mobile = v.findViewById(R.id.tvMobile);
        this.email = v.findViewById(R.id.tvEmail);
        this.voucherPlan = v.findViewById(R.id.tvVoucherPlan);
        TextView tvStartDate = v.findViewById(R.id.tvStartDate);
        this.endDate = v.findViewById(R.id.tvEndDate);
        this.androidId = v.findViewById(R.id.tv_android_id);
        this.androidMac = v.findViewById(R.id.tv_android_mac);
        this.operatorName = v.findViewById(R.id.tv_op_name);
        this.operatorNumber = v.findViewById(R.id.tv_op_number);
        this.zoneNumber = v.findViewById(R.id.tv_zone_number);
        this.manageAccountButton = v.findViewById(R.id.btnManageAccount);
        Button btnChoosePlan = v.findViewById(R.id.btnChoosePlan);
        this.appVersionCode =  v.findViewById(R.id.tvAppVersionCode);
        this.appVersion =  v.findViewById(R.id.tvAppVersion);
        this.androidSdk = v.findViewById(R.id.tv_android_sdk);
        this.androidVersion =  v.findViewById(R.id.tv_android_version);
        this.androidBrand =  v.findViewById(R.id.tv_android_brand);
        this.manufacturer =  v.findViewById(R.id.tv_manufacturer);
        this.androidModel =  v.findViewById(R.id.tv_android_model);
        TextView tvNoDataFound = v.findViewById(R.id.tvNoDataFound);
        ProgressBar pbLoading = v.findViewById(R.id.pbLoading);
        Button btnRetry = v.findViewById(R.id.btnRetry);
        LinearLayout llProfileContent = v.findViewById(R.id.llProfileContent);
        String mSelectedBoxId = PrefsManager.getInstance().getString("boxid");
        String mSelectedFname = PrefsManager.getInstance().getString("userinfo_name");
        String mobileNumber = PrefsManager.getInstance().getString("userinfo_contact");
        String mEmailId = PrefsManager.getInstance().getString("userinfo_email");
        String userAddress = PrefsManager.getInstance().getString("userinfo_address");
        String opName = PrefsManager.getInstance().getString("operinfo_name");
        String operCode = PrefsManager.getInstance().getString("operinfo_code");
        String mOpContact = PrefsManager.getInstance().getString("operinfo_contact");
        String mac_addr = PrefsManager.getInstance().getString("Mac_id");
        String zoneId = PrefsManager.getInstance().getString("zone_id");
        this.operatorName.setText(opName);
        this.operatorNumber.setText(mOpContact);
        this.zoneNumber.setText(zoneId);
        // Pairs the first non-loopback address of any family with the first IPv4 one, as "a / b";
        // a null from getIpAddress is rendered as the text "null".
        this.androidId.setText(getIpAddress() + " / " + getHostIpAddress(true));
        this.androidMac.setText(mac_addr.toUpperCase());
        this.userName.setText(mSelectedBoxId);
        this.fullName.setText(mSelectedFname);
        this.mobile.setText(mobileNumber);
        this.email.setText(mEmailId);
        this.manageAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A fixed 24 becomes text by concatenation with an empty string.
        this.appVersionCode.setText(24 + "");
        StringBuilder stringBuilder = new StringBuilder();
        // Version name and label are appended with no separator, giving "1.1.2IxtaNix".
        stringBuilder.append("1.1.2");
        stringBuilder.append("IxtaNix");
        this.appVersion.setText(stringBuilder.toString());
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        String deviceRelease = Build.VERSION.RELEASE;
        String deviceBrand = Build.BRAND;
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        this.androidSdk.setText(sdk);
        this.androidVersion.setText(deviceRelease);
        this.androidBrand.setText(deviceBrand);
        this.manufacturer.setText(manu);
        this.androidModel.setText(model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // bindViews runs before the request starts, so voucherPlan and endDate are assigned before
        // parsePlans can write to them.
        bindViews(view);
        RequestTask planTask = new RequestTask(getActivity(), false);
        planTask.callback = this;
        // Appends the stored Mac_id to the pack lookup path; the last element, "1014", is the same
        // tag onResult tests before parsing.
        planTask.execute(new String[]{"http://ottapi.example:8000/read/api/v1.0/subscription/get_box_packs/"
                + PrefsManager.getInstance().getString("Mac_id"), null, "BILLING_GET", "false", "1014"});
        return view;
    }

    @Override
    public void onResult(String response, String method) {
        if (method.equals("1014")) {
            parsePlans(response);
        }
    }

    /**
     * Returns the first non-loopback address of any family, as its text. Returns null when none
     * exists or the interfaces cannot be listed.
     */
    public String getIpAddress() {
        // Interfaces and addresses are visited in enumeration order, so the first non-loopback one
        // wins; only a SocketException is caught and logged.
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                Enumeration<InetAddress> inetAddressEnumeration = networkInterfaceEnumeration.nextElement().getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a JSON reply with STATUS and a Response array. On STATUS "0" it creates one EventSink
     * per pack, passing bouquet_name, mrp and mac_id to onMessage, onCode and onError. It also
     * sums mrp into voucherPlan and joins the names into endDate. Any other status, or a JSON
     * error, shows "0" and "No Plan".
     */
    public void parsePlans(String planResponse) {
        try {
            JSONObject object = new JSONObject(planResponse);
            if (object.getString("STATUS").equals("0")) {
                JSONArray array = object.getJSONArray("Response");
                int planPrice = 0;
                // Stays null for an empty Response array, so endDate then gets null while
                // voucherPlan shows "0".
                String planName = null;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject plan = array.getJSONObject(i);
                    EventSink data = new EventSink();
                    data.onMessage(plan.getString("bouquet_name"));
                    data.onCode(plan.getInt("mrp"));
                    data.onError(plan.getString("mac_id"));
                    // Integer sum of all prices; for example, mrp 199 and 99 give 298.
                    planPrice += plan.getInt("mrp");
                    StringBuilder stringBuilder = new StringBuilder();
                    // The separator is added only from the second pack on, so names A then B give
                    // "A, B".
                    if (planName != null) {
                        stringBuilder.append(planName);
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(plan.getString("bouquet_name"));
                    planName = stringBuilder.toString();
                    this.plans.add(data);
                }
                this.voucherPlan.setText(String.valueOf(planPrice));
                this.endDate.setText(planName);
                return;
            }
            this.voucherPlan.setText("0");
            this.endDate.setText("No Plan");
        } catch (JSONException e) {
            // A missing key or bad value in the middle of the loop lands here; packs added before
            // the failure stay in plans while the screen shows "0" and "No Plan".
            e.printStackTrace();
            this.voucherPlan.setText("0");
            this.endDate.setText("No Plan");
        }
    }
}
