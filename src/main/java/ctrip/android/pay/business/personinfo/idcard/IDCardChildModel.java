/*
 * Extends the ID-card entry with a name, a passport type and an overdue marker, and converts the
 * whole entry to and from an org.json JSONObject using the same eight keys both ways. toString
 * returns only the name, so anything that prints the object shows the card name. clone and clone_2
 * both lead to clone_3, which reuses the parent's clone_2 so the copy keeps its IDCardChildModel
 * runtime type.
 */
package ctrip.android.pay.business.personinfo.idcard;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.personinfo.CustomerIDCardOperateItemModel;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件具体信息的实体类
 */
public class IDCardChildModel extends CustomerIDCardOperateItemModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 5262119835833161345L;

    public String idCardName = "";
    public String passportType = "";
    public String isOverdue = "";

    public IDCardChildModel(JSONObject object) {
        // Keys are read one by one in this order. A missing key throws JSONException at that
        // point, so fields read earlier keep their parsed values and the rest keep their defaults.
        try {
            idCardName = (String) object.get("idCardName");
            iDCardType = (int) object.get("iDCardType");
            iDCardNo = (String) object.get("iDCardNo");
            iDCardTimelimit = (String) object.get("iDCardTimelimit");
            flag = (int) object.get("flag");
            operateType = (int) object.get("operateType");
            passportType = (String) object.get("passportType");
            isOverdue = (String) object.get("isOverdue");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public IDCardChildModel() {
    }

    public JSONObject toJSONObject() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14866, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        // Uses the same keys the JSONObject constructor reads, so this output can be passed back
        // to that constructor.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("idCardName", idCardName);
        jsonMap.put("iDCardType", iDCardType);
        jsonMap.put("iDCardNo", iDCardNo);
        jsonMap.put("iDCardTimelimit", iDCardTimelimit);
        jsonMap.put("flag", flag);
        jsonMap.put("operateType", operateType);
        jsonMap.put("passportType", passportType);
        jsonMap.put("isOverdue", isOverdue);
        return new JSONObject(jsonMap);
    }

    @Override
    public String toString() {
        return idCardName;
    }

    @Override
    public CustomerIDCardOperateItemModel clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14868, new Class[0]);
        return proxy.isSupported ? (CustomerIDCardOperateItemModel) proxy.result : clone_3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14869, new Class[0]);
        return proxy.isSupported ? proxy.result : clone_3();
    }

    public IDCardChildModel clone_3() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14867, new Class[0]);
        if (proxy.isSupported) return (IDCardChildModel) proxy.result;
        IDCardChildModel copy = null;

        try {
            // Calls the parent's clone_2 rather than this class's, because this class's clone_2
            // leads back here and would recurse without end. On failure the exception is logged
            // and null is returned.
            copy = (IDCardChildModel) super.clone_2();
        } catch (Exception e) {
            LogUtil.d("抛出了异常", e);
        }
        return copy;

    }
}
