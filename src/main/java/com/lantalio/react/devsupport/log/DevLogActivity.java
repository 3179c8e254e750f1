/*
 * Developer screen for editing the local log settings, closed at once in release builds. onCreate
 * loads the stored LocalLogSettings and, only if it exists, initMainView fills the URL field and
 * the two option checkboxes and adds one tappable row per care tag through addItemView. Tapping a
 * tag row flips its checkbox and writes the new value into the settings' filter right away. Save
 * copies the checkboxes and the trimmed URL into the same settings object, hands it to Timber and
 * ReactLogManager through applyLogSettings, persists it, and finishes.
 */
package com.lantalio.react.devsupport.log;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.base.QRNBaseActivity;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.cyvabex.core.log.Timber;

import java.util.Map;

/**
 * Log过滤器
 */
public class DevLogActivity extends QRNBaseActivity implements View.OnClickListener {

    private ViewGroup llContainer;
    private Button btnSave;
    private EditText etUrl;
    private ViewGroup llSendLog;
    private ViewGroup llPrintAS;
    private CheckBox cbSendLog;
    private CheckBox cbPrintAS;

    private LocalLogSettings localLogSettings;

    public DevLogActivity() {

    }

    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating, e.g. 15 dp at
     * density 2.0 gives 30.5, then 30.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Layout params built on first use and then shared by every row added through addItemView.
     */
    private LinearLayout.LayoutParams tvLp;
    private LinearLayout.LayoutParams llp;
    private LinearLayout.LayoutParams cpLp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (QGlobalEnv.getInstance().isRelease()) {
            finish();
            return;
        }

        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(this, Color.parseColor("#1ba9ba"));
        setContentView(R.layout.layout_dev_log_setting);

        // Without stored settings the views are never wired, so no click can reach onClick with a
        // null localLogSettings.
        localLogSettings = ReactSharedPreferenceUtil.getLogSettingModule();
        if (localLogSettings == null) {
            return;
        }
        initMainView();
    }

    private void initMainView() {
        llContainer = (ViewGroup) findViewById(R.id.dev_log_ll_filter);
        btnSave = (Button) findViewById(R.id.dev_log_save);
        etUrl = (EditText) findViewById(R.id.dev_log_et_url);

        llSendLog = (ViewGroup) findViewById(R.id.dev_reactlog_ll_send_log);
        llPrintAS = (ViewGroup) findViewById(R.id.dev_reactlog_ll_print_as);
        cbSendLog = (CheckBox) findViewById(R.id.dev_reactlog_cb_send_log);
        cbPrintAS = (CheckBox) findViewById(R.id.dev_reactlog_cb_print_as);

        btnSave.setOnClickListener(this);
        llSendLog.setOnClickListener(this);
        llPrintAS.setOnClickListener(this);

        etUrl.setText(localLogSettings.getUrl());
        cbSendLog.setChecked(localLogSettings.isCanSendLogForServer());
        cbPrintAS.setChecked(localLogSettings.isCanPrintLogForAS());

        // Rows are rebuilt from the filter's live map, one per key, each checkbox starting at that
        // key's value.
        llContainer.removeAllViews();
        for (Map.Entry<String, Boolean> entty : localLogSettings.getLogFilter().getCareTags()
                .entrySet()) {
            addItemView(entty.getKey(), entty.getValue());
        }
    }

    private void addItemView(String text, boolean checked) {
        LinearLayout layoutContainer = new LinearLayout(this);
        if (llp == null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            llp = new LinearLayout.LayoutParams(-1, -2);
        }
        layoutContainer.setLayoutParams(llp);
        layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        layoutContainer.setGravity(Gravity.CENTER_VERTICAL);
        layoutContainer.setPadding(dip2px(this, 15), dip2px(this, 5), dip2px(this, 15), 0);
        layoutContainer.setClickable(true);
        // The whole row takes the click; onClick tells it apart from the save button by its type.
        layoutContainer.setOnClickListener(this);

        CheckBox checkBox = new CheckBox(this);
        checkBox.setChecked(checked);
        // The tag name rides on the checkbox so onClick can map a tapped row back to its filter
        // key.
        checkBox.setTag(text);
        if (cpLp == null) {
            cpLp = new LinearLayout.LayoutParams(dip2px(this, 35), dip2px(this, 30));
        }
        cpLp.setMargins(0, 0, dip2px(this, 10), 0);
        checkBox.setLayoutParams(cpLp);
        // The checkbox is disabled and takes no clicks or focus so taps fall through to the row,
        // which toggles it in code.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setEnabled(false);
        // Must stay the row's first child, since onClick reads it with getChildAt(0).
        layoutContainer.addView(checkBox);

        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#808080"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (tvLp == null) {
            tvLp = new LinearLayout.LayoutParams(-1, -2);
        }
        textView.setLayoutParams(tvLp);
        textView.setText(text);
        layoutContainer.addView(textView);

        llContainer.addView(layoutContainer);
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v.getId() == R.id.dev_log_save) {
            localLogSettings.setCanSendLogForServer(cbSendLog.isChecked());
            localLogSettings.setCanPrintLogForAS(cbPrintAS.isChecked());
            // Settings are applied before they are saved, and the screen closes only after both.
            localLogSettings.setUrl(etUrl.getText().toString().trim());
            applyLogSettings(localLogSettings);
            ReactSharedPreferenceUtil.saveLocalLogSettings(localLogSettings);
            finish();
        } else if (v instanceof LinearLayout) {
            CheckBox checkBox = (CheckBox) ((LinearLayout) v).getChildAt(0);
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.getTag() != null) {
                // The tag always comes from a filter key, so setCareTag does not meet an unknown
                // tag here.
                localLogSettings.getLogFilter()
                        .setCareTag((String) checkBox.getTag(), checkBox.isChecked());
            }
        }
    }

    private void applyLogSettings(LocalLogSettings localLogSettings) {
        // Trees are uprooted before any are planted, so turning an option off leaves none of its
        // earlier trees behind.
        Timber.uprootAll();
        // The filter is copied into the manager before tracing starts, so new lines are judged by
        // the new tags.
        ReactLogManager.getInstance().apply(localLogSettings.getLogFilter());

        if (localLogSettings.isCanSendLogForServer()) {
            // The URL is set before startTrace so the upload thread posts to it; the device model
            // becomes each line's device label.
            ReactLogManager.getInstance().setServerUrl(localLogSettings.getUrl());
            Timber.plant(QTimberTreeFactory.buyTree(2));
            ReactLogManager.getInstance().startTrace(Build.DEVICE);
        }

        if (localLogSettings.isCanPrintLogForAS()) {
            Timber.plant(QTimberTreeFactory.buyTree(1));
        }
    }
}
