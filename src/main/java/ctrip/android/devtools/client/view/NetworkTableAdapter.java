/*
 * A list adapter that draws one row per captured request. It holds the caller's list itself rather
 * than a copy, so the owner must change that list and then call notifyDataSetChanged. getView
 * reuses row views through a ViewHolder stored as the view's tag. Each row shows the sequence id,
 * uri, formatted time, method, type with content type, and response status. Item ids are simply
 * positions.
 */
package ctrip.android.devtools.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.devtools.R;
import ctrip.android.devtools.client.model.NetworkClientData;
import ctrip.flipper.format.CTNetworkReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkTableAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<NetworkClientData> list;
    private LayoutInflater inflater;

    public NetworkTableAdapter(Context context, List<NetworkClientData> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9528, new Class[0]);
        // A null list counts as zero rows.
        return proxyResult.isSupported ? (int) proxyResult.result : (list != null ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 9529, new Class[]{int.class});
        // Delegates to List.get, so a position out of range throws IndexOutOfBoundsException.
        return proxyResult.isSupported ? proxyResult.result : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 9530, new Class[]{int.class, View.class, ViewGroup.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        NetworkClientData itemData = (NetworkClientData) getItem(position);
        ViewHolder holder;
        // Only new rows are inflated and have their children looked up. Recycled rows take their
        // holder from the tag, so any convertView passed in must have been created by this method.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.devtools_floating_tool_network_tab_item, null);
            holder.seqId = (TextView) convertView.findViewById(R.id.text_id);
            holder.serviceName = (TextView) convertView.findViewById(R.id.text_service_name);
            holder.requestTs = convertView.findViewById(R.id.text_requestTs);
            holder.requestStatus = convertView.findViewById(R.id.text_requestStatus);
            holder.requestMethod = convertView.findViewById(R.id.text_requestMethod);
            holder.requestType = convertView.findViewById(R.id.text_requestType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null entry the row is returned unfilled, so a recycled row keeps its earlier
        // texts.
        if (itemData != null) {
            // Concatenating with an empty string turns the id into a String before it is set as
            // text.
            holder.seqId.setText(itemData.baseSeqID + "");
            holder.serviceName.setText(itemData.requestClientData.uri);
            holder.requestTs.setText(timeFormat(itemData.requestClientData.timeStamp));
            holder.requestMethod.setText(itemData.requestClientData.method);
            String type = itemData.requestClientData.type;
            // Looks up the header literally named contentType and appends its value after an
            // underscore. For example, type http with value json shows "http_json"; with no such
            // header it shows just "http".
            String contentType = requestTypeFormat(itemData.requestHeaders, "contentType");
            if (!TextUtils.isEmpty(contentType)) {
                contentType = "_" + contentType;
            }
            holder.requestType.setText(type + contentType);
            CTNetworkReporter.ResponseInfo responseClientData = itemData.responseClientData;
            // A request with no response yet gets its status cleared explicitly, since a recycled
            // row would otherwise show the previous status.
            if (responseClientData != null) {
                holder.requestStatus.setText(String.valueOf(responseClientData.statusCode));
            } else {
                holder.requestStatus.setText("");
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView seqId;
        public TextView serviceName;
        public TextView requestTs;
        public TextView requestType;
        public TextView requestMethod;
        public TextView requestStatus;
    }

    private String timeFormat(long timeStamp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{timeStamp}, this, changeQuickRedirect, false, 9531, new Class[]{long.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Formats the time of day in local time with milliseconds and drops the date; for example,
        // 14:03:07 042.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss SSS");
        return simpleDateFormat.format(new Date(timeStamp));
    }

    // Value of the request header with the given name, or "" if absent
    private String requestTypeFormat(JSONArray headers, String contentType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headers, contentType}, this, changeQuickRedirect, false, 9532, new Class[]{JSONArray.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Matching is exact and case-sensitive, and the first match wins. An entry that is not an
        // object makes getJSONObject throw, which ends the search, and the method returns an empty
        // string.
        if (headers == null || headers.length() < 1 || TextUtils.isEmpty(contentType)) {
            return "";
        }
        try {
            for (int i = 0; i < headers.length(); i++) {
                JSONObject jsonObject = headers.getJSONObject(i);
                if (jsonObject != null) {
                    String key = jsonObject.optString("name", "");
                    if (key.equals(contentType)) {
                        return jsonObject.optString("value", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
