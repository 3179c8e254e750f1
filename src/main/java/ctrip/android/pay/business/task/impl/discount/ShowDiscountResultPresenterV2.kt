/*
 * Builds a dialog body that shows the result of a paid order with a discount: the discount text,
 * the order amount and the amount actually paid. setBundleData must run before buildView, because
 * it fills the fields that buildView and initSaveCardView read, including the shared bundle. When
 * the bundle asks to save the card, a second save-card view is stacked on the same spot, and the
 * OK button flips over to it. Otherwise the OK button reports back through the IBinder callback.
 * Every method first asks PatchProxy whether a handler registered in changeQuickRedirect takes
 * over the call, and returns early if it does.
 */
package ctrip.android.pay.business.task.impl.discount

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.Rotatable
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.business.task.impl.savecard.SaveNewCardPresenter
import ctrip.android.pay.foundation.server.model.CouponBackExtendModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

class ShowDiscountResultPresenterV2 : ICustomDialogPresenter {
    var mContext: Context? = null
    var callback: IBinder? = null
    var dicount: View? = null
    var saveNewCardView: View? = null
    /**
     * Set only from the bundle. It decides both whether buildView adds the save-card view and what
     * the OK button does.
     */
    private var shouldSaveCard: Boolean = false
    var isUnionPay: Boolean = false
    var bundle: Bundle? = null
    var discountShowDisplay: String? = null
    var isCouponBackExtend: Boolean = false
    var couponBackExtend: String? = null
    /**
     * setBundleData reads this with a default of -1, so after that call it is -1 rather than null
     * when the key is absent.
     */
    var type: Int? = null

    var actualPayAmount: String = ""
        set(value) {
            // If a registered handler reports isSupported, the new value is dropped and the field
            // keeps its old value. The other setters below use the same gate.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect,
                            false, 15245, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var discountAmount: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect,
                            false, 15246, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var orderAmount: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect,
                            false, 15247, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * setBundleData must have run first, or shouldSaveCard is still false and no save-card view is
     * ever added.
     */
    override fun buildView(rootView: RelativeLayout) {
        if (PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect,
                        false, 15248, arrayOf(RelativeLayout::class.java)).isSupported) {
            return
        }
        dicount = buildDiscountSuccessView(rootView)
        // -1 is MATCH_PARENT for both width and height. The same params object is reused for both
        // views, so they overlap exactly, which the flip needs.
        var layoutParams = RelativeLayout.LayoutParams(-1, -1)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(dicount, layoutParams)
        if (shouldSaveCard) {
            initSaveCardView(rootView)
            rootView.addView(saveNewCardView, layoutParams)
        }
    }

    private fun buildDiscountSuccessView(rootView: RelativeLayout): PromptSuccessView {
        val patchRedirectResult = PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect,
                false, 15251, arrayOf(RelativeLayout::class.java))
        if (patchRedirectResult.isSupported) {
            return patchRedirectResult.result as PromptSuccessView
        }

        val promptSuccessView = PromptSuccessView(rootView.context, isUnionPay)
        // For example, with type 2 and isUnionPay false, the else branch runs. With type -1 or any
        // other value, or on a UnionPay payment, the first branch runs.
        if (type == null || (type != 2 || isUnionPay)) {
            // With false passed in, this reduces to isUnionPay or an empty discountShowDisplay.
            if (isUseLocal(false)) {
                promptSuccessView.setDiscountContent(discountShowDisplay ?: "")
            } else {
                promptSuccessView.hideIcon()
                promptSuccessView.setDiscountText(discountShowDisplay)

                if (isCouponBackExtend && !couponBackExtend.isNullOrEmpty()) {
                    try {
                        // If parsing throws, the exception is swallowed and no background image is
                        // set.
                        val model = JSON.parseObject(couponBackExtend, CouponBackExtendModel::class.java)
                        if (isCouponBackExtend) {
                            promptSuccessView.setBackBgImg(model.payCompleteImg)
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        } else {
            // A display string containing "*" is shown as plain text without the icon. Any other
            // string goes through setDiscountContent.
            if (discountShowDisplay?.contains("*") == true) {
                promptSuccessView.hideIcon()
                promptSuccessView.setDiscountText(discountShowDisplay ?: "")
            } else {
                promptSuccessView.setDiscountContent(discountShowDisplay ?: "")
            }
        }
        // For example, orderAmount "100.00" is shown as the pay_rmb resource string followed by
        // "100.00".
        promptSuccessView.setOrderAmount(PayResourcesUtil.getString(R.string.pay_rmb) + orderAmount)
        promptSuccessView.setPaidAmount(actualPayAmount)
        promptSuccessView.setOkBtnClickListener {
            if (PatchProxy.proxy(arrayOf(this@ShowDiscountResultPresenterV2, rootView, it), null, changeQuickRedirect, true, 15253, arrayOf(ShowDiscountResultPresenterV2::class.java, RelativeLayout::class.java, View::class.java)).isSupported) {
                return@setOkBtnClickListener
            }
            if (shouldSaveCard) {
                // flip from the discount view over to the save-card view
                val rotatorBuilder = Rotatable.Builder(rootView).sides(dicount, saveNewCardView)
                val rotator = rotatorBuilder.build()
                rotator.rotate(-180f, 350)
            } else {
                // Transaction code 0 is sent with an empty parcel and no reply. Flag 1 is
                // IBinder.FLAG_ONEWAY, so the call does not wait. If callback is null, nothing
                // happens.
                callback?.transact(0,
                        android.os.Parcel.obtain(),
                        null, 1)
            }
        }

        return promptSuccessView
    }

    override fun setBundleData(data: Bundle) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect,
                        false, 15250, arrayOf(Bundle::class.java)).isSupported) {
            return
        }
        // Kept so that initSaveCardView can hand the same data to SaveNewCardPresenter.
        bundle = data;
        actualPayAmount = data.getString("actualPayAmount", "")
        discountAmount = data.getString("discountAmount", "")
        orderAmount = data.getString("orderAmount", "")
        shouldSaveCard = data.getBoolean("shouldSaveCard", false)
        isUnionPay = data.getBoolean("isUnionPay", false)
        callback = data.getBinder("callback")
        discountShowDisplay = data.getString("discountShowDisplay")
        isCouponBackExtend = data.getBoolean("isCouponBackExtend")
        couponBackExtend = data.getString("couponBackExtend")
        type = data.getInt("type", -1)
    }

    /**
     * This depends on bundle having been set; if it has not, the save-card presenter gets no data.
     * The resulting view is stored in saveNewCardView for buildView and the flip.
     */
    fun initSaveCardView(rootView: RelativeLayout) {
        if (PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect,
                        false, 15249, arrayOf(RelativeLayout::class.java)).isSupported) {
            return
        }
        val saveNewCardPresenter = SaveNewCardPresenter()
        if (bundle != null) {
            saveNewCardPresenter.setBundleData(bundle!!)
        }

        saveNewCardPresenter.initSaveNewCardView(rootView)
        saveNewCardView = saveNewCardPresenter.successView

        saveNewCardView?.setVisibility(View.GONE)
        saveNewCardView?.setRotationY(180f)
    }

    private fun isUseLocal(isTakeSpend: Boolean): Boolean {
        val patchRedirect = PatchProxy.proxy(arrayOf(isTakeSpend), this, changeQuickRedirect,
                false, 15252, arrayOf(Boolean::class.javaPrimitiveType))
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        // For example, a non-UnionPay payment whose discountShowDisplay is null or "" returns
        // true. The same payment with a non-empty display returns false.
        return isTakeSpend || isUnionPay || TextUtils.isEmpty(discountShowDisplay)
    }

    /**
     * Left empty: all content is built in buildView.
     */
    override fun startPresent() {
    }

    companion object {
        /**
         * Null unless a handler is registered. Every PatchProxy.proxy call in this class passes it
         * along with its own id.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
