/*
 * Builds structured cashier log events and sends each one to two logging back ends. The instance
 * method `log(String, Object)` reads a snapshot of the environment from the shared `GlobalContext`
 * into an `Env`. It wraps that snapshot with the caller's index and data in a `CashierLogContent`
 * and serializes it to JSON with fastjson. The static `log(Context, …)` then passes the JSON to
 * `QTrigger` and to `TalneLioLog`, tagged with the current page name. One process-wide instance
 * holds the `GlobalContext` from the first `getInstance` call until `destroy()` clears it.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.talnelio.TalneLioLog;
import com.lantalio.pay.inner.utils.talnelio.PageWatcher;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class LogEngine {

    /**
     * Event id used for every instance-level log call; the dataIndex then tells the events apart.
     */
    public static final String CASHIER_LOG_KEY = "cashierLogContent";

    public static final String PAY_MODE_ORDER_PAY = "0";

    public static final String PAY_MODE_ORDER_GUARANTEE = "1";

    /**
     * 普通收银台
     **/
    public static final String CASHIER_MODE_NORMAL = "0";

    /**
     * 小钱包收银台
     **/
    public static final String CASHIER_MODE_MINI = "1";

    /**
     * Written into Env.cashierMode when GlobalContext reports a max cashier; the mini check takes
     * precedence over it.
     */
    public static final String CASHIER_MODE_MAX = "6";

    public static final String SOURCE_MODE_NATIVE = "native";

    public static final String SOURCE_MODE_HYBRID = "hybrid";

    private static final String TAG = "LogEngine";

    private Context mContext;

    private GlobalContext mGlobalContext;

    /**
     * Process-wide singleton; set by getInstance and cleared by destroy.
     */
    private static LogEngine sLogEngine;

    private LogEngine(GlobalContext globalContext) {
        mGlobalContext = globalContext;
        mContext = mGlobalContext.getContext();
    }

    /**
     * The globalContext argument only matters on the first call, or on the first call after
     * destroy(). Later calls return the existing instance and ignore the argument.
     */
    public static LogEngine getInstance(GlobalContext globalContext) {
        synchronized (LogEngine.class) {
            if (sLogEngine == null) {
                sLogEngine = new LogEngine(globalContext);
            }
        }
        return sLogEngine;
    }

    /**
     * Clears the singleton so the next getInstance builds a fresh one. If a caller still holds
     * this object, its instance log calls fail in getEnv and the exception is caught and logged.
     */
    public void destroy() {
        if (sLogEngine != null) {
            mGlobalContext = null;
            mContext = null;
            sLogEngine = null;
        }
    }

    public void log(String dataIndex) {
        log(dataIndex, null);
    }

    /**
     * Each call takes a new Env snapshot, so the timestamp and the selected pay types reflect the
     * moment of logging. Any failure while building or serializing the payload is logged and
     * swallowed.
     */
    public void log(String dataIndex, Object obj) {
        try {
            CashierLogContent logData = new CashierLogContent();
            logData.env = getEnv();
            logData.dataIndex = dataIndex;
            logData.data = handleObj(obj);
            String jsonString = JSON.toJSONString(logData);

            log(mContext, CASHIER_LOG_KEY, dataIndex, jsonString);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Passes eventId as both the event id and the dataIndex, and passes the third argument as the
     * logged value.
     */
    public static void log(Context context, String eventId, String dataIndex) {
        log(context, eventId, eventId, dataIndex);
    }

    /**
     * QTrigger receives only the event id and value. The page name is resolved once and used for
     * both the debug line and TalneLioLog.
     */
    public static void log(Context context, String eventId, String dataIndex, String dataValue) {
        try {
            QTrigger.newLogTrigger(context).log(eventId, dataValue);
            String pageName = getPageName(context);
            QLog.d(TAG, "dataIndex: " + dataIndex + "  CurrentPage: " + pageName);
            TalneLioLog.log(eventId, dataIndex, dataValue, pageName);
        } catch (Exception e) {
            QLog.e(e.toString());
        }
    }

    /**
     * Picks the most specific page name available. In CashierActivity, the activity name is
     * refined to the fragment in the pay container and then to that fragment's top frame.
     * Otherwise PageWatcher's page is used, and the top activity name is the last fallback.
     */
    private static String getPageName(Context context) {
        String pageName = Utils.getTopActivity(context);
        try {
            if (context instanceof CashierActivity) {
                CashierActivity activity = (CashierActivity) context;
                pageName = activity.getClass().getSimpleName();
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(
                        R.id.pub_pay_fragmentContainer);
                if (fragment != null) {
                    pageName = fragment.getClass().getSimpleName();
                    if (fragment instanceof FrameFragmentAct) {
                        BaseFrame baseFrame = ((FrameFragmentAct) fragment).getFrameGroup().findTopFrame();
                        if (baseFrame != null) {
                            pageName = baseFrame.getClass().getSimpleName();
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(PageWatcher.getCurrentTopPage())) {
                pageName = PageWatcher.getCurrentTopPage();
            }
            // Strips a package prefix, for example "a.b.PayFrame" becomes "PayFrame". Because the
            // check is `> 0`, a name that starts with its only dot is left as it is.
            if (pageName.lastIndexOf(".") > 0) {
                pageName = pageName.substring(pageName.lastIndexOf(".") + 1);
            }
        } catch (Throwable e) {
            // Throwable is caught so that a failure to look up the page never stops the log.
            // Whatever name was resolved before the failure is returned.
            ExceptionUtils.printLog(e);
        }
        return pageName;
    }

    /**
     * An org.json JSONObject is replaced by its JSON text, so the payload carries that string.
     * Every other value is passed through for fastjson to serialize.
     */
    private Object handleObj(Object obj) {
        if (obj != null) {
            if (obj instanceof JSONObject) {
                return obj.toString();
            }
        }
        return obj;
    }

    private Env getEnv() {
        Env env = new Env();
        env.userId = UCUtils.getInstance().getUserid();
        env.did = GlobalEnv.getInstance().getUid();
        env.gid = GlobalEnv.getInstance().getGid();
        env.vid = GlobalEnv.getInstance().getVid();
        env.time = String.valueOf(System.currentTimeMillis());
        // Requires the data source and its biz info to be present; otherwise this throws and the
        // whole log call is dropped inside log().
        env.orderNo = mGlobalContext.getDataSource().getBizInfo().qOrderId;

        if (mGlobalContext.isGuaranteeCashier()) {
            env.payMode = PAY_MODE_ORDER_GUARANTEE;
        } else {
            env.payMode = PAY_MODE_ORDER_PAY;
        }

        if (mGlobalContext.isMiniCashier()) {
            env.cashierMode = CASHIER_MODE_MINI;
        } else if (mGlobalContext.isMaxCashier()) {
            env.cashierMode = CASHIER_MODE_MAX;
        } else {
            env.cashierMode = CASHIER_MODE_NORMAL;
        }

        // sourceMode and actType are only filled once GlobalContext is initialized; before that
        // they stay null in the payload.
        if (mGlobalContext.isInitialized()) {
            if (mGlobalContext.getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                env.sourceMode = SOURCE_MODE_HYBRID;
            } else {
                env.sourceMode = SOURCE_MODE_NATIVE;
            }

            List<PayInfo.PayTypeInfo> payTypes = mGlobalContext.getPaySelector().getCheckedPayTypes();
            // An empty or null list of checked pay types leaves actType null.
            if (!ArrayUtils.isEmpty(payTypes)) {
                if (payTypes.size() == 1) {
                    env.actType = String.valueOf(payTypes.get(0).type);
                } else {
                    // Several checked types are joined with commas and the trailing comma is cut
                    // off, for example types 1 and 3 give "1,3".
                    StringBuffer sb = new StringBuffer();
                    for (PayInfo.PayTypeInfo payTypeInfo : payTypes) {
                        sb.append(payTypeInfo.type).append(",");
                    }
                    env.actType = sb.substring(0, sb.length() - 1);
                }
            }
        }

        return env;
    }

    /**
     * JSON payload for one cashier event: the Env snapshot, the caller's index and the optional
     * data.
     */
    public static class CashierLogContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public Env env;

        public String dataIndex;

        public Object data;
    }

    /**
     * Context fields serialized with every event; all values are strings.
     */
    public static class Env implements Serializable {
        private static final long serialVersionUID = 1L;

        public String userId;  //用户id

        public String did;

        public String gid;

        public String vid;

        public String orderNo; //订单号

        public String time;

        //标志订单类型：0-非担保交易 1-担保交易
        public String payMode;

        //普通收银台0、小钱包收银台1
        public String cashierMode;

        /**
         * Either SOURCE_MODE_HYBRID or SOURCE_MODE_NATIVE, depending on whether the hybrid cashier
         * logic is active.
         */
        public String sourceMode;

        /**
         * Type of the single checked pay type, or a comma-separated list when several are checked.
         */
        public String actType;
    }
}
