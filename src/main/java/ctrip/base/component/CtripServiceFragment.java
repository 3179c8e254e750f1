/*
 * Extends the base fragment so that it sends sotp service requests when the page appears and
 * releases pending waits on destroy. The business exchange model from the arguments is sent at
 * most once. That happens in onResume when no enter animation is running, or else when the enter
 * animation ends, and the field is then cleared so the other path cannot send it again.
 * getServerInterfaces supplies the services to run for the result token. serverMap keeps the
 * latest token per key for cancelling, and tokenList names the requests whose data threads
 * onDestroy releases.
 */
package ctrip.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.DataReadThread;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网络请求统一管理
 */
public class CtripServiceFragment extends CtripBaseFragment {
    /**
     * Tokens of requests whose data threads onDestroy releases.
     */
    public ArrayList<String> tokenList = new ArrayList<>();
    /**
     * Maps a key to the token last sent for it, so cancelOtherSession can cancel the earlier one.
     */
    protected HashMap<String, String> serverMap = new HashMap<>(); //获取被替换的当前网络token
    /**
     * True from the start of an enter animation until it ends; while true, onResume does not send.
     */
    protected boolean waitForAnimation = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripServiceFragment() {
    }


    /**
     * 按类名启动Activity
     */
    public void excuteActivity(String service) {
        if (PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, 30456, new Class[]{String.class}).isSupported) {
            return;
        }
        Class c = null;
        try {
            // Any failure, including an unknown class name, is only logged; a negative request
            // code asks for no result, and the call goes through this class's animated override.
            c = Class.forName(service);
            Intent intent = new Intent(FoundationContextHolder.context, c);
            startActivityForResult(intent, -1);
        } catch (Exception e) {
            LogUtil.e(e + "");
        }
    }

    /**
     * 取消别的请求
     */
    public void cancelOtherSession(String clazz, String token) {
        if (PatchProxy.proxy(new Object[]{clazz, token}, this, changeQuickRedirect, false, 30457, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // 取消掉 本页同一个网络请求的socket
        String oldToken = serverMap.get(clazz);
        if (!StringUtil.emptyOrNull(oldToken)) {
            ThreadStateManager.setThreadState(oldToken, ThreadStateEnum.cancel);
        }
        serverMap.put(clazz, token);
    }

    /**
     * @return 此方法为执行的sotp服务
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 30458, new Class[]{String.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // The default empty list makes onResume skip sending.
        return new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30455, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);

        try {

            mCtripBaseActivity = (CtripBaseActivity) getActivity();
        } catch (Exception e) {
            LogUtil.e("not instance of CtripBaseActivity*****" + e);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30452, new Class[0]).isSupported) {
            return;
        }
        Tick.start("CtripServiceFragment_onResume");
        super.onResume();
        // Sends now only when no enter animation is pending; otherwise the animation listener
        // sends.
        if (!waitForAnimation && mCtripBussinessExchangeModel != null) {
            SenderResultModel sendModel = mCtripBussinessExchangeModel.getResultModel();
            ArrayList<BaseServerInterface> serverInterfaces = getServerInterfaces(
                    sendModel != null ? sendModel.getToken() : "");
            // An empty list leaves the model in place, so a later resume can try again.
            if (serverInterfaces != null && !serverInterfaces.isEmpty()) {
                mCtripBussinessExchangeModel.addServerInterfaces(serverInterfaces);
                BaseUIConfig.getBaseUIBusinessConfig()
                        .getTargetNow(mCtripBussinessExchangeModel, this, mCtripBaseActivity);
                // Clearing stops a resend on the next resume and by the animation listener.
                mCtripBussinessExchangeModel = null;
            }
        }
        Tick.end();
    }

    /**
     * 页面调用的时候注销所有相关的请求
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30454, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Iterates over a copy, so changes to tokenList during the loop cannot break the
        // iteration.
        ArrayList<String> tempTokenList = new ArrayList<>();
        tempTokenList.addAll(tokenList);
        for (String token : tempTokenList) {
            // Tokens whose thread is no longer in the pool are skipped.
            DataReadThread thread = ThreadPool.getInstance().findDataThread(token);
            if (thread != null) { //request在界面等待，只要界面关掉，不需要回调
                thread.setHandler(null);
                thread.setWait(false);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(transit), new Byte(enter ? (byte) 1 : (byte) 0), new Integer(nextAnim)}, this, changeQuickRedirect, false, 30453, new Class[]{int.class, boolean.class, int.class});
        if (result.isSupported) {
            return (Animation) result.result;
        }
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        // Without an animation, waitForAnimation stays false and onResume sends directly.
        if (animation == null) {
            return animation;
        }
        if (enter) { //进入动画
            // Set before the listener is attached, so an onResume during the animation defers to
            // onAnimationEnd.
            waitForAnimation = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                /**
                 * 入栈后发起网络请求
                 */
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 30459, new Class[]{Animation.class}).isSupported) {
                        return;
                    }
                    // Unlike onResume, the list is added even when empty and the model is cleared
                    // either way.
                    if (mCtripBussinessExchangeModel != null) {
                        SenderResultModel sendModel = mCtripBussinessExchangeModel.getResultModel();
                        mCtripBussinessExchangeModel
                                .addServerInterfaces(getServerInterfaces(
                                        sendModel != null ? sendModel.getToken() : ""));
                        BaseUIConfig.getBaseUIBusinessConfig()
                                .getTargetNow(mCtripBussinessExchangeModel, CtripServiceFragment.this, mCtripBaseActivity);
                        mCtripBussinessExchangeModel = null;
                    }
                    // Reset even when nothing was sent, so later resumes may send.
                    waitForAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Exit animations drop any listener, so leaving the page sends no request.
            animation.setAnimationListener(null);
        }
        return animation;
    }

}
