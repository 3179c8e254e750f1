/*
 * Developer tools screen that connects buttons and checkboxes to debugging features. Two buttons
 * open the package-fetch and dynamic library fragments through the fragment exchange controller. A
 * third button shows device and session identifiers in a dialog that can copy them. Two checkboxes
 * show and toggle the Flipper dev tools switch and the on-phone network client switch.
 */
package ctrip.android.devtools.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.devtools.R;
import ctrip.android.devtools.client.DevClientManager;
import ctrip.android.devtools.pkg.DynamicSoFragment;
import ctrip.android.devtools.pkg.FetchPkgFragment;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.config.AppInfoConfig;

/**
 * 工具集合页面
 */
public class DevToolsActivity extends CtripBaseActivity {

    public static final String tag = "DevToolsActivity";
    Button incrementBtn;
    Button incrementDynamicSoBtn;
    Button clientIdBtn;
    CheckBox tripDevToolsPCClientEnableCk;
    CheckBox tripDevToolsPhoneClientEnableCk;
    /**
     * Set to this activity in onCreate; the Copy handler in the identifier dialog uses it to reach
     * the clipboard service.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_tools);
        context = this;

        incrementBtn = (Button) findViewById(R.id.devtools_increment_bt);
        incrementDynamicSoBtn = (Button) findViewById(R.id.devtools_increment_dynamic_bt);
        clientIdBtn = (Button) findViewById(R.id.devtools_client_id);
        tripDevToolsPCClientEnableCk = (CheckBox) findViewById(R.id.tripdevtools_pc_enable);
        tripDevToolsPhoneClientEnableCk = (CheckBox) findViewById(R.id.tripdevtools_phone_client_enable);

        // Listeners are attached only after every findViewById above, because both helpers
        // dereference these fields.
        setupViewsForCommon();
        tripDevToolsStatus();
    }


    private void setupViewsForCommon() {
        incrementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is built on each tap and handed over with FetchPkgFragment.TAG as
                // its tag.
                FetchPkgFragment fragment = new FetchPkgFragment();
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                            fragment, FetchPkgFragment.TAG);
                }

            }
        });
        incrementDynamicSoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicSoFragment fragment = new DynamicSoFragment();
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                            fragment, DynamicSoFragment.TAG);
                }

            }
        });
        clientIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings stay in the message for any value not reached. The calls run in
                // order, so if getClientID throws, all four stay empty; if getVid throws, the
                // client ID and token are filled but the vid and auth are not.
                String clientId = "";
                String clientToken = "";
                String userAuth = "";
                String ubtVid = "";
                try {
                    clientId = ClientID.getClientID();
                    clientToken = LocalGeneratedClientID.getLocalGeneratedClientID();
                    ubtVid = UBTMobileAgent.getInstance().getVid();
                    userAuth = AppInfoConfig.getUserAuth();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Lines end with CRLF except the last, which ends with a bare LF; the same text is
                // both shown and copied.
                String msg = String.format("client_id:%s;\r\nclient_token:%s;\r\nubt_vid:%s\r\nauth:%s\n", clientId, clientToken, ubtVid, userAuth);
                AlertDialog.Builder builder = new AlertDialog.Builder(DevToolsActivity.this);
                builder.setMessage(msg);
                builder.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            // Copies the whole formatted block, labels included, not only the
                            // client ID.
                            cm.setText(msg);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                // Tapping outside the dialog does not dismiss it, but the back key still does,
                // because it stays cancelable.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    private void tripDevToolsStatus() {
        // The checkbox state is restored before the listener is attached, so restoring it calls
        // neither enable nor disable. Attaching the listener first would run it whenever the
        // stored state differs from the checkbox's current state.
        tripDevToolsPCClientEnableCk.setChecked(FlipperBusinessUtil.isTripToolsEnable());
        tripDevToolsPCClientEnableCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    FlipperBusinessUtil.enableFlipperDevToolsInProduct();
                } else {
                    FlipperBusinessUtil.disableFlipperDevToolsInProduct();
                }
            }
        });

        // Only the in-memory flag of the DevClientManager singleton is read and written here, so
        // the choice lasts as long as that instance. While it is off, addRequestData and
        // updateResponseData ignore traffic.
        tripDevToolsPhoneClientEnableCk.setChecked(DevClientManager.getInstance().isDevPhoneClientEnable());
        tripDevToolsPhoneClientEnableCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DevClientManager.getInstance().setDevPhoneClientEnable(isChecked);
            }
        });

    }
}
