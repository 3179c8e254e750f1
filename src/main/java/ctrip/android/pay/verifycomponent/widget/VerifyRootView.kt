/*
 * Custom ConstraintLayout that shows a list of fallback verification choices and a forgot-password
 * entry. setNewData parses a JSON string to fill the title, the list and the forgot text. A tap on
 * a list item (through the adapter) or on the forgot entry passes a DegradeVerifyItemsModel to the
 * single callback set by setVerifyItemClick. Each constructor inflates the layout before initView
 * and initListener, because the bound views must exist before they are used.
 */
package ctrip.android.pay.verifycomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PayVerifyDataModel
import org.json.JSONObject

class VerifyRootView : ConstraintLayout {

    /**
     * Shared by adapter clicks and the forgot entry, and read at tap time, so it may be set after
     * construction.
     */
    private var mListener: ((PayVerifyDataModel.DegradeVerifyItemsModel) -> Unit)? = null

    constructor(context: Context?) : super(context!!) {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_verify_root_view, this)
        initView()
        initListener()
    }

    constructor(context: Context?, attr: AttributeSet?) : super(context!!, attr) {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_verify_root_view, this)
        initView()
        initListener()
    }

    constructor(context: Context?, attr: AttributeSet?, defStyle: Int) : super(context!!, attr, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_verify_root_view, this)
        initView()
        initListener()
    }

    private fun initListener() {

        payForgotDesc.setOnClickListener {

            //增加一个忘记验证的选项
            PayVerifyDataModel.DegradeVerifyItemsModel().apply {
                // The callback receives this -1 type for the forgot entry rather than an item
                // parsed from the JSON.
                this.verifyType = -1
                mListener?.invoke(this)
            }
        }
    }

    private fun initView() {

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setHasFixedSize(true)
    }

    fun setNewData(data: String) {

        // Throws JSONException if data is not valid JSON, while missing keys only fall back to
        // empty text.
        val json = JSONObject(data)

        val desc = json.optString("degradeVerifyDesc", "")

        payVerifyTitle.text = desc

        val degradeVerifyItems =
            JSONs.parseArray(json, "degradeVerifyItems", PayVerifyDataModel.DegradeVerifyItemsModel::class.java)

        // A null or empty list leaves the adapter's previous items in place.
        if (degradeVerifyItems != null && degradeVerifyItems.isNotEmpty()) {
            mAdapter.setNewData(degradeVerifyItems)
        }

        payForgotDesc.text = json.optString("forgotPasswordDesc", "")
    }

    fun setShowForgerPassWordItem(isShow: Boolean) {

        payForgotDesc.visibility = if (isShow) View.VISIBLE else View.GONE

    }

    fun setVerifyItemClick(listener: ((PayVerifyDataModel.DegradeVerifyItemsModel) -> Unit)?) {
        this.mListener = listener
    }

    /**
     * Lazy, so it is first created in initView during construction, and its click lambda reads
     * mListener anew on each tap.
     */
    private val mAdapter by lazy {
        VerifyRootAdapter().apply {
            setItemClick {
                mListener?.invoke(it)
            }
        }
    }

    private val mRecyclerView by PayButterKnife.bindView<RecyclerView>(this, R.id.pay_recyclerView)

    private val payVerifyTitle by PayButterKnife.bindView<TextView>(this, R.id.pay_verify_title)

    private val payForgotDesc by PayButterKnife.bindView<TextView>(this, R.id.pay_forgot_desc)

}
