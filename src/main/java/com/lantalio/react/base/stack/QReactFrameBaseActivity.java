/*
 * Hosts a React Native page inside an Android activity whose content view is a swipe-to-go-back
 * container. onCreate takes its launch data from the saved state or, failing that, the intent
 * extras, and requires a non-empty "hybridid". It then builds the SwipeBackLayout and a
 * QReactViewHelper around it, and openNewPage creates a hidden ReactRootView, registers it with
 * the helper and starts the React instance with a callback that drives an optional loading dialog.
 * Invalid input or a load error finishes the activity with result 101, and cancelling the dialog
 * finishes it with 102. Each lifecycle override appends a timestamped entry to the public sb
 * trace, which onDestroy resets.
 */
package com.lantalio.react.base.stack;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.lantalio.react.base.QReactActivity;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.InitUtil;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.lantalio.react.views.QProgressDialog;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;
import app.display.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QReactFrameBaseActivity extends QReactActivity implements QReactViewHelper.QReactViewHolder{
    private SwipeBackLayout rootViewContainer = null;
    private QReactViewHelper reactViewHelper = null;
    private String mHybridId = null;
    /**
     * Lifecycle trace; each entry has the form "name: hashCode time: millis_" and the builder is
     * replaced with an empty one in onDestroy.
     */
    public StringBuilder sb = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sb.append("onCreate: ").append("saveInstance: ").append((savedInstanceState != null)).append(" ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        // Keeps the same source bundle that the checks below choose, saved state first and intent
        // extras second; onDestroy clears it.
        onCreateBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // Registration happens before any validation, so an activity that finishes right away is
        // still signed; the unassign call in onDestroy balances it.
        QActivityStackManager.getInstance().signUsed(this, this);
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // Result code 101 tells the caller that the launch data was unusable; the same code is
        // used for a missing module and for load errors.
        if (savedInstanceState == null) {
            setResult(101);
            finish();
            return;
        }
        mHybridId = savedInstanceState.getString("hybridid");
        // 校验hybridId
        if (TextUtils.isEmpty(mHybridId)) {
            setResult(101);
            finish();
            return;
        }

        // 初始化window属性
        InitUtil.initActivityWindowSetting(this);
        // initViews must run first because the helper wraps rootViewContainer, and openNewPage
        // needs reactViewHelper to be non-null.
        initViews();
        reactViewHelper = new QReactViewHelper(rootViewContainer);
        openNewPage(savedInstanceState);
    }

    public void openNewPage(Bundle savedInstanceState){
        String module = savedInstanceState.getString("module");
        Bundle initProps = savedInstanceState.getBundle("initProps");
        // The dialog is used only when the caller did not pass showLoading=false (the default is
        // true) and hasCache reports nothing for this id; for example, with no flag and no cache
        // the value is true.
        shouldShowLoadingDialog = savedInstanceState.getBoolean("showLoading", true) && !hasCache(mHybridId);
        if (shouldShowLoadingDialog) {
            progressDialog = new QProgressDialog(QReactFrameBaseActivity.this, R.style.pub_react_AlertViewStyle);
            // Cancelling the dialog, for example with the back key, abandons the load and finishes
            // with result 102.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();

                    setResult(102);
                    finish();
                }
            });
        }

        // The dialog may already exist here, but it is shown only from onCreateStarted, so
        // finishing at this point leaves it unshown.
        if (TextUtils.isEmpty(module)) {
            setResult(101);
            finish();
            return;
        }
        // Substitutes an empty Bundle so initReactInstanceManager never receives null props.
        Bundle initPropsFinal = null;
        if (null == initProps) {
            initPropsFinal = new Bundle();
        } else {
            initPropsFinal = initProps;
        }
        ReactRootView reactRootView = new ReactRootView(QReactFrameBaseActivity.this);
        reactRootView.setVisibility(View.INVISIBLE);
        // Pairs the whole launch bundle with the hidden root view as one page entry that the
        // helper tracks.
        QReactViewModule reactViewModule = new QReactViewModule(savedInstanceState,reactRootView);
        reactViewHelper.add(reactViewModule);

        getHelper().setReactViewHelper(reactViewHelper);

        getHelper().setBackgroundWhiteEnable(true);
        // onCreateStarted shows the dialog and starts a timing mark; onReactRootViewShown ends
        // that mark with the hybridId and dismisses the dialog.
        initReactInstanceManager(reactViewModule, mHybridId, module, initPropsFinal, true, new QReactHelperCreatCallback() {
            @Override
            public void onCreateStarted() {
                Timber.tag("YRN").d("onCreateStarted");
                if (shouldShowLoadingDialog) {
                    // The dialog's hashCode is the timing key, so signBegin here and signEnd below
                    // pair up for the same dialog instance.
                    YReactStaticsManager.getInstance().signBegin("loading_show_time", "" + progressDialog.hashCode());
                    progressDialog.show();
                }
            }

            @Override
            public void onReactRootViewShown(ReactRootView reactRootView) {
                Timber.tag("YRN").d("onViewShown");
                if (shouldShowLoadingDialog) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("hybridId", mHybridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YReactStaticsManager.getInstance().signEnd("" + progressDialog.hashCode(), param);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReactRootViewAttached(ReactRootView reactRootView) {
                Timber.tag("YRN").d("onViewAttached");
            }

            @Override
            public void onError(String errorMsg) {
                // Errors go through runOnUiThread because dismissing the dialog, showing a toast
                // and finishing must happen on the main thread.
                postErrorOperationOnUIThread(errorMsg);
            }
        });
    }

    @Override
    protected void onStart() {
        sb.append("onStart: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onStart();
    }

    @Override
    public QReactViewHelper getReactViewHelper(){
        return  reactViewHelper;
    }

    private boolean shouldShowLoadingDialog;

    private Dialog progressDialog;
    /**
     * Makes a SwipeBackLayout the content view; a completed swipe asks the stack manager to go
     * back with an empty argument map instead of calling finish directly.
     */
    private void initViews() {
        rootViewContainer = new SwipeBackLayout(this);

        rootViewContainer.setSwipeCallback(new SwipeBackLayout.SwipeCallback() {
            @Override
            public void onShouldFinish() {
                QActivityStackManager.getInstance().back(false, Arguments.createMap());
            }
        });
        setContentView(rootViewContainer);
        rootViewContainer.setFitsSystemWindows(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            // Pulls the container up by the status bar height so the content extends under it; for
            // example, a 72 px status bar gives topMargin -72.
            params.topMargin -= DisplayUtil.getStatusBarHeightPx(this);
            rootViewContainer.setLayoutParams(params);
        }
    }


    public String getHybridId() {
        return mHybridId;
    }

    private void postErrorOperationOnUIThread(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // progressDialog is only created when shouldShowLoadingDialog is true, so this
                // flag guards against a null dialog.
                if (shouldShowLoadingDialog) {
                    progressDialog.dismiss();
                }
                // Debug builds show the raw error message; otherwise a generic network error toast
                // is shown.
                if (QGlobalEnv.getInstance().isNativeDebug()) {
                    Toast.makeText(QReactFrameBaseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QReactFrameBaseActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
                setResult(101);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        sb.append("finish: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.finish();
        if (rootViewContainer != null) {
            rootViewContainer.setFinished(true);
        }
        QReactViewHelper reactViewHelp = getReactViewHelper();
        if(reactViewHelp != null){
            if(reactViewHelp.hasOnlyHomePage()){
                QReactViewModule homeModule  = reactViewHelp.getHomeModule();
                overridePendingTransition(0, QAnimationUtil.getInstance().selectAnimate(homeModule.getAnimationType()).getExit());
            }
        }else{
            overridePendingTransition(0, 0);
        }
    }

     Bundle onCreateBundle = null;
    @Override
    protected void onDestroy() {
        sb.append("onDestroy: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis());
        super.onDestroy();
        Timber.d("onDestroy");
        QActivityStackManager.getInstance().unassign(this);
        // The flag is checked first because progressDialog is null when no loading dialog was
        // requested.
        if (shouldShowLoadingDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        onCreateBundle = null;

        sb = new StringBuilder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        sb.append("onNewIntent: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onNewIntent(intent);
        // A relaunch carrying exit=true closes this page with RESULT_OK, forwards its initProps as
        // result extras, and skips the transition animation.
        if (intent != null && intent.getBooleanExtra("exit", false)) {
            Intent intentResult = new Intent();
            Bundle exitProps = intent.getBundleExtra("initProps");
            if (exitProps != null) {
                intentResult.putExtras(exitProps);
            }
            setResult(RESULT_OK, intentResult);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onPause() {
        sb.append("onPause: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onPause();
    }

    @Override
    protected void onResume() {
        sb.append("onResume: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        sb.append("onSaveInstanceState: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        sb.append("onRestart: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        sb.append("onActivityResult: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        sb.append("onRestoreInstanceState: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        sb.append("onStop: ").append(this.hashCode()).append(" time: ").append(System.currentTimeMillis()).append("_");
        super.onStop();
    }
}
