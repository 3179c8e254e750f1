/*
 * Runnable that registers PageViewListener as the page-view listener when run.
 */
package ctrip.android.service.mobileconfig

import ctrip.foundation.util.LogUtil

object PageViewListenerRegistrar : Runnable {

    override fun run() {
        LogUtil.addUBTPageViewListener(PageViewListener)
    }
}
