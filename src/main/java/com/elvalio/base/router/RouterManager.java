/*
 * Runs business actions by launching TransferActivity and later routing the result back to the
 * caller's callback. executeAction refuses an action already pending or lacking an activity or
 * actionId, gives it a request code, records it with its callback, and starts TransferActivity
 * with the action as the key_action extra. onActionResult turns the returned extras into JSON,
 * calls onActionResult on RESULT_OK and onActionCancel otherwise, then forgets the action. The
 * pending list and callback map are shared by these two calls, so an executed action must reach
 * onActionResult before it can run again.
 */
package com.elvalio.base.router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.base.util.CommonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实际执行的管理类
 */
public class RouterManager {
    /**
     * Request codes start here; 0x0110 is 272, so the first accepted action gets 272 and the
     * second 273.
     */
    public static final int BASE_REQUEST_CODE = 0x0110;
    public static String KEY_ACTION = "key_action";
    public static ChangeQuickRedirect changeQuickRedirect;

    private static RouterManager instance;
    private HashMap<BusiAction, BusiActionCallback> mBusiActionCallback;
    private final ArrayList<BusiAction> mBusiActions = new ArrayList<>();

    /**
     * Counts accepted actions; it only grows, so each accepted action gets a different request
     * code from this instance.
     */
    public int index = 0;


    private RouterManager() {
        mBusiActionCallback = new HashMap<>();
    }

    public static RouterManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4575, new Class[0]);
        if (result.isSupported) {
            return (RouterManager) result.result;
        }

        // Created on the first call rather than at class load.
        if (instance == null) {
            instance = new RouterManager();
        }
        return instance;
    }

    /**
     * 执行action
     *
     * @return true if open success.
     */
    public boolean executeAction(Activity activity, BusiAction action, BusiActionCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, action, callback}, this, changeQuickRedirect,
                false, 4576, new Class[]{Activity.class, BusiAction.class, BusiActionCallback.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        // 当前的请求还在未返回处理
        if (mBusiActions.contains(action)) {
            LogUtil.d("RouterManager", "action is executing " + action.toString());
            return false;
        }

        // Checked after the pending test, so a null action first reaches contains, which returns
        // false when no null is stored.
        if (activity == null || action == null || TextUtils.isEmpty(action.actionId)) {
            return false;
        }

        // 管控当前的Action，根据index，目前没有实现排队之类的处理
        action.setRequestCode(BASE_REQUEST_CODE + index++);
        // Both the list and the map are keyed by the action object, so onActionResult must receive
        // an equal action to find its callback.
        mBusiActions.add(action);
        mBusiActionCallback.put(action, callback);

        //执行action
        _executeAction(activity, action);
        return true;
    }

    private void _executeAction(Activity activity, BusiAction action) {
        if (PatchProxy.proxy(new Object[]{activity, action}, this, changeQuickRedirect, false, 4577,
                new Class[]{Activity.class, BusiAction.class}).isSupported) {
            return;
        }

        // The action travels to TransferActivity as an Intent extra under KEY_ACTION.
        Intent intent = new Intent(activity, TransferActivity.class);
        intent.putExtra(KEY_ACTION, action);
        activity.startActivity(intent);
    }


    /**
     * 接口回调
     */
    public void onActionResult(BusiAction action, Intent data, int requestCode, int resultCode) {
        if (PatchProxy.proxy(new Object[]{action, data, new Integer(requestCode), new Integer(resultCode)}, this,
                changeQuickRedirect, false, 4578,
                new Class[]{BusiAction.class, Intent.class, int.class, int.class}).isSupported) {
            return;
        }

        // 验证Action也验证请求码
        if (action != null && action.requestCode == requestCode) {
            // Stays null when the result Intent or its extras are missing, so callbacks must
            // accept a null string.
            String datas = null;
            if (data != null && data.getExtras() != null) {
                datas = CommonUtils.bundleToJson(data.getExtras());
                LogUtil.d("RouterManager", datas);
            }

            BusiActionCallback busiActionCallback = mBusiActionCallback.get(action);
            // Any code other than RESULT_OK, including RESULT_CANCELED, goes to onActionCancel.
            if (resultCode == Activity.RESULT_OK) {
                if (busiActionCallback != null) {
                    busiActionCallback.onActionResult(datas);
                }
            } else {
                if (busiActionCallback != null) {
                    busiActionCallback.onActionCancel(datas);
                }
            }
        }
        // Cleanup runs even when the action or request code did not match, so a mismatched result
        // still frees the action to be executed again without notifying its callback.
        mBusiActions.remove(action);
        mBusiActionCallback.remove(action);
    }
}
