/*
 * A dialog that shows one captured request, switching a single text view between the request and
 * response details. The constructor stores the data and builds the content at once in init, with
 * the request text shown first. Both buttons share one click listener, which picks the message by
 * view id. Header arrays are rendered as one name:value line per entry.
 */
package ctrip.android.devtools.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.devtools.R;
import ctrip.android.devtools.client.model.NetworkClientData;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkItemDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NetworkClientData clientData;
    private TextView detailTextView;

    public NetworkItemDialog(@NonNull Context context, NetworkClientData clientData) {
        super(context);
        this.clientData = clientData;
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9520, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9521, new Class[0]).isSupported) {
            return;
        }
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.devtools_floating_network_item_dialog, null);
        detailTextView = inflate.findViewById(R.id.detail_info_tv);
        Button requestBt = inflate.findViewById(R.id.detail_request_bt);
        Button responseBt = inflate.findViewById(R.id.detail_response_bt);

        // onClickListener is already set here. Field initialisers run after super(context) but
        // before the constructor body calls init.
        responseBt.setOnClickListener(onClickListener);
        requestBt.setOnClickListener(onClickListener);

        detailTextView.setText(requestMessage());
        setContentView(inflate);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9527, new Class[]{View.class}).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.detail_request_bt) {
                detailTextView.setText(requestMessage());
            } else if (id == R.id.detail_response_bt) {
                detailTextView.setText(responseMessage());
            }
        }
    };

    private String requestMessage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9522, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Missing data shows empty text rather than failing.
        if (clientData == null) {
            return "";
        }
        // headerToString ends each line with a newline, so the body label starts on its own line.
        // A null body prints as "null".
        return "Request Header: " + "\n" + headerToString(clientData.requestHeaders) +
                "Request Body: " + "\n" + clientData.requestBody;
    }

    private String responseMessage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9523, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (clientData == null) {
            return "";
        }
        return "Response Header: " + "\n" + headerToString(clientData.responseHeaders) +
                "Response Body: " + "\n" + clientData.responseBody;
    }

    private String headerToString(JSONArray headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headers}, this, changeQuickRedirect, false, 9524, new Class[]{JSONArray.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null or empty array yields an empty string. Entries that are not objects, or that lack
        // a non-empty name, are skipped.
        if (headers == null || headers.length() < 1) {
            return "";
        }
        StringBuilder headerSB = new StringBuilder();
        for (int i = 0; i < headers.length(); i++) {
            JSONObject head = headers.optJSONObject(i);
            if (head != null) {
                String key = head.optString("name", "");
                if (!TextUtils.isEmpty(key)) {
                    // A missing value prints as empty. For example, name Accept with value json
                    // becomes "Accept:json".
                    headerSB.append(String.format("%s:%s", key, head.optString("value")));
                    headerSB.append("\n");
                }
            }
        }
        return headerSB.toString();
    }
}
