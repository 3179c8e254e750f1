/*
 * Lists the payment service keys. Each key pairs a service description string with two classes:
 * the result class the response is parsed into, and the conductor class that runs the request.
 * RequestEx reads getTaskType to decide how to assemble the request. For hotdog-type requests it
 * passes getDesc along as the service name. Entries built with the two-argument constructor
 * default to PatchHotdogConductor; all others name their conductor explicitly.
 */
package com.lantalio.pay.inner.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchNetHttpConductor;
import com.lantalio.pay.inner.data.response.AuthContractResult;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.CommonCardbinResult;
import com.lantalio.pay.inner.data.response.ConvertUserIdResult;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.data.response.FlashCardOpenResult;
import com.lantalio.pay.inner.data.response.FlashCardQueryResult;
import com.lantalio.pay.inner.data.response.GetFaceTokenResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.GetReduceAmountResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthStatusResult;
import com.lantalio.pay.inner.data.response.LoanGuideConfirmResult;
import com.lantalio.pay.inner.data.response.NaquhuaQueryResult;
import com.lantalio.pay.inner.data.response.PostPayVerifyResult;
import com.lantalio.pay.inner.data.response.QrCodeSchemaResult;
import com.lantalio.pay.inner.data.response.QrHelpResult;
import com.lantalio.pay.inner.data.response.QueryOrderPayStateResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.data.response.RedPacketListResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.ScanQrCodeResult;
import com.lantalio.pay.inner.data.response.TelCodeResult;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.UserAuthValidateResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.WechatDaifuResult;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridOrderQueryResult;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPrePayResult;

public enum PayServiceMap implements IServiceMap {
	/**
	 * Entries with an empty description use PayNetHttpConductor, whose request RequestEx assembles
	 * from the host path and body rather than from the description.
	 */
	TELCODE("", TelCodeResult.class, PayNetHttpConductor.class),
	/**
	 * Built with the two-argument constructor, so it runs on PatchHotdogConductor with
	 * "p_pGetPayInfo" as its service name.
	 */
	GET_PAYINFO("p_pGetPayInfo", GetPayInfoResult.class),
	
	/**
	 * Several keys share TTSPayResult; each is still a separate constant, so callers can tell them
	 * apart by identity.
	 */
	TTS_PAY("", TTSPayResult.class, PayNetHttpConductor.class),
	TTS_GUARANTEE("", TTSPayResult.class, PayNetHttpConductor.class),
	TTS_BALANCE_PAY("", TTSPayResult.class, PayNetHttpConductor.class),
	TTS_CAMEL_CARD_PAY("", TTSPayResult.class, PayNetHttpConductor.class),
	
	TTS_CARD_BIN("", CardBinResult.class, PayNetHttpConductor.class),
	PASSPORT_CARD_BIN("", CardBinResult.class, PayNetHttpConductor.class),
	SCAN_QRCODE("", ScanQrCodeResult.class,PayNetHttpConductor.class),
	QR_CODE_SCHEMA("", QrCodeSchemaResult.class,PayNetHttpConductor.class),
	QR_CODE_HELP("", QrHelpResult.class,PayNetHttpConductor.class),
	REDPACKET_LIST("", RedPacketListResult.class,PayNetHttpConductor.class),
	COUPON_PAY("", TTSPayResult.class,PayNetHttpConductor.class),
	COMBINE_PAY("", TTSPayResult.class,PayNetHttpConductor.class),
	REDENVELOPE_EXCHANGE("", RedEnvelopeExchangeResult.class, PayNetHttpConductor.class),
	FIND_PASSWORD_CARDBIN("", FindPasswordCardBinResult.class, PayNetHttpConductor.class),
	USER_AUTH_VALIDATE("", UserAuthValidateResult.class, PayNetHttpConductor.class),
	NAQUHUA_QUERY("", NaquhuaQueryResult.class, PayNetHttpConductor.class),
	TTS_NAQUHUA_PAY("", TTSPayResult.class,PayNetHttpConductor.class),
	TTS_NAQUHUA_GUARANTEE("", TTSPayResult.class,PayNetHttpConductor.class),

	//专为单页支付提供
	HYBRID_PAYINFO("", HybridPayInfoResult.class, PayNetHttpConductor.class),
	/**
	 * The result class here is the nested TTSPrePayData type, which the constructor's bound
	 * requires to extend BaseResult.
	 */
	HYBRID_PRE_PAY("", TTSPrePayResult.TTSPrePayData.class, PayNetHttpConductor.class),
	HYBRID_POST_PAY("", HybridOrderQueryResult.class, PayNetHttpConductor.class),

	//模拟支付
	SIMULATE_PAY_INFO("", SimulatePayInfoResult.class, PayNetHttpConductor.class),

	QUERY_ORDER_RESULT("", BasePayResult.class,PayNetHttpConductor.class),
	GET_REDUCE_AMOUNT("", GetReduceAmountResult.class,PayNetHttpConductor.class),
	THIRD_PRE_PAY("", ThirdPrePayResult.class,PayNetHttpConductor.class),
	/**
	 * Like GET_PAYINFO, this defaults to PatchHotdogConductor and parses into the plain
	 * BaseResult.
	 */
	USER_OPERATION_COLLECT("p_ucOperateCollect", BaseResult.class),  // for user operation collect
	VERIFY_POST_PAY("", PostPayVerifyResult.class, PayNetHttpConductor.class),
	AUTH_PAGE("", AuthPageInfoResult.class, PayNetHttpConductor.class),
	AUTH_CONTRACT("", AuthContractResult.class, PayNetHttpConductor.class),
	AUTH_GET_THIRD_INFO("", GetThirdAuthInfoResult.class, PayNetHttpConductor.class),
	/**
	 * This entry alone names PatchNetHttpConductor itself instead of PayNetHttpConductor, so
	 * RequestEx instantiates that class directly.
	 */
	AUTH_GET_THIRD_STATUS("", GetThirdAuthStatusResult.class, PatchNetHttpConductor.class),
	GET_USER_VERIFY_INFO("", UserVerifyInfoResult.class,PayNetHttpConductor.class),
	REAL_NAME_CONFIRM("", RealNameConfirmResult.class,PayNetHttpConductor.class),
	LOAN_GUIDE_CONFIRM("", LoanGuideConfirmResult.class,PayNetHttpConductor.class),

	COMMON_CARD_BIND_GUIDE_CONFIRM("", BasePayResult.class, PayNetHttpConductor.class),
	COMMON_CARD_BIND_GUIDE_CANCEL("", BasePayResult.class, PayNetHttpConductor.class),
	RECORD_KEY_LOG("", BasePayResult.class, PayNetHttpConductor.class),//记录日志

	TTS_CTRIP_CARD_PAY("", TTSPayResult.class, PayNetHttpConductor.class),
	LARGE_PAY_REFUND("", BasePayResult.class, PayNetHttpConductor.class),
	CONVERT_USER_ID("", ConvertUserIdResult.class, PayNetHttpConductor.class),

	WECHAT_DAIFU_URL("", WechatDaifuResult.class,PayNetHttpConductor.class),

	COMMON_CARD_BIN("", CommonCardbinResult.class,PayNetHttpConductor.class),
    QUERY_ORDER_PAY_STATE("", QueryOrderPayStateResult.class, PayNetHttpConductor.class),

	QUERY_OPEN_FLASH_CARD_STATE("", FlashCardQueryResult.class, PayNetHttpConductor.class),
	REFRESH_PAYINFO("", RefreshPayInfoResult.class,PayNetHttpConductor.class),
	OPEN_FLASH_CARD("", FlashCardOpenResult.class, PayNetHttpConductor.class),

	GET_FACE_TOKEN("", GetFaceTokenResult.class, PayNetHttpConductor.class),
	/**
	 * The semicolon ends the constant list; new keys belong above it.
	 */
	;
	/**
	 * Service description returned by getDesc; it is empty for every entry that names its
	 * conductor explicitly.
	 */
	private final String mType;
	/**
	 * Result class each response of this key is parsed into, returned by getClazz.
	 */
	private final Class<? extends BaseResult> mClazz;
	/**
	 * Conductor class that RequestEx instantiates reflectively through a (TaskCallback,
	 * NetworkParam) constructor, so any class named here needs one.
	 */
	private final Class<? extends AbsConductor> mTaskType;

	/**
	 * Two-argument form for hotdog services; it fills in PatchHotdogConductor as the task type.
	 */
	PayServiceMap(final String type, final Class<? extends BaseResult> clazz) {
		this(type, clazz, PatchHotdogConductor.class);
	}

	/**
	 * Stores all three values unchanged; nothing here checks for null or empty values.
	 */
	PayServiceMap(final String type, final Class<? extends BaseResult> clazz,
			final Class<? extends AbsConductor> taskType) {

		this.mType = type;
		this.mClazz = clazz;
		this.mTaskType = taskType;
	}

	@Override
	public final String getDesc() {
		return mType;
	}

	@Override
	public final Class<? extends BaseResult> getClazz() {
		return mClazz;
	}

	@Override
	public final Class<? extends AbsConductor> getTaskType() {
		return mTaskType;
	}
}
