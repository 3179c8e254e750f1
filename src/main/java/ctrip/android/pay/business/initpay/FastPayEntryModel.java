package ctrip.android.pay.business.initpay;

/**
 * Entry arguments of the fast (bind-card) pay: the request JSON (cacheBean), the operation code,
 * who called (caller) and the callback that receives the result.
 */
public class FastPayEntryModel {

    private String cacheBean = "";
    private int operateCode = 0;
    private int caller = 0;
    private IOnPayCallBack callBack;

    public String getCacheBean() {
        return cacheBean;
    }

    public void setCacheBean(String cacheBean) {
        this.cacheBean = cacheBean;
    }

    public int getOperateCode() {
        return operateCode;
    }

    public void setOperateCode(int operateCode) {
        this.operateCode = operateCode;
    }

    public int getCaller() {
        return caller;
    }

    public void setCaller(int caller) {
        this.caller = caller;
    }

    public IOnPayCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IOnPayCallBack callBack) {
        this.callBack = callBack;
    }
}
