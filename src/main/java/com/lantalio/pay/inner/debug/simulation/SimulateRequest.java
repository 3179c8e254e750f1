/*
 * Runs a debug-only simulated payment flow. startRequest sends a request tagged with
 * PayServiceMap.SIMULATE_PAY_INFO, carrying the current user id and vid, through RequestUtils.
 * handleResult takes a SimulatePayInfoResult and does one of two things: it opens CashierActivity
 * with a SimulatePayData built from the result, or it shows a notice dialog that cannot be
 * cancelled and carries the server's status message. Both public methods return at once when
 * GlobalEnv reports a release build. The three final fields set at construction serve both steps,
 * and the URL is both the request target and the orderUrl handed to the cashier. setMockZoneData
 * rewrites a PayInfo in place, moving its front-cashier pay types into a zone-cashier layout
 * parsed from embedded JSON.
 */
package com.lantalio.pay.inner.debug.simulation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.RequestUtils;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds no mutable state beyond its three final references, so each instance is tied to one
 * callback, one host and one order URL, and a different URL needs a new instance. Nothing inside
 * the class calls handleResult, so whoever receives the response to startRequest must pass the
 * parsed result in. The two calls share nothing except the fields, and can run in either order.
 */
public class SimulateRequest {
    /**
     * Used only as the first argument to RequestUtils.startRequest, so it is the object through
     * which the simulate-pay-info response or failure is reported. It is never touched by
     * handleResult.
     */
    private final PatchTaskCallback mTaskCallback;
    /**
     * Serves three roles in handleResult. It is the launching host handed to
     * CashierActivity.startAvtivity. It supplies the Android context for the failure dialog
     * through getContext(). When its runtime type is SchemeActivity, it is also the screen that is
     * finished after the dialog's button is pressed.
     */
    private final IBaseActFrag mContext;
    /**
     * Read in three places: the emptiness guard in startRequest, the target URL of the request,
     * and the orderUrl copied into SimulatePayData on success. The cashier therefore receives the
     * URL this instance was built with, not one taken from the response.
     */
    private final String mUrl;

    /**
     * Stores the arguments without any validation. A null or empty url is accepted here and only
     * shows up later, when startRequest quietly does nothing. A null callback or context is not
     * checked and would surface only when the code that uses it runs.
     */
    public SimulateRequest(PatchTaskCallback callback, IBaseActFrag context, String url) {
        mTaskCallback = callback;
        mContext = context;
        // handleResult has no URL guard of its own, so an instance with an empty URL that is still
        // handed a successful result would copy that empty value into orderUrl.
        mUrl = url;
    }

    /**
     * Fires the simulate-pay-info request and returns without a value; any response is reported
     * through mTaskCallback. The caller's param is forwarded to RequestUtils as a separate
     * argument after the SimulatePayInfoParam body, so this method does not read or change it.
     */
    public void startRequest(Serializable param) {
        // Two exits with no callback, dialog or log: a release build, or a URL that
        // TextUtils.isEmpty rejects. Both null and "" count as empty. For example, with mUrl equal
        // to "" nothing is sent and mTaskCallback is never invoked.
        if (GlobalEnv.getInstance().isRelease() || TextUtils.isEmpty(mUrl)) {
            return;
        }
        // A fresh parameter object is built on every call, so userId and vid reflect GlobalEnv at
        // the moment of the request, not at construction. A user switch between constructing the
        // instance and calling this method is therefore picked up.
        SimulatePayInfoParam simulatePayInfoParam = new SimulatePayInfoParam();
        // Both identity values come straight from GlobalEnv with no null or empty check, so
        // whatever GlobalEnv returns, including null, is sent as is.
        simulatePayInfoParam.userId = GlobalEnv.getInstance().getUserId();
        simulatePayInfoParam.vid = GlobalEnv.getInstance().getVid();
        // Argument order matters to RequestUtils.startRequest: callback, request body, caller's
        // extra param, service key, target URL, null for the sixth slot, and the
        // RequestFeature.BLOCK flag. The service key PayServiceMap.SIMULATE_PAY_INFO selects which
        // service entry the request is tagged with; swapping it changes which response type the
        // callback receives.
        RequestUtils.startRequest(mTaskCallback, simulatePayInfoParam, param, PayServiceMap.SIMULATE_PAY_INFO, mUrl, null, RequestFeature.BLOCK);
    }

    /**
     * Turns a simulate-pay-info response into either a cashier launch or a notice dialog. result
     * must be non-null. On the success branch result.data must also be non-null, because its three
     * fields are read without a check. The release guard matches startRequest's, so a result that
     * arrives in a release build is ignored.
     */
    public void handleResult(SimulatePayInfoResult result) {
        // This guard is checked independently of startRequest's, so even a result that reaches
        // here by another path does nothing in a release build.
        if (GlobalEnv.getInstance().isRelease()) {
            return;
        }
        // Success needs both conditions: flag true and status exactly "0". Writing "0".equals(...)
        // keeps a null status from throwing and sends it to the dialog branch. For example, flag
        // true with status "1" shows the dialog, and flag false with status "0" also shows the
        // dialog.
        if (result.flag && "0".equals(result.status)) {
            // A new SimulatePayData is created for every successful result, so separate launches
            // never share one data object.
            SimulatePayData simulatePayData = new SimulatePayData();
            // The pre-check URL, post-check URL and payInfo are copied from result.data by
            // reference, so later changes to result.data.payInfo would also be seen through
            // simulatePayData.payInfo.
            simulatePayData.prePayCheckUrl = result.data.prePayCheckUrl;
            simulatePayData.postPayCheckUrl = result.data.postPayCheckUrl;
            simulatePayData.payInfo = result.data.payInfo;
            // orderUrl comes from the instance's mUrl rather than from the response, which ties
            // the launched cashier back to the URL that produced this result.
            simulatePayData.orderUrl = mUrl;
            // Starts the cashier with SimulatePayController.class as the controller type and the
            // constant 724 passed through unchanged. The method is called by its name exactly as
            // spelled, startAvtivity, so renaming it in CashierActivity would require changing
            // this call.
            CashierActivity.startAvtivity(mContext, simulatePayData, SimulatePayController.class, 724);
        } else {
            // Failure path: the dialog is built on mContext.getContext() and shows
            // result.statusmsg under the pay notice title. setCancelable(false) stops back presses
            // and outside taps from closing it, so the positive button is the only way out and
            // always runs the handler below.
            new AlertDialog.Builder(mContext.getContext())
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage(result.statusmsg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                        // Anonymous listener that reaches mContext through the enclosing
                        // SimulateRequest instance, so the instance stays reachable for as long as
                        // the dialog holds this listener.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes this listener, the dialog and the boxed which value to
                            // QASMDispatcher.dispatchVirtualMethod, together with a descriptor
                            // string naming DialogInterface.OnClickListener.onClick and its
                            // parameter and return types. It runs before the dialog is dismissed
                            // and before any finish, so the dispatcher is reached while the dialog
                            // is still on screen. If the listener's signature changes, the
                            // descriptor text must change with it.
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            // The dialog is closed through ViewHelper.dismissDialog rather than by
                            // calling dismiss directly.
                            ViewHelper.dismissDialog(dialog);
                            // Only a host that is a SchemeActivity at runtime is finished after
                            // the button press. Any other IBaseActFrag host just loses the dialog
                            // and stays on screen.
                            if (mContext instanceof SchemeActivity) {
                                ((SchemeActivity) mContext).finish();
                            }
                        }
                    })
                    .show();
        }
    }

    // Replaces the front cashier of the given pay info with mock zone cashier data for debugging.
    private void setMockZoneData(PayInfo payInfo) {
        // Mock zone-cashier JSON with a cardZone and a notCardZone. The cardZone has two type-3
        // outer entries carrying cardIndex values, an inner list of types 3 and 1, and three
        // commonPayInfo rows. The notCardZone has a fold label, showCount 3 and a five-entry
        // selectPayTypeList. That five-entry list is replaced further down by the filtered
        // front-cashier list, so only the notCardZone's other fields from this JSON survive. The
        // two cardIndex values equal those of the first two bankCards entries in bankCardJson.
        String mockCashierJson = "{\n" +
                "    \"cashierType\": \"6\",\n" +
                "    \"commonPayReduceText\": \"北京银行 储蓄卡 立减10元\n" +
                "招商银行 信用卡 满1000元立减50元\n" +
                "广发银行 信用卡/储蓄卡 随机立减\",\n" +
                "    \"cardZone\": {\n" +
                "        \"foldText\": \"使用其他银行卡\",\n" +
                "        \"outerPayTypeList\": [\n" +
                "            {\n" +
                "                \"type\": 3,\n" +
                "                 \"cardIndex\": \"43552894fdd4d48d8bb05ae7c8b71284\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 3,\n" +
                "                \"cardIndex\": \"c9d0a682e20da2fc12f04be712fc7d7b\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"innerPayTypeList\": [\n" +
                "            {\n" +
                "                \"type\": 3\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 1\n" +
                "            }\n" +
                "        ],\n" +
                "        \"commonPayInfo\": [\n" +
                "            {\n" +
                "                \"payImage\": \"\",\n" +
                "                \"activityTitle\": \"超级立减最高立减99元\",\n" +
                "                \"payLimitTip\": \"单日限额10万\",\n" +
                "                \"menu\": \"添加招商银行 储蓄卡\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"payImage\": \"\",\n" +
                "                \"activityTitle\": \"超级立减最高立减99元\",\n" +
                "                \"payLimitTip\": \"单日限额10万\",\n" +
                "                \"menu\": \"添加建设银行 储蓄卡\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"payImage\": \"\",\n" +
                "                \"activityTitle\": \"\",\n" +
                "                \"activityUrl\": \"图标地址\",\n" +
                "                \"menu\": \"使用新卡支付\"\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    \"notCardZone\": {\n" +
                "        \"foldText\": \"使用其他支付方式\",\n" +
                "        \"showCount\": 3,\n" +
                "        \"selectPayTypeList\": [\n" +
                "            {\n" +
                "                \"type\": 28\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 4\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 8\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 16\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 5\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
        // fastjson maps the string onto PayInfo.ZoneCashier. All three parses happen before
        // payInfo is touched, so malformed JSON that throws here, or at either later parse, leaves
        // the passed-in PayInfo unchanged.
        PayInfo.ZoneCashier mockCashierZone = JSON.parseObject(mockCashierJson, PayInfo.ZoneCashier.class);
        // Mock common-card JSON: a bankCards array with four card entries plus top-level fields
        // for the pay type itself, including type 3 and payType FASTPAY. Each card has a
        // sendVcodeInfo block whose vcodeNeedFields and a payNeedItems block. Both blocks list the
        // same nine fields, ranked by orderNum from 1 to 9, with string "true"/"false" valid
        // flags. The two blocks differ in telCode, which is "false" in vcodeNeedFields and "true"
        // in payNeedItems, while phone is "true" in both.
        String bankCardJson = "{                    \"bankCards\": [\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"4111\",\n" +
                "                            \"openTime\": \"2019-04-10 19:05:48\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"43552894fdd4d48d8bb05ae7c8b71284\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CMBBJ_FBC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CMB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CMBBJ_FBC$$CMB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKT7JBl3a1BcfFUPVdZ028l13fXbUhFF3Ua6TLhzGeZa0dvosJQQGqLl+nf6s8zAfHX7zD4WCEJ4lb8UodZSAh8Li0qtrLxiqLJLW8XltLUxw\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 19:05:48\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static.example/site/images/qmp/banklogo/zhaoshang.png\",\n" +
                "                            \"picUrl\": \"https://static.example/site/images/qmp/banklogo/zhaoshang.png\",\n" +
                "                            \"identityCode\": \"00000AbCdE__0XY000\",\n" +
                "                            \"pureBankName\": \"招商银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"11456\",\n" +
                "                            \"bankName\": \"招商银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"72\",\n" +
                "                            \"bankCode\": \"CMB\",\n" +
                "                            \"bankCard\": \"622588******4111\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"10000\",\n" +
                "                            \"tppCode\": \"CMBBJ_FBC\",\n" +
                "                            \"cardHolder\": \"张三\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"0009\",\n" +
                "                            \"openTime\": \"2019-04-10 15:35:56\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"2512\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"c9d0a682e20da2fc12f04be712fc7d7b\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CCBHO_BC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CCB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CCBHO_BC$$CCB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKTtZ6SsMM82SERI6BhlaNzqQ4QOaoILLVIUljPMaeFWp+0uOHGOBU8D4mtNnDABH8klJLbqYMByFuJNMvctJ1TI=\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 15:35:56\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"picUrl\": \"https://static.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"identityCode\": \"00000AbCdE__0XY000\",\n" +
                "                            \"pureBankName\": \"中国建设银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"9955\",\n" +
                "                            \"bankName\": \"中国建设银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"70\",\n" +
                "                            \"bankCode\": \"CCB\",\n" +
                "                            \"bankCard\": \"434061******0009\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"1000\",\n" +
                "                            \"tppCode\": \"CCBHO_BC\",\n" +
                "                            \"cardHolder\": \"张三\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"0003\",\n" +
                "                            \"openTime\": \"2019-04-10 15:35:26\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"2512\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"6f3febd56b082726b49cc959a15d29a8\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CCBHO_BC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CCB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CCBHO_BC$$CCB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKTtZ6SsMM82SERI6BhlaNzqQ4QOaoILLVIUljPMaeFWp+0uOHGOBU8D4mtNnDABH8klJLbqYMByFuJNMvctJ1TI=\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 15:35:26\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"picUrl\": \"https://static.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"identityCode\": \"00000AbCdE__0XY000\",\n" +
                "                            \"pureBankName\": \"中国建设银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"9933\",\n" +
                "                            \"bankName\": \"中国建设银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"70\",\n" +
                "                            \"bankCode\": \"CCB\",\n" +
                "                            \"bankCard\": \"434061******0003\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"1000\",\n" +
                "                            \"tppCode\": \"CCBHO_BC\",\n" +
                "                            \"cardHolder\": \"张三\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"0005\",\n" +
                "                            \"openTime\": \"2019-04-10 15:35:23\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"2512\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"ebc1ccd8a70821df51fe11365640a05b\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CCBHO_BC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CCB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CCBHO_BC$$CCB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKTtZ6SsMM82SERI6BhlaNzqQ4QOaoILLVIUljPMaeFWp+0uOHGOBU8D4mtNnDABH8klJLbqYMByFuJNMvctJ1TI=\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 15:35:23\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"picUrl\": \"https://static.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"identityCode\": \"00000AbCdE__0XY000\",\n" +
                "                            \"pureBankName\": \"中国建设银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"9928\",\n" +
                "                            \"bankName\": \"中国建设银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"70\",\n" +
                "                            \"bankCode\": \"CCB\",\n" +
                "                            \"bankCard\": \"434061******0005\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"1000\",\n" +
                "                            \"tppCode\": \"CCBHO_BC\",\n" +
                "                            \"cardHolder\": \"张三\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"activityUrl\": \"https://img.example/mobile_pay/image/recommend.png\",\n" +
                "                    \"activityTitle\": \"抢《荒野猎人》双人影票\",\n" +
                "                    \"usable\": \"Y\",\n" +
                "                    \"payCombineType\": \"combine3\",\n" +
                "                    \"name\": \"常用卡快速支付\",\n" +
                "                    \"menu\": \"常用卡\",\n" +
                "                    \"venderId\": \"17\",\n" +
                "                    \"payType\": \"FASTPAY\",\n" +
                "                    \"payUrl\": \"https://pay-e.example/commonFastPay\",\n" +
                "                    \"type\": 3\n" +
                "                }";
        // fastjson maps the card JSON onto PayInfo.CommonCardPayTypeInfo. Keys with no matching
        // property are skipped by fastjson's default parsing, so extra fields in the literal do no
        // harm. This object is later appended to payTypeList as the full entry for type 3.
        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = JSON.parseObject(bankCardJson, PayInfo.CommonCardPayTypeInfo.class);
        // Mock balance-payment JSON with type 4, balance 100 and two payNeedItems: password, valid
        // true at orderNum 1, and phonepwd, valid false at orderNum 2. Unlike the card JSON, these
        // valid flags are JSON booleans rather than strings. Its type value 4 matches the
        // DefaultPayType appended to the zone's selectPayTypeList further down.
        String payBalanceJson = "{\n" +
                "                    \"internalId\": 1,\n" +
                "                    \"activityUrl\": \"\",\n" +
                "                    \"isShowed\": \"Y\",\n" +
                "                    \"payCombineType\": \"combine1\",\n" +
                "                    \"goodPoint\": \"支持支付、充值、退款即时到帐等功能\",\n" +
                "                    \"menu\": \"余额支付\",\n" +
                "                    \"venderId\": \"6\",\n" +
                "                    \"orderNum\": 1,\n" +
                "                    \"type\": 4,\n" +
                "                    \"wapPayUrl\": \"https://pay-b.example/wappay/wapBalancePay\",\n" +
                "                    \"payNeedItems\": {\n" +
                "                        \"password\": {\n" +
                "                            \"valid\": true,\n" +
                "                            \"noticeInfo\": \"交易密码是由用户设置的示例网支付密码，并非登录密码。若忘记交易密码，请在电脑上登录www.site.example找回\",\n" +
                "                            \"title\": \"交易密码\",\n" +
                "                            \"orderNum\": 1\n" +
                "                        },\n" +
                "                        \"phonepwd\": {\n" +
                "                            \"valid\": false,\n" +
                "                            \"title\": \"手机验证码\",\n" +
                "                            \"orderNum\": 2\n" +
                "                        }\n" +
                "                    },\n" +
                "                    \"pwdActiveType\": \"2\",\n" +
                "                    \"balance\": 100,\n" +
                "                    \"accountPhone\": \"1300ABC0000\",\n" +
                "                    \"activityTitle\": \"\",\n" +
                "                    \"usable\": \"Y\",\n" +
                "                    \"userId\": \"1000000001\",\n" +
                "                    \"name\": \"余额支付\",\n" +
                "                    \"payType\": \"INQR\",\n" +
                "                    \"payUrl\": \"https://pay-b.example/balancePay\",\n" +
                "                    \"findTradePassword\": \"https://pay-b.example/retrieve/getresetpwditem\",\n" +
                "                    \"iscreate\": \"0\"\n" +
                "                }";
        // Parsed into the outer model class AccountBalancePayTypeInfo rather than a PayInfo nested
        // type. It is then added to payInfo.payTypeList alongside the PayInfo-typed card entry.
        AccountBalancePayTypeInfo accountBalanceInfo = JSON.parseObject(payBalanceJson, AccountBalancePayTypeInfo.class);
        // This is an alias, not a copy: removals and additions below edit the list object owned by
        // the front cashier. payInfo.payThrough, its frontCashier and that list must all be
        // non-null on entry, or this line throws before anything is changed.
        ArrayList<PayInfo.DefaultPayType> selectPayTypeList = payInfo.payThrough.frontCashier.selectPayTypeList;
        // The index is walked manually and adjusted on removal, because the list shrinks during
        // the loop. size() is re-read on each pass, so the bound tracks the shrinking list.
        for (int i = 0; i < selectPayTypeList.size(); i++) {
            PayInfo.DefaultPayType defaultPayType = selectPayTypeList.get(i);
            // Types 3 and 1 are exactly the two types listed in the mock cardZone's
            // innerPayTypeList, and they are dropped from the flat list that becomes the
            // notCardZone list. Every other type is kept in its original order.
            if (defaultPayType.type == 3 || defaultPayType.type == 1) {
                // Because the argument is a DefaultPayType, Java picks the remove(Object) overload
                // rather than remove(int). The removed element's successors shift left by one
                // position.
                selectPayTypeList.remove(defaultPayType);
                // Stepping back keeps the element that just shifted into slot i from being
                // skipped. Trace for types [3, 4, 1, 8]: at i=0 the 3 is removed and i returns to
                // 0; 4 is kept; at i=1 the 1 is removed and i stays 1; 8 is kept; the result is
                // [4, 8]. Without the decrement, [3, 1] would end as [1].
                i--;
            }
        }
        // Discards the five-entry list parsed from the mock JSON and installs the filtered
        // front-cashier list object itself. Both cashiers refer to the same list until
        // frontCashier is cleared two lines below.
        mockCashierZone.notCardZone.selectPayTypeList = selectPayTypeList;
        // The zone cashier is installed before the front cashier is cleared, so payThrough never
        // has both set to null during this method.
        payInfo.payThrough.zoneCashier = mockCashierZone;
        // Must come after the list was captured at the alias line. Moving this assignment above it
        // would make that read throw a NullPointerException.
        payInfo.payThrough.frontCashier = null;
        // Appended at the end with no check for an existing balance entry. Calling this method
        // twice on the same PayInfo therefore adds two balance entries.
        payInfo.payTypeList.add(accountBalanceInfo);
        // A bare DefaultPayType whose only explicitly set field is its type. It pairs with the
        // balance entry just added to payTypeList, which has the same type value.
        PayInfo.DefaultPayType defaultPayType = new PayInfo.DefaultPayType();
        defaultPayType.type = 4;
        // Added after the filtered originals, with no de-duplication. Continuing the trace above,
        // [4, 8] becomes [4, 8, 4], so an original type-4 entry leaves two entries of that type in
        // the zone list.
        mockCashierZone.notCardZone.selectPayTypeList.add(defaultPayType);
        // Added after the balance entry, so payTypeList gains exactly two trailing entries:
        // balance, then common card. The type-3 entry that was filtered out of the flat selection
        // list is now present here as a full CommonCardPayTypeInfo, with its four mock cards.
        payInfo.payTypeList.add(commonCardPayTypeInfo);
    }
}
