/*
 * Builds a vertical panel with a one-line highlighted description strip above a full-size vertical
 * list of installment options. Construction adds the strip first and the list second, so the text
 * always sits on top. Callers attach an adapter through installmentRecyclerView and show or hide
 * the strip with setCardInstallmentDesc.
 */
package ctrip.android.pay.installment.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimensionPixelOffset

class PayCardInstallmentInfoView(context: Context) : LinearLayout(context) {

    /**
     * 分期 recyclerView
     */
    var installmentRecyclerView: RecyclerView? = null
        /**
         * Outside code can read the list to set its adapter but cannot replace it; it is assigned
         * once, during construction.
         */
        private set
    private var descView: TextView? = null

    init {
        orientation = LinearLayout.VERTICAL
        setupViews()
    }

    private fun setupViews() {
        // Clears any children first, so the strip and the list end up as the only two children, in
        // that order.
        removeAllViews()

        createDescView()
        createRecyclerView()
    }

    private fun createDescView() {
        descView = TextView(context).apply {
            setPadding(
                getDimensionPixelOffset(R.dimen.pay_dimen_6dp),
                0,
                getDimensionPixelOffset(R.dimen.pay_dimen_6dp),
                0
            )
            gravity = Gravity.CENTER_VERTICAL
            // Long descriptions stay on one line and are cut with a trailing ellipsis inside the
            // fixed 31dp-high strip.
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(getColor(R.color.pay_color_ff6231))
            setBackgroundColor(getColor(R.color.pay_color_fff0f1))
            // TextView is not a ViewGroup, so this unqualified addView resolves to the enclosing
            // panel.
            addView(this, LayoutParams(
                LayoutParams.MATCH_PARENT,
                getDimensionPixelOffset(R.dimen.pay_dimen_31dp)
            ))
        }
    }


    private fun createRecyclerView() {
        installmentRecyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // The label is required here because RecyclerView is itself a ViewGroup; a bare
            // addView would try to add the list to itself.
            this@PayCardInstallmentInfoView.addView(this, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * A null, empty or whitespace-only text hides the strip so the list takes its space; otherwise
     * the text is set and the strip made visible.
     */
    fun setCardInstallmentDesc(desc: String?) {
        if(desc.isNullOrBlank()){
            descView?.visibility = GONE
        }else{
            descView?.text = desc
            descView?.visibility = VISIBLE
        }
    }

}
