/*
 * Turns the server's list of third-party display entries into pay-type models for the payment
 * screen, and updates the matching cached third-party view models along the way.
 * buildThirdDisplayInfo is the entry point. For each entry it first refreshes the cached view
 * model if the entry is an "EBank" one, then builds a PayTypeModel by category and sorts it into a
 * show or hide list. Last, it prunes the view models whose name was cleared. The PaymentCacheBean
 * is the shared state: view models, discount data, tip texts and the default selection are all
 * read from it and written back to it. A default pay choice is set only while defaultPayInfo is
 * still null, so the first selected entry wins.
 */
package ctrip.android.pay.view.utils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ThirdPayUtils
import ctrip.android.pay.http.model.ThirdPartyDisplayInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.third.PayThirdAPI
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ctrip.foundation.FoundationContextHolder

/**
 * Stateless singleton; every method works only on the PaymentCacheBean and display entries passed
 * in.
 */
object ThirdPayManager {
    /**
     * buildThirdPayViewModel matches these brand ids ignoring case, but the when in
     * buildDefaultSelectPayInfo matches them exactly, so a differently cased brandId can be
     * configured yet never get a per-brand redirect check.
     */
    const val WechatScanCode = "WechatScanCode"
    const val BaiduWallet = "BDPAY"
    const val QQWallet = "QQPAY"
    const val CMBMobile = "EB_CMB_ONENET"
    const val CCBMobile = "EB_CCB"
    const val SamsungPay = "SXPAY"
    const val HuaweiPay = "HuaweiPay"
    const val MiPay = "MiPay"
    const val QuickPass = "QuickPass"
    const val FriendPaysCode = "WechatPaybyothers"
    const val OGP_WechatScanCode = "OGP_WechatScanCode"
    const val OGP_Alipay = "OGP_Alipay"
    const val EB_MobileAlipay = "EB_MobileAlipay"

    /** 移除名称为空的内部第三方数据 */
    private fun removeThirdPayInfo(cacheBean: PaymentCacheBean?) {
        // An explicit iterator is used so items can be removed during the walk; a null cacheBean
        // or a null list makes the loop a no-op.
        val iterator = cacheBean?.thirdPayViewModels?.iterator()
        while (iterator?.hasNext() == true) {
            val payInfo = iterator.next()
            // This drops view models whose name is null or blank, including those that
            // buildThirdPayViewModel blanked to hide them.
            if (payInfo.name.isNullOrBlank()) iterator.remove()
        }
    }

    /** 内部第三方参数model */
    private fun buildThirdPayViewModel(cacheBean: PaymentCacheBean?, thirdPartyDispayInfo: ThirdPartyDisplayInfo?) {
        //先找到对应的缓存VM
        val thirdPayViewModel = cacheBean?.thirdPayViewModels?.find { viewModel ->
            viewModel.brandId == thirdPartyDispayInfo?.brandId
        }
        // The view model can only be non-null when cacheBean is non-null, so the later cacheBean!!
        // uses in this block rely on that. Entries with no cached view model of the same brandId
        // are left untouched.
        if (thirdPayViewModel != null && thirdPartyDispayInfo != null) {
            // A status of 0 marks the brand as under maintenance. buildThirdModel and
            // buildUnionModel later turn this flag into a disabled row.
            thirdPayViewModel.isMaintain = thirdPartyDispayInfo?.status == 0
            // The maintenance text is kept only while in maintenance and only when it is
            // non-blank; otherwise it is reset to "" so stale text never carries over.
            thirdPayViewModel.maintainText = if (thirdPayViewModel.isMaintain && thirdPartyDispayInfo?.maintainTxt != null && !thirdPartyDispayInfo.maintainTxt.isNullOrBlank()) thirdPartyDispayInfo.maintainTxt else ""
            thirdPayViewModel.name = thirdPartyDispayInfo?.name
            thirdPayViewModel.promotionTxt = thirdPartyDispayInfo?.caption ?: ""
            // Branches are tried in order and the first whose brand and availability checks both
            // pass wins. A brand whose checks fail falls through and ends in the final else unless
            // isUnionPay is set.
            if ((EB_MobileAlipay.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) || OGP_Alipay.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true)) && ThirdPayUtils.isShowAliPay()) {
                thirdPayViewModel.svgColor = R.color.pay_icon_alipay_color
                thirdPayViewModel.icon = R.raw.pay_icon_alipay_64_svg
                // In every branch below, the grey icon fields are reset to 0 unless that brand
                // supplies its own grey asset.
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean?.getTextFromTips("28")
                thirdPayViewModel.activityContent = cacheBean?.getTextFromTips("29")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_ali_pay_submit)
                // The tag and the two log codes below are per-brand constants; each branch sets
                // its own values.
                thirdPayViewModel.tag = 3
                thirdPayViewModel.payWaylogCode = "c_pay_payway_alipay"
                thirdPayViewModel.changelogCode = "c_pay_change_alipay"
                thirdPayViewModel.payType = PaymentType.THIRD_ALI
                //在支持订单前置接口时，if判断未安装支付宝，直接清空name.
                if (cacheBean!!.isSupportPrePay) {
                    if (thirdPayViewModel.isMaintain || !PackageUtils.isAlipayLocalInstalled()) thirdPayViewModel.name = ""
                }
            } else if ((WechatScanCode.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) || OGP_WechatScanCode.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true)) && ThirdPayUtils.isShowWeChat()) {
                thirdPayViewModel.svgColor = R.color.pay_icon_wechat_green
                thirdPayViewModel.icon = R.raw.pay_icon_ico_wechat
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean?.getTextFromTips("5")
                thirdPayViewModel.activityContent = cacheBean?.getTextFromTips("6")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_wx_pay_submit)
                thirdPayViewModel.tag = 4
                thirdPayViewModel.payWaylogCode = "c_pay_payway_wechat"
                thirdPayViewModel.changelogCode = "c_pay_change_wechat"
                thirdPayViewModel.payType = PaymentType.THIRD_WECHAT
                // Unlike the EB_MobileAlipay branch, only maintenance hides this brand in pre-pay
                // mode; no install check is made.
                if (cacheBean!!.isSupportPrePay && thirdPayViewModel.isMaintain) {
                    thirdPayViewModel.name = ""
                }
            } else if (ThirdPayUtils.isShowWeChat() && (ThirdPayManager.FriendPaysCode.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true))) {
                // -0x1 is -1, which buildThirdModel reads as "icon is a PNG drawable", so this
                // brand's icon goes into pngResId, not svgResId.
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.payv2_icon_helppay
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.dialogSubmitText = PayResourcesUtil.getString(R.string.payV2_friend_pay_submit)
                // This branch sets no activity title or content, so buildThirdModel's last rule
                // fallback finds whatever those fields already held.
                thirdPayViewModel.tag = 99
                thirdPayViewModel.payWaylogCode = "c_pay_payway_wechat_helpmetopay"
                thirdPayViewModel.changelogCode = "c_pay_change_wechat_helpmetopay"
                thirdPayViewModel.payType = PaymentType.THIRD_WECHAT_HELP_PAY
                // This is the only branch that sets thirdSubPayType.
                thirdPayViewModel.thirdSubPayType = 11
            } else if (BaiduWallet.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay) {
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.payv2_icon_baidu_pay
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("37")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("36")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_baidu_wallet_submit)
                thirdPayViewModel.tag = 7
                thirdPayViewModel.payWaylogCode = "c_pay_payway_baiduwallet"
                thirdPayViewModel.changelogCode = "c_pay_change_baiduwallet"
                thirdPayViewModel.payType = PaymentType.THIRD_BAIDU_WALLET
            } else if (QQWallet.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay) {
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.payv2_icon_qq_64
                // This brand alone supplies a grey SVG in iconGrey.
                thirdPayViewModel.iconGrey = R.raw.payv2_icon_qq_svg
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("44")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("43")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_qq_wallet_submit)
                thirdPayViewModel.tag = 13
                thirdPayViewModel.payWaylogCode = "c_pay_payway_qqpay"
                thirdPayViewModel.changelogCode = "c_pay_change_qqpay"
                thirdPayViewModel.payType = PaymentType.THIRD_QQ_WALLET
            } else if (CMBMobile.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay) {
                thirdPayViewModel.svgColor = R.color.pay_icon_cmb_red
                thirdPayViewModel.icon = R.raw.pay_icon_ico_cmb
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("57")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("58")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_third_cmb_pay_submit)
                thirdPayViewModel.tag = 18
                thirdPayViewModel.payWaylogCode = "c_pay_payway_cmbc"
                thirdPayViewModel.changelogCode = "c_pay_change_cmbc"
                thirdPayViewModel.payType = PaymentType.THIRD_CMB_MOBILE
            } else if (CCBMobile.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay) {
                thirdPayViewModel.svgColor = R.color.color_pay_ico_bank_ccb
                thirdPayViewModel.icon = R.raw.pay_ico_bank_ccb
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("50")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("51")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_third_ccb_mobile_submit)
                thirdPayViewModel.tag = 10
                thirdPayViewModel.payWaylogCode = "c_pay_payway_ccb"
                thirdPayViewModel.changelogCode = "c_pay_change_ccb"
                thirdPayViewModel.payType = PaymentType.THIRD_CCB_MOBILE
            } else if (SamsungPay.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay && PayThirdAPI.isSupportPay("SamsungPay", FoundationContextHolder.context)) {
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.payv2_icon_samsung_80
                thirdPayViewModel.iconGrey = 0
                // This brand alone supplies a grey drawable in iconDrawableGrey.
                thirdPayViewModel.iconDrawableGrey = R.drawable.payv2_icon_samsung_80_grey
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("63")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("64")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_samsung_pay_submit)
                thirdPayViewModel.tag = 14
                thirdPayViewModel.payWaylogCode = "c_pay_payway_samsungpay"
                thirdPayViewModel.changelogCode = "c_pay_change_samsungpay"
                thirdPayViewModel.payType = PaymentType.THIRD_SAMSUNG_PAY
            } else if (QuickPass.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay && PayThirdAPI.isSupportPay("UnionPayTask", FoundationContextHolder.context)) {
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.pay_icon_union_pay_logo
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("61")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("62")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_quick_pass_pay_submit)
                thirdPayViewModel.tag = 21
                thirdPayViewModel.payWaylogCode = "c_pay_payway_quickpass"
                thirdPayViewModel.changelogCode = "c_pay_change_quickpass"
                thirdPayViewModel.payType = PaymentType.THIRD_QUICK_PASS_PAY
            } else if (MiPay.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay && PayThirdAPI.isSupportPay("MiPay", FoundationContextHolder.context)) {
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.payv2_icon_mi_pay
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                // These tip keys are the same ones the Samsung, Huawei and union branches use.
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("63")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("64")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_mi_pay_submit)
                thirdPayViewModel.tag = 22
                thirdPayViewModel.payWaylogCode = "c_pay_payway_mipay"
                thirdPayViewModel.changelogCode = "c_pay_change_mipay"
                thirdPayViewModel.payType = PaymentType.THIRD_MI_PAY
            } else if (HuaweiPay.equals(thirdPartyDispayInfo?.brandId, ignoreCase = true) && !cacheBean!!.isSupportPrePay && PayThirdAPI.isSupportPay("HuaweiPay", FoundationContextHolder.context)) {
                thirdPayViewModel.svgColor = -0x1
                thirdPayViewModel.icon = R.drawable.payv2_icon_huawei_pay
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean.getTextFromTips("63")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("64")
                thirdPayViewModel.dialogSubmitText = FoundationContextHolder.context.getString(R.string.payV2_huawei_pay_submit)
                thirdPayViewModel.tag = 19
                thirdPayViewModel.payWaylogCode = "c_pay_payway_huaweipay"
                thirdPayViewModel.changelogCode = "c_pay_change_huaweipay"
                thirdPayViewModel.payType = PaymentType.THIRD_HUAWEI_PAY
            } else if (thirdPayViewModel.isUnionPay) {
                thirdPayViewModel.svgColor = -1
                thirdPayViewModel.iconGrey = 0
                thirdPayViewModel.iconDrawableGrey = 0
                thirdPayViewModel.activityTitle = cacheBean!!.getTextFromTips("63")
                thirdPayViewModel.activityContent = cacheBean.getTextFromTips("64")
                thirdPayViewModel.tag = 16384
                thirdPayViewModel.payWaylogCode = "c_pay_payway_unionpay"
                thirdPayViewModel.changelogCode = "c_pay_change_unionpay"
                thirdPayViewModel.bankCode = thirdPartyDispayInfo?.bankCode
                thirdPayViewModel.payType = PaymentType.UNION_PAY
            } else {
                // Any other brand, or a listed brand whose checks failed, is hidden by blanking
                // its name.
                thirdPayViewModel.name = ""
            }
        }
    }

    /** 外部第三方参数model */
    fun buildThirdDisplayInfo(cacheBean: PaymentCacheBean?, thirdPartyDispayInfo: List<ThirdPartyDisplayInfo>?) {
        // Both lists are rebuilt on every call and replace the cached ones at the end, so an empty
        // or null input leaves the cache with two empty lists.
        val showList = ArrayList<PayTypeModel>()
        val hideList = ArrayList<PayTypeModel>()

        //创建第三方payTypeModel
        thirdPartyDispayInfo?.forEach { pInfo ->
            var model: PayTypeModel ?
            if (pInfo.category == "EBank") {
                // The view model must be refreshed before buildPayTypeModel, because the EBank
                // path builds its title, rule and maintenance state from that view model.
                buildThirdPayViewModel(cacheBean, pInfo)
                model = buildPayTypeModel(cacheBean, pInfo)
            } else model = buildPayTypeModel(cacheBean, pInfo)

            //大额汇款走真大额汇款
            if ("LargeRemittance".equals(model?.payInfoModel?.brandId, ignoreCase = true)) return@forEach

            //设置标题、维护文案并放入展示或隐藏列表
            model?.run {
                // Models with no PayInfoModel, or with a selectPayType of 0, are dropped from both
                // lists.
                if (payInfoModel == null || payInfoModel?.selectPayType == 0) return@run
                // EBank entries whose view model name was cleared are hidden and join neither list.
                if (pInfo.category == "EBank" && title.isNullOrBlank()) return@run
                // The display entry's name replaces whatever title the builder set, for example
                // the string-resource title from buildPointGuarantee.
                title = pInfo.name
                // This replaces any switchText that buildThirdModel or buildUnionModel set. A row
                // in maintenance with blank maintainTxt therefore ends up with "" here.
                switchText = if (pInfo.status == 0 && !pInfo.maintainTxt.isNullOrBlank()) pInfo.maintainTxt else ""
                // isHide alone decides the list. The tag set below still lands on the same object,
                // since the list holds a reference to it.
                if (!pInfo.isHide) showList.add(this) else hideList.add(this)
                //标签
                pInfo.tagShowInfo?.let {
                    // The entry's tag key becomes the tag text and its value the URL, and the tag
                    // is flagged for display.
                    TagShowModel().also { tag ->
                        tag.text = it.key
                        tag.url = it.value
                        tagModel = tag
                        isShowTagModel = true
                    }
                }
            }
        }

        //移除内部第三方空或null数据
        removeThirdPayInfo(cacheBean)

        //保存外部第三方展示与隐藏列表
        cacheBean?.thirdShowList = showList
        // With a null cacheBean both lists are built and then discarded; only the per-item side
        // effects remain.
        cacheBean?.thirdHideList = hideList
    }

    /** 组装PayType */
    private fun buildPayTypeModel(cacheBean: PaymentCacheBean?, thirdPartyDispayInfo: ThirdPartyDisplayInfo?): PayTypeModel? {
        // The category picks the builder; an unknown or null category yields null, which the
        // caller skips. For "EBank", a cached view model flagged isUnionPay goes to
        // buildUnionModel and any other goes to buildThirdModel. The !! is reached only after the
        // category matched, so the entry is non-null there.
        val model: PayTypeModel? = when (thirdPartyDispayInfo?.category) {
            "EBank" -> if (cacheBean?.thirdPayViewModels?.find { it.brandId == thirdPartyDispayInfo?.brandId }?.isUnionPay == true) buildUnionModel(cacheBean, cacheBean?.getThirdPayViewModel(thirdPartyDispayInfo!!.brandId)) else buildThirdModel(cacheBean, cacheBean?.getThirdPayViewModel(thirdPartyDispayInfo!!.brandId))
            "CreditsGuarantee" -> buildPointGuarantee() //积分
            "Cash" -> if ("LargeRemittance".equals(thirdPartyDispayInfo?.brandId, ignoreCase = true)) buildLargeRemittanceModel(cacheBean, thirdPartyDispayInfo) else buildCashModel(thirdPartyDispayInfo) //线下付款
            "DIGICCY" -> buildDigitalCurrency(cacheBean, thirdPartyDispayInfo) //数字货币
            else -> null
        }
        // A null entry counts as not selected.
        model?.isSelected = thirdPartyDispayInfo?.isSelected ?: false
        // Only the first selected model while no default exists triggers default selection;
        // buildDefaultSelectPayInfo re-checks the same condition.
        if (model?.isSelected == true && cacheBean?.defaultPayInfo == null) {
            buildDefaultSelectPayInfo(cacheBean, model)
        }
        return model
    }

    /** 线下付款 */
    private fun buildCashModel(thirdPartyDispayInfo: ThirdPartyDisplayInfo?): PayTypeModel {
        // Every builder in this object uses the same constructor argument 3.
        val cashModel = PayTypeModel(3)
        val payInfoModel = PayInfoModel()
        payInfoModel.selectPayType = 16
        // The brandId is fixed to "Cash" whatever brandId the entry carries.
        payInfoModel.brandId = "Cash"
        cashModel.payInfoModel = payInfoModel
        cashModel.title = thirdPartyDispayInfo?.name
        val logo = PayLogo()
        logo.svgResId = R.raw.payv2_icon_cash_64_svg
        logo.svgColor = PayResourcesUtil.getColor(R.color.payV2_icon_cash_yellow)
        cashModel.payTypeLogo = logo
        return cashModel
    }

    /** 数字货币 */
    private fun buildDigitalCurrency(cacheBean: PaymentCacheBean?, thirdPartyDispayInfo: ThirdPartyDisplayInfo?): PayTypeModel {
        val model = PayTypeModel(3)
        val payInfoModel = PayInfoModel()
        payInfoModel.selectPayType = 1048576
        payInfoModel.brandId = thirdPartyDispayInfo?.brandId
        model.payInfoModel = payInfoModel
        val logo = PayLogo()
        logo.svgResId = R.raw.payv2_icon_digital_currency_64_svg
        logo.svgColor = PayResourcesUtil.getColor(R.color.payV2_icon_digital_currency_red)
        model.payTypeLogo = logo
        // Status 0 disables the row. Unlike the EBank path, no switchText is set here, though
        // buildThirdDisplayInfo may set one afterwards.
        if (thirdPartyDispayInfo?.status == 0) {
            model.isDisableStatus = true
        }
        model.rule = thirdPartyDispayInfo?.discount ?: ""

        // Maintenance text takes priority over the caption. The chosen text is styled across its
        // whole length, and an empty string gives an empty span.
        val subTitle = thirdPartyDispayInfo?.maintainTxt ?: thirdPartyDispayInfo?.caption ?: ""
        model.titleDesc = (CharsHelper.SpanBuilder(subTitle)
                .appearanceSpanFrom(0, subTitle.length, R.style.pay_text_13_999999).build())

        // The tag comes from the cached digital-currency view model, not from this entry, and is
        // shown only when that tag exists.
        val tagModel = cacheBean?.digitalCurrencyViewModel?.tagShowModel
        model.isShowTagModel = tagModel != null
        model.tagModel = tagModel

        // The tip and name are written back into the cached digital-currency view model. Nothing
        // is written when that view model is null.
        cacheBean?.digitalCurrencyViewModel?.tip = thirdPartyDispayInfo?.tip
        cacheBean?.digitalCurrencyViewModel?.title = thirdPartyDispayInfo?.name

        return model
    }

    /** 真大额汇款 */
    private fun buildLargeRemittanceModel(cacheBean: PaymentCacheBean?, thirdPartyDispayInfo: ThirdPartyDisplayInfo?): PayTypeModel {
        val model = PayTypeModel(3)
        val payInfoModel = PayInfoModel()
        payInfoModel.selectPayType = 536870912
        payInfoModel.brandId = thirdPartyDispayInfo?.brandId
        model.payInfoModel = payInfoModel
        model.title = thirdPartyDispayInfo?.name
        val logo = PayLogo()
        logo.pngResId = R.drawable.payv2_large_remittance_icon_new
        model.payTypeLogo = logo

        // A TagShowModel is always attached, even when the entry has no tag info, in which case
        // its text and url stay null. isShowTagModel is not set here.
        val tagShowModel = TagShowModel()
        tagShowModel.text = thirdPartyDispayInfo?.tagShowInfo?.key
        tagShowModel.url = thirdPartyDispayInfo?.tagShowInfo?.value
        model.tagModel = tagShowModel

        // The model is cached here because buildThirdDisplayInfo leaves it out of the show and
        // hide lists.
        cacheBean?.largeRemittancePayTypeModel = model
        return model
    }

    /** 积分 */
    private fun buildPointGuarantee(): PayTypeModel {
        // This builder takes no entry data. Its title comes from a string resource and is later
        // replaced by the entry name in buildThirdDisplayInfo.
        val model = PayTypeModel(3)
        val payInfoModel = PayInfoModel()
        payInfoModel.selectPayType = 128
        payInfoModel.brandId = "CreditsGuarantee"
        model.payInfoModel = payInfoModel
        model.title = FoundationContextHolder.context.getString(R.string.payV2_submit_button_integral)
        val logo = PayLogo()
        logo.svgResId = R.raw.payv2_icon_integral_64_svg
        logo.svgColor = PayResourcesUtil.getColor(R.color.payV2_icon_integral_green)
        model.payTypeLogo = logo
        return model
    }

    /** 第三方支付 */
    fun buildThirdModel(cacheBean: PaymentCacheBean?, thirdPayViewModel: ThirdPayViewModel?): PayTypeModel? {
        // A missing view model gives null, and the caller then adds nothing.
        if (thirdPayViewModel == null) return null
        val model = PayTypeModel(3)
        model.title = thirdPayViewModel.name
        val payInfoModel = PayInfoModel()
        payInfoModel.brandId = thirdPayViewModel.infoModel?.brandId
        // The view model's payType becomes the selectPayType that buildThirdDisplayInfo checks
        // against 0 and that default selection uses.
        payInfoModel.selectPayType = thirdPayViewModel.payType
        model.payInfoModel = payInfoModel
        val payTypeLogo = PayLogo()
        // svgColor -1 means the icon is a PNG drawable; any other value means an SVG. For example,
        // the FriendPaysCode branch sets -0x1, so its icon goes to pngResId.
        if (thirdPayViewModel.svgColor == -1) payTypeLogo.pngResId = thirdPayViewModel.icon
        else payTypeLogo.svgResId = thirdPayViewModel.icon
        model.payTypeLogo = payTypeLogo
        model.titleRightLogo = (
                when (thirdPayViewModel.payType) {
                    // Only these two payType values get a logo to the right of the title; all
                    // others get null.
                    32768 -> PayLogo().apply { pngResId = R.drawable.payv2_icon_quick_pass }
                    2048 -> PayLogo().apply { pngResId = R.drawable.pay_icon_union_quick }
                    else -> null
                })
        // The best discount is computed only when the view model has discount-status entries. The
        // main order amount is used, or 0 when it is missing. If the list is not an ArrayList the
        // cast yields null.
        if (!CommonUtil.isListEmpty(thirdPayViewModel.infoModel?.discountStatusInfoList))
            model.discountInformationModel = DiscountUtils.getPayTypeMaxDiscount(cacheBean?.discountCacheModel?.discountModelList, cacheBean?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0, thirdPayViewModel.infoModel?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>)
        model.rule = if (model.discountInformationModel?.discountTitle != null) model.discountInformationModel?.discountTitle ?: "" else ""
        // The rule falls back in order: best-discount title, then the discountInfoList entry with
        // the same brandId, then promotionTxt (the entry's caption), then activityContent (the tip
        // text). The first non-empty one wins.
        if (model.rule.isNullOrEmpty()) {
            val payDiscountInfo: PayDiscountInfo? = cacheBean?.discountCacheModel?.discountInfoList?.find { info ->
                info.brandId == model.payInfoModel?.brandId
            }
            // This overwrites the best-discount model, even with null when no brandId matches.
            model.discountInformationModel = payDiscountInfo
            model.rule = if (payDiscountInfo?.discountTitle != null) payDiscountInfo?.discountTitle ?: "" else ""
        }
        if (model.rule.isNullOrEmpty()) {
            model.rule = thirdPayViewModel.promotionTxt
        }
        if (model.rule.isNullOrEmpty()) {
            model.rule = thirdPayViewModel.activityContent
        }
        // A brand in maintenance is disabled. With no maintenance text, a generic third-party
        // error string is shown instead.
        if (thirdPayViewModel.isMaintain) {
            model.isDisableStatus = thirdPayViewModel.isMaintain
            model.switchText = if (thirdPayViewModel.maintainText.isNullOrEmpty()) PayResourcesUtil.getString(R.string.pay_system_error_with_third) else thirdPayViewModel.maintainText
        }
        return model
    }

    /** 银联第三方支付 */
    fun buildUnionModel(cacheBean: PaymentCacheBean?, thirdPayViewModel: ThirdPayViewModel?): PayTypeModel? {
        // Same as buildThirdModel except that no logo, right-hand logo or best-discount lookup is
        // set. The name is also kept as unionPayName and the bank code is copied over.
        if (thirdPayViewModel == null) return null
        val model = PayTypeModel(3)
        model.title = thirdPayViewModel.name
        val payInfoModel = PayInfoModel()
        payInfoModel.unionPayName = thirdPayViewModel.name
        payInfoModel.brandId = thirdPayViewModel.infoModel?.brandId
        payInfoModel.selectPayType = thirdPayViewModel.payType
        model.payInfoModel = payInfoModel
        model.bankCode = thirdPayViewModel.bankCode
        // On a freshly built model this check passes whenever PayTypeModel starts with an empty
        // rule. The brandId-matched discount title is then tried first.
        if (model.rule.isNullOrEmpty()) {
            val payDiscountInfo: PayDiscountInfo? = cacheBean?.discountCacheModel?.discountInfoList?.find { info ->
                info.brandId == model.payInfoModel?.brandId
            }
            model.discountInformationModel = payDiscountInfo
            model.rule = payDiscountInfo?.discountTitle ?: ""
        }
        if (model.rule.isNullOrEmpty()) {
            model.rule = thirdPayViewModel.promotionTxt
        }
        if (model.rule.isNullOrEmpty()) {
            model.rule = thirdPayViewModel.activityContent
        }
        // Maintenance handling is the same as in buildThirdModel.
        if (thirdPayViewModel.isMaintain) {
            model.isDisableStatus = thirdPayViewModel.isMaintain
            model.switchText = if (thirdPayViewModel.maintainText.isNullOrEmpty()) PayResourcesUtil.getString(R.string.pay_system_error_with_third) else thirdPayViewModel.maintainText
        }
        return model
    }

    /** 第三方默认选择 */
    private fun buildDefaultSelectPayInfo(cacheBean: PaymentCacheBean?, model: PayTypeModel?) {
        //默认选中且未选择第三方
        if (model?.payInfoModel?.brandId.isNullOrBlank() || cacheBean?.defaultPayInfo != null || model == null) return
        // A model with no selectPayType cannot be a default and is skipped.
        val selectPayType = model.payInfoModel?.selectPayType ?: return
        // Each known brand asks PaymentUtil.shouldRedirectToCard, passing the brand's own
        // availability check as the last argument. The QQWallet check passes the application
        // instead of the context. A non-null result replaces the plain third-party choice.
        var redirectInfo: PayInfoModel? = when (model.payInfoModel?.brandId) {
            WechatScanCode, OGP_WechatScanCode -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, ThirdPayUtils.isShowWeChat())
            BaiduWallet, CMBMobile -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, true)
            CCBMobile -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, true)
            QuickPass -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, PayThirdAPI.isSupportPay("UnionPayTask", FoundationContextHolder.context))
            MiPay -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, PayThirdAPI.isSupportPay("MiPay", FoundationContextHolder.context))
            EB_MobileAlipay, OGP_Alipay -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, ThirdPayUtils.isShowAliPay())
            QQWallet -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, PayThirdAPI.isSupportPay("QQWalletPayTask", FoundationContextHolder.getApplication()))
            SamsungPay -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, PayThirdAPI.isSupportPay("SamsungPay", FoundationContextHolder.context))
            HuaweiPay -> PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, PayThirdAPI.isSupportPay("HuaweiPay", FoundationContextHolder.context))
            else -> null
        }
        // The redirect result is stamped with the entry's brandId so the choice still names this
        // brand.
        if (redirectInfo != null) redirectInfo.brandId = model.payInfoModel?.brandId
        //银联支持复合支付时，取反判断复合支付方式
        if (redirectInfo == null && PaymentType.containPayType(selectPayType, PaymentType.UNION_PAY)) {
            redirectInfo = PaymentUtil.shouldRedirectToCard(cacheBean, selectPayType, true)
            if (redirectInfo != null) redirectInfo.brandId = model.brandId
        }
        //无复合支付，默认选中第三方
        if (redirectInfo == null) {
            // With no redirect, the default is simply this pay type with a null second argument
            // and the entry's brandId.
            redirectInfo = PayInfoModel(selectPayType, null, model.payInfoModel?.brandId)
        }
        // The cached view model is looked up by pay type and brandId before defaultPayInfo is set.
        // Setting defaultPayInfo makes later calls return early, so no other entry can replace
        // this selection.
        cacheBean?.selectThirdPayViewModel = cacheBean?.getThirdPayViewModelByPayType(selectPayType, model.brandId)
        cacheBean?.defaultPayInfo = redirectInfo
    }
}
