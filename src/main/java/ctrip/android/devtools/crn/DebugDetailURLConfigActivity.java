/*
 * Lets a developer edit a list of React Native bundle URL mappings and saves them as JSON in the
 * "RNDebugSetting" preferences. It also installs a URL replace provider that rewrites local bundle
 * paths to an HTTP dev-server address. onCreate loads the saved mappings into the static list and
 * inflates one row per mapping. Each row's watchers and switch write edits straight into its
 * mapping object, so submit only has to serialize the list. resolveBundleUrl reads the same static
 * list and reloads it from preferences when it is empty, so rewriting keeps working after this
 * screen has finished.
 */
package ctrip.android.devtools.crn;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lantalio.tools.ToastCompat;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.basebusiness.ui.switchview.CtripSimpleSwitch;
import ctrip.android.devtools.R;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DebugDetailURLConfigActivity extends CtripBaseActivity {

    /**
     * One row of the screen. It is stored and restored through fastjson as an element of the JSON
     * list under "rn_url_mapping".
     */
    private static class UrlMapping {
        public String moduleName;
        public String host;
        public String port;
        public boolean enabled;
        public String alias;

        public String buildBaseUrl() {
            if (host.startsWith("http")) {
                return host + ":" + port + "/";
            } else {
                return "http://" + host + ":" + port + "/";
            }
        }
    }

    /**
     * Static so the static resolveBundleUrl can read the mappings after the activity is gone.
     * Rows, watchers and submit all work on the list this field holds.
     */
    private static List<UrlMapping> urlMappings = new ArrayList<>();
    private EditText hostAddressEdit;
    private CtripSettingSwitchBar devSwitchBar;
    private SharedPreferences prefs;
    private LinearLayout container;
    private TextView submitButton;
    private View addButton;

    /**
     * By the time this runs the watchers have already copied every edit into the mapping objects.
     * Submit therefore saves the whole list without reading any views, then closes the screen.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonId = v.getId();
            if(buttonId == R.id.rn_dev_submit) {
                saveAndApplyMappings(urlMappings);
                ToastCompat.showToast(Toast.makeText(hostAddressEdit.getContext(), "设置成功",Toast.LENGTH_SHORT));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlMappings.clear();
        setContentView(R.layout.debug_rn_ip_config_layout);
        container = (LinearLayout) findViewById(R.id.mContainer);
        prefs = FoundationContextHolder.getApplication().getSharedPreferences("RNDebugSetting", Context.MODE_PRIVATE);
        hostAddressEdit = (EditText) findViewById(R.id.rn_dev_host_address);
        devSwitchBar = (CtripSettingSwitchBar) findViewById(R.id.is_open_rn_dev_config);
        // The switch bar shows the stored "isRNDevSwitch" flag, which defaults to off when nothing
        // is stored.
        devSwitchBar.setSwitchChecked(prefs.getBoolean("isRNDevSwitch", false));
        submitButton = (TextView) findViewById(R.id.rn_dev_submit);
        submitButton.setOnClickListener(submitClickListener);
        addButton = findViewById(R.id.mAddConfig);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlMapping mapping = new UrlMapping();
                urlMappings.add(mapping);
                View view = createItemView(mapping);
                container.addView(view);
            }
        });
        // Replaces the list with the stored mappings, or with one blank mapping when nothing is
        // stored, so the screen always opens with at least one row.
        this.urlMappings = loadMappings();
        refreshConfigViews();

    }

    /**
     * Rebuilds the rows from scratch, one per mapping, in list order.
     */
    private void refreshConfigViews() {
        container.removeAllViews();
        for (UrlMapping mapping: urlMappings) {
            View view = createItemView(mapping);
            container.addView(view);
        }
    }

    private View createItemView(final UrlMapping mapping) {
        final View view = View.inflate(this, R.layout.debug_rn_config_proxy_item, null);
        bindItemView(view, mapping);
        return view;
    }
    /**
     * Fills the fields before the watchers are attached, so these initial setText calls do not
     * write back into the mapping. After that, each edit updates this same mapping object.
     */
    private void bindItemView(View view, final UrlMapping mapping) {
        final EditText moduleNameEdit = (EditText)view.findViewById(R.id.mModuleName);
        final EditText hostEdit = (EditText)view.findViewById(R.id.mHost);
        final EditText portEdit = (EditText)view.findViewById(R.id.mPort);
        CtripSimpleSwitch switchView = (CtripSimpleSwitch)view.findViewById(R.id.mSwitchUI);
        moduleNameEdit.setText(mapping.moduleName);
        hostEdit.setText(mapping.host);
        portEdit.setText(mapping.port);
        switchView.setChecked(mapping.enabled);

        hostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mapping.host = s.toString();
            }
        });
        portEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mapping.port = s.toString();
            }
        });
        moduleNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mapping.moduleName = s.toString();
            }
        });
        portEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mapping.port = s.toString();
            }
        });

        // Besides the enabled flag, a toggle copies the current host and port text into the
        // mapping and puts the module text into alias.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mapping.enabled = isChecked;
                mapping.host = hostEdit.getText().toString();
                mapping.port = portEdit.getText().toString();
                mapping.alias = moduleNameEdit.getText().toString();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A missing or empty stored string yields a one-element list holding a blank mapping.
     * Otherwise the JSON is parsed back into a list of UrlMapping.
     */
    private static List<UrlMapping> loadMappings() {
        final SharedPreferences pref = FoundationContextHolder.getApplication().getSharedPreferences("RNDebugSetting", Context.MODE_PRIVATE);
        String str = pref.getString("rn_url_mapping", "");
        if(TextUtils.isEmpty(str)) {
            List<UrlMapping> defaultMappings = new ArrayList<>();
            defaultMappings.add(new UrlMapping());
            return defaultMappings;
        } else {
            return JSON.parseObject(str, new TypeReference<List<UrlMapping>>(){});
        }
    }

    /**
     * The provider calls resolveBundleUrl, which reads the static list rather than the argument;
     * from submit, both are the same object. apply() writes the preferences asynchronously.
     */
    private static void saveAndApplyMappings(List<UrlMapping> mappings) {
        RNUtils.setUrlReplaceProvider(new RNUtils.UrlReplaceProvider() {
            @Override
            public String replaceUrl(String url) {
                return resolveBundleUrl(url);
            }
        });
        final SharedPreferences pref = FoundationContextHolder.getApplication().getSharedPreferences("RNDebugSetting", Context.MODE_PRIVATE);
        pref.edit().putString("rn_url_mapping", JSON.toJSONString(mappings)).apply();
    }

    public static String resolveBundleUrl(String url) {
        // 远程资源地址
        if (url.startsWith("http")) {
            return url;
        }
        // 本地资源文件地址，需要处理module后拼接host进行替换
        Uri uri = Uri.parse(url);
        // A URL with no path segments cannot name a module, so it is returned unchanged.
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            return url;
        }
        String filename = pathSegments.get(0);
        // For a "/data/" path the module is the sixth segment. For example,
        // "/data/a/b/c/d/rn_hotel/main.js?x=1" has the segments [data,a,b,c,d,rn_hotel,main.js],
        // so filename becomes "rn_hotel". Other paths use the first segment.
        if (url.startsWith("/data/") && pathSegments.size() > 5) {
            filename = pathSegments.get(5);
        }
        // If this screen was never opened in the current process, the list is empty, so it is
        // loaded from preferences here.
        if (urlMappings == null || urlMappings.size() == 0) {
            urlMappings = loadMappings();
        }
        for (UrlMapping enty: urlMappings) {
            // The first enabled mapping whose moduleName is "*" or equals filename wins. When
            // nothing matches, the URL is returned unchanged.
            if (!enty.enabled || !("*".equals(enty.moduleName) || filename.equals(enty.moduleName))) {
                continue;
            }
            String baseURL = enty.buildBaseUrl();
            // 修复bundle部分，替换成http://拼接
            StringBuilder mergedUrl = new StringBuilder(baseURL);
            mergedUrl.append("index.android.bundle?");
            // 修复路由数据
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name: names) {
                    String value = uri.getQueryParameter(name);
                    mergedUrl.append("&" + name + "=" + value);
                }
            }
            url = mergedUrl.toString();
            break;
        }
        return url;
    }
}
