/*
 * Click callback that reports only an integer position, no view.
 */
package ctrip.android.pay.foundation.listener

/**
 * 辨别是单个control点击还是子item点击
 */
interface MultipleBtClickListener {
        fun onClick(position: Int)
}
