/*
 * Holds the device information, request type and payment password sent when opening fingerprint
 * payment.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.ViewModel;

/**
 * 指纹开通
 */
public class PayFingerGuideOpenModel extends ViewModel {
	public PayDeviceInformationModel payDeviceInformationModel = new PayDeviceInformationModel();			//用户设备相关信息
	public int requestType = 0;
	public String paymentPassword = "";
}
