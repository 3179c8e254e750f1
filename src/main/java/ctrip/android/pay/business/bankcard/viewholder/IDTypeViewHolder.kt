/*
 * Builds the certificate-type row of a bank-card form and keeps the separate ID-number input in
 * step with the chosen type. initView creates a PayEditableInfoBar and lets setIdTypeData pick a
 * starting type from the data stored by setDatas. A click opens a half-screen selection fragment,
 * but only when initIdCardData supplied at least two types. A pick there goes to
 * dissmissIDCardList, or to the second-route callback when one is set and the type changed.
 * setSelectIDCard then shows the type name and sets the ID-number bar's keyboard, formatting
 * watcher and max length.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt
import ctrip.android.pay.business.bankcard.ivew.IPayIDTypeView
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.component.WatcherToFormatIDCardNumber
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.IDCardNoVerifyModel
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CheckDoubleClick
import ctrip.business.ViewModel
import ctrip.foundation.imm.CtripInputMethodManager
import java.util.ArrayList

class IDTypeViewHolder(context: Context?, model: LogTraceViewModel?, payCreditCardModel: PayCreditCardModel?,
                       idNoViewHolder: IDNoViewHolder?, idCardNoVerifyList: List<IDCardNoVerifyModel?>?, rootView: View) : CardBaseViewHolder(context, model), IPayIDTypeView {
    /**
     * Shared by all instances: when non-null, each method below first offers its call to
     * PatchProxy and returns early, or with the proxy's result, if the call is reported supported.
     */
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null}

    /**
     * Types offered in the selection fragment, set by initIdCardData; the fragment opens only when
     * this holds two or more entries.
     */
    private var mIdCardChildModels: List<IDCardChildModel>? = null
    /**
     * Current selection, returned by getIDCardChildModel and passed to the fragment as the
     * preselected item.
     */
    private var mIDCardChildModel : IDCardChildModel? = null
    /**
     * Raw type data from setDatas, either a String or an ArrayList<String>; its runtime type
     * decides which IDCardUtil lookup setIdTypeData uses.
     */
    private var mIdCardTypeList: Any? = null

    /**
     * Fragment from the last goToIdCardSelectFragment call, kept so it can be marked and later
     * removed.
     */
    private var mPayCertificationSelectFragemnt: PayCertificationSelectFragemnt? = null
    private val payCreditCardModel: PayCreditCardModel?
    private val idNoViewHolder: IDNoViewHolder?
    private val idCardNoVerifyList: List<IDCardNoVerifyModel?>?
    val rootView: View
    /**
     * Used only to remove the selection fragment; showing it goes through the activity's own
     * supportFragmentManager.
     */
    private var mFragmentManager: FragmentManager? = null
    fun getIDCardChildModel(): IDCardChildModel? {
        return mIDCardChildModel
    }

    init {
        this.payCreditCardModel = payCreditCardModel
        this.idNoViewHolder = idNoViewHolder
        this.idCardNoVerifyList = idCardNoVerifyList
        this.rootView = rootView
        // Makes the default a String, so setIdTypeData takes the String branch if setDatas never
        // ran before initView.
        mIdCardTypeList = ""
    }

    /**
     * When set, a pick of a different type is handed to this callback instead of closing the list
     * here.
     */
    private var mSecondRouteCallback: IPayIDTypeOnItemClickCallback? = null
    fun setSecondRouteCallback(secondRouteCallback: IPayIDTypeOnItemClickCallback?) {
        mSecondRouteCallback = secondRouteCallback
    }


    /**
     * A null argument reapplies the current selection without changing it; a non-null one also
     * becomes the current selection. Returns early before initView has built the bar or when there
     * is no idNoViewHolder.
     */
    fun setSelectIDCard(idCardChildModel: IDCardChildModel?) {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(idCardChildModel), this, changeQuickRedirect, false, 13860, arrayOf(IDCardChildModel::class.java))
            if (proxyResult.isSupported) {
                return
            }
        }
        var tempModel = idCardChildModel
        if (idCardChildModel == null) {// 默认调用的时候设置第一个Item的选择
            tempModel = mIDCardChildModel
        } else {// 传入非空时记录为当前选择
            mIDCardChildModel = idCardChildModel
        }
        if (mPayEditableInfoBar == null) return
        // Throws if both the argument and the current selection are null.
        mPayEditableInfoBar?.setTextViewValue((tempModel)!!.idCardName)

        // 由于证件信息在其他证件类型的时候，长度限制为20位，所以需要根据证件类型去改变长度和输入不同键盘
        if (idNoViewHolder == null) return
        val editableInfoBar = idNoViewHolder!!.getView() as? PayEditableInfoBar

        // 清理最上层输入框
        val textWatcherToFormatIDCard = WatcherToFormatIDCardNumber(editableInfoBar)
        editableInfoBar?.getmEditText()?.removeTextChangedListener(textWatcherToFormatIDCard)

        // 长度改变需要两个地方，一个是最上层输入框，底下的是auto complete的操作
        var newLen = CardInforUtil.getRule(tempModel!!.iDCardType, idCardNoVerifyList).second as? Int
        // The second value of the rule is used as the length; a missing, non-Int or zero value
        // falls back to 20, so a rule of 18 keeps 18 and a rule of 0 gives 20.
        if (newLen == null || newLen == 0) {
            newLen = 20
        }
        // Type 1 gets the custom keyboard bound to rootView plus the formatting watcher; every
        // other type gets the standard keyboard and no watcher is added.
        if (1 == tempModel.iDCardType) { // 仅适用于身份证
            editableInfoBar?.setCtripKeyboard(true, rootView)
            // 只有身份证才加Watcher
            editableInfoBar?.getmEditText()?.addTextChangedListener(textWatcherToFormatIDCard)
        } else {
            editableInfoBar?.setCtripKeyboard(false)
        }
        editableInfoBar?.setMaxLength(newLen)
        idNoViewHolder!!.setMEditMaxLength(newLen)
    }

    /**
     * Pushes the current selection into the open fragment; does nothing if the fragment was never
     * created.
     */
    override fun setSelectIDCard() {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13864, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return
            }
        }
        mPayCertificationSelectFragemnt?.setSelectCard(mIDCardChildModel)
    }

    /**
     * With fewer than two types, or none set, a click does nothing. The soft keyboard is hidden
     * before the half-screen fragment is shown.
     */
    private fun goToIdCardSelectFragment() {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13858, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return
            }
        }
        if (mIdCardChildModels != null && mIdCardChildModels!!.size >= 2) {
            mPayCertificationSelectFragemnt = PayCertificationSelectFragemnt.newInstance(mIdCardChildModels, mIDCardChildModel, object : IPayIDTypeOnItemClickCallback {
                // Marks the pick in the fragment first. Without a second-route callback the list
                // closes and the pick is applied. With one, picking the same type closes the list,
                // while a different type is forwarded and mIDCardChildModel is left unchanged
                // here.
                override fun onItemClick(selectModel: IDCardChildModel?, position: Int?) {
                    if (changeQuickRedirect != null) {
                        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(selectModel, position), this, changeQuickRedirect, false, 13871, arrayOf(IDCardChildModel::class.java, Int::class.javaObjectType))
                        if (proxyResult.isSupported) {
                            return
                        }
                    }
                    mPayCertificationSelectFragemnt?.setSelectCard(selectModel)
                    if (mSecondRouteCallback == null) {
                        dissmissIDCardList(selectModel)
                    } else {
                        if (mIDCardChildModel?.iDCardType != selectModel?.iDCardType) {
                            mSecondRouteCallback?.onItemClick(selectModel, position)
                        } else {
                            dissmissIDCardList(selectModel)
                        }
                    }
                }
            })
            // Context must be a CtripBaseActivity here, otherwise the cast throws.
            CtripInputMethodManager.hideSoftInput(context as CtripBaseActivity)
            PayHalfFragmentUtil.go2HalfFragment((context as CtripBaseActivity).supportFragmentManager, mPayCertificationSelectFragemnt!!, null)
        }
    }

    private fun handleIsHasArrow() {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13861, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return
            }
        }
        // The arrow is shown whenever type data is present (non-null) and hidden when it is null.
        if (!if (mIdCardTypeList == null) {
                false
            } else {
                true
            }) {
            setArrow(false)
        } else {
            setArrow(true)
        }
    }

    /**
     * 移除之前的证件选择页面
     */
    private fun removeSelectIDCardFragment() {
        if(changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13865, arrayOf<Class<*>>())
            if(proxyResult.isSupported) {
                return
            }
        }
        // Does nothing when either the fragment or the manager from initIdCardData is missing.
        mPayCertificationSelectFragemnt?.let { fragment -> mFragmentManager?.let { PayHalfFragmentUtil.removeFragment(it, fragment) } }
    }

    // 设置右箭头
    private fun setArrow(isHasArrow: Boolean) {
        if (changeQuickRedirect != null) {
            // The boolean is passed to the proxy as a byte, 1 for true and 0 for false.
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>((if (isHasArrow) 1 else 0).toByte()), this, changeQuickRedirect, false, 13862, arrayOf(Boolean::class.java))
            if (proxyResult.isSupported) {
                return
            }
        }
        if (mPayEditableInfoBar != null) {
            mPayEditableInfoBar?.setHasArrowWithCenterVertical(isHasArrow)
        }
        if (mPayEditableInfoBar != null) {
            // Enablement follows the same flag as the arrow, so the row's enabled state always
            // matches whether the arrow is shown.
            mPayEditableInfoBar?.setEnabled(isHasArrow)
        }
    }

    /**
     * 初始化证件类型
     */
    private fun setIdTypeData() {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13857, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return
            }
        }
        // Any value other than a String or an ArrayList<String> makes the list cast throw.
        mIDCardChildModel =
            if (mIdCardTypeList is String) IDCardUtil.getFirstIDCardType((mIdCardTypeList as String?)!!)
        else IDCardUtil.getFirstIDCardTypeV2(mIdCardTypeList as ArrayList<String>)
        // Outside HTTP mode the user's authenticated idType is preferred; 0 or an unknown type
        // falls back to the first type. With no card model or auth info, no selection is applied
        // here. In HTTP mode type 1 is looked up instead.
        if (!CtripPayInit.isHTTP) {
            if (payCreditCardModel != null && payCreditCardModel.authenticationUserInfoModel != null) {
                val type = payCreditCardModel.authenticationUserInfoModel!!.idType
                var idCardModel: IDCardChildModel? = null
                if (type != 0) {
                    idCardModel = IDCardUtil.findAssignIDCardType(type)
                }
                if (idCardModel == null) {
                    idCardModel = mIDCardChildModel
                }
                setSelectIDCard(idCardModel)
            }
        } else {
            setSelectIDCard(IDCardUtil.findAssignIDCardType(1))
        }
        // Runs after the selection so the arrow and enabled state are set once the row text is in
        // place.
        handleIsHasArrow()
    }

    override fun clearIdNO() {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13867, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return
            }
        }
        idNoViewHolder?.clearIDNoContent()
    }

    /**
     * Removes the fragment, adopts the pick only when its type differs, then reapplies the
     * selection and clears the ID number, which is cleared even when the type is unchanged.
     */
    override fun dissmissIDCardList(iDCard: IDCardChildModel?) {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(iDCard), this, changeQuickRedirect, false, 13866, arrayOf(IDCardChildModel::class.java))
            if (proxyResult.isSupported) {
                return
            }
        }
        removeSelectIDCardFragment()
        if (mIDCardChildModel?.iDCardType != iDCard?.iDCardType) {
            mIDCardChildModel = iDCard
        }
        setSelectIDCard(mIDCardChildModel)
        clearIdNO()
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13863, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return proxyResult.result as PayEditableInfoModel?
            }
        }
        val editableInfoModel = PayEditableInfoModel()
        editableInfoModel.backgroundResId = R.drawable.pay_payment_method_item_selector
        editableInfoModel.titleStringResId = R.string.pay_card_list_title
        return editableInfoModel
    }

    /**
     * Has no PatchProxy hook; must be called before the row is clicked, or the list never opens
     * and removal is skipped.
     */
    fun initIdCardData(idCardChildModels: ArrayList<IDCardChildModel>?, fragmentManager: FragmentManager?) {
        mIdCardChildModels = idCardChildModels
        mFragmentManager = fragmentManager
    }

    /**
     * The edit text is disabled so the row acts as a button. setIdTypeData runs after the bar
     * exists because setSelectIDCard returns early without it.
     */
    override fun initView(): View? {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13856, arrayOf<Class<*>>())
            if (proxyResult.isSupported) {
                return proxyResult.result as View?
            }
        }
        mPayEditableInfoBar = PayEditableInfoBar(context)
        mPayEditableInfoBar?.setTextViewVisible(true)
        mPayEditableInfoBar?.setValueGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
        mPayEditableInfoBar?.setTextViewStyle(R.style.pay_15_333333)
        mPayEditableInfoBar?.getmEditText()?.isEnabled = false
        mPayEditableInfoBar?.setOnClickListener { view ->
            if (changeQuickRedirect != null) {
                val proxyResult = PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 13869, arrayOf(IDTypeViewHolder::class.java, View::class.java))
                if (proxyResult.isSupported) {
                    return@setOnClickListener
                }
            }
            // The double-click guard keeps a quick second tap from opening the fragment twice.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                logAction("c_pay_show_fill_in_bankcard_idtype")
                goToIdCardSelectFragment()
            }
        }

        setPayEditableInfoBar(mPayEditableInfoBar)
        setIdTypeData()
        mPayEditableInfoBar!!.setEditTextClickListener { view ->
            if (changeQuickRedirect != null) {
                val proxyResult = PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 13870, arrayOf(IDTypeViewHolder::class.java, View::class.java))
                if (proxyResult.isSupported) {
                    return@setEditTextClickListener
                }
            }
            logAction("c_pay_show_fill_in_bankcard_idcard_number")
        }
        return mPayEditableInfoBar
    }

    override fun setDatas(vararg datas: Any) {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(datas), this, changeQuickRedirect, false, 13859, arrayOf(Array<Any>::class.java))
            if (proxyResult.isSupported) {
                return
            }
        }
        // Only the first element is kept; an empty call throws ArrayIndexOutOfBoundsException.
        mIdCardTypeList = datas[0]
    }

    /**
     * Delegates to updateCardView in CardBaseViewHolder, adding only the proxy hook.
     */
    override fun updateBankCardView(model: ViewModel?) {
        if (changeQuickRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOf<Any?>(model), this, changeQuickRedirect, false, 13868, arrayOf(ViewModel::class.java))
            if (proxyResult.isSupported) {
                return
            }
        }
        updateCardView(model)
    }
}
