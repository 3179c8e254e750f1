/*
 * Edits one entry of a list of JS bundle load settings: its hybrid id, the environment it loads
 * from (local server, beta branch or release), the host and port, and the debug, split and minify
 * flags. setData binds the view to one entry of the list and fills the widgets. The environment
 * radios change only the pending selection and its highlight. saveDetail validates the widgets,
 * writes them into that same list entry and persists the whole list as JSON in shared preferences;
 * the handler is then told to go back, or the app restarts. onBackPressed compares the widgets
 * with the stored entry and asks before discarding edits.
 */
package com.lantalio.react.devsupport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.AppExitUtil;

import java.util.List;

/**
 * setData must be called before any click or back press, because the handler, the list and the
 * selected entry stay null until then and every save or back path uses them.
 */
public class ReactJsBundleSettingView extends LinearLayout implements View.OnClickListener {
    private Context context;

    private EditText etHybridId;
    private RadioButton rbLocalServer;
    private EditText etHost;
    private EditText etPort;
    private CheckBox cbDebug, cbDebugMode, cbSplitMode, cbMinifyFrame;

    private RadioButton rbBeta;
    private EditText etBetaBranch;

    private RadioButton rbRelease;

    private Button btnSave, btnSaveLoad;

    private ViewGroup llDev;
    private ViewGroup llBeta;
    private ViewGroup llRelease;

    /**
     * Pending environment choice. It starts as the entry's stored envType and reaches the entry
     * only when saveDetail succeeds.
     */
    private EnvType selEnvType;
    /**
     * A reference into hybridIdDetails, not a copy, so a successful save edits the list element in
     * place.
     */
    private HybridIdConfigure selHybridIdConf;

    private DevJsBundlerHandler handler;

    /**
     * The full list is kept so that saving can persist every entry and the Chrome debug check can
     * scan the other entries.
     */
    List<HybridIdConfigure> hybridIdDetails;

    public ReactJsBundleSettingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ReactJsBundleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Both constructors run this, so every widget field is bound before setData can fill it.
     */
    private void init() {
        inflate(context, R.layout.layout_dev_jsbunlde_load_setting, this);

        llDev = (ViewGroup) findViewById(R.id.dev_jsbundle_ll_dev);
        llBeta = (ViewGroup) findViewById(R.id.dev_jsbundle_ll_beta);
        llRelease = (ViewGroup) findViewById(R.id.dev_jsbundle_ll_release);

        etHybridId = (EditText) findViewById(R.id.dev_jsbundle_et_hybridId);
        rbLocalServer = (RadioButton) findViewById(R.id.dev_jsbundle_rb_local_server);
        etHost = (EditText) findViewById(R.id.dev_jsbundle_et_host);
        etPort = (EditText) findViewById(R.id.dev_jsbundle_et_port);
        cbDebug = (CheckBox) findViewById(R.id.dev_jsbundle_cb_debug);
        cbDebugMode = (CheckBox) findViewById(R.id.dev_jsbundle_cb_debug_mode);
        cbSplitMode = (CheckBox) findViewById(R.id.dev_jsbundle_cb_split_mode);
        cbMinifyFrame = (CheckBox) findViewById(R.id.dev_jsbundle_cb_minify_frame);

        rbBeta = (RadioButton) findViewById(R.id.dev_jsbundle_rb_beta);
        etBetaBranch = (EditText) findViewById(R.id.dev_jsbundle_et_beta_branch);

        rbRelease = (RadioButton) findViewById(R.id.dev_jsbundle_rb_release);

        btnSave = (Button) findViewById(R.id.dev_jsbundle_detail_save);
        btnSaveLoad = (Button) findViewById(R.id.dev_jsbundle_detail_save_reload);

        // Only the three radios, the Chrome debug box and the two buttons get this listener; the
        // other checkboxes are read only when saving or comparing.
        rbLocalServer.setOnClickListener(this);
        rbBeta.setOnClickListener(this);
        rbRelease.setOnClickListener(this);

        cbDebug.setOnClickListener(this);

        btnSave.setOnClickListener(this);
        btnSaveLoad.setOnClickListener(this);

        // INVISIBLE hides the beta section but keeps its space in the layout. Nothing in this
        // class makes it visible again.
        llBeta.setVisibility(INVISIBLE);
    }

    /**
     * position must be a valid index into hybridIdDetails, or List.get throws before any widget is
     * filled.
     */
    public void setData(List<HybridIdConfigure> hybridIdDetails, int position, DevJsBundlerHandler handler) {
        this.hybridIdDetails = hybridIdDetails;
        this.handler = handler;
        this.selHybridIdConf = hybridIdDetails.get(position);

        // In a release environment the local server section is removed from the layout.
        if (QGlobalEnv.getInstance().isRelease()) {
            llDev.setVisibility(GONE);
        }
        etHybridId.setText(selHybridIdConf.hybridId == null || "".equals(selHybridIdConf.hybridId) ? "" : selHybridIdConf.hybridId);
        // checkDetailModule switches on this value, so an entry whose envType is null makes the
        // switch throw NullPointerException.
        selEnvType = selHybridIdConf.envType;
        checkDetailModule();
        etHost.setText(selHybridIdConf.envType == null || "".equals(selHybridIdConf.host) ? "" : selHybridIdConf.host);
        etPort.setText(selHybridIdConf.port == null || "".equals(selHybridIdConf.port) ? "" : selHybridIdConf.port);
        cbDebug.setChecked(selHybridIdConf.debugInChrome);
        cbDebugMode.setChecked(selHybridIdConf.debugMode);
        cbSplitMode.setChecked(selHybridIdConf.splitMode);
        cbMinifyFrame.setChecked(selHybridIdConf.minify);
        etBetaBranch.setText(selHybridIdConf.betaGitBranch == null || "".equals(selHybridIdConf.betaGitBranch) ? "" :
            selHybridIdConf.betaGitBranch);
        // This only warns about a stored conflicting pair. The boxes stay ticked, and saveDetail
        // will reject them until one is cleared.
        if (selHybridIdConf.debugMode && selHybridIdConf.splitMode) {
            Toast.makeText(getContext(), "split mode 与 debug mode 不能同时开启", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only after the list has been persisted. Every false return has already shown a
     * toast.
     */
    private boolean saveDetail() {
        String qHybridId = etHybridId.getText().toString().trim();
        String host = etHost.getText().toString().trim();
        String port = etPort.getText().toString().trim();
        String betaGitBranch = etBetaBranch.getText().toString().trim();

        // The trimmed hybrid id is required for every environment. Like the other fields, it is
        // assigned only once every check has passed, so a rejected save leaves the shared object
        // as stored.
        if (qHybridId == null || "".equals(qHybridId)) {
            Toast.makeText(context, context.getString(R.string.pub_react_jsload_way_modify_check, "hybridIdConf"), Toast
                .LENGTH_SHORT).show();
            return false;
        }
        // The required fields depend on the pending environment. DEV needs host and port, BETA
        // needs the branch, and RELEASE needs only the hybrid id. Values are trimmed first, so a
        // port typed as "8081 " is stored as "8081" and one made only of spaces counts as empty.
        if (selEnvType == EnvType.DEV && ("".equals(host) || "".equals(port))) {
            Toast.makeText(context, context.getString(R.string.pub_react_jsload_way_modify_check, "Host或者Port"), Toast
                .LENGTH_SHORT).show();
            return false;
        } else if (selEnvType == EnvType.BETA && "".equals(betaGitBranch)) {
            Toast.makeText(context, context.getString(R.string.pub_react_jsload_way_modify_check, "分支"), Toast
                .LENGTH_SHORT).show();
            return false;
        }
        // This check reads the boxes before anything is copied into selHybridIdConf, so a rejected
        // save leaves the shared object as stored: back still finds the unsaved edits, and a
        // later save of another entry does not write them.
        if (cbDebugMode.isChecked() && cbSplitMode.isChecked()) {
            Toast.makeText(getContext(), "split mode 与 debug mode 不能同时开启",
                Toast.LENGTH_LONG).show();
            return false;
        }
        // Every field is copied whatever the environment, so host, port and branch typed for other
        // environments are kept in the entry as well.
        selHybridIdConf.hybridId = qHybridId;
        selHybridIdConf.debugInChrome = cbDebug.isChecked();
        selHybridIdConf.debugMode = cbDebugMode.isChecked();
        selHybridIdConf.splitMode = cbSplitMode.isChecked();
        selHybridIdConf.minify = cbMinifyFrame.isChecked();
        selHybridIdConf.host = host;
        selHybridIdConf.port = port;
        selHybridIdConf.betaGitBranch = betaGitBranch;
        selHybridIdConf.envType = selEnvType;

        // The whole list is written again under one key, not just the edited entry, so other
        // entries keep their stored values.
        ReactSharedPreferenceUtil.putPreferences("key_js_bundle_load_way_data", JSONArray.toJSON(hybridIdDetails)
            .toString());
        return true;
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // A radio click only moves the pending selection and the highlight. Nothing is stored
        // until a save button succeeds.
        if (v instanceof RadioButton) {
            if (v == rbLocalServer) {
                selEnvType = EnvType.DEV;
            } else if (v == rbBeta) {
                selEnvType = EnvType.BETA;
            } else if (v == rbRelease) {
                selEnvType = EnvType.RELEASE;
            }
            checkDetailModule();
        } else if (v.getId() == R.id.dev_jsbundle_detail_save) {
            if (saveDetail()){
                handler.onBackFromView();
            }
        } else if (v.getId() == R.id.dev_jsbundle_detail_save_reload) {
            // The restart is requested only after the preferences write, so the restarted app can
            // read the new settings.
            if (saveDetail()) {
                AppExitUtil.restart2(context);
            }
        } else if (v.getId() == R.id.dev_jsbundle_cb_debug){
            // Only one entry may debug in Chrome. Ticking the box is undone if another entry is
            // already stored with debugInChrome on.
            if (cbDebug.isChecked()){
                // The scan skips only the entry being edited, by reference. For example, if
                // entries A and B exist, B is stored with debugInChrome on, and A's box is ticked,
                // the box is cleared again with a toast naming B.
                for (HybridIdConfigure conf : hybridIdDetails){
                    if (selHybridIdConf != conf && conf.debugInChrome){
                        Toast.makeText(context, conf.hybridId + "已处于DebugInChrome模式", Toast.LENGTH_SHORT).show();
                        cbDebug.setChecked(false);
                        return;
                    }
                }
            }

        }
    }

    /**
     * Keeps exactly one radio checked and highlights only its section, setting the other two
     * backgrounds transparent.
     */
    private void checkDetailModule() {
        switch (selEnvType) {
            case DEV:
                rbLocalServer.setChecked(true);
                rbBeta.setChecked(false);
                rbRelease.setChecked(false);
                llDev.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_js_bundle_selected_item));
                llBeta.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llRelease.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                break;
            case BETA:
                rbLocalServer.setChecked(false);
                rbBeta.setChecked(true);
                rbRelease.setChecked(false);
                llDev.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llBeta.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_js_bundle_selected_item));
                llRelease.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.pub_react_color_transparent));
                break;
            case RELEASE:
                rbLocalServer.setChecked(false);
                rbBeta.setChecked(false);
                rbRelease.setChecked(true);
                llDev.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llBeta.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_color_transparent));
                llRelease.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_js_bundle_selected_item));
                break;
            // Any other enum value leaves the radios and backgrounds as they were.
            default:
        }
    }

    /**
     * Reports whether any widget differs from the stored entry, checked field by field; the first
     * difference returns true. Text fields are trimmed before comparing.
     */
    private boolean isChangHybridIdDetail() {
        String qHybridId = etHybridId.getText().toString().trim();
        String host = etHost.getText().toString().trim();
        String port = etPort.getText().toString().trim();
        String betaGitBranch = etBetaBranch.getText().toString().trim();

        // Null, empty and blank all count as equal here. A stored null hybridId and an empty field
        // is no change. A non-empty field must match the stored text exactly, so a stored "abc "
        // against a field trimmed to "abc" counts as a change.
        if (isEmptyString(qHybridId)) {
            if (!isEmptyString(selHybridIdConf.hybridId)) {
                return true;
            }
        } else {
            if (!qHybridId.equals(selHybridIdConf.hybridId)) {
                return true;
            }
        }

        // An environment picked with a radio but not yet saved counts as a change, even if every
        // other field matches.
        if (selEnvType != selHybridIdConf.envType) {
            return true;
        }

        if (isEmptyString(host)) {
            if (!isEmptyString(selHybridIdConf.host)) {
                return true;
            }
        } else {
            if (!host.equals(selHybridIdConf.host)) {
                return true;
            }
        }

        if (isEmptyString(port)) {
            if (!isEmptyString(selHybridIdConf.port)) {
                return true;
            }
        } else {
            if (!port.equals(selHybridIdConf.port)) {
                return true;
            }
        }

        // The four checkboxes are compared directly with the stored booleans.
        if (cbDebug.isChecked() != selHybridIdConf.debugInChrome) {
            return true;
        }

        if (cbDebugMode.isChecked() != selHybridIdConf.debugMode) {
            return true;
        }

        if (cbSplitMode.isChecked() != selHybridIdConf.splitMode) {
            return true;
        }

        if (cbMinifyFrame.isChecked() != selHybridIdConf.minify) {
            return true;
        }

        if (isEmptyString(betaGitBranch)) {
            if (!isEmptyString(selHybridIdConf.betaGitBranch)) {
                return true;
            }
        } else {
            if (!betaGitBranch.equals(selHybridIdConf.betaGitBranch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims before testing, so a string of only spaces counts as empty.
     */
    private boolean isEmptyString(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * Called from outside this class; this view has no back key handling of its own.
     */
    public void onBackPressed() {
        // When a change is found, confirming drops the edits and goes back, while cancelling only
        // closes the dialog and leaves the widgets as they are.
        if (isChangHybridIdDetail()) {
            new AlertDialog.Builder(context)
                .setMessage("当前信息未保存，确认返回？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                        handler.onBackFromView();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        } else {
            handler.onBackFromView();
        }
    }
}
