/*
 * Routes a URI-carrying Intent either to an in-app component or to the system, with the routing
 * done on the main thread. processIntent rewrites a few scheme and host variants onto the app
 * scheme and hands off to processIntentNotLog, which posts the work to a lazily built main-looper
 * Handler and then tries routes in order: going home with a cleared stack, system schemes such as
 * tel and sms, a fixed link prefix handed to the user-center bus, allow-listed external schemes,
 * and finally SchemeManager mapping through processIntentInner. Mapped components are started as
 * activities, services or receivers by sendIntent, and unmapped ones are reported as errors. The
 * caller "from" may be a Fragment, an Activity or another Context; getContext, startActivity and
 * finish resolve each case, and finish only closes a host that is exactly DispatcherActivity.
 */
package com.elvalio.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.base.util.PrivacyStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DispatcherLogic {

    /**
     * App scheme from configuration; processIntent rewrites the phone and push scheme variants
     * onto it.
     */
    public static final String SCHEME = ConfigConstantsHolder.APP_SCHEME;
    public static final String SCHEME_ELVALIO_PHONE = "ctripfinancephone";
    /**
     * The push variant is the app scheme with "push" appended, e.g. scheme "app" gives "apppush".
     */
    private static final String SCHEME_PUSH = SCHEME + "push";

    /**
     * Passed to every PatchProxy.proxy call; each method first asks the proxy and returns the
     * proxy's result instead of running its own body when isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by all posted dispatch work, including the forwarded route in sendIntent.
     */
    private static Handler sHandler;
    private static final String TAG = "DispatcherLogic";

    /**
     * Builds the handler on first call; every instance is bound to the main looper, so work posted
     * through it runs on the UI thread whatever thread dispatch started on.
     */
    private static Handler getHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4542, new Class[0]);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        if (sHandler == null)
            sHandler = new Handler(Looper.getMainLooper());
        return sHandler;
    }

    //这些外部scheme不经过内部路由，直接交给系统处理
    private static final List<String> sAllowList = Arrays.asList("weixin","cmblife","com.qunar.gonglue",
            "alipay","alipays","alipayqr","alipayauth","alipayre");

    /**
     * Resolves the intent through SchemeManager and jumps to the mapped class; a null intent or
     * null data only finishes the host. A class name that is empty or still contains "://" counts
     * as unmapped and is reported through handleDispatchException. Any throwable, including
     * checked ones from jumpClass, is rethrown wrapped in a RuntimeException, which the posted
     * runnables catch and report.
     */
    public static void processIntentInner(Object from, Intent intent) {
        if (PatchProxy.proxy(new Object[]{from, intent}, null, changeQuickRedirect, true, 4550, new Class[]{Object.class, Intent.class}).isSupported) {
            return;
        }
        if (intent == null) {
            finish(from);
            return;
        }
        final Uri uri = intent.getData();
        if (uri == null) {
            finish(from);
            return;
        }
        LogUtil.d(TAG, "processIntentInner: " + uri.toString());
        try {
            SchemeManager.ComponentInfo componentInfo = SchemeManager.getMappingComponentInfo(getContext(from), intent);
            // The retry intent holds only this app's package and the URI, so the original action,
            // categories and extras play no part in the second lookup.
            if (isNeedReMapping(componentInfo, uri, intent)) {
                Intent phoneIntent= new Intent();
                phoneIntent.setPackage(getContext(from).getPackageName());
                phoneIntent.setData(uri);
                componentInfo = SchemeManager.getMappingComponentInfo(getContext(from), phoneIntent);
            }
            String clsName = componentInfo.getClsName();
            if (!TextUtils.isEmpty(clsName) && !clsName.contains("://")) {
                jumpClass(from, componentInfo, intent, uri);
            } else {
                LogUtil.e(TAG, "processIntentInnerexception ");
                handleDispatchException(from, intent, intent.getData(), null);
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    private static void jumpClass(Object from, SchemeManager.ComponentInfo componentInfo, Intent intent, Uri uri) throws Throwable {
        if (PatchProxy.proxy(new Object[]{from, componentInfo, intent, uri}, null, changeQuickRedirect, true, 4553, new Class[]{Object.class, SchemeManager.ComponentInfo.class, Intent.class, Uri.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "jumpClass 执行!!" + uri);
        Uri clearTransferHome = Uri.parse(uri.toString().replace("&isTransferHome=true", ""));
        Intent intent2 = new Intent();
        intent2.setClassName(getContext(from), componentInfo.getClsName());
        intent2.putExtras(intent);
        intent2.addFlags(intent.getFlags());
        intent2.setData(clearTransferHome);
        sendIntent(from, intent2, componentInfo);
    }

    public static void processIntent(Object from, Intent intent) {
        if (PatchProxy.proxy(new Object[]{from, intent}, null, changeQuickRedirect, true, 4545, new Class[]{Object.class, Intent.class}).isSupported) {
            return;
        }

        // Works on a copy, so the caller's intent keeps its original data.
        Intent outterIntent = new Intent(intent);
        Uri uri = intent.getData();
        if(uri != null)
        {
            String url = uri.toString();
            String host = uri.getAuthority();
            String inScheme = uri.getScheme();

            if("hy".equals(host))
                url = url.replaceFirst("hy", "cthy");

            if (SCHEME_ELVALIO_PHONE.equals(inScheme)) {
                url = url.replaceFirst(SCHEME_ELVALIO_PHONE, SCHEME);
            }

            // Tested against the URI's original scheme, not against the URL rewritten above.
            if(SCHEME_PUSH.equals(uri.getScheme())){
                url = url.replaceFirst(SCHEME_PUSH, SCHEME);
            }

            outterIntent.setData(Uri.parse(url));
        }

        processIntentNotLog(from, outterIntent);
    }

    /**
     * Posts the dispatch to the main thread and returns at once. The order of the checks decides
     * the route, so a URL carrying isTransferHome is never tested as a system scheme, link or
     * allow-listed scheme. Exceptions thrown inside the runnable, including the wrapped one from
     * processIntentInner, are reported, and the host is finished by handleDispatchException.
     */
    public static void processIntentNotLog(final Object from, final Intent intent) {
        if (PatchProxy.proxy(new Object[]{from, intent}, null, changeQuickRedirect, true, 4546, new Class[]{Object.class, Intent.class}).isSupported) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4567, new Class[0]).isSupported) {
                    return;
                }
                try {
                    Uri uri = intent.getData();
                    HashMap<String, String> query = splitParams(uri);
                    // Either isTransferHome=true or isNotClosePre=0 takes this branch, e.g.
                    // "?isNotClosePre=0" does and "?isNotClosePre=1" does not; the full URL and
                    // extras are passed on so the target can be opened over the home scheme.
                    if ("true".equals(query.get("isTransferHome")) || "0".equals(query.get("isNotClosePre"))) { // 直接进行后续跳转
                        //先回到首页并清空栈，Fragment与Context分别处理
                        if(from != null) {
                            LogUtil.d(TAG,"isTransferHome!!!");
                            if (from instanceof Fragment) {
                                SchemeDispatcher.sendSchemeAndClearStack((Fragment) from, SchemeDispatcher.getHomeScheme(getContext(from)), intent.getDataString(), intent.getExtras());
                            }
                            else{
                                SchemeDispatcher.sendSchemeAndClearStack((Context) from, SchemeDispatcher.getHomeScheme(getContext(from)), intent.getDataString(), intent.getExtras());
                            }
                        }
                        // Runs even when from is null; finish then does nothing, so a null caller
                        // drops the request in this branch.
                        finishHost(from);
                    } else if (trySystemScheme(from, intent)) {
                        // The system-scheme and link routes return without calling finish, so a
                        // DispatcherActivity host stays open on these paths.
                        return;
                    } else if (tryApplinkUrl(from, intent)) {
                        return;
                    } else if (isStandalone(intent)) {
                        // Allow-listed external schemes go straight to the system without
                        // SchemeManager mapping.
                        dispatchStandaloneIntent(from, intent);
                    } else {
                        processIntentInner(from, intent);
                    }
                } catch (Exception e) {
                   reportDispatchException(from, intent, intent.getData(), e);
                }
            }
        });
    }

    /**
     * Package-level entry used by the posted runnables; besides reporting, it finishes the host.
     */
    static void reportDispatchException(Object from, Intent intent, Uri uri, Throwable throwable) {
        handleDispatchException(from, intent, uri, throwable);
    }

    static void finishHost(Object from) {
        finish(from);
    }

    /**
     * True when the URL was handed to the user-center bus.
     */
    static boolean tryApplinkUrl(Object from, Intent intent) {
        return handlerApplinkUrl(from, intent);
    }

    /**
     * True when a tel, mailto, smsto or sms URI was adjusted and sent to the system.
     */
    static boolean trySystemScheme(Object from, Intent intent) {
        return handlerSystemScheme(from, intent);
    }

    static void dispatchStandaloneIntent(Object from, Intent intent) {
        processIntentOuter(from, intent);
    }

    /**
     * Builds one RuntimeException describing the intent and URI, with the cause attached when one
     * is given, and logs it locally. Its message and stack trace go out as a custom UBT error on a
     * new background thread, so the calling thread does not wait on the report. The host is
     * finished without waiting for that thread.
     */
    private static void handleDispatchException(Object from, Intent intent, Uri data, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{from, intent, data, throwable}, null, changeQuickRedirect, true, 4552, new Class[]{Object.class, Intent.class, Uri.class, Throwable.class}).isSupported) {
            return;
        }
        final RuntimeException noSchemeHandleException;
        if (throwable != null) {
            noSchemeHandleException = new RuntimeException("路由分发失败:intent:" + intent + "scheme:" + data, throwable);
        } else {
            noSchemeHandleException = new RuntimeException("路由分发失败:intent:" + intent + "scheme:" + data);
        }
        LogUtil.d(TAG, noSchemeHandleException);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4568, new Class[0]).isSupported) {
                    return;
                }
                UBTLogUtil.logCustomError("SchemeDispatchError",  noSchemeHandleException.getMessage(),"87", ThreadUtils.getStackTraceString(noSchemeHandleException.getStackTrace()), null);
            }
        }).start();
        finish(from);
    }

    /**
     * Closes the host only when its class is exactly DispatcherActivity (a subclass does not
     * match) and it is not already finishing; Fragments, other activities and null are left alone.
     */
    private static void finish(Object from) {
        if (PatchProxy.proxy(new Object[]{from}, null, changeQuickRedirect, true, 4558, new Class[]{Object.class}).isSupported) {
            return;
        }

        if (from != null) {
            if (getClass(from) == DispatcherActivity.class) {
                Activity activity = (Activity) getContext(from);
                if(!activity.isFinishing())
                    activity.finish();
            }
        }
    }

    /**
     * Compares the URL string with a fixed link prefix and passes the whole URL to the user-center
     * bus endpoint. Any exception is swallowed and yields false, so dispatch falls through to the
     * next check.
     */
    private static boolean handlerApplinkUrl(Object from, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, intent}, null, changeQuickRedirect, true, 4547, new Class[]{Object.class, Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (intent != null && intent.getData() != null) {
            try {
                String url = intent.getData().toString();
                if (!TextUtils.isEmpty(url) && url.startsWith("https://links.example/m")) {
                    Bus.callData(getContext(from), "userCenter/UC_SET_JUMP_URL", url);
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Handles four schemes, compared case-insensitively, by adjusting the passed intent in place
     * and sending it through processIntentOuter. A VIEW action becomes DIAL for tel and SENDTO for
     * smsto; any other action is kept.
     */
    private static boolean handlerSystemScheme(Object from, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, intent}, null, changeQuickRedirect, true, 4548, new Class[]{Object.class, Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (intent != null && intent.getData() != null) {
            try {
                Uri data = intent.getData();
                String smsBody;
                if ("tel".equalsIgnoreCase(data.getScheme())) {
                    if ("android.intent.action.VIEW".equals(intent.getAction())) {
                        intent.setAction("android.intent.action.DIAL");
                    }
                    processIntentOuter(from, intent);
                    return true;
                }
                if ("mailto".equalsIgnoreCase(data.getScheme())) {
                    processIntentOuter(from, intent);
                    return true;
                }

                if ("smsto".equalsIgnoreCase(data.getScheme())) {
                    if ("android.intent.action.VIEW".equals(intent.getAction())) {
                        intent.setAction("android.intent.action.SENDTO");
                    }
                    processIntentOuter(from, intent);
                    return true;
                }

                if ("sms".equalsIgnoreCase(data.getScheme())) {
                    String[] smsToBody = data.toString().split("&body=", 2);
                    smsBody = smsToBody[0].replaceFirst("(?i)sms:", "smsto:").replaceFirst("(^smsto://)", "smsto:");
                    intent.setAction("android.intent.action.SENDTO");
                    intent.setData(Uri.parse(smsBody));
                    if (smsToBody.length > 1 && !TextUtils.isEmpty(smsToBody[1])) {
                        intent.putExtra("sms_body", smsToBody[1]);
                    }

                    processIntentOuter(from, intent);
                    return true;
                }
            } catch (Exception e) {
            }
        }
        // Also reached when the scheme handling above threw, so an exception counts as not
        // handled.
        return false;
    }


    private static boolean isNeedReMapping(SchemeManager.ComponentInfo componentInfo, Uri uri, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{componentInfo, uri, intent}, null, changeQuickRedirect, true, 4551, new Class[]{SchemeManager.ComponentInfo.class, Uri.class, Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return (!TextUtils.isEmpty(componentInfo.getClsName())) ? false :
                intent.getCategories() != null &&
                        intent.getCategories().contains("android.intent.category.BROWSABLE") ||
                        SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Returns true after redirecting the launch through the splash activity, and false in each
     * case where the caller should go on: splash redirect disabled, splash already shown with no
     * privacy prompt pending, no data URI, or the caller being the splash class itself.
     */
    public static boolean isNeedShowSplashAndTransformUri(Context context, @NonNull Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 4563, new Class[]{Context.class, Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtil.e(TAG, "isNeedShowSplashAndTransformUri");
        DispatcherManager dispatcherManager = DispatcherManager.getInstance();
        DispatcherManager.Params params = dispatcherManager.getParams();
        if (!params.isNeedTransformToSplash()) {
            return false;
        } else if (dispatcherManager.isSplashDisplayed() && !PrivacyStateManager.getInstance().isNeedShowPrivacy()) {    //splash显示过且无需展示隐私弹窗
            return false;
        } else if (intent.getData() == null) {
            return false;
        } else if (context.getClass() == params.getSplashCls()) {
            return false;
        } else {
            // setFlags replaces every existing flag on the caller's intent rather than adding
            // CLEAR_TOP to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(getSplashIntent(context, intent));
            LogUtil.d(TAG, "open  SplashIntent");
            return true;
        }
    }

    /**
     * Copies data and extras into an explicit intent for the configured splash class and also
     * stores the URI string under the configured router key. The data is non-null here because
     * isNeedShowSplashAndTransformUri checked it first.
     */
    private static Intent getSplashIntent(Context context, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 4564, new Class[]{Context.class, Intent.class});
        if (result.isSupported) {
            return (Intent) result.result;
        } else {
            Uri uri = intent.getData();
            Intent splashIntent = new Intent(context, DispatcherManager.getInstance().getParams().getSplashCls());
            splashIntent.setData(uri);
            if (intent.getExtras() != null) {
                splashIntent.putExtras(intent.getExtras());
            }
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splashIntent.putExtra(DispatcherManager.getInstance().getParams().getSplashRouterUriKey(), uri.toString());
            return splashIntent;
        }
    }

    /**
     * The intent must be non-null; a null URI inside it is handled by isStandaloneUri and gives
     * false.
     */
    public static boolean isStandalone(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 4565, new Class[]{Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return isStandaloneUri(intent.getData());
    }

    /**
     * Exact, case-sensitive match against the allow list, so "Weixin" does not match "weixin"; a
     * null URI throws inside the try and yields false.
     */
    public static boolean isStandaloneUri(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 4566, new Class[]{Uri.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return sAllowList.contains(uri.getScheme());
        } catch (Exception ex) {
        }
        return false;
    }

    static String getSchemeFullPath(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 4541, new Class[]{Uri.class});
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return (uri != null) ? uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath() : null;
        }
    }

    /**
     * Walks the raw query split on "&", takes each name up to its first "=" or the end of its
     * pair, and decodes it; insertion order is kept and duplicates collapse, e.g. "a=1&b&a=2"
     * gives {a, b}. Opaque URIs such as "mailto:x" and URIs with no query give an empty set, while
     * an empty query string yields a single empty name. The result cannot be modified.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 4544, new Class[]{Uri.class});
        if (result.isSupported) {
            return (Set) result.result;
        }
        if (uri.isOpaque()) {
            return Collections.emptySet();
        }
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        } else {
            Set<String> names = new LinkedHashSet<>();
            int start = 0;
            do {
                int next = query.indexOf('&', start);
                int end = (next == -1) ? query.length() : next;
                // Parse the name.
                int separator = query.indexOf('=', start);
                // An "=" past this pair's "&" belongs to a later pair, so the whole pair is taken
                // as the name.
                if (separator > end || separator == -1) {
                    separator = end;
                }
                String name = query.substring(start, separator);
                names.add(Uri.decode(name));
                // Move start to end of name.
                start = end + 1;
            } while (start < query.length());

            return Collections.unmodifiableSet(names);
        }
    }

    /**
     * Maps each name to uri.getQueryParameter, which returns the first value, so "a=1&a=2" gives
     * a=1. A null URI gives an empty map, and opaque URIs give no names, so getQueryParameter,
     * which rejects non-hierarchical URIs, is never reached for them.
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 4543, new Class[]{Uri.class});
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        if (uri == null) {
            return new HashMap<>();
        }
        Set<String> params = getQueryParameterNames(uri);
        HashMap<String, String> ret = new HashMap<>(params.size());
        for (String param : params) {
            ret.put(param, uri.getQueryParameter(param));
        }
        return ret;
    }

    /**
     * Asks for a result when the intent carries a request code, else starts it plainly. Any
     * exception, such as ActivityNotFoundException, is swallowed, so callers always treat the
     * intent as handled.
     */
    private static void processIntentOuter(Object from, Intent intent1) {
        if (PatchProxy.proxy(new Object[]{from, intent1}, null, changeQuickRedirect, true, 4549, new Class[]{Object.class, Intent.class}).isSupported)
            return;

        try {
            int requestCode = getRequestCodeFromIntent(intent1);
            if (requestCode != -1) {
                startActivityForResult(from, intent1, requestCode);
            } else {
                startActivity(from, intent1);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Delivers the explicit intent by component kind: activity, service or receiver. If the
     * ComponentInfo reports none of these, nothing is sent and the host is not finished.
     */
    private static void sendIntent(Object from, final Intent intent, SchemeManager.ComponentInfo componentInfo) throws Throwable {
        if (PatchProxy.proxy(new Object[]{from, intent, componentInfo}, null, changeQuickRedirect, true, 4554, new Class[]{Object.class, Intent.class, SchemeManager.ComponentInfo.class}).isSupported) {
            return;
        }
        if (componentInfo.isActivity()) {

            // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target to the front
            // instead of stacking a new one.
            if (intent.getBooleanExtra("_SPIDER_FLAG_CLEAR_TOP_", false)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // With a forward URL, the target class is first started with only that URL as an
            // extra, then the remaining extras are re-dispatched against the forward URL through
            // processIntentInner; the incoming data URI is not carried into the forwarded intent.
            String forward_url = intent.getStringExtra("SPIDER_TARGET_SCHEME_URL");
            if (!TextUtils.isEmpty(forward_url)) {
                Intent targetIntent = new Intent();
                targetIntent.setClassName(getContext(from), intent.getComponent().getClassName());
                targetIntent.setPackage(getContext(from).getPackageName());
                targetIntent.putExtra("SPIDER_TARGET_SCHEME_URL", forward_url);
                LogUtil.d("TARGET_SCHEME_URI", forward_url);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(from, targetIntent);
                intent.removeExtra("SPIDER_TARGET_SCHEME_URL");
                final Intent forwardIntent = new Intent();
                if (intent.getExtras() != null) {
                    forwardIntent.putExtras(intent.getExtras());
                }
                forwardIntent.setData(Uri.parse(forward_url));
                forwardIntent.setPackage(getContext(from).getPackageName());

                // Posted, so the forwarded route is resolved on a later main-thread turn, after
                // the target start above has been issued.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4569, new Class[0]).isSupported) {
                            return;
                        }
                        try {
                            processIntentInner(from, forwardIntent);
                        } catch (Exception e) {
                            reportDispatchException(from, forwardIntent, forwardIntent.getData(), e);
                        }
                    }
                });
                finish(from);
            } else {
                // Same request-code choice as processIntentOuter, but exceptions are not caught
                // here and reach processIntentInner's wrapper.
                int requestCode = getRequestCodeFromIntent(intent);
                if (requestCode != -1) {
                    startActivityForResult(from, intent, requestCode);
                } else {
                    startActivity(from, intent);
                }
            }
            finish(from);
        } else if (componentInfo.isService()) {
            // An IllegalStateException from startService is ignored, and the host still finishes.
            try {
                getContext(from).startService(intent);
            } catch (IllegalStateException e) {
            }
            finish(from);
        } else if (componentInfo.isReceiver()) {
            getContext(from).sendBroadcast(intent);
            finish(from);
        }

    }

    /**
     * An extra holding -1 is treated the same as a missing one, meaning no result is requested.
     */
    private static int getRequestCodeFromIntent(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 4555, new Class[]{Intent.class});
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            return intent.getIntExtra("_SPIDER_REQUESTCODE_", -1);
        }
    }

    /**
     * A Fragment resolves to its host activity, or to the app-wide context from
     * FoundationContextHolder when it has none; null also gives that context. Any other object is
     * cast to Context, so a caller that is neither a Fragment nor a Context throws
     * ClassCastException.
     */
    public static Context getContext(Object from) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from}, null, changeQuickRedirect, true, 4556, new Class[]{Object.class});
        if (result.isSupported) {
            return (Context) result.result;
        } else if (from != null) {
            if (from instanceof Fragment) {
                FragmentActivity activity = ((Fragment) from).getActivity();
                if (activity != null) {
                    return activity;
                } else {
                    return FoundationContextHolder.getContext();
                }
            } else {
                return (Context) from;
            }
        } else {
            return FoundationContextHolder.getContext();
        }
    }

    /**
     * from must be non-null; finish and setResult check it before calling.
     */
    private static Class<?> getClass(Object from) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from}, null, changeQuickRedirect, true, 4557, new Class[]{Object.class});
        if (result.isSupported) {
            return (Class) result.result;
        } else {
            return from.getClass();
        }
    }

    /**
     * Sets the result only on a host whose class is exactly DispatcherActivity, the same rule
     * finish uses.
     */
    private static void setResult(Object from, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{from, resultCode, intent}, null, changeQuickRedirect, true, 4559, new Class[]{Object.class, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        if (from != null && getClass(from) == DispatcherActivity.class) {
            ((Activity) getContext(from)).setResult(resultCode, intent);
        }
    }

    private static void setResult(Object from, int resultCode) {
        if (PatchProxy.proxy(new Object[]{from, resultCode}, null, changeQuickRedirect, true, 4560, new Class[]{Object.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (from != null && getClass(from) == DispatcherActivity.class) {
            ((Activity) getContext(from)).setResult(resultCode);
        }
    }

    /**
     * Fragments start only while added to an activity. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK added to the passed intent, which Android requires for starts from
     * outside an activity. A null caller starts nothing.
     */
    private static void startActivity(Object from, Intent intent) {
        if (PatchProxy.proxy(new Object[]{from, intent}, null, changeQuickRedirect, true, 4561, new Class[]{Object.class, Intent.class}).isSupported) {
            return;
        }

        if (from != null) {
            if (from instanceof Fragment) {
                Fragment fragment = (Fragment) from;
                if (fragment.isAdded())
                    fragment.startActivity(intent);
            } else if (from instanceof Activity) {
                ((Activity) from).startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) from).startActivity(intent);
            }
        }
    }

    /**
     * An intent carrying FORWARD_RESULT is started plainly, because Android rejects that flag when
     * a result is requested. Plain Contexts and null callers start nothing here.
     */
    private static void startActivityForResult(Object from, Intent intent, int requestCode) {
        if (PatchProxy.proxy(new Object[]{from, intent, requestCode}, null, changeQuickRedirect, true, 4562, new Class[]{Object.class, Intent.class, Integer.TYPE}).isSupported) {
            return;
        }

        if (from != null) {
            if (from instanceof Fragment) {
                Fragment fragment = (Fragment) from;
                if (fragment.isAdded()) {
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) == Intent.FLAG_ACTIVITY_FORWARD_RESULT) {
                        fragment.startActivity(intent);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
            } else if (from instanceof Activity) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) == Intent.FLAG_ACTIVITY_FORWARD_RESULT) {
                    ((Activity) from).startActivity(intent);
                } else {
                    ((Activity) from).startActivityForResult(intent, requestCode);
                }
            }

        }
    }
}
