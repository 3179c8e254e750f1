/*
 * Carries the result of a risk verification step: a scene code, a check token and the list of
 * checks the user must pass. toUriString flattens these into a query-style string, turning the
 * item list into JSON and then URI-encoding it, while decodeCheckItemsInfo reads the same three
 * keys back out of a map into a RiskSchemeParam. Every method first offers the call to PatchProxy
 * and returns the patched result when isSupported is set, running its own body only otherwise.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.scheme.model.RiskSchemeParam;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * risk中验证返回的信息
 */
public class CheckItemsInfo implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public String sceneCode;
    public String checkToken;
    public ArrayList<CheckItem> checkItems;//验证项

    /**
     * One check to perform, identified by type, which getTitle compares against the TYPE_
     * constants below.
     */
    public static class CheckItem implements Serializable {
      public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1L;
        public final static String TYPE_VCODE = "vcode";//短信验证码
        public final static String TYPE_PWD = "password";//密码
        public final static String TYPE_CARD = "card";//银行卡
        public final static String TYPE_REALNAME = "realName";//实名
        public final static String TYPE_IDCARD4 = "idcardlast4";//身份证4位
        public final static String TYPE_FACE = "face";//人脸

        public CheckItem() {
        }

        public CheckItem(String type, String param) {
            this.type = type;
            this.param = param;
        }

        public String type;
        public String param;

        public String getTitle() {//按类型显示固定文案
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2319, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (String) patchProxyResult.result;
            }
            String title = "";
            // Switching on getType rather than the raw field matters, because a switch on a null
            // String throws. getType turns null into the empty string, which falls to default and
            // yields an empty title; type "face", for example, gives the face verification title.
            switch (getType()) {
                case TYPE_VCODE:
                    title = "手机号验证";
                    break;
                case TYPE_PWD:
                    title = "密码验证";
                    break;
                case TYPE_CARD:
                    title = "银行卡验证";
                    break;
                case TYPE_REALNAME:
                    title = "实名认证";
                    break;
                case TYPE_IDCARD4:
                    title = "身份证号后4位";
                    break;
                case TYPE_FACE:
                    title = "人脸验证";
                    break;
                default :
                    break;
            }
            return title;
        }

        public String getType() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2318, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (String) patchProxyResult.result;
            }
            // Null and empty both become "", so callers never get null.
            return TextUtils.isEmpty(type) ? "" : type;
        }

    }

    public String toUriString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2316, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // sceneCode and checkToken are appended as they are, not encoded, and a null one appears
        // as the text null; only the item list is encoded.
        StringBuilder sb = new StringBuilder();
        sb.append("sceneCode=");
        sb.append(sceneCode);
        sb.append("&checkToken=");
        sb.append(checkToken);
        sb.append("&checkItems=");
        // A null list leaves checkItems= with an empty value; otherwise the JSON array is
        // URI-encoded so its quotes, commas and braces survive inside the query string.
        sb.append(checkItems == null ? "" : Uri.encode(JsonUtils.toJsonString(checkItems)));
        return sb.toString();
    }

    public static RiskSchemeParam decodeCheckItemsInfo(Map map){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 2317, new Class[]{Map.class});
        if (patchProxyResult.isSupported) {
            return (RiskSchemeParam) patchProxyResult.result;
        }
        RiskSchemeParam ret = new RiskSchemeParam();
        ret.sceneCode = (String) map.get("sceneCode");
        ret.checkToken = (String) map.get("checkToken");
        // The item list is URI-decoded before being parsed as a JSON array of CheckItem, undoing
        // both encoding steps of toUriString; map values must be Strings or the casts throw
        // ClassCastException.
        ret.checkItems = (ArrayList<CheckItem>) JsonUtils.parseArray(Uri.decode((String) map.get("checkItems")), CheckItem.class);
        return ret;
    }
}
