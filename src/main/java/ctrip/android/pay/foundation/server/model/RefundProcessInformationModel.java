package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * One step of a refund's progress, listed in RefundInformationModel.refundProcessInfoList
 * (service 31001901). The pay code reads no field of it, so none is declared.
 */
public class RefundProcessInformationModel extends CtripBusinessBean implements Cloneable {

    public RefundProcessInformationModel() {
        this.realServiceCode = "31001901";
    }

    @Override
    public RefundProcessInformationModel clone() {
        try {
            return (RefundProcessInformationModel) super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
