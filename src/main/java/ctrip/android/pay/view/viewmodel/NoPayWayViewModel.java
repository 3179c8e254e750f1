/*
 * Data for the screen shown when no pay way is available: help link, order id and description,
 * request id, business type, notice text and flags. The constructor creates the common order
 * model, so it starts non-null.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.business.ViewModel;

public class NoPayWayViewModel extends ViewModel {
    public String onlineHelpURL;
    public long orderId;
    public String requestId;
    // 是否是指定商户用卡，true为指定用卡
    public boolean isGurantee;
    // 业务类型
    public int buzTypeEnum;
    // 订单描述
    public String orderDesc;
    // 额外处理的提示语
    public String paymentNotice;
    // 是否是统一汇总页
    public boolean isUnified = false;
    //通用数据结构模型
    public PayOrderCommModel payOrderCommModel;

    public NoPayWayViewModel(){
        super();
        payOrderCommModel = new PayOrderCommModel();
    }
}
