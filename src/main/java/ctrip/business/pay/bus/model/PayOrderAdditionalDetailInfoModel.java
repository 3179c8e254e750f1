/*
 * Name and value detail entry with a remark and tag, able to nest child entries of the same type.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PayOrderAdditionalDetailInfoModel extends ViewModel {
    public String name;
    public String value;
    public String remark;
    public String tag;
    /**
     * Recursive: each child may hold its own list; null until assigned.
     */
    public ArrayList<PayOrderAdditionalDetailInfoModel> subDetailInfoList;
}
