/*
 * Maps each fast-pay operation code to an ordered list of step ids, and records which step keeps
 * its result callbacks. The base StepsManager calls getStepList from its own constructor and then
 * runs the listed steps one at a time through its handler. The ids here are both the keys of the
 * step map and the message codes that steps send when they finish.
 */
package ctrip.android.pay.fastpay.sdk;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;

public class FastPayStepsManager extends StepsManager {
    public static final int STEP_GET_BIND_CARD_STATUS = 1000;
    public static final int STEP_GO_WALLET_AND_BIND_CARD = 1001;
    public static final int STEP_INPUT_PASSWORD_AND_COMMIT_PAY = 1002;
    public static final int STEP_GET_ACCOUNT_INFO = 1003;
    public static final int STEP_CHECK_IS_ACCOUNT_FROZEN = 1004;
    public static final int STEP_GO_WALLET_AND_SET = 1005;
    public static final int GO_TO_SETPWD = 1006;
    public static final int STEP_GET_STAGE_INFO = 1007;
    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean isJumpToOtherPage = false;
    /**
     * The callback constants reuse the step ids because StepsManager compares callbackStep with
     * each step's stepName.
     */
    private static final int GET_BIND_CARD_STATUS_CALLBACK = STEP_GET_BIND_CARD_STATUS;
    private static final int GO_WALLET_AND_BIND_CARD_CALLBACK = STEP_GO_WALLET_AND_BIND_CARD;
    private static final int INPUT_PASSWORD_AND_COMMIT_PAY_CALLBACK = STEP_INPUT_PASSWORD_AND_COMMIT_PAY;
    private static final int[] GET_BIND_CARD_STATUS_LIST = {
        STEP_GET_BIND_CARD_STATUS //获取绑卡状态
    };
    private static final int[] GO_WALLET_AND_BIND_CARD_LIST = {
        STEP_GO_WALLET_AND_BIND_CARD //绑卡
    };
    /**
     * Payment runs these four steps in this order; only the last one keeps its callbacks, so the
     * earlier ones can only finish by advancing the chain.
     */
    private static final int[] INPUT_PASSWORD_AND_COMMIT_PAY_LIST = {
        STEP_GET_BIND_CARD_STATUS, //获取绑卡状态
        STEP_GET_STAGE_INFO,//获取分期产品信息
        STEP_GET_ACCOUNT_INFO, //获取账户信息
        STEP_INPUT_PASSWORD_AND_COMMIT_PAY //输入密码支付
    };
    private static final int[] GO_TO_SETPWD_LIST = {
        GO_TO_SETPWD
    };

    public FastPayStepsManager(int operateCode, HashMap<Integer, PayStep> stepHashMap, Activity activity) {
        super(operateCode, stepHashMap, activity);
    }

    @Override
    public ArrayList<Integer> getStepList(int operateCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{operateCode}, this, changeQuickRedirect, false, 17069, new Class[]{int.class});
        if (proxy.isSupported) {
            return (ArrayList<Integer>) proxy.result;
        }
        ArrayList<Integer> stepList = new ArrayList<>();
        int[] stepArray = null;
        // Code 11004 sets no callbackStep, so it stays at its initial 0 and the base constructor
        // strips the callbacks from each step whose stepName is not 0.
        switch (operateCode) {
            case 11004:
                stepArray = GO_TO_SETPWD_LIST;
                break;
            case 11001:
                stepArray = GET_BIND_CARD_STATUS_LIST;
                // This runs inside the base constructor, after callbackStep was initialised to 0
                // and before the callback-clearing loop reads it.
                callbackStep = GET_BIND_CARD_STATUS_CALLBACK;
                break;
            case 11002://绑卡
                stepArray = GO_WALLET_AND_BIND_CARD_LIST;
                callbackStep = GO_WALLET_AND_BIND_CARD_CALLBACK;
                break;
            case 11003:
                stepArray = INPUT_PASSWORD_AND_COMMIT_PAY_LIST;
                callbackStep = INPUT_PASSWORD_AND_COMMIT_PAY_CALLBACK;
                break;
        }

        // The chosen array is copied into a fresh list because the manager removes ids from its
        // list as steps run, and the static arrays must stay intact.
        for (int step : stepArray) {
            stepList.add(step);
        }

        return stepList;
    }

}
