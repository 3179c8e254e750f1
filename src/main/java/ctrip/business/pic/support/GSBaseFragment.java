/*
 * Base fragment that forwards UI requests to its host activity by casting getActivity() to
 * GSBaseActivity: progress views, dialogs, keyboard hiding and finishing. It also looks up strings
 * through the app-wide context. onCreateView records the class name and inflater, then asks the
 * subclass's initView for the root view, and onStart calls initData after super. Most methods
 * first call PatchProxy.proxy with changeQuickRedirect and their own id; when the result reports
 * isSupported, the patch's result is used and the body is skipped.
 */
package ctrip.business.pic.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;

import java.util.List;

/**
 * 客户端Fragment基类
 */
public abstract class GSBaseFragment extends CtripServiceFragment implements OnBackFragmentListener {

    /**
     * Shared by all instances; PatchProxy reads it together with each method's id to decide
     * whether a patch replaces that method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays empty until onCreateView sets it to the runtime subclass's simple name.
     */
    protected String CLASS_NAME = "";

    /**
     * Null until onCreateView runs; read through layoutInflater().
     */
    private LayoutInflater layoutInflater;

    @Override
    public void onStart() {
        // initData runs after super.onStart, so it repeats on every start of the fragment rather
        // than once.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41137, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        initData();
    }

    /**
     * 获取字符串资源
     *
     * @param roleId 字符串资源id
     */
    public String getCtripString(int roleId) {
        // Arguments are boxed into an array and paired with their parameter types so a patch can
        // match this exact overload.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(roleId)}, this, changeQuickRedirect, false, 41147, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads from the holder's context rather than getActivity(), so the lookup does not depend
        // on the fragment being attached.
        return FoundationContextHolder.getContext().getString(roleId);
    }

    /**
     * 获取带格式化参数的字符串资源
     *
     * @param roleId     字符串资源id
     * @param formatArgs 格式化参数
     */
    public String getCtripString(int roleId, Object... formatArgs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(roleId), formatArgs}, this, changeQuickRedirect, false, 41148, new Class[]{Integer.TYPE, Object[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // formatArgs fill the resource's format placeholders, as Context.getString(int, Object...)
        // does.
        return FoundationContextHolder.getContext().getString(roleId, formatArgs);
    }

    /**
     * 为给定的页面增加一个dialog
     */
    public void addChildDialogView(View dialogView, boolean cancelable,
                                   boolean hardwareAccelerated,
                                   ViewGroup.LayoutParams params) {
        // Booleans are boxed as Byte 1 or 0 for the patch call, while the type array still
        // declares Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{dialogView, new Byte(cancelable ? (byte) 1 : (byte) 0), new Byte(hardwareAccelerated ? (byte) 1 : (byte) 0), params}, this, changeQuickRedirect, false, 41138, new Class[]{View.class, Boolean.TYPE, Boolean.TYPE, ViewGroup.LayoutParams.class}).isSupported) {
            return;
        }
        ((GSBaseActivity) getActivity()).addChildDialogView(dialogView, cancelable,
                hardwareAccelerated, params);
    }

    /**
     * 显示进度视图，交由所在的Activity处理
     */
    public void showProcessView(boolean isShow, String mess, boolean cancelable,
                                boolean outsideAble, String title, View.OnClickListener mListener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), mess, new Byte(cancelable ? (byte) 1 : (byte) 0), new Byte(outsideAble ? (byte) 1 : (byte) 0), title, mListener}, this, changeQuickRedirect, false, 41140, new Class[]{Boolean.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, String.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        ((GSBaseActivity) getActivity()).showProcessView(isShow, mess, cancelable, outsideAble, title, mListener);
    }

    /**
     * 显示进度视图，交由所在的Activity处理
     */
    public void showProcessView(boolean isShow, String mess, boolean cancelable,
                                boolean outsideAble, boolean liveError, String title, View.OnClickListener mListener) {
        // Same as the shorter overload, plus liveError passed through to the host.
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), mess, new Byte(cancelable ? (byte) 1 : (byte) 0), new Byte(outsideAble ? (byte) 1 : (byte) 0), new Byte(liveError ? (byte) 1 : (byte) 0), title, mListener}, this, changeQuickRedirect, false, 41141, new Class[]{Boolean.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        ((GSBaseActivity) getActivity()).showProcessView(isShow, mess, cancelable,
                outsideAble, liveError, title, mListener);
    }

    /**
     * 移除进度条
     */
    public void removeProcessView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41139, new Class[0]).isSupported) {
            return;
        }
        // Unlike the other forwarders, this one skips the call when the host is detached or
        // finishing.
        if ((GSBaseActivity) getActivity() != null && !((GSBaseActivity) getActivity()).isFinishing()) {
            ((GSBaseActivity) getActivity()).removeProcessView();
        }
    }

    /**
     * 跳转页面
     */
    public void excuteActivity(Class<?> activityCls) {
        if (PatchProxy.proxy(new Object[]{activityCls}, this, changeQuickRedirect, false, 41136, new Class[]{Class.class}).isSupported) {
            return;
        }
        // A negative request code means no result is delivered back, so this behaves like a plain
        // start of activityCls.
        startActivityForResult(new Intent(getActivity().getApplicationContext(), activityCls), -1);
    }

    /**
     * 关闭当前页面
     */
    public void finishCurrentActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41135, new Class[0]).isSupported) {
            return;
        }
        ((GSBaseActivity) getActivity()).finishCurrentActivity();
    }

    //移除栈顶的展示的Fragment
    public void removeTopFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41142, new Class[0]).isSupported) {
            return;
        }
        // Passes the host activity to FragmentUtil, which decides which fragment is on top.
        FragmentUtil.removeTopFragment(getActivity());
    }

    /**
     * The varargs array is handed to the host unchanged.
     */
    public void hideInputMethodWindows(Object... views) {
        if (PatchProxy.proxy(new Object[]{views}, this, changeQuickRedirect, false, 41143, new Class[]{Object[].class}).isSupported) {
            return;
        }
        ((GSBaseActivity) getActivity()).hideInputMethodWindows(views);
    }

    /**
     * Empty hook invoked from onStart for subclasses to load data.
     */
    @Deprecated
    public void initData() {
    }

    /**
     * Receives the previous _rootView so a subclass can reuse it; returning null leaves the
     * fragment without a view.
     */
    @Deprecated
    public View initView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // 默认不拦截返回事件
    @Override
    public boolean onBack() {
        // Returning false leaves back handling to the host.
        return false;
    }

    /**
     * Keeps the view from the last initView call and hands it back on the next onCreateView.
     */
    protected View _rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 41144, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The name and inflater are stored before initView runs, so subclasses can call
        // layoutInflater() inside initView.
        CLASS_NAME = getClass().getSimpleName();
        layoutInflater = inflater;
        _rootView = initView(_rootView, container, savedInstanceState);
        return _rootView;
    }

    /**
     * 取消其他会话
     */
    public void cancleOtherSender(final String oldServiceURL, final String channalName) {
        if (PatchProxy.proxy(new Object[]{oldServiceURL, channalName}, this, changeQuickRedirect, false, 41145, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Passes both arguments unchanged to the inherited cancelOtherSession.
        cancelOtherSession(oldServiceURL, channalName);
    }

    public void sendKeyBackEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41146, new Class[0]).isSupported) {
            return;
        }
        Activity activity = getActivity();
        // A CtripBaseActivity gets its own back handling; any other activity receives a synthetic
        // back key-down event; a null activity matches neither branch, so nothing happens.
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).onBackPressed();
        } else if (activity instanceof Activity) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * Returns null if called before onCreateView.
     */
    public LayoutInflater layoutInflater() {
        return layoutInflater;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 41150, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // The action is logged only when the fragment becomes visible again, before the superclass
        // is notified.
        if (!hidden) {
            // 页面重新可见时上报埋点
            UBTLogUtil.logAction("PageCode", null);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Reports whether this app's main process is currently in the foreground.
     */
    public boolean isAppOnForeground() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41149, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getPackageName();

        // Goes through the privacy hook, so a denied check returns an empty list and the method
        // reports false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = GSBaseFragment$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_app_ActivityManagerHook_getRunningAppProcesses(activityManager);
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
