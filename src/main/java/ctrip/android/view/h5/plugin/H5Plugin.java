/*
 * Base class for the bridge plugins that JavaScript in a hybrid web page calls. A plugin is bound
 * to its host by a constructor or by setAttachedView, which fill the fragment, web view and
 * activity fields. callBackToH5 later uses those fields to route a result to the page, after
 * handleDefaultActionForTagName has had the chance to consume empty or home tags. mHandler posts
 * work to the main thread, for subclass callbacks and for writeLog output. Most methods first
 * offer the call to the Robust PatchProxy and return early when a patch handles it.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    // cmd
    protected final static String kCallTagName = "call";
    /**
     * home, home_text and more_home are the tags that handleDefaultActionForTagName turns into a
     * jump to the app home instead of a page callback.
     */
    protected final static String kHomeTagName = "home";
    protected final static String kSearchTagName = "search";
    // text
    protected final static String kCallTextTagName = "call_text";
    protected final static String kHomeTextTagName = "home_text";
    protected final static String kSearchTextTagName = "search_text";
    protected final static String kMoreHomeTagName = "more_home";

    public static final int REQUEST_CODE_LOCATE = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_READ_PHONE_STATE = 3;
    public static final int REQUEST_CODE_READ_CONTACT = 5;
    public static final int REQUEST_CODE_CALL_PHONE = 6;
    public static final int REQUEST_CODE_WRITE_CALENDAR = 7;
    public static final int REQUEST_CODE_HY_CAMERA = 8;
    public static final int REQUEST_CODE_HY_READ_CONTACT = 9;
    public static final int REQUEST_CODE_HY_READ_PHONE_STATE = 16;
    public static final int REQUEST_CODE_HY_LOCATE = 17;
    public static final int REQUEST_CODE_LIVE_NESS_CAMERA = 18;

    /**
     * An instance field; subclasses that declare their own TAG hide it rather than set it.
     */
    public String TAG = "";

    protected H5WebView mWebView;
    protected H5Fragment h5Fragment;
    protected CtripBaseActivity h5Activity;
    protected H5URLCommand urlCommand;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Fragment mfragment;
    /**
     * Application context, taken from FoundationContextHolder when the plugin is constructed.
     */
    protected Context mContext = FoundationContextHolder.getContext();

    public void init(H5Fragment h5Fragment) {
    }

    public H5Plugin() {

    }

    /**
     * Casts the host activity to CtripBaseActivity: any other activity type throws
     * ClassCastException, and a detached fragment yields null.
     */
    public H5Plugin(Fragment fragment) {
        this();
        mfragment = fragment;
        h5Activity = (CtripBaseActivity) fragment.getActivity();
    }

    /**
     * mWebView stays unset here; callbacks reach the page through h5Fragment.mWebView instead.
     */
    public H5Plugin(H5Fragment h5Fragment) {
        this();
        this.h5Fragment = h5Fragment;
        h5Activity = (CtripBaseActivity) h5Fragment.getActivity();
    }

    public H5Plugin(H5WebView webView) {
        this();
        mWebView = webView;
    }

    public void init(H5WebView webView) {
    }

    public H5URLCommand getUrlCommand() {
        return urlCommand;
    }

    /**
     * Returns true regardless of the name and permission passed.
     */
    public boolean permissionIsGranted(String name, String permission) {
        return true;
    }

    /**
     * Routing order: the fragment's web view wins over mWebView, and if neither is set the result
     * is dropped without notice.
     */
    public void callBackToH5(String tagName, Object msg) {
        if (PatchProxy.proxy(new Object[]{tagName, msg}, this, changeQuickRedirect, false, 28950,
                new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        if (handleDefaultActionForTagName(tagName)) {
            return;
        }
        if (h5Fragment != null && h5Fragment.mWebView != null) {
            h5Fragment.mWebView.callBackToH5(tagName, msg);
        } else if (mWebView != null) {
            mWebView.callBackToH5(tagName, msg);
        }
    }

    /**
     * Same routing as the two-argument form, passing the extra info string through to the web
     * view.
     */
    public void callBackToH5(String tagName, String info, Object msg) {
        if (PatchProxy.proxy(new Object[]{tagName, info, msg}, this, changeQuickRedirect, false, 28951,
                new Class[]{String.class, String.class, Object.class}).isSupported) {
            return;
        }
        if (handleDefaultActionForTagName(tagName)) {
            return;
        }
        if (h5Fragment != null && h5Fragment.mWebView != null) {
            h5Fragment.mWebView.callBackToH5(tagName, info, msg);
        } else if (mWebView != null) {
            mWebView.callBackToH5(tagName, info, msg);
        }
    }

    /**
     * Returns true when the tag is consumed and no page callback should follow. A null or empty
     * tag counts as consumed, so a request without callback_tagname gets no reply. A home tag,
     * matched case-insensitively (for example "HOME"), opens the app home URL and finishes the
     * host activity.
     */
    private boolean handleDefaultActionForTagName(String tagName) {
        ChangeQuickRedirect changeQuickRedirect = H5Plugin.changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tagName}, this, changeQuickRedirect, false, 28954,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(tagName)) {
            return true;
        }
        if (tagName.equalsIgnoreCase(kHomeTagName) || tagName.equalsIgnoreCase(kHomeTextTagName) || tagName.equalsIgnoreCase(kMoreHomeTagName)) {
            HybridConfig.getHybridUrlConfig().jumpByUrl("ctrip://wireless/");
            if (h5Activity != null) {
                h5Activity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * The runtime type of view picks the branch, and the first matching check wins. webView is
     * used only by the Fragment and CtripBaseActivity branches: the Fragment branch keeps the
     * previous mWebView when webView is null, while the activity branch overwrites it even with
     * null. Fields from an earlier binding are not cleared.
     */
    public void setAttachedView(Object view, H5WebView webView) {
        if (PatchProxy.proxy(new Object[]{view, webView}, this, changeQuickRedirect, false, 28949,
                new Class[]{Object.class, H5WebView.class}).isSupported) {
            return;
        }
        if (view == null) {
            return;
        }
        if (view instanceof H5Fragment) {
            H5Fragment fragment = (H5Fragment) view;
            h5Fragment = fragment;
            h5Activity = (CtripBaseActivity) fragment.getActivity();
        } else if (view instanceof H5WebView) {
            mWebView = (H5WebView) view;
        } else if (view instanceof Fragment) {
            Fragment fragment2 = (Fragment) view;
            mfragment = fragment2;
            if (webView != null) {
                mWebView = webView;
            }
            this.h5Activity = (CtripBaseActivity) fragment2.getActivity();
        } else if (view instanceof CtripBaseActivity) {
            h5Activity = (CtripBaseActivity) view;
            mWebView = webView;
        }
    }

    /**
     * Only the event-bus registration is undone; the host references stay set.
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28952, new Class[0]).isSupported) {
            return;
        }
        CtripEventBus.unregister(this);
    }

    public String toString() {
        ChangeQuickRedirect changeQuickRedirect = H5Plugin.changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28955, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The simple class name, for example "H5StoragePlugin".
        return getClass().getSimpleName();
    }

    public void writeLog(final String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28953,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // Logs only in a test environment or when LogUtil.xlgEnabled() is on. The text goes
        // through the fragment's web view, so a plugin bound only to an H5WebView logs nothing.
        if ((Env.isTestEnv() || LogUtil.xlgEnabled()) && mHandler != null) {
            mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28956,
                            new Class[0]).isSupported) {
                        return;
                    }
                    // Checked again when the Runnable runs, since the fragment's web view may have
                    // changed after posting.
                    if (h5Fragment != null && h5Fragment.mWebView != null) {
                        h5Fragment.mWebView.writeLog("参数:" + str);
                    }
                }
            });
        }
    }
}
