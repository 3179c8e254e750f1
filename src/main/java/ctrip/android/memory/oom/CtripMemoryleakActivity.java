/*
 * Shows memory-leak details handed over in the launching Intent as plain text, one entry per line.
 * The "leakInfo" extra is parsed as JSON and turned into "key: value" lines, then the "path" extra
 * is split on commas and appended under a "path:" header. formatStringList joins all collected
 * lines, and the result is set on a single TextView. Either extra may be absent, in which case its
 * part is simply left out.
 */
package ctrip.android.memory.oom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.memory.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripMemoryleakActivity extends CtripBaseActivity {
    private static final String TAG = "CtripMemoryleakActivity";
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView leakTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the proxy reports the call as supported, onCreate returns at once and none of the
        // setup below runs.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12584, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_memoryleak);

        Intent intent = getIntent();
        List<String> stringList = new ArrayList<>();

        // Leak details passed as a JSON object, one line per key
        String leakInfo = intent.getStringExtra("leakInfo");
        // A missing or empty extra skips parsing; malformed JSON is caught and printed, so no
        // detail lines appear but the path part below still does.
        if (!TextUtils.isEmpty(leakInfo)) {
            JSONObject leakJsonObj = null;
            try {
                leakJsonObj = new JSONObject(leakInfo);
                Iterator<String> iter = leakJsonObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Each key yields one line in the JSON object's key order, e.g. {"class":"A"}
                    // becomes "class: A".
                    stringList.add(String.format("%s: %s", key, leakJsonObj.getString(key)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Leak path passed as a comma-separated string
        String pathString = intent.getStringExtra("path");
        if (!TextUtils.isEmpty(pathString)) {
            stringList.add("path:");
            // Example: "x,y,z" adds "path:", "x", "y", "z"; trailing empty pieces are dropped by
            // split.
            String[] pathStringArray = pathString.split(",");
            if (pathStringArray != null && pathStringArray.length > 0) {
                stringList.addAll(Arrays.asList(pathStringArray));
            }
        }

        leakTextView = (TextView) findViewById(R.id.setting_business_memory_leak_info);
        leakTextView.setText(formatStringList(stringList));
    }

    /**
     * Appends "\r\n" after every entry, including the last; a null or empty list gives an empty
     * string and so an empty TextView.
     */
    private String formatStringList(List<String> stringList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stringList}, this, changeQuickRedirect, false, 12585, new Class[]{List.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }

        StringBuilder outList = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            outList.append(stringList.get(i));
            outList.append("\r\n");
        }
        return outList.toString();
    }
}
