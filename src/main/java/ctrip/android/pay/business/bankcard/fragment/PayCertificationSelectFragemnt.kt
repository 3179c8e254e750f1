/*
 * Shows a half-screen list of ID certificate types and lets the user pick one. newInstance puts
 * the list, the current selection and the click callback into fields. initContentView inflates the
 * layout and keeps the RecyclerView, initView builds the adapter from those fields, and
 * initListener, run from onViewCreated, gives the callback to that adapter, so each step needs the
 * one before it. setSelectCard changes the highlighted entry later. Each method first asks
 * PatchProxy whether a patch handles the call, and returns early when it does.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.adapter.CertificationListAdapter
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.imm.CtripInputMethodManager

class PayCertificationSelectFragemnt: PayBaseHalfScreenFragment() {
    /**
     * Found in initContentView; it stays null if the layout lacks the id, and every later use is a
     * safe call.
     */
    private var mPayCertificationSelectView: RecyclerView? = null
    /**
     * Set only by newInstance and read once, when initView builds the adapter.
     */
    private var mIdCardChildModelList: List<IDCardChildModel>? = null
    private var mSelectModel: IDCardChildModel? = null
    private var mCertificationListAdapter: CertificationListAdapter? = null
    /**
     * Held until initListener passes it to the adapter.
     */
    private var mOnItemClickListener: IPayIDTypeOnItemClickCallback? = null

    private fun initListener() {
        // When a Robust patch handles this call, isSupported is true and the rest of the body is
        // skipped.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13557, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        // If initView has not created the adapter yet, this safe call does nothing and the
        // listener is never attached.
        mCertificationListAdapter?.setOnItemClickListener(mOnItemClickListener)
    }

    override fun getContentHeight(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13559, arrayOf<Class<*>?>())
        // Without a patch the height is fixed at 510 dp, which ViewUtil.dp2px turns into pixels
        // for the current screen.
        return if (result.isSupported) {
            result.result as Int
        } else ViewUtil.dp2px(510.0f)
    }

    override fun initContentView(): View {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13552, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as View
        } else {
            // Inflated without a parent; the RecyclerView reference is kept because initView sets
            // its layout manager and adapter.
            val contentView = LayoutInflater.from(context).inflate(R.layout.pay_certification_select_layout, null)
            mPayCertificationSelectView = contentView?.findViewById(R.id.pay_certificate_select_rcy)
            contentView
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initParams() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13553, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        // The flag is set after super.initParams so this value overrides whatever the base class
        // sets there.
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initPresenter() {}
    override fun initView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13554, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        val mRootView = mRootView
        // The title is set only when the base class has a root view; otherwise the list is still
        // set up below.
        if (mRootView != null) {
            val titleView = mRootView.titleView
            titleView?.setTitle(this.getString(R.string.pay_card_list_title), R.color.pay_color_333333)
        }
        mPayCertificationSelectView?.layoutManager = LinearLayoutManager(context)
        // The adapter gets the list and selection as they are now; later selection changes must go
        // through setSelectCard.
        mCertificationListAdapter = CertificationListAdapter(mIdCardChildModelList, context, mSelectModel)
        mPayCertificationSelectView?.adapter = mCertificationListAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 13556, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // Hides the keyboard when the fragment is created, then also sets the window's soft-input
        // mode.
        CtripInputMethodManager.hideSoftInput(activity)
        activity?.window?.setSoftInputMode(3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 13555, arrayOf<Class<*>>(View::class.java, Bundle::class.java)).isSupported) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    fun setSelectCard(selectModel: IDCardChildModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(selectModel), this, changeQuickRedirect, false, 13558, arrayOf<Class<*>>(IDCardChildModel::class.java)).isSupported) {
            return
        }
        // Only iDCardType is compared. A different model object with the same type changes nothing
        // and triggers no refresh, and two nulls also count as equal.
        if (mSelectModel?.iDCardType != selectModel?.iDCardType) {
            mSelectModel = selectModel
            mCertificationListAdapter?.setSelectCard(selectModel)
            // A full refresh redraws both the old and the new selected rows.
            mCertificationListAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Arguments go straight into fields, not into a Bundle, and any of them may be null.
         */
        fun newInstance(idCardChildModelList:List<IDCardChildModel>?, selectModel: IDCardChildModel?, onItemClickListener: IPayIDTypeOnItemClickCallback?):PayCertificationSelectFragemnt{
            val result = PatchProxy.proxy(arrayOf<Any?>(idCardChildModelList, selectModel, onItemClickListener), this, changeQuickRedirect, false, 13560, arrayOf<Class<*>>(List::class.java, IDCardChildModel::class.java, IPayIDTypeOnItemClickCallback::class.java))
            if (result.isSupported) {
                return result.result as PayCertificationSelectFragemnt
            }
            val payCertificationSelectFragemnt = PayCertificationSelectFragemnt()
            payCertificationSelectFragemnt.mIdCardChildModelList = idCardChildModelList
            payCertificationSelectFragemnt.mSelectModel = selectModel
            payCertificationSelectFragemnt.mOnItemClickListener = onItemClickListener
            return payCertificationSelectFragemnt
        }
        /**
         * PatchProxy reads this hook; while it is null, every method here runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
