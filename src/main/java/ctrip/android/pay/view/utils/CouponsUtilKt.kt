/*
 * Helpers for the payment screens that filter discount lists by status, pick a default discount
 * for the amount still to pay, sort discounts by amount and level, and show dialogs that let the
 * user pick another discount, continue, switch payment type or cancel. Every function first hands
 * its arguments to PatchProxy.proxy with the file's changeQuickRedirect, and when that reports
 * isSupported its result replaces the body. showDiscountAlert chooses between a two-button prompt,
 * the three-item menu of showDiscountAlert2, and the pickable list of showDiscountListDialog. Each
 * dialog ends by calling DiscountCallback or CtripDialogHandleEvent.
 */
package ctrip.android.pay.view.utils

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.style.StyleSpan
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayDiscountCommonUtil
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CardDiscountUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.PromptDialog
import ctrip.android.pay.foundation.viewmodel.DiscountKeysStatusInfo
import ctrip.android.pay.presenter.PayDiscountPresenter
import ctrip.android.pay.presenter.PayDiscountPresenter.DiscountCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.dialog.CtripDialogHandleEvent
import kotlin.jvm.functions.Function1

/**
 * Des:`优惠`工具类
 */

// (not @JvmField: the field is file-private, one per file of this package)
private var changeQuickRedirect: ChangeQuickRedirect? = null

/*
判断用户优惠劵或礼品卡是否可以使用
使用条件
1.字段为1
2.字段非2
 */
@JvmOverloads
fun filterCoupons(discountInfoList: ArrayList<PayDiscountInfo>?, filter: (PayDiscountInfo) -> Boolean = { coupon ->
    if (coupon.discountStatus.contains("1")) {
        // Default filter: discountStatus is text tested by substring, so a status passes only when
        // it contains "1" and does not contain "2"; a status containing both characters is
        // dropped.
        if (coupon.discountStatus.contains("2")) {
            false
        } else {
            true
        }
    } else {
        false
    }
}): ArrayList<PayDiscountInfo>? {
    // If a hot patch set on changeQuickRedirect claims this call, its result is returned as is,
    // possibly null, and the filtering below never runs.
    val result = PatchProxy.proxy(
        arrayOf(discountInfoList, filter),
        null,
        changeQuickRedirect,
        true,
        23477,
        arrayOf(ArrayList::class.java, Function1::class.java)
    )
    if (result.isSupported) {
        return result.result as ArrayList<PayDiscountInfo>?
    }
    // A null input list is treated as empty, so the body itself always returns a new non-null list
    // and never mutates the input.
    val list = discountInfoList ?: arrayListOf()
    return ArrayList<PayDiscountInfo>().apply {
        // filterTo appends matches to the fresh list in input order, so kept coupons keep their
        // relative order.
        list.filterTo(this) {
            filter(it)
        }
    }
}

/**
 * Same as filterCoupons but for PDiscountInformationModel, whose status is an integer bit set
 * rather than text; a caller-supplied filter replaces the default entirely.
 */
@JvmOverloads
fun filterCouponsV2(
    discountInfoList: ArrayList<PDiscountInformationModel>?,
    filter: (PDiscountInformationModel) -> Boolean = { coupon ->
        val discountStatus = coupon.discountStatus
        if ((discountStatus and 1) == 1) {//可用
            // The 1 bit must be set and the 2 bit clear. Worked values: 1 is kept, 3 has both bits
            // and is dropped, 2 and 0 lack the 1 bit and are dropped.
            if ((discountStatus and 2) == 2) {//不兼容
                false
            } else {
                true
            }
        } else {
            false
        }
    }
): ArrayList<PDiscountInformationModel>? {
    val result = PatchProxy.proxy(
        arrayOf(discountInfoList, filter),
        null,
        changeQuickRedirect,
        true,
        23479,
        arrayOf(ArrayList::class.java, Function1::class.java)
    )
    if (result.isSupported) {
        return result.result as ArrayList<PDiscountInformationModel>?
    }
    // Null input yields an empty result, and the input list is left untouched.
    val list = discountInfoList ?: arrayListOf()
    return ArrayList<PDiscountInformationModel>().apply {
        list.filterTo(this) {
            filter(it)
        }
    }
}

/**
 * 过滤可用，不可用优惠券
 */
@JvmOverloads
fun filterCardCoupons(
    cacheBean: PaymentCacheBean?,
    discountInfoList: ArrayList<PayDiscountInfo>?,
    discountKeysStatusList: ArrayList<DiscountStatusInfo>?
): Triple<ArrayList<PayDiscountInfo>, ArrayList<PayDiscountInfo>, ArrayList<PayDiscountItemModel>> {
    val result = PatchProxy.proxy(
        arrayOf(cacheBean, discountInfoList, discountKeysStatusList),
        null,
        changeQuickRedirect,
        true,
        23481,
        arrayOf(PaymentCacheBean::class.java, ArrayList::class.java, ArrayList::class.java)
    )
    if (result.isSupported) {
        return result.result as Triple<ArrayList<PayDiscountInfo>, ArrayList<PayDiscountInfo>, ArrayList<PayDiscountItemModel>>
    }
    val returnDiscountInfoList: ArrayList<PayDiscountInfo> = ArrayList()
    val qualifiedDiscountInfoList: ArrayList<PayDiscountInfo> = ArrayList()
    // Pairs each status entry with every discount of the same key. Order follows the status list
    // first, and a discount is added once per matching status entry, so a key repeated in
    // discountKeysStatusList repeats the discount. A discount whose key has no status entry is
    // left out of both lists.
    discountKeysStatusList?.forEach keysStatus@{ keyStatus ->
        discountInfoList?.forEach { discount ->
            if (keyStatus.key == discount.discountKey) {
                returnDiscountInfoList.add(discount) //暂时大款全部返回
                // Only an exact status of "000000" makes the discount qualified; any other status
                // still keeps it in the returned list.
                if (keyStatus.status == "000000") {
                    qualifiedDiscountInfoList.add(discount)
                }
            }
        }
    }
    val cardDiscountDetail: ArrayList<PayDiscountItemModel> = if (!CommonUtil.isListEmpty(qualifiedDiscountInfoList)) {
        if (qualifiedDiscountInfoList[0]?.discountKey != null) {
            PayDiscountTransUtil.transDiscountItemModel(
                cacheBean,
                returnDiscountInfoList,
                discountKeysStatusList
            )
        } else {
            PayDiscountTransUtil.transDiscountItemModel(
                cacheBean,
                returnDiscountInfoList,
                discountKeysStatusList
            )
        }
    } else {
        PayDiscountTransUtil.transDiscountItemModel(cacheBean, returnDiscountInfoList, discountKeysStatusList)
    }

    // Triple order is: every key-matched discount, then the subset with status "000000", then the
    // item models built from the key-matched list. With null inputs the first two are empty.
    return Triple(returnDiscountInfoList, qualifiedDiscountInfoList, cardDiscountDetail)
}

/**
 * 返回第一个可用的优惠；没有时返回第一个可用但不兼容的优惠
 * @return PayDiscountInfo
 */
fun getFirstSupportDiscount(
    discountInfoList: ArrayList<PayDiscountInfo>?,
    stillNeedPay: Long,
    supportedDiscountKeys: List<String>? = arrayListOf(),
    discountKeysStatusList: ArrayList<DiscountKeysStatusInfo>? = arrayListOf()
): PayDiscountInfo? {
    val result = PatchProxy.proxy(
        arrayOf(discountInfoList, stillNeedPay, supportedDiscountKeys, discountKeysStatusList),
        null,
        changeQuickRedirect,
        true,
        23475,
        arrayOf(
            ArrayList::class.java,
            Long::class.java,
            MutableList::class.java,
            ArrayList::class.java
        )
    )
    if (result.isSupported) {
        return result.result as PayDiscountInfo?
    }
    var discount: PayDiscountInfo? = null
    // First pass: takes the first discount in list order whose status text contains "1" and that
    // PayCouponUtilV2.isCouponCanUsed accepts for stillNeedPay. It then applies a key check chosen
    // by whether discountKeysStatusList is empty.
    discount = discountInfoList?.firstOrNull {
        when {
            // With no key statuses, a non-empty supportedDiscountKeys must contain the discount's
            // key, while a null or empty one lets any key pass. For example, keys ["A"] accept key
            // "A" and reject "B".
            CommonUtil.isListEmpty(discountKeysStatusList) -> {
                if (it.discountStatus.contains("1")) {
                    if (PayCouponUtilV2.isCouponCanUsed(it, stillNeedPay)) {
                        // The !! cannot throw because isNullOrEmpty().not() is evaluated first and
                        // && stops on false.
                        if (supportedDiscountKeys.isNullOrEmpty().not() && supportedDiscountKeys!!.contains(
                                it.discountKey
                            )
                        ) {
                            true
                        } else {
                            if (supportedDiscountKeys.isNullOrEmpty()) {
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            else -> {
                if (it.discountStatus.contains("1")) {
                    if (PayCouponUtilV2.isCouponCanUsed(it, stillNeedPay)) {
                        // With key statuses present, a non-empty supportedDiscountKeys also needs
                        // CardDiscountUtil.matchKeyAvailable to accept the key. When
                        // supportedDiscountKeys is null or empty, the else branch accepts the
                        // discount without consulting the status list.
                        if (supportedDiscountKeys.isNullOrEmpty().not() && supportedDiscountKeys!!.contains(
                                it.discountKey
                            ) && CardDiscountUtil.matchKeyAvailable(discountKeysStatusList, it.discountKey)
                        ) {
                            true
                        } else {
                            if (supportedDiscountKeys.isNullOrEmpty()) {
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }
    // Only when the first pass found nothing, a second pass runs over the same list. Its status
    // test needs both "1" and "2", and its amount and key checks are the same as above.
    discount ?: run {
        discount = discountInfoList?.firstOrNull {
            when {
                CommonUtil.isListEmpty(discountKeysStatusList) -> {
                    if (it.discountStatus.contains("1") && it.discountStatus.contains("2")) {
                        if (PayCouponUtilV2.isCouponCanUsed(it, stillNeedPay)) {
                            if (supportedDiscountKeys.isNullOrEmpty().not() && supportedDiscountKeys!!.contains(
                                    it.discountKey
                                )
                            ) {
                                true
                            } else {
                                if (supportedDiscountKeys.isNullOrEmpty()) {
                                    true
                                } else {
                                    false
                                }
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
                else -> {
                    if (it.discountStatus.contains("1") && it.discountStatus.contains("2")) {
                        if (PayCouponUtilV2.isCouponCanUsed(it, stillNeedPay)) {
                            if (supportedDiscountKeys.isNullOrEmpty().not() && supportedDiscountKeys!!.contains(
                                    it.discountKey
                                ) && CardDiscountUtil.matchKeyAvailable(discountKeysStatusList, it.discountKey)
                            ) {
                                true
                            } else {
                                if (supportedDiscountKeys.isNullOrEmpty()) {
                                    true
                                } else {
                                    false
                                }
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
            }
        }
    }
    // Null when the list is null or empty, or when no discount satisfies either pass.
    return discount
}


/**
 * 显示优惠不足的弹框
 * @param discountInfos 可选的优惠券列表，为空时显示继续支付弹框
 * @param selected 当前选中的优惠券
 * @param discountMessage 优惠提示文案
 * @param discountCallback [PayDiscountPresenter.DiscountCallback]
 * @param otherCallback 其他支付方式回调
 */
fun showDiscountAlert(
    fragmentManager: androidx.fragment.app.FragmentManager?,
    discountInfos: ArrayList<PayDiscountInfo>?,
    selected: PayDiscountInfo?,
    discountMessage: String?,
    discountCallback: DiscountCallback,
    otherCallback: CtripDialogHandleEvent?
) {
    // A patched call here only returns, so no dialog is shown and no callback fires.
    if (PatchProxy.proxy(
            arrayOf(
                fragmentManager,
                discountInfos,
                selected,
                discountMessage,
                discountCallback,
                otherCallback
            ),
            null,
            changeQuickRedirect,
            true,
            23484,
            arrayOf(
                androidx.fragment.app.FragmentManager::class.java,
                ArrayList::class.java,
                PayDiscountInfo::class.java,
                String::class.java,
                PayDiscountPresenter.DiscountCallback::class.java,
                CtripDialogHandleEvent::class.java
            )
        ).isSupported
    ) {
        return
    }
    // Without a FragmentManager no dialog can be attached, so the call does nothing and no
    // callback fires.
    if (fragmentManager == null) {
        return
    }
    // Text segments that formatTextWithAsterisk passes to the lambda are appended with the
    // pay_text_eb7c40_bold appearance. The styled message feeds the two-button prompt and the
    // discount list.
    val builder = CharsHelper.formatTextWithAsterisk(discountMessage) { builder, _, text ->
        builder.appendAppearance(text, R.style.pay_text_eb7c40_bold)
    }
    // An empty discount list leaves nothing to switch to, so only continuing or cancelling is
    // offered. When otherCallback is given, the three-item menu also offers changing payment type.
    if (CommonUtil.isListEmpty(discountInfos)) {
        if (otherCallback != null) {
            showDiscountAlert2(fragmentManager, discountMessage, discountCallback, otherCallback)
        } else {
            // Two-button prompt: the left button reports cancel, and the right button continues
            // with the currently selected discount.
            PromptDialog.Builder(fragmentManager)
                .setLeftButton(PayResourcesUtil.getString(R.string.pay_cancel)) { dialog, which ->
                    if (PatchProxy.proxy(
                            arrayOf(discountCallback, dialog, which),
                            null,
                            changeQuickRedirect,
                            true,
                            23489,
                            arrayOf(
                                PayDiscountPresenter.DiscountCallback::class.java,
                                DialogInterface::class.java,
                                Int::class.javaPrimitiveType
                            )
                        ).isSupported
                    ) {
                        // Each click listener carries its own PatchProxy check, so a patch can
                        // take over a single button without replacing the whole dialog.
                        return@setLeftButton
                    }
                    dialog.dismiss()
                    discountCallback.onCancel()
                }
                .setRightButton(PayResourcesUtil.getString(R.string.payV2_continue_pay)) { dialog, which ->
                    if (PatchProxy.proxy(
                            arrayOf(discountCallback, selected, dialog, which),
                            null,
                            changeQuickRedirect,
                            true,
                            23490,
                            arrayOf(
                                PayDiscountPresenter.DiscountCallback::class.java,
                                PayDiscountInfo::class.java,
                                DialogInterface::class.java,
                                Int::class.javaPrimitiveType
                            )
                        ).isSupported
                    ) {
                        return@setRightButton
                    }
                    dialog.dismiss()
                    // selected is passed through unchanged, including null, so continuing keeps
                    // whatever discount the caller had chosen.
                    discountCallback.onChooseDiscount(selected)
                }
                .setMessage(builder)
                .show()
        }
    } else {
        // With alternatives available, the list dialog lets the user pick one of discountInfos or
        // close.
        showDiscountListDialog(fragmentManager, discountInfos, builder, discountCallback)
    }

}

/**
 * Three-item menu used when no other discount exists but switching payment type is offered. It
 * builds its own styled message from discountMessage and reports the user's choice to the two
 * callbacks.
 */
private fun showDiscountAlert2(
    fragmentManager: androidx.fragment.app.FragmentManager?,
    discountMessage: String?,
    discountCallback: DiscountCallback,
    otherCallback: CtripDialogHandleEvent?
) {
    if (PatchProxy.proxy(
            arrayOf(fragmentManager, discountMessage, discountCallback, otherCallback),
            null,
            changeQuickRedirect,
            true,
            23486,
            arrayOf(
                androidx.fragment.app.FragmentManager::class.java,
                String::class.java,
                PayDiscountPresenter.DiscountCallback::class.java,
                CtripDialogHandleEvent::class.java
            )
        ).isSupported
    ) {
        return
    }
    // Item order matters: the click handler below maps indices 0, 1 and 2 to continue, change
    // payment type and cancel.
    ArrayList<String>().apply {
        add(PayResourcesUtil.getString(R.string.payV2_continue_pay))
        add(PayResourcesUtil.getString(R.string.pay_change_other_paytype))
        add(PayResourcesUtil.getString(R.string.pay_cancel))
    }.let { content ->
        val items = arrayOfNulls<CharSequence>(content.size)
        val itemColors = arrayOfNulls<Int>(content.size)
        // Only index 0 gets a color, with pay_text_ffffff_bold text, which marks continue as the
        // primary item. The other color slots stay null, and their text is made bold with
        // StyleSpan instead.
        itemColors[0] = PayResourcesUtil.getColor(R.color.pay_color_0086f6)
        content.forEachIndexed { index, s ->
            if (index == 0) {
                items[index] = CharsHelper.MultiSpanBuilder()
                    .appendAppearance(s, R.style.pay_text_ffffff_bold).build()
            } else {
                items[index] = CharsHelper.MultiSpanBuilder()
                    .append(s, StyleSpan(Typeface.BOLD))
                    .build()
            }
        }
        val builder = CharsHelper.formatTextWithAsterisk(discountMessage) { builder, _, text ->
            builder.appendAppearance(text, R.style.pay_text_eb7c40_bold)
        }
        // A null fragmentManager skips the dialog silently and invokes no callback.
        if (fragmentManager != null) {
            PromptDialog.Builder(fragmentManager)
                .setMessage(builder)
                .setItems(items, itemColors) { dialog, which ->
                    if (PatchProxy.proxy(
                            arrayOf(discountCallback, otherCallback, dialog, which),
                            null,
                            changeQuickRedirect,
                            true,
                            23492,
                            arrayOf(
                                PayDiscountPresenter.DiscountCallback::class.java,
                                CtripDialogHandleEvent::class.java,
                                DialogInterface::class.java,
                                Int::class.javaPrimitiveType
                            )
                        ).isSupported
                    ) {
                        return@setItems
                    }
                    // A which outside 0 to 2 matches no branch, but the dialog is still dismissed
                    // below.
                    when (which) {
                        0 -> {//继续支付
                            discountCallback.onContinue()
                        }
                        1 -> {//更换其他支付方式
                            // otherCallback is nullable here, so with a null handler this item
                            // only closes the dialog.
                            otherCallback?.callBack()
                        }
                        2 -> {
                            discountCallback.onCancel()
                        }
                    }
                    dialog.dismiss()
                }.show()
        }
    }
}

/**
 * Shows each discount title in bold plus a trailing close item. Choosing a title reports that
 * discount through onChooseDiscount, and choosing close reports onCancel.
 */
private fun showDiscountListDialog(
    fragmentManager: androidx.fragment.app.FragmentManager?,
    discountInfos: ArrayList<PayDiscountInfo>?,
    msg: CharSequence?,
    discountCallback: DiscountCallback
) {
    if (PatchProxy.proxy(
            arrayOf(fragmentManager, discountInfos, msg, discountCallback),
            null,
            changeQuickRedirect,
            true,
            23485,
            arrayOf(
                androidx.fragment.app.FragmentManager::class.java,
                ArrayList::class.java,
                CharSequence::class.java,
                PayDiscountPresenter.DiscountCallback::class.java
            )
        ).isSupported
    ) {
        return
    }
    // size sets both the array length and the index of the close item, so the click handler
    // depends on this one value.
    val size = discountInfos?.size ?: 0
    fragmentManager?.let {
        // One extra slot holds the close item. Example: 3 discounts give items 0 to 2 as titles
        // and item 3 as close.
        val items = arrayOfNulls<CharSequence>(size + 1)
        discountInfos?.forEachIndexed { index, discount ->
            val title = discount.discountTitle ?: ""
            // A null discountTitle shows as an empty bold line but keeps its index, so positions
            // still match discountInfos.
            items[index] = CharsHelper.MultiSpanBuilder()
                .append(title, StyleSpan(Typeface.BOLD))
                .build()
        }
        items[size] = PayResourcesUtil.getString(R.string.payV2_card_not_enough_item_close)
        PromptDialog.Builder(it).setMessage(msg)
            .setItems(items, null, DialogInterface.OnClickListener { dialog, which ->
                if (PatchProxy.proxy(
                        arrayOf(size, discountCallback, discountInfos, dialog, which),
                        null,
                        changeQuickRedirect,
                        true,
                        23491,
                        arrayOf(
                            Int::class.java,
                            DiscountCallback::class.java,
                            java.util.ArrayList::class.java,
                            DialogInterface::class.java,
                            Int::class.java
                        )
                    ).isSupported
                ) {
                    return@OnClickListener
                }
                dialog.dismiss()
                // which equal to size is the close item. Any lower index is read back from
                // discountInfos, which works because items and discountInfos share positions.
                if (which == size) {
                    discountCallback.onCancel()
                } else {
                    discountCallback.onChooseDiscount(discountInfos?.get(which))
                }
            }).show()
    }
}

/**
 * 排序规则：
 * 优惠金额降序，金额相同时按优惠等级升序
 * 等级为0的优惠视为最低等级
 */
fun sortDiscountListAmount(discountInfoList: ArrayList<PDiscountInformationModel>): ArrayList<PDiscountInformationModel> {
    val result = PatchProxy.proxy(
        arrayOf(discountInfoList),
        null,
        changeQuickRedirect,
        true,
        23482,
        arrayOf(ArrayList::class.java)
    )
    if (result.isSupported) {
        return result.result as ArrayList<PDiscountInformationModel>
    }
    // An alias, not a copy: both names refer to the caller's list.
    val discountInfoListLast = discountInfoList
    // The list that map returns is discarded. The call only serves its side effect of rewriting
    // level 0 to Int.MAX_VALUE on the caller's own objects, so afterwards those models no longer
    // report level 0.
    discountInfoListLast.map {
        if (it.discountLevel == 0) {
            it.discountLevel = Int.MAX_VALUE
        }
        it
    }
    // Sorts by negated sort amount, so the largest amount comes first, and breaks ties by
    // ascending discountLevel, where a former 0 now sorts last. Example: (50, level 2), (50, level
    // 0), (80, level 5) becomes 80/5, 50/2, 50/MAX. The result is a new list, and the input list
    // keeps its order.
    return ArrayList(discountInfoListLast.sortedWith(compareBy({ l2 ->
        return@compareBy -PayDiscountCommonUtil.getSortAmount(l2)
    }, { l1 -> l1.discountLevel })))
}

/**
 * Same ordering as sortDiscountListAmount for adapter items. It rewrites level 0 in place to
 * Int.MAX_VALUE, then sorts by descending sort amount of each item's PDiscountInformationModel,
 * then by ascending level.
 */
fun sortNewCardDiscountList(discountInfoList: ArrayList<PayDiscountItemModelAdapter>): ArrayList<PayDiscountItemModelAdapter> {
    val result = PatchProxy.proxy(
        arrayOf(discountInfoList),
        null,
        changeQuickRedirect,
        true,
        23483,
        arrayOf(ArrayList::class.java)
    )
    if (result.isSupported) {
        return result.result as ArrayList<PayDiscountItemModelAdapter>
    }
    val discountInfoListLast = discountInfoList
    discountInfoListLast.map {
        if (it.level == 0) {
            it.level = Int.MAX_VALUE
        }
        it
    }

    // Every element must be a DiscountSupportBrand; any other PayDiscountItemModelAdapter makes
    // the cast throw ClassCastException during the sort.
    return ArrayList(discountInfoListLast.sortedWith<PayDiscountItemModelAdapter>(
        compareBy({ l2 -> -PayDiscountCommonUtil.getSortAmount((l2 as DiscountSupportBrand).pDiscountInformationModel) },
            { it.level })
    ))
}
