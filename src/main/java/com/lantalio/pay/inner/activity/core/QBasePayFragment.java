/*
 * Base fragment for pay screens that keeps one argument Bundle across recreation, turns network
 * callbacks into blocking progress and error dialogs, and offers helpers for the title bar,
 * dialogs, toasts, the keyboard and navigation. For a blocking request, onNetStart shows a
 * progress dialog tagged with the param's toString. onNetEnd and onNetError later find and close
 * it by that same tag. The error dialog's retry restarts the same param through mTaskCallback.
 * onCreate sets up the callback, Handler and bundle before onActivityCreated calls the subclass's
 * initViewById, and onDestroy clears the Handler and cancels tasks tied to mTaskCallback.
 */
package com.lantalio.pay.inner.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.view.common.TitleBarView;
import com.lantalio.tools.log.QLog;

/**
 * Subclasses must implement initViewById. They may override genCallback to handle Handler
 * messages, and isAutoAdaptImmersiveStatusBar to turn off the status bar refresh.
 */
public abstract class QBasePayFragment extends QFragment implements NetworkListener {

    /**
     * Built in onCreate with the callback from genCallback, which is null unless a subclass
     * overrides it.
     */
    protected Handler mHandler;
    // 标题
    protected TitleBarView mTitleBar;
    // 参数传递
    protected Bundle mBundle;
    /**
     * Holds the last dialog that onShowProgress created or reused; onCloseProgress ignores this
     * field and finds the dialog by tag instead.
     */
    protected QProgressDialogFragment mProgressDialog;
    /**
     * Passes this fragment to requests as their NetworkListener; retries reuse it and onDestroy
     * cancels the tasks registered under it.
     */
    protected PatchTaskCallback mTaskCallback;

    protected abstract void initViewById();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskCallback = new PatchTaskCallback(this);
        mHandler = new Handler(genCallback());
        // Saved state wins over arguments: after recreation this is the bundle that
        // onSaveInstanceState filled from mBundle, so edits made to mBundle survive; a new
        // fragment starts from getArguments.
        mBundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        // Fallback so subclasses can read and write mBundle without null checks, even when there
        // are no arguments.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }
    
    /**
     * Default true: the status bar is refreshed whenever the fragment is shown again, and
     * onCreateViewWithTitleBar passes this flag to its title bar.
     */
    protected boolean isAutoAdaptImmersiveStatusBar() {
        return true;
    };

    protected void resetImmersiveStatusBarIfNeed() {
        if (isAutoAdaptImmersiveStatusBar()) {
            resetImmersiveStatusBar();
        }
    }
    
    /**
     * Refreshes the fragment's own title bar when onCreateViewWithTitleBar built one. Otherwise it
     * refreshes the host's title bar, but only when the host is a BaseActivity that is not
     * finishing.
     */
    protected void resetImmersiveStatusBar() {
        //如果有fragment自己的titlebar，刷新fragment的titlebar，否则刷新宿主自己的titlebar
        if(mTitleBar != null) {
            mTitleBar.refreshImmersiveStatusBarAndOffset();
        } else {
            FragmentActivity host = getActivity();
            if (host == null || host.isFinishing()) {
                return;
            }
            if (host instanceof BaseActivity) {
                ((BaseActivity) host).getTitleBar().refreshImmersiveStatusBarAndOffset();
            }
        }
    };

    /**
     * Final, so subclasses cannot skip the status bar refresh that runs when a hidden fragment is
     * shown again.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resetImmersiveStatusBarIfNeed();       
        }
    }

    // True until this fragment instance has been resumed once.
    private boolean mIsFirstResume = true;

    /**
     * Splits resumes into the first one (onFirstResume) and every later one (onRegularResume), so
     * a subclass can act once after it is shown and differently when it comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsFirstResume) {
            mIsFirstResume = false;
            onFirstResume();
        } else {
            onRegularResume();
        }
    }

    /** Runs on the first onResume of this fragment instance. */
    protected void onFirstResume() {
    }

    /** Runs on every onResume after the first. */
    protected void onRegularResume() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so subclass lookups of views and of mTitleBar succeed here.
        initViewById();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies mBundle into outState so onCreate gets it back as savedInstanceState after
        // recreation.
        if (mBundle != null) {
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }
    

    
    /**
     * 子类可重写此方法以实现自定义的Handler
     * 
     * @return callback
     */
    protected Handler.Callback genCallback() {
        return null;
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handler.removeCallbacksAndMessages(null) removes every queued message and runnable, so
        // nothing is delivered after onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        // Asks ChiefGuard to cancel tasks that were started with this fragment's callback.
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
    }
    

    @Override
    public void onNetStart(NetworkParam param) {
        // Only blocking requests show a progress dialog; non-blocking ones run without any UI.
        if (param.block) {
            onShowProgress(param);
        }
    }
    
    @Override
    public void onNetEnd(NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
        if (param.block) {
            // Error code -2 picks the network error text and any other code picks the service
            // error text. Retry dismisses the alert and starts the same param again through
            // mTaskCallback; cancel only dismisses.
            new AlertDialog.Builder(getContext()).
                setTitle(R.string.pub_pat_notice).
                setMessage(param.errCode == -2 ? R.string.pub_pat_net_network_error : R.string.pub_pat_net_service_error).
                setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                        Request.startRequest(mTaskCallback, param);
                    }
                }).
                setNegativeButton(R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                    }
                }).
            show();
            // Closes the progress dialog after the alert is shown, so the alert takes its place on
            // screen.
            onCloseProgress(param);
        }
    }

    /**
     * Empty hook that subclasses can override; onShowProgress's cancel listener calls it after
     * cancelling the request's conductor.
     */
    @Override
    public void onNetCancel(NetworkParam param) {
    }

    
    /**
     * Tags the dialog with the param's toString. A second start for the same param finds the
     * existing dialog and updates its message, cancelability and listener instead of stacking a
     * second dialog.
     */
    public void onShowProgress(final NetworkParam networkParam) {
        String message = networkParam.toString();
        mProgressDialog = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(message);
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops the request through its conductor first, then
                // notifies onNetCancel.
                networkParam.conductor.cancel();
                onNetCancel(networkParam);
            }
        };
        if (mProgressDialog == null) {
            mProgressDialog = QProgressDialogFragment.newInstance(networkParam.progressMessage, networkParam.cancelAble,
                    cancelListener);
            mProgressDialog.show(getFragmentManager(), networkParam.toString());
        } else {
            mProgressDialog.setMessage(networkParam.progressMessage);
            mProgressDialog.setCancelable(networkParam.cancelAble);
            mProgressDialog.setCancelListener(cancelListener);
        }
    }

    public void onCloseProgress(NetworkParam param) {
        // Uses the same toString tag that onShowProgress used, so the result of toString must not
        // change between start and end, or no dialog is found.
        String message = param.toString();
        onCloseProgress(message);
    }

    public void onCloseProgress(String message) {
        QLog.i("onCloseProgress : message = " + message);
        QProgressDialogFragment progressDialog = (QProgressDialogFragment) getFragmentManager()
                .findFragmentByTag(message);
        QLog.i("onCloseProgress : progressDialog = " + progressDialog);
        // A missing dialog is a no-op; any exception from dismiss is logged and not rethrown.
        if (null != progressDialog) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {}

    @Override
    public void onCacheHit(NetworkParam param) {}

    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * Builds a vertical layout with the title bar on top at wrap height and the content filling
     * the rest. Subclasses return this from onCreateView so that mTitleBar exists for the
     * setTitleBar overloads.
     */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int contentLayoutRes) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBarView(getContext());
        mTitleBar.setAdaptImmersiveStatusBar(isAutoAdaptImmersiveStatusBar());
        root.addView(mTitleBar, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so addView supplies the match_parent size.
        View contentView = inflater.inflate(contentLayoutRes, null, false);
        root.addView(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Stays hidden until one of the setTitleBar overloads makes it visible.
        mTitleBar.setVisibility(View.GONE);
        return root;
    }

    public PatchTaskCallback getTaskCallback() {
        return mTaskCallback;
    }
    
    /**
     * Wraps a plain title in a center item and passes it on with no left items and no back
     * listener.
     */
    public void setTitleBar(String title, boolean showUpNav, TitleBarItem... item) {
        TitleBarCenterItem centerItem = new TitleBarCenterItem(getActivity());
        centerItem.setContent(title);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, showUpNav, null, item);
    }
    
    public void setTitleBar(View customView, boolean showUpNav, TitleBarItem... item) {
        TitleBarCenterItem centerItem = new TitleBarCenterItem(getContext(), 1);
        centerItem.setCustomView(customView);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, showUpNav, null, item);
    }
    
    /**
     * Needs mTitleBar, so the view must come from onCreateViewWithTitleBar first. A null
     * backListener leaves the back button's listener as it was.
     */
    public void setTitleBar(TitleBarCenterItem centerItem, TitleBarItem[] leftItem, boolean showUpNav, View.OnClickListener backListener, TitleBarItem... item) {
        mTitleBar.setTitleBar(showUpNav, leftItem, centerItem, item);
        if (backListener != null) {
            mTitleBar.setBackButtonClickListener(backListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }
    
    public void qShowAlertMessage(int res, String message) {
        qShowAlertMessage(getString(res), message);
    }
    
    /**
     * The only button has a null listener, so a click just closes the dialog.
     */
    public void qShowAlertMessage(String title, String message) {
		new AlertDialog.Builder(getContext()).
				setTitle(title).
				setMessage(message).
				setNegativeButton(R.string.pub_pat_sure, null).
			show();
	}
	
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 简单的activityForResult
     * 
     * @param creator
     *            启动的类
     * @param bundle
     *            传递的参数
     * @param requestCode
     *            请求码
     */
    public void qStartActivityForResult(Class<? extends android.app.Activity> creator, Bundle bundle, int requestCode) {
        // Adds extras only when bundle is non-null; the result arrives in this fragment's
        // onActivityResult under requestCode.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), creator);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * 返回上一个页面带上数据
     * 
     * @param resultCode
     * @param bundle
     */
    public void qBackForResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Sets the result on the host activity and finishes it, so the whole activity closes, not
        // only this fragment.
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }
    
    /**
     * 提示错误信息，并处理焦点 <br>
     * 1.弹出输入法 <br>
     * 2.如果EditText中有内容，光标默认在文本的最后
     * <p>
     * @param et
     *            请求焦点的EditText
     * @param errMsg
     *            错误提示语
     */
    public void showErrorTip(final EditText et, String errMsg) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pat_notice)
                .setMessage(errMsg)
                .setPositiveButton(R.string.pub_pat_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                        if (et != null) {
                            // After the alert closes, the field takes focus and its text is
                            // trimmed and written back, with the cursor at the end. For example, "
                            // 12 " becomes "12" with the cursor at 2, and then the keyboard opens.
                            et.requestFocus(View.FOCUS_RIGHT);
                            String str = et.getText().toString().trim();
                            et.setText(str);
                            et.setSelection(et.getText().length());
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(et, 0);
                        }
                    }
                }).create().show();
    }
    
    /**
     * Does nothing when the fragment is detached or no view has focus; any exception is logged,
     * not thrown.
     */
    public void hideSoftInput() {
        try {
            if (getActivity() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View v = getActivity().getCurrentFocus();
                if (inputMethodManager != null && v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
    }

    /**
     * Opens a cashier fragment of class clazz, with a copy of bundle as its arguments, over the
     * activity's content and on the back stack.
     */
    public void startTransparentFragment(Class<? extends androidx.fragment.app.Fragment> clazz, Bundle bundle) {
        try {
            // newInstance needs a public no-argument constructor; a failure here, or anywhere
            // below, is only logged.
            androidx.fragment.app.Fragment fragment = clazz.newInstance();
            // Gives the new fragment its own copy of bundle, so later changes the caller makes to
            // bundle do not reach the fragment's arguments.
            fragment.setArguments(bundle == null ? new Bundle() : new Bundle(bundle));
            androidx.fragment.app.FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }
            // Added on top of android.R.id.content, so the current screen stays underneath. The
            // class name serves as both the tag and the back-stack name, which lets back pop it.
            // commitAllowingStateLoss lets the commit run after state was saved, but the
            // transaction can then be lost on restore.
            fm.beginTransaction()
                    .add(android.R.id.content, fragment, clazz.getName())
                    .addToBackStack(clazz.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
    }
}
