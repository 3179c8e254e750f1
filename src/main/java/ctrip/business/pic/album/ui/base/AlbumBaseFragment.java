/*
 * Abstract base fragment for the album screens: it builds its view through an initView hook, runs
 * initData on every start, and passes progress dialogs and finishing to its AlbumBaseActivity
 * host. onCreateView records the subclass name and the inflater, then asks initView for the root
 * view, passing in the previous root so it can be reused. As an OnBackFragmentListener it is asked
 * by the host's back handling and declines by default. Each method is guarded by a PatchProxy
 * check that can replace its body.
 */
package ctrip.business.pic.album.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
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

import java.util.List;

/**
 * 系统相册基础fragment
 */

public abstract class AlbumBaseFragment extends CtripServiceFragment implements OnBackFragmentListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set in onCreateView, so layoutInflater() returns null before the view has been created.
     */
    private LayoutInflater layoutInflater;
    /**
     * 类名
     */
    protected String CLASS_NAME = "";
    /**
     * Kept across onCreateView calls and handed back to initView, so a recreated view can reuse
     * the earlier root.
     */
    protected View _rootView = null;

    /**
     * 停止其他请求发送
     */
    public void cancleOtherSender(String tagName, String otherTagName) {
        if (PatchProxy.proxy(new Object[]{tagName, otherTagName}, this, changeQuickRedirect, false, 40126, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        cancelOtherSession(tagName, otherTagName);
    }

    /**
     * 关闭当前Activity
     */
    public void finishCurrentActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40121, new Class[0]).isSupported) {
            return;
        }
        // The cast assumes the host is an AlbumBaseActivity; a detached fragment does nothing.
        if (getActivity() != null) {
            ((AlbumBaseActivity) getActivity()).finishCurrentActivity();
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40122, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        // initData runs on every onStart, not once, so it runs again each time the fragment is
        // started.
        initData();
    }

    /**
     * @param rootView 之前创建过的根视图，可直接复用
     */
    @Deprecated
    public View initView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        // The default returns no view; subclasses override it and may return the rootView passed
        // in.
        return null;
    }

    @Deprecated
    public void initData() {

    }

    /**
     * 获取layoutInflater对象
     */
    public LayoutInflater layoutInflater() {
        return layoutInflater;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 40125, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Holds the runtime subclass's simple name, not this base class's name.
        CLASS_NAME = getClass().getSimpleName();
        this.layoutInflater = inflater;
        // Whatever initView returns becomes both the stored root and the fragment's view; null
        // leaves the fragment without a view.
        _rootView = initView(_rootView, container, savedInstanceState);
        return _rootView;
    }

    /**
     * 默认不拦截返回事件
     */
    @Override
    public boolean onBack() {
        // Returning false lets the host go on to earlier fragments and, if none consumes the
        // event, fall back to the activity.
        return false;
    }

    /**
     * 模拟返回按键操作
     */
    public void sendKeyBackEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40127, new Class[0]).isSupported) {
            return;
        }
        Activity activity = getActivity();
        // A CtripBaseActivity host gets onBackPressed, which for AlbumBaseActivity offers back to
        // the fragments first. Any other activity gets a synthesized ACTION_DOWN back key through
        // onKeyDown. When the fragment is detached, getActivity() is null and neither branch runs.
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).onBackPressed();
        } else if (activity instanceof Activity) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * 判断应用是否处于前台
     */
    public boolean isAppOnForeground() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40128, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The fragment must be attached here; a null getActivity() would throw
        // NullPointerException.
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // The call goes through the privacy wrapper, which returns an empty list when access is
        // not allowed, so the method then returns false.
        List<ActivityManager.RunningAppProcessInfo> app = AlbumBaseFragmentBoostWeave.getRunningAppProcesses(am);
        if (app == null) {
            return false;
        }
        String packageName = getActivity().getPackageName();
        boolean isAppRunning = false;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : app) {
            // Only the main process counts, because its name equals the package name.
            if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40129, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
    }

    //===========   加载相关 start ==============

    /**
     * 显示加载提示框
     */
    public void showProcessView(final boolean backable, final String module, final boolean cancleable, final boolean bussinessCancleable, final boolean spaceable, final String loadingTip, final View.OnClickListener listener) {
        Object[] objArr = {Byte.valueOf(backable ? (byte) 1 : (byte) 0), module, Byte.valueOf(cancleable ? (byte) 1 : (byte) 0), Byte.valueOf(bussinessCancleable ? (byte) 1 : (byte) 0), Byte.valueOf(spaceable ? (byte) 1 : (byte) 0), loadingTip, listener};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[7];
        Class cls = Boolean.TYPE;
        clsArr[0] = cls;
        clsArr[1] = String.class;
        clsArr[2] = cls;
        clsArr[3] = cls;
        clsArr[4] = cls;
        clsArr[5] = String.class;
        clsArr[6] = View.OnClickListener.class;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 40124, clsArr).isSupported) {
            return;
        }
        // Forwards only while attached to an activity that is not finishing; otherwise the call is
        // dropped and no dialog appears.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((AlbumBaseActivity) getActivity()).showProcessView(backable, module, cancleable, bussinessCancleable, spaceable, loadingTip, listener);
        }
    }

    /**
     * 关闭进度提示
     */
    public void removeProcessView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40123, new Class[0]).isSupported) {
            return;
        }
        // The host dismisses its current dialog, if it has one.
        if (getActivity() != null) {
            ((AlbumBaseActivity) getActivity()).removeProcessView();
        }
    }
    //===========   加载相关 end ==============

}
