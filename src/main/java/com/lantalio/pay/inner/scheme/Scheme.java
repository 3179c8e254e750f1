/*
 * Abstract base for objects that act on an incoming Uri: go hands the Uri to the subclass's onGo,
 * and the subclass then starts network tasks, opens pages or finishes the hosting activity. The
 * scheme is also its own network listener, because mTaskCallback wraps it and task events come
 * back to the methods below. Start, end and cancel events go to the context when it is a listener
 * itself; otherwise blocking requests get a progress dialog fragment tagged with param.toString().
 * finish and onSchemeDestroy cancel every task registered under mTaskCallback, so requests stop
 * before the activity goes away. The private H5 helper opens a page either through a scheme URL or
 * directly in a web view, depending on the browser component id.
 */
package com.lantalio.pay.inner.scheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.constants.H5UrlConstants;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;

public abstract class Scheme implements NetworkListener
{
    public static final int REQUEST_CODE_HYBRID = 723;
    public static final int REQUEST_CODE_AUTH = 725;
    public static final int REQUEST_CODE_SIMULATE = 724;
    protected static final int REQUEST_CODE_NORMAL = 1024;
    protected static final int REQUEST_CODE_REDPACK_NATIVE = 100;

    protected Handler mHandler;
    protected IBaseActFrag mContext;
    protected PatchTaskCallback mTaskCallback;

    /**
     * Subclasses set this in their constructor, and callers read it through isFinishContext.
     */
    protected boolean mFinishContext;

    public boolean isFinishContext()
    {
        return mFinishContext;
    }

    public Scheme(IBaseActFrag context)
    {
        this.mContext = context;
        // The no-argument Handler binds to the looper of the constructing thread, so a scheme must
        // be created on a thread that has one.
        mHandler = new Handler();
        // This callback wraps the scheme, so network events arrive at the listener methods below;
        // the same object is also the key for cancelling this scheme's tasks.
        mTaskCallback = new PatchTaskCallback(this);
    }

    public void go(Uri uri)
    {
        onGo(uri);
    }

    protected abstract void onGo(Uri uri);

    protected void finish()
    {
        // Tasks are cancelled before the activity finishes, so their callbacks do not arrive after
        // the screen is gone.
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
        getSchemeActivity().finish();
    }

    public void onSchemeDestroy()
    {
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
        // A null token removes every pending runnable and message posted to this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // NetworkListener
    @Override public void onNetError(NetworkParam networkParam)
    {
    }

    @Override public void onNetStart(NetworkParam param)
    {
        // When the context is a listener itself, it handles the event alone, and the progress
        // logic below is skipped.
        if(this.mContext instanceof NetworkListener){
            ((NetworkListener)this.mContext).onNetStart(param);
            return;
        }
        // Only requests marked as blocking show or close a progress dialog.
        if (param.block)
        {
            onShowProgress(param);
        }
    }

    @Override public void onNetEnd(NetworkParam param)
    {
        if(this.mContext instanceof NetworkListener){
            ((NetworkListener)this.mContext).onNetEnd(param);
            return;
        }
        if (param.block)
        {
            onCloseProgress(param);
        }
    }

    @Override public void onNetCancel(NetworkParam param)
    {
        if(this.mContext instanceof NetworkListener){
            ((NetworkListener)this.mContext).onNetCancel(param);
            return;
        }
        if (param.block)
        {
            onCloseProgress(param);
        }
    }

    @Override public void onMsgSearchComplete(NetworkParam param)
    {
    }

    @Override public void onCacheHit(NetworkParam param)
    {
    }

    protected void onShowProgress(final NetworkParam param)
    {
        // A BaseActivity context shows its own progress UI, so no fragment is created here.
        if(this.mContext instanceof BaseActivity){
            this.mContext.onShowProgress(param);
            return;
        }
        // The fragment tag is param.toString(), so a second start for the same param updates the
        // existing dialog instead of stacking another one.
        QProgressDialogFragment fragment = (QProgressDialogFragment)mContext.getV4FragmentManager().findFragmentByTag(param.toString());
        if(fragment==null) {
            QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    // A user cancel stops every task of this scheme, then runs onNetCancel, which
                    // closes the dialog through the same tag when the context is not a listener.
                    ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
                    onNetCancel(param);
                }
            }).show(mContext.getV4FragmentManager(), param.toString());
        }else{
            fragment.setMessage(param.progressMessage);
            fragment.setCancelable(param.cancelAble);
        }
    }

    protected void onCloseProgress(NetworkParam param)
    {
        if(this.mContext instanceof BaseActivity){
            this.mContext.onCloseProgress(param);
            return;
        }
        // The tag matches the one used in onShowProgress, so the same dialog is found and
        // dismissed.
        onCloseProgress(param.toString());
    }
    protected void onCloseProgress(String tag) {
        QProgressDialogFragment fragment = (QProgressDialogFragment)mContext.getV4FragmentManager().findFragmentByTag(tag);
        if(fragment!=null) {
            // Any exception from dismiss is logged and swallowed, so closing progress never fails
            // the network callback that called it.
            try {
                fragment.dismiss();
            }catch(Exception e){
                ExceptionUtils.printLog(e);
            }
        }
    }

    public SchemeActivity getSchemeActivity()
    {
        // The context is returned by a plain cast to SchemeActivity.
        return (SchemeActivity) mContext;
    }

    /**
     * 处理H5 URL：浏览器组件版本足够时通过scheme打开，否则直接打开WebView
     */
    private void processH5Url(String url, String param)
    {
        // A null param becomes empty, so the concatenations below never append the text "null".
        if (param == null)
        {
            param = "";
        }
        try
        {
            // The component id is parsed as an int: "12" or higher takes the scheme route, while
            // "11" opens the web view. A non-numeric id throws, and the catch below opens the web
            // view.
            if (Integer.parseInt(Globals.getInstance().getBrowserComponentId()) >= 12)
            {
                // Only the target URL is encoded; param is appended after it as is.
                String encodedUrl = URLEncoder.encode(url, "utf-8");
                String schemeUrl = H5UrlConstants.QUNARAPHONE_SCHEME_H5_URL + encodedUrl + param;
                StartComponent.gotoScheme((Activity) mContext, schemeUrl);
            }
            else
            {
                mContext.qOpenWebView(url + param);
            }
        }
        catch (Exception e)
        {
            // Any failure here, whether parsing, encoding, the cast or navigation, falls back to
            // opening the same url plus param in a web view.
            QLog.e("handle H5 url error! reffered url:" + url, e);
            mContext.qOpenWebView(url + param);
        }
    }

    public PatchTaskCallback getTaskCallback()
    {
        return mTaskCallback;
    }

    /**
     * 提现页
     */
    protected void processWagonBalance()
    {
        String url = "https://pay.example/m/member/asset/balance/withdraw.html";
        String param = "";
        processH5Url(url, param);
    }

    /**
     * 显示绑卡列表页
     */
    protected void processBanklist()
    {
        String url;
        // A release build or online pay mode selects the first address; otherwise the second one
        // is used.
        if (GlobalEnv.getInstance().isRelease() || Utils.isPayOnlineMode() )
        {
            url = "https://pay.example/lego/cardList/Account_bind/list";
        }
        else
        {
            url = "https://member-beta.example/lego/cardList/default/list";
        }
        // processH5Url appends this param directly after the URL.
        String param = "&type=navibar-none";
        processH5Url(url, param);
    }

    /**
     * 红券列表
     */
    protected void processRedPacketList()
    {
        String url;
        // Same selection as processBanklist: release or online pay mode picks the first address.
        if (GlobalEnv.getInstance().isRelease() || Utils.isPayOnlineMode())
        {
            url = "https://pay.example/m/member/asset/coupon2/list.html";
        }
        else
        {
            url = "https://member-betac.example/m/member/asset/coupon2/list.html";
        }
        String param = "&type=navibar-none";
        processH5Url(url, param);
    }

    protected void showNetErrorDialog(final NetworkParam param, DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnClickListener onCancelClickListener)
    {
        // No dialog is shown when there is no activity or it is already destroyed.
        if (getSchemeActivity() == null || getSchemeActivity().isActivityDestory())
        {
            return;
        }
        new AlertDialog.Builder(getSchemeActivity())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(param.errCode == -2 ? R.string.pub_pay_net_rentarex_failed
                        : R.string.pub_pay_net_service_error)
                .setPositiveButton(R.string.pub_pay_retry, onClickListener)

                .setNegativeButton(R.string.pub_pay_cancel, onCancelClickListener)
                .setCancelable(false)
                .show();
    }
}
