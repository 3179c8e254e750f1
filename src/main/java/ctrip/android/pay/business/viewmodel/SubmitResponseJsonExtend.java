/*
 * Holds extra fields of a submit response: the new trade info JSON text, an outer order ID, and
 * the title, content and buttons of a prompt. getNewPayToken reads the payToken out of
 * newTradeInfo.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubmitResponseJsonExtend extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String newTradeInfo = ""; //含有payToken
    public String outOrderId = "";
    public String title = "";
    public String content = "";
    public List<ButtonInfo> buttonInfo = new ArrayList<>();


    public static class ButtonInfo extends ViewModel{
        /**
         * These are the action keys that a ButtonInfo's buttonAction can be compared with.
         */
        public static final String CANCEL = "cancel"; //取消是这个key
        public static final String CONFIRM = "confirm";//确认是这个key
        public static final String CONTINUE_PAY = "continuePay";//继续支付是这个key
        public String buttonContent = "";
        public String buttonAction = "";
    }

    public String getNewPayToken(){

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15979, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Null, or text that is not a JSON object, throws here; the exception is logged and ""
            // is returned. A missing payToken key also gives "".
            JSONObject tradeInfo = new JSONObject(newTradeInfo);
            return tradeInfo.optString("payToken", "");
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_parse_newTradeInfo_fail");
        }
        return "";
    }
}
