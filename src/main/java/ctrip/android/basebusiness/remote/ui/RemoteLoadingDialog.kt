/*
 * Shows a centered, fixed-width dialog that runs a remote bundle load through RemoteLoadManager
 * and mirrors its progress and status on screen. The constructor only sets up the window, finds
 * the views and wires the buttons; nothing loads until load() is called, and the retry button
 * calls load() again. Every callback from the manager is also forwarded to the optional caller
 * listener, so the caller gets the same progress, result and status events the dialog reacts to.
 */
package ctrip.android.basebusiness.remote.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import ctrip.android.basebusiness.R
import ctrip.android.basebusiness.remote.IRemoteLoadListener
import ctrip.android.basebusiness.remote.RemoteLoadManager
import ctrip.android.basebusiness.remote.bean.RemoteLoadResult
import ctrip.android.basebusiness.remote.status.RemoteLoadStatus
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

class RemoteLoadingDialog(
    context: Context,
    val bundleName: String,
    val remoteLoadListener: IRemoteLoadListener?
) : Dialog(context) {
    /**
     * loadingLayout and retryLayout are switched as a pair in onStatusChange, with one visible and
     * the other gone.
     */
    private val loadingLayout: LinearLayout
    private val tvProgress: TextView
    private val cancelButton: TextView
    private val retryLayout: LinearLayout
    private val retryButton: TextView

    init {
        val mInflater = LayoutInflater.from(context)
        val dialogView = mInflater.inflate(R.layout.common_remote_loading_dialog, null)

        // A window feature must be requested before content is set, which is why setContentView
        // comes last in init.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()

        // 获得当前屏幕
        val currentDisplay = windowManager.defaultDisplay

        currentDisplay.getMetrics(displayMetrics)
        // The width is 200 dp converted to pixels, for example 600 px at density 3, and the height
        // follows the content.
        window!!.setLayout(DeviceUtil.getPixelFromDip(200f), WindowManager.LayoutParams.WRAP_CONTENT)

        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER

        window?.attributes = lp

        // An owner activity is set only for Activity contexts; other contexts leave the dialog
        // without one.
        if (context is Activity) {
            setOwnerActivity(context)
        }

        loadingLayout = dialogView.findViewById(R.id.ll_loading_layout)
        tvProgress = dialogView.findViewById(R.id.tv_progress)
        cancelButton = dialogView.findViewById(R.id.cancel_button)
        retryLayout = dialogView.findViewById(R.id.ll_retry_layout)
        retryButton = dialogView.findViewById(R.id.retry_button)

        // Only outside touches are blocked; the back key can still cancel, since cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false)
        cancelButton.setOnClickListener {
            dismiss()
        }

        // Retry starts a fresh load for the same bundleName, passing a new anonymous listener each
        // time.
        retryButton.setOnClickListener {
            load()
        }

        setContentView(dialogView)
    }

    fun load() {
        RemoteLoadManager.getInstance().loadRemoteBundle(
            context, bundleName,
            object : IRemoteLoadListener {
                override fun onDownloadProgress(progress: Float) {
                    ThreadUtils.runOnUiThread {
                        // The float is truncated, so a progress of 42.9 shows as 42%.
                        tvProgress.text = "Loading DevTools: ${progress.toInt()}%"
                    }
                    remoteLoadListener?.onDownloadProgress(progress)
                }

                override fun onLoadResult(
                    result: RemoteLoadResult,
                    name: String,
                    errorMessage: String?,
                    data: String?
                ) {
                    // The result is only forwarded here; the dialog's views change in
                    // onStatusChange instead.
                    remoteLoadListener?.onLoadResult(result, name, errorMessage, data)
                }

                override fun onStatusChange(
                    status: RemoteLoadStatus,
                    name: String,
                    errorMessage: String?,
                    data: String?
                ) {
                    // View changes are posted to the UI thread before any view is touched.
                    ThreadUtils.runOnUiThread {
                        when (status) {
                            // IDLE shows the progress panel again and hides retry, which resets
                            // the view when a retry starts after a failure.
                            RemoteLoadStatus.STATUS_IDLE -> {
                                retryLayout.visibility = View.GONE
                                loadingLayout.visibility = View.VISIBLE
                            }
                            RemoteLoadStatus.STATUS_SUCCESS -> {
                               Toast.makeText(context, "Load Success", Toast.LENGTH_SHORT).show()
                                // Exceptions from dismiss are printed rather than rethrown, so
                                // they do not escape the UI-thread task.
                                try {
                                    dismiss()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            RemoteLoadStatus.STATUS_FAILED -> {
                                retryLayout.visibility = View.VISIBLE
                                loadingLayout.visibility = View.GONE
                            }
                            else -> {

                            }
                        }
                    }
                    // The caller is notified outside the posted block, so its listener may run
                    // before the views change.
                    remoteLoadListener?.onStatusChange(status, name, errorMessage, data)
                }
            }
        )
    }
}
