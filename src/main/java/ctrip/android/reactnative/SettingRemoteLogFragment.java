/*
 * Settings fragment for the WebSocket log server address, stored under "ws-debug-server" in
 * CRNDebugTool.getCRNSP(). onActivityCreated binds the views, then picks a setup by fragment tag.
 * Both setups wire two buttons: one saves the typed address and one saves the built-in default.
 * Each then restarts CRNLogClient and refreshes the status line. Only the common setup also wires
 * a button that flips the WS_LOG_SWITCH flag read by isLogOpen. A local broadcast receiver,
 * registered in onActivityCreated and removed in onDestroyView, refreshes the status line whenever
 * a connection status action arrives.
 */
package ctrip.android.reactnative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.android.reactnative.tools.CRNLogClient;

public class SettingRemoteLogFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * TAG_CRN and TAG_COMMON select the setup branch. Any other tag configures neither set of
     * buttons, but that fragment still shows the status and registers the receiver.
     */
    public static final String TAG_CRN = "SettingRemoteLogFragment_crn";
    public static final String TAG_COMMON = "SettingRemoteLogFragment_common";
    /**
     * Preference key for the log flag. It is written by the toggle button in the common setup and
     * read by isLogOpen.
     */
    public static final String WS_LOG_SWITCH = "ws_log_switch";
    /**
     * View fields are assigned in onActivityCreated, and only when getView() is non-null.
     * onDestroyView sets them back to null, so they hold views only between those two callbacks.
     */
    CtripTitleView titleView;
    EditText editText;
    Button customUrlBtn;
    Button defaultUrlBtn;
    TextView connectStatus;
    Button logSwitchBtn;

    /**
     * Static, so code outside the fragment can ask whether logging is on. It reads the flag with a
     * default of false, so a flag never written counts as off.
     */
    public static boolean isLogOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25657, new Class[0]);
        return result.isSupported ? ((Boolean) result.result).booleanValue() : CRNDebugTool.getCRNSP().getBoolean(WS_LOG_SWITCH, false);
    }

    private void setupViewsForCRN() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25653, new Class[0]).isSupported) {
            return;
        }
        this.titleView.setTitleText("CRN Require Profile设置");
        // Prefills the edit box with the stored address, or with the built-in default when no
        // address is stored yet.
        this.editText.setText(CRNDebugTool.getCRNSP().getString("ws-debug-server", "ws://203.0.113.10:5389"));
        this.customUrlBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 25660, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Commits the edit box text as it stands, then calls restart, then reads the
                // availability for the status line. Any later status change is picked up by the
                // broadcast receiver.
                CRNDebugTool.getCRNSP().edit().putString("ws-debug-server", SettingRemoteLogFragment.this.editText.getText().toString()).commit();
                CRNLogClient.instance().restart();
                SettingRemoteLogFragment.this.updateConnectStatus();
            }
        });
        this.defaultUrlBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 25661, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Writes the built-in address over any custom one. The edit box is not updated, so
                // it can still show the old custom text after this click.
                CRNDebugTool.getCRNSP().edit().putString("ws-debug-server", "ws://203.0.113.10:5389").commit();
                CRNLogClient.instance().restart();
                SettingRemoteLogFragment.this.updateConnectStatus();
            }
        });
        // GONE, so the hidden switch takes no space in the layout.
        this.logSwitchBtn.setVisibility(View.GONE);
    }

    /**
     * Same address buttons as the CRN setup, plus a visible log switch button whose label follows
     * the stored flag.
     */
    private void setupViewsForCommon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25654, new Class[0]).isSupported) {
            return;
        }
        this.titleView.setTitleText("WSLog设置");
        this.editText.setText(CRNDebugTool.getCRNSP().getString("ws-debug-server", "ws://203.0.113.10:5389"));
        this.customUrlBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 25662, new Class[]{View.class}).isSupported) {
                    return;
                }
                CRNDebugTool.getCRNSP().edit().putString("ws-debug-server", SettingRemoteLogFragment.this.editText.getText().toString()).commit();
                CRNLogClient.instance().restart();
                SettingRemoteLogFragment.this.updateConnectStatus();
            }
        });
        this.defaultUrlBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 25663, new Class[]{View.class}).isSupported) {
                    return;
                }
                CRNDebugTool.getCRNSP().edit().putString("ws-debug-server", "ws://203.0.113.10:5389").commit();
                CRNLogClient.instance().restart();
                SettingRemoteLogFragment.this.updateConnectStatus();
            }
        });
        // The label is set once here from the current flag. After that only the click handler
        // below updates it.
        this.logSwitchBtn.setText(isLogOpen() ? "关闭日志开关" : "打开日志开关");
        this.logSwitchBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 25664, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Stores the negation of the current flag. Example: stored false becomes true. The
                // label is then chosen by reading the flag back after the commit, so it shows the
                // stored value rather than a locally kept copy.
                CRNDebugTool.getCRNSP().edit().putBoolean(SettingRemoteLogFragment.WS_LOG_SWITCH, !SettingRemoteLogFragment.isLogOpen()).commit();
                SettingRemoteLogFragment.this.logSwitchBtn.setText(SettingRemoteLogFragment.isLogOpen() ? "关闭日志开关" : "打开日志开关");
            }
        });
    }

    /**
     * Asks CRNLogClient for its static availability on each call and writes one of two status
     * texts. It runs at setup, after every address change and on every status broadcast, and it
     * needs connectStatus to be bound.
     */
    private void updateConnectStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25656, new Class[0]).isSupported) {
            return;
        }
        boolean isConnectSuccess = CRNLogClient.isLogServerAvaiable();
        this.connectStatus.setText("当前WS连接状态:" + (isConnectSuccess ? "已连接" : "已断开"));
    }

    /**
     * Held in a field so the same instance can be registered in onActivityCreated and unregistered
     * in onDestroyView. Each status broadcast triggers a fresh availability query.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 25659, new Class[]{Context.class, Intent.class}).isSupported) {
                return;
            }
            String status = intent.getStringExtra("status");
            String message = intent.getStringExtra("msg");
            SettingRemoteLogFragment.this.updateConnectStatus();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 25652, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only when onCreateView produced a view.
        if (getView() != null) {
            this.titleView = (CtripTitleView) getView().findViewById(R.id.title_view1);
            this.editText = (EditText) getView().findViewById(R.id.custom_url_edit);
            this.connectStatus = (TextView) getView().findViewById(R.id.connect_status);
            this.customUrlBtn = (Button) getView().findViewById(R.id.custom_url);
            this.defaultUrlBtn = (Button) getView().findViewById(R.id.default_url);
            this.logSwitchBtn = (Button) getView().findViewById(R.id.log_switch_btn);
        }
        // The tag given when the fragment was added decides which setup runs.
        String tag = getTag();
        if (TAG_CRN.equals(tag)) {
            setupViewsForCRN();
        } else if (TAG_COMMON.equals(tag)) {
            setupViewsForCommon();
        }
        // Shows the current state at once instead of waiting for the first broadcast.
        updateConnectStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ctrip.android.view.Ctrip_WSSOCKET_STATUS");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it. The unregister call in onDestroyView must use the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.broadcastReceiver, intentFilter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 25651, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        // The inflated view is what getView() returns later in onActivityCreated, where the fields
        // are bound.
        return result.isSupported ? (View) result.result : inflater.inflate(R.layout.common_set_remote_log_layout, (ViewGroup) null);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25655, new Class[0]).isSupported) {
            return;
        }
        // Unregisters first, so no broadcast can call updateConnectStatus after the view fields
        // below are set to null.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.broadcastReceiver);
        super.onDestroyView();
        this.connectStatus = null;
        this.editText = null;
        this.titleView = null;
        this.customUrlBtn = null;
        this.defaultUrlBtn = null;
        this.logSwitchBtn = null;
    }
}
