/*
 * Shows a wallet on/off row that is inflated from a ViewStub and keeps its toggle in step with a
 * shared, mutable WalletData. refreshView inflates the row via initRootView when isInflate is
 * false and the wallet is supported, then picks visibility from the page tag. It reports that
 * visibility through notifyViewChanged, sets the toggle and forwards the resulting choice to
 * onClickListener. The toggle's own listener writes the user's choice back into holderData, so the
 * next refreshView starts from that value.
 */
package ctrip.android.pay.fastpay.widget

import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.viewholder.BaseViewHolder
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.FoundationContextHolder

class FastPayWalletViewHolder(private val holderData: WalletData, viewStub: ViewStub, private val mPageTag: String, val onClickListener: CompoundButton.OnCheckedChangeListener? = null, val mCacheBean: FastPayCacheBean?) : BaseViewHolder(viewStub) {

    private var mWalletSubTitle: TextView? = null

    private var mWalletSwitch: ToggleButton? = null

    private var mWalletTitle: TextView? = null

    private var mWalletSwitchRoot: View? = null

    var notifyViewChanged: ((result: Boolean) -> Unit)? = null

    override fun initViews(rootView: View?) {
        mWalletSwitch = rootView?.findViewById(R.id.pay_fast_pay_wallet_switch)
        mWalletTitle = rootView?.findViewById(R.id.pay_fast_pay_wallet_title)
        mWalletSubTitle = rootView?.findViewById(R.id.pay_fast_pay_wallet_subtitle)
        // A null, empty or whitespace-only caption hides the subtitle; any other caption is shown
        // as-is.
        if (mCacheBean?.walletInformationModel?.caption.isNullOrBlank()) {
            mWalletSubTitle?.visibility = View.GONE
        } else {
            mWalletSubTitle?.visibility = View.VISIBLE
            mWalletSubTitle?.text = mCacheBean?.walletInformationModel?.caption
        }
        val walletPaySequenceTitle = mCacheBean?.frontData?.walletPaySequenceTitle
        val walletPaySequenceTip = mCacheBean?.frontData?.walletPaySequenceTip
        // The info icon is made visible only when the title and tip are both non-blank and cycle
        // deduction is supported; otherwise its visibility is left as the layout sets it.
        if (!walletPaySequenceTitle.isNullOrBlank() && !walletPaySequenceTip.isNullOrBlank() &&
                mCacheBean?.walletInformationModel?.supportCycleDeduct == true) {
            rootView?.findViewById<SVGImageView>(R.id.pay_fast_pay_wallet_icon)?.apply {
                this.visibility = View.VISIBLE
                setOnClickListener {
                    // The activity is looked up when the icon is tapped, not when the row is
                    // built.
                    AlertUtils.showPaySingleButtonDialog(FoundationContextHolder.getCurrentActivity() as FragmentActivity,
                            walletPaySequenceTitle, walletPaySequenceTip,
                            PayResourcesUtil.getString(R.string.pay_yes_i_know), Gravity.START, null)
                }
            }
        }

        // The hint string and walletName are joined with no separator.
        val titleContent = PayResourcesUtil.getString(R.string.pay_fast_pay_use_wallet_hint) + holderData.walletName

        mWalletTitle?.text = titleContent

        // The choice is stored in holderData before it is forwarded, so the outer listener and
        // later refreshView calls see the same value.
        mWalletSwitch?.setOnCheckedChangeListener { compoundButton, b ->
            holderData.isSelectedWallet = b
            onClickListener?.onCheckedChanged(compoundButton, b)
        }
        mWalletSwitchRoot = rootView?.findViewById(R.id.pay_fast_wallet_swich_root)
    }

    override fun refreshView() {
        if (!isInflate && holderData.isSupportWallet) {
            initRootView()
        }
        // Any tag other than these two skips the visibility branch and keeps the row's current
        // visibility.
        if (mPageTag == "pay_main_quickpay") {
            // 该页面不展示钱包栏，也不再通知
            rootView?.visibility = View.GONE
            return
        } else if (mPageTag == "pay_quickpay") {
            // The order of checks matters: isOnlySelectWallet hides the row even when the wallet
            // is supported, and isWalletShowColumn shows it even when isSupportWallet is false.
            if (holderData.isOnlySelectWallet) {
                rootView?.visibility = View.GONE
            } else if (FastPayOperateUtil.isWalletShowColumn(mCacheBean)) {
                rootView?.visibility = View.VISIBLE
            } else if (holderData.isSupportWallet) {
                rootView?.visibility = View.VISIBLE
            } else {
                rootView?.visibility = View.GONE
            }
        }
        // If rootView is null, null compared with VISIBLE gives false, so hidden is reported.
        notifyViewChanged?.invoke(rootView?.visibility == View.VISIBLE)
        // Setting isChecked fires the toggle's listener when the state changes. For example, with
        // isSelectedWallet true and isNeedCheckPwd true, a checked switch becomes unchecked, and
        // its listener then sets isSelectedWallet to false.
        mWalletSwitch?.isChecked = (holderData.isSelectedWallet && !holderData.isNeedCheckPwd)
        // This value also counts isOnlySelectWallet. With isOnlySelectWallet true,
        // isSelectedWallet false and no password check, the switch stays unchecked while the
        // listener is told true.
        onClickListener?.onCheckedChanged(mWalletSwitch, (holderData.isSelectedWallet || holderData.isOnlySelectWallet) && !holderData.isNeedCheckPwd)
    }

    data class WalletData(
            //钱包名称
            var walletName: String,
            var isSelectedWallet: Boolean,
            //仅能选择钱包
            var isOnlySelectWallet: Boolean,
            //是否支持仅选择钱包
            var isSupportOnlySelectWallet: Boolean,
            //是否支持钱包
            val isSupportWallet: Boolean,
            //是否需要校验密码，默认不需要
            val isNeedCheckPwd: Boolean = false
    )

}
