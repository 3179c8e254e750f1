/*
 * Debug screen that turns a "config" intent extra into named solutions, each holding HTTP and SOTP
 * header maps, and lets the user pick one and save it. onCreate parses the "alias" and "config"
 * extras into solutionsHeadersMap and lists the solution names through CheckedListViewAdapter.
 * Tapping a radio button fires the RefreshHeaderInfo callback, which records checkedLocationName
 * and rebinds the header list with a new HeadInfoListViewAdapter. The OK button reads the same
 * shared map and checkedLocationName, passes the chosen maps to CustomerHeaderManager and saves a
 * flattened summary. The status text starts from the "Location" value stored under
 * "network_customer_header_config".
 */
package ctrip.android.basebusiness.debug;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.storage.CTKVStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络测试Activity
 */
public class CtripNetworkDebugActivity extends CtripBaseActivity {

    private static final String tag = "CtripNetworkDebugActivity";
    private Context context;
    private ListView headerInfoList;
    private ListView solutionInfoList;
    private Button okButton;
    private TextView statusTextView;
    /**
     * Name of the solution last picked with a radio button; it stays empty until a pick is made,
     * and the OK button does nothing while it is empty.
     */
    private String checkedLocationName = "";
    /**
     * Nesting is solution name, then "sotp" or "http", then header name to value; a repeated
     * solution name in the config replaces the earlier entry.
     */
    private Map<String, Map<String, Map<String, String>>> solutionsHeadersMap = new HashMap<>();//存放解析出的方案以及请求头信息
    private static final String ConfigStr = "config";
    private static final String AliasStr = "alias";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_ctrip_network_debug_activity);
        context = this;

        headerInfoList = (ListView) findViewById(R.id.header_info_list);
        solutionInfoList = (ListView) findViewById(R.id.solution_info_list);
        okButton = (Button) findViewById(R.id.ok_bt);
        statusTextView = (TextView) findViewById(R.id.header_switch_status);

        String configInfo = getIntent().getStringExtra(ConfigStr).trim();
        String aliasInfo = getIntent().getStringExtra(AliasStr).trim();

        // 支持别名
        Map<String, String> aliasMap = new HashMap<>();
        // Alias entries are separated by "|" and each must be "key^value"; for example
        // "a^X-Env|b^X-Id" gives {a=X-Env, b=X-Id}. An entry that does not split into exactly two
        // parts is dropped, and a string without any "|" yields no aliases at all.
        if (!TextUtils.isEmpty(aliasInfo) && aliasInfo.contains("|")) {
            String[] aliesArr = aliasInfo.split("\\|");
            if (aliesArr != null && aliesArr.length >0) {
                for (int i=0; i< aliesArr.length; i++) {
                    if (!TextUtils.isEmpty(aliesArr[i])) {
                        String[] keyValue = aliesArr[i].split("\\^");
                        if (keyValue.length == 2) {
                            aliasMap.put(keyValue[0].trim(), keyValue[1].trim());
                        }
                    }
                }
            }
        }

        // Solutions are separated by "|", and each is
        // "name^type^header^value^type^header^value..." with the solution name first. As with
        // aliases, a config without any "|" produces no solutions.
        if (!TextUtils.isEmpty(configInfo) && configInfo.contains("|")) {
            String[] splitFlow = configInfo.split("\\|");
            if (splitFlow != null && splitFlow.length > 0) {
                for (int index=0; index< splitFlow.length; index++) {
                    if (!TextUtils.isEmpty(splitFlow[index])) {
                        String[] splitSolutions = splitFlow[index].split("\\^");
                        Map<String, Map<String, String>> tempMap = new HashMap<>();
                        Map<String, String> httpHeaderMap = new HashMap<>();
                        Map<String, String> sotpHeaderMap = new HashMap<>();
                        // Walks the fields after the name in steps of three, ignoring a trailing
                        // incomplete group; for "A^http^h1^v1^sotp^s1^w1^x" (8 parts) it reads i=1
                        // and i=4, then stops at i=7 because 9 is not below 8, so "x" is dropped.
                        for (int i = 1; i + 2 < splitSolutions.length; i += 3) {
                            //提取请求头内容
                            String value = splitSolutions[i + 1];
                            // A header name that has a non-empty alias is replaced by the alias
                            // before it is stored.
                            if (!TextUtils.isEmpty(aliasMap.get(value))) {
                                value = aliasMap.get(value);
                            }
                            // The type is matched case-insensitively; a group whose type is
                            // neither sotp nor http is skipped.
                            if ("sotp".equalsIgnoreCase(splitSolutions[i])) {
                                sotpHeaderMap.put(value, splitSolutions[i + 2]);
                            }
                            else if ("http".equalsIgnoreCase(splitSolutions[i])){
                                httpHeaderMap.put(value, splitSolutions[i + 2]);
                            }
                        }
                        // Both maps are stored even when empty, so later lookups of "http" and
                        // "sotp" on a parsed solution never return null.
                        tempMap.put("sotp", sotpHeaderMap);
                        tempMap.put("http", httpHeaderMap);
                        solutionsHeadersMap.put(splitSolutions[0], tempMap);
                    }
                }
            }
        }

        // Display order follows HashMap key order, not the order of solutions in the config
        // string.
        List<String> tem = new ArrayList<>(solutionsHeadersMap.keySet());
        // The callback runs on each radio click: it stores the chosen name for the OK button and
        // replaces the header list with that solution's headers.
        CheckedListViewAdapter checkedListViewAdapter = new CheckedListViewAdapter(context, tem, new CheckedListViewAdapter.RefreshHeaderInfo() {
            @Override
            public void refresh(String selectSolutionName) {
                Map<String, Map<String, String>> modifyHeader = solutionsHeadersMap.get(selectSolutionName);
                checkedLocationName = selectSolutionName;
                headerInfoList.setAdapter(new HeadInfoListViewAdapter(modifyHeader));
            }
        });
        solutionInfoList.setAdapter(checkedListViewAdapter);

        // The row view's tag holds its RadioButton, so tapping anywhere in a row acts like tapping
        // the button and triggers the same selection and refresh.
        solutionInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(view != null){
                    if(view.getTag() != null){
                        if(view.getTag() instanceof RadioButton){
                            ((RadioButton) view.getTag()).callOnClick();
                        }
                    }
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(checkedLocationName)){
                    String newHeaderInfoStr = "";
                    String newSOTPHeaderInfoStr = "";
                    Map<String, String> update = null;
                    Map<String, String> updateSotp = null;
                    // For this special name only the status text changes; update and updateSotp
                    // stay null and both saved header strings stay empty.
                    if("关闭堡垒测试".equals(checkedLocationName)){
                        statusTextView.setText("关闭");
                    }
                    else{
                        Map<String, Map<String, String>> modifyHeader = solutionsHeadersMap.get(checkedLocationName);
                        // A name from the list always has an entry here, since the list is built
                        // from this map's keys.
                        if(modifyHeader != null && !modifyHeader.isEmpty()){
                            update = modifyHeader.get("http");
                            updateSotp = modifyHeader.get("sotp");
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sbSotp = new StringBuilder();
                            // Each header becomes "key^value|" with both parts trimmed; the HTTP
                            // and SOTP headers go into separate strings.
                            Iterator<String> it = update.keySet().iterator();
                            String key;
                            while (it.hasNext()) {
                                key = it.next();
                                String value = update.get(key);
                                sb.append(String.format("%s^%s", key.trim(), value.trim()));
                                sb.append("|");
                            }
                            Iterator<String> it2 = updateSotp.keySet().iterator();
                            String key2;
                            while (it2.hasNext()) {
                                key2 = it2.next();
                                String value2 = updateSotp.get(key2);
                                sbSotp.append(String.format("%s^%s", key2.trim(), value2.trim()));
                                sbSotp.append("|");
                            }
                            newHeaderInfoStr = sb.toString();
                            newSOTPHeaderInfoStr = sbSotp.toString();
                            statusTextView.setText("开启");
                        }
                    }

                    // Runs for every selection, including the special name, in which case both
                    // maps passed are null.
                    CustomerHeaderManager.getInstance().setTargetHttpHeaderMap(update);
                    CustomerHeaderManager.getInstance().setTargetSotpHeaderMap(updateSotp);

                    Map<String, String> target = new HashMap<>();
                    target.put("Location", checkedLocationName);
                    // Drops the trailing "|", so {h1=v1, h2=v2} is saved as "h1^v1|h2^v2" (pair
                    // order follows the map's iteration).
                    target.put("HTTPHeaderInfo", newHeaderInfoStr.endsWith("|") ? newHeaderInfoStr.substring(0,newHeaderInfoStr.length()-1) : newHeaderInfoStr);
                    target.put("SOTPHeaderInfo", newSOTPHeaderInfoStr.endsWith("|") ? newSOTPHeaderInfoStr.substring(0,newSOTPHeaderInfoStr.length()-1) : newSOTPHeaderInfoStr);
                    CustomerHeaderManager.getInstance().saveHeaderInfoToSP(target);
                    Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Reads the stored "Location" value to set the initial status; an empty value or the
        // special name shows the closed state.
        String currentName = CTKVStorage.getInstance().getString("network_customer_header_config", "Location", "");
        if(!TextUtils.isEmpty(currentName) && !"关闭堡垒测试".equals(currentName)){
            statusTextView.setText("已开启，" + currentName);
        }
        else{
            statusTextView.setText("关闭");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and reports the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用于选择汇总后的结果列表展示详细信息的Adapter
     */
    public static class CheckedListViewAdapter extends BaseAdapter {
        /**
         * Checked state per position, keyed by the position as a string; positions are added only
         * once their row has been drawn.
         */
        private HashMap<String, Boolean> states = new HashMap<>(); // 选择状态
        private ArrayList<String> items = new ArrayList<>();
        private Context context;//上下文
        private RefreshHeaderInfo refreshHeaderInfo;

        /**
         * Items are copied, so later changes to the passed list do not affect the adapter.
         */
        public CheckedListViewAdapter(Context context, List<String> tmp, RefreshHeaderInfo update) {
            this.refreshHeaderInfo = update;
            this.context = context;
            items.addAll(tmp);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is built on every call; the recycled view argument is not reused.
            RelativeLayout rl = new RelativeLayout(context);
            TextView tv = new TextView(context);
            tv.setText(items.get(position));
            tv.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(tv, params);

            RadioButton rb = new RadioButton(context);
            // Keeping the button non-focusable lets the ListView still deliver item clicks for the
            // row.
            rb.setFocusable(false);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 30, 0);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(rb, params2);
            rb.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#0086f6")));
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: every known position is cleared, this one is marked, and
                    // notifyDataSetChanged redraws the rows so only one button shows as checked.
                    Iterator<String> it = states.keySet().iterator();
                    while (it.hasNext()) {
                        states.put(it.next(), false);
                    }
                    states.put(String.valueOf(position), true);
                    notifyDataSetChanged();

                    // The callback receives the name shown in this row, which is the key into the
                    // activity's solution map.
                    if(refreshHeaderInfo != null){
                        refreshHeaderInfo.refresh(items.get(position));
                    }
                }
            });
            // A position with no recorded state is stored as false and drawn unchecked.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                states.put(String.valueOf(position), false);
                rb.setChecked(false);
            } else {
                rb.setChecked(true);
            }
            // The tag lets the activity's item click listener reach this button.
            rl.setTag(rb);
            return rl;
        }

        public interface RefreshHeaderInfo{
            void refresh(String selectSolutionName);
        }

    }

    /**
     * 专门展示头部信息的Adapter
     */
    public class HeadInfoListViewAdapter extends BaseAdapter {
        /**
         * Each item is a one-entry map from a "[HTTP]" or "[SOTP]" prefixed header name to its
         * value.
         */
        private ArrayList<Map<String, String>> items = new ArrayList<>();

        public HeadInfoListViewAdapter(Map<String, Map<String, String>> input) {
            // A null or empty input, such as a name missing from the solution map, leaves the list
            // empty.
            if(input != null && !input.isEmpty()){
                Map<String, String> inputHttpHeaderList = input.get("http");
                Map<String, String> inputSotpHeaderList = input.get("sotp");
                // All HTTP headers are listed before all SOTP headers; within each group the order
                // is the HashMap's.
                for(String stringKey : inputHttpHeaderList.keySet()){
                    Map<String, String> tempKeyValueMap = new HashMap<>();
                    tempKeyValueMap.put("[HTTP]"+stringKey, inputHttpHeaderList.get(stringKey));
                    items.add(tempKeyValueMap);
                }

                for(String stringKey : inputSotpHeaderList.keySet()){
                    Map<String, String> tempKeyValueMap = new HashMap<>();
                    tempKeyValueMap.put("[SOTP]"+stringKey, inputSotpHeaderList.get(stringKey));
                    items.add(tempKeyValueMap);
                }
            }

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Uses the enclosing activity's context field, which is why this adapter is an inner
            // class rather than static.
            RelativeLayout rl = new RelativeLayout(context);
            String keyString = "";
            String valueString = "";
            Map<String, String> input = items.get(i);
            if(input != null && input.size() > 0){
                // Each item holds a single entry, so the loop ends with that entry's key and
                // value; an empty item leaves both strings empty.
                Iterator<String> keyset = input.keySet().iterator();
                while (keyset.hasNext()){
                    keyString = keyset.next();
                    valueString = input.get(keyString);
                }
            }

            // Header name is pinned to the left edge and its value to the right edge of the same
            // row.
            TextView tv1 = new TextView(context);
            tv1.setText(keyString);
            tv1.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addView(tv1, params);


            TextView tv2 = new TextView(context);
            tv2.setText(valueString);
            tv2.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(tv2, params2);
            return rl;
        }

    }

}
