package ctrip.base.ui.gallery.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import app.bridge.AppBridgeUtil;

public class UriUtis {

    private static final String TAG = UriUtis.class.getName();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The enum Uri type.
     */
    public enum UriType {
        // 内部URI
        INNER,
        // 内部的HTTP(S) URI
        INNER_HTTP,
        // 外部URI
        EXTERNAL_HTTP,
        // 不合法URI
        ILLEGAL,
        // CRN协议
        CRN;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    private UriUtis() {
    }

    /**
     * 判断二维码携带的Uri,获取UriType.
     *
     * @param qrUri the qr uri
     * @return the uri type
     */
    public static UriType obtainUriTypeFromQrcode(String qrUri) {
        // Each method first hands its arguments to PatchProxy; when the returned result is marked
        // supported, that result or an early return replaces the body below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{qrUri}, null, changeQuickRedirect, true, 32897, new Class[]{String.class});
        if (proxy.isSupported) return (UriType) proxy.result;
        // ILLEGAL is the answer for empty input and for anything no later test accepts.
        UriType uriType = UriType.ILLEGAL;
        if (TextUtils.isEmpty(qrUri)) {
            return uriType;
        }

        // CRN优先判断
        if (CtripURLUtil.isCRNURL(qrUri)) {
            uriType = UriType.CRN;
            return uriType;
        }

        // ctrip://
        if (qrUri.startsWith("ctrip://")) {
            uriType = UriType.INNER;
            return uriType;
        }

        // 判断BASE64
        Uri uri = Uri.parse(qrUri);
        Map<?, ?> extraParams = CtripURLUtil.getValueMap(uri);
        String decodeAppOpenUrl = (String) extraParams.get("app_open_url");
        if (!TextUtils.isEmpty(decodeAppOpenUrl)) {
            try {
                byte[] bytes = Base64.decode(decodeAppOpenUrl, Base64.DEFAULT);
                if (bytes != null) {
                    String ctripUri = new String(bytes, "UTF-8");
                    if (ctripUri.startsWith("ctrip://")) {
                        uriType = UriType.INNER;
                        return uriType;
                    }
                }
            } catch (Throwable e) {
                // A decode failure returns ILLEGAL at once, even when the outer string is a valid
                // http(s) URL.
                uriType = UriType.ILLEGAL;
                return uriType;
            }
        }

        // 根据是否是内部URL来判断内外部
        qrUri = qrUri.toLowerCase();
        if (qrUri.startsWith("http://") || qrUri.startsWith("https://")) {
            Uri qrUriObj = Uri.parse(qrUri);
            String host = qrUriObj.getHost();
            if (!TextUtils.isEmpty(host)) {
                boolean isCtripURL = StringUtil.isCtripURL(qrUri);
                if (isCtripURL) {
                    uriType = UriType.INNER_HTTP;
                } else {
                    uriType = UriType.EXTERNAL_HTTP;
                }
            } else {
                uriType = UriType.ILLEGAL;
            }
        } else {
            uriType = UriType.ILLEGAL;
        }

        return uriType;
    }

    /**
     * jump（用于H5格式CRN格式跳转）
     *
     * @param context the context
     * @param qrUri   the qr uri
     */
    public static void jump(Context context, String qrUri) {
        if (PatchProxy.proxy(new Object[]{context, qrUri}, null, changeQuickRedirect, true, 32901, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }

        logUri(qrUri);

        // A string that is neither a CRN URL nor starts with / opens in the H5 container; a path
        // such as /page goes to the router along with CRN URLs.
        if (!CtripURLUtil.isCRNURL(qrUri) && !qrUri.startsWith("/")) {// H5协议
            AppBridgeUtil.openH5Container(context, qrUri, "", "", false);
        } else {
            //CRN协议，跳转都走这个方法
            AppBridgeUtil.openRouterPage(context, qrUri, null);
        }
    }

    /**
     * 跳转CRN
     *
     * @param context the context
     * @param qrUri   the qr uri
     */
    public static void jump4CRN(Context context, String qrUri) {
        if (PatchProxy.proxy(new Object[]{context, qrUri}, null, changeQuickRedirect, true, 32899, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        logUri(qrUri);
        //CRN协议，跳转都走这个方法
        AppBridgeUtil.openRouterPage(context, qrUri, null);
    }

    /**
     * 跳转APP（SCHEME CTRIP协议）
     *
     * @param qrUri the qr uri
     */
    public static void jump4SchemeCtrip(String qrUri) {
        if (PatchProxy.proxy(new Object[]{qrUri}, null, changeQuickRedirect, true, 32898, new Class[]{String.class}).isSupported) {
            return;
        }
        logUri(qrUri);
        AppBridgeUtil.jumpByUrl2(qrUri);
    }

    /**
     * 跳转APP（SCHEME HTTP(S)）
     *
     * @param activity the activity
     * @param qrUri    the qr uri
     */
    public static void jump4SchemeHTTP(Activity activity, String qrUri) {
        if (PatchProxy.proxy(new Object[]{activity, qrUri}, null, changeQuickRedirect, true, 32900, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        logUri(qrUri);

        // Same split as jump but without the / rule, so a plain path opens in the H5 container
        // here.
        if (CtripURLUtil.isCRNURL(qrUri)) {
            AppBridgeUtil.openRouterPage(activity, qrUri, null);
        } else {
            AppBridgeUtil.openH5Container(activity, qrUri, "", "", false);
        }
    }

    /**
     * The body is empty, so the logUri call before each jump does nothing.
     */
    private static void logUri(String qrUri) {
    }

}
