/*
 * Shows a grid of merchant logos loaded from URLs. setLogos replaces the contents of logoUrls,
 * shows the grid only when the new list has items, and asks the inner Adapter to refresh. The
 * Adapter reads the same list for its count and items and fills each cell through ImageLoader.
 * Each cell's ImageView is tagged with the URL it should show, and the load callbacks compare
 * against that tag, so a recycled cell is not given an image meant for an earlier position.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.base.callback.ImageLoadCallback
import ctrip.android.pay.base.utils.ViewUtil
import ctrip.android.pay.qrcode.utils.ImageLoader
import ctrip.base.ui.BaseGridView

class QRCodeSupportedMerchantGridView : BaseGridView {


    /**
     * Shared by setLogos and the Adapter; if a caller sets it to null, the adapter reports zero
     * items and setLogos only changes visibility.
     */
    var logoUrls: MutableList<String>? = mutableListOf()
    private val adapter = Adapter()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so adapter
        // already exists here.
        setAdapter(adapter)
    }

    fun setLogos(logos: MutableList<String>?) {
        // Clearing happens before the check, so passing an empty or null list empties the grid as
        // well as hiding it.
        logoUrls?.clear()
        if (!CommonUtil.isListEmpty(logos)) {
            logoUrls?.addAll(logos!!)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    inner class Adapter : BaseAdapter() {
        override fun getCount(): Int {
            return logoUrls?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return logoUrls?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view: View
            var holder: Holder

            // Only views built here carry a Holder tag, so a recycled view without a tag is
            // inflated again rather than reused.
            if (convertView == null || convertView.tag == null) {
                view = LayoutInflater.from(context).inflate(R.layout.pay_qrcode_open_supported_merchant_layout_item, null)
                holder = Holder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as Holder
            }

            // Items come only from logoUrls, so the value is always a String.
            val iconUrl = getItem(position) as String

            // The tag records the URL this cell now wants; callbacks for a URL loaded earlier into
            // the same recycled cell fail the tag check.
            holder.logoView?.tag = iconUrl
            ImageLoader.load(iconUrl, holder.logoView, object : ImageLoadCallback {
                override fun onPlaceholder(view: ImageView?, url: String?) {
                    // The placeholder is set only while the cell still wants this URL.
                    if (view != null && url == view.tag) {
                        view.setImageResource(R.drawable.pay_qrcode_merchant_default_icon)
                    }
                }

                override fun onLoadComplete(view: ImageView?, url: String?, bitmap: Bitmap?) {
                    // A load for a different URL is ignored, and a null bitmap shows the default
                    // icon instead, so the image of a recycled view is left alone.
                    if (url == view?.tag && bitmap != null) {
                        view?.setImageBitmap(bitmap)
                    } else if (url == view?.tag) {
                        view?.setImageResource(R.drawable.pay_qrcode_merchant_default_icon)
                    }
                }
            })

            return view
        }

        internal inner class Holder(view: View?) {
            /**
             * The nullable type lets the ?. calls above skip tagging and loading when the logo
             * view is not found.
             */
            val logoView: ImageView? = ViewUtil.findViewById(view, R.id.pay_qrcode_supported_merchant_logo) as ImageView?
        }
    }
}
