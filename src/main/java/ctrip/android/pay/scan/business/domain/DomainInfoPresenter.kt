/*
 * Fetches the list of QR-code domains from the server and answers whether a URL's host belongs to
 * one of them. requestDomains runs at most one request at a time and skips the call once a
 * non-empty list is held. DomainInfoCallback stores the result and then notifies the registered
 * listeners. setSuspended(true) makes result handling block on a lock condition until
 * setSuspended(false) signals, which holds back both the list update and the notifications. Until
 * a list arrives, containsDomain returns false.
 */
package ctrip.android.pay.scan.business.domain

import android.net.Uri

import com.lantalio.spider.pay.scansender.ScanPaySender

import ctrip.android.pay.foundation.server.model.QrCodeDomainModel
import ctrip.android.pay.foundation.server.service.GetQRCodeDomainResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.LogUtil

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class DomainInfoPresenter {
    /**
     * Set when a request starts. It is cleared only after the listeners have been notified, on
     * success and on failure.
     */
    private var requesting = false
    private var domainList: List<QrCodeDomainModel>? = null
    /**
     * Created lazily on the first addListener call. The copy-on-write set lets listeners add or
     * remove themselves during notification and ignores duplicates.
     */
    private var listeners: CopyOnWriteArraySet<RequestResultListener>? = null
    // 控制是否暂停
    private var suspended = false
    private val lock = ReentrantLock()
    private var condition: Condition = lock.newCondition()

    fun requestDomains() {
        // A missing or empty list still allows a new request, so an empty or failed result can be
        // retried.
        if (!domainList.isNullOrEmpty()) return
        if (requesting) return
        requesting = true
        ScanPaySender.sendGetQRCodeDomain(DomainInfoCallback(this))
    }

    fun addListener(listener: RequestResultListener?) {
        if (listeners == null) {
            listeners = CopyOnWriteArraySet()
        }
        listener?.let {
            listeners?.add(it)
        }
    }

    fun removeListener(listener: RequestResultListener?) {
        listener?.let {
            listeners?.remove(it)
        }
    }

    fun isRequesting() = requesting

    /**
     * Each stored domain is compared by host, and the first match returns true.
     */
    fun containsDomain(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        domainList?.forEach {
            val domain = it.domain
            if (domainMatches(domain, url)) return true
        }
        return false
    }

    fun setSuspended(f: Boolean) {
        // Pausing only sets the flag. Resuming takes the lock, clears the flag and wakes every
        // thread blocked in awaitResume.
        if (f) {
            suspended = f
            return
        }
        lock.lock()
        try {
            suspended = f
            condition.signalAll()
        } finally {
            lock.unlock()
        }
    }

    private fun domainMatches(domain: String?, url: String?): Boolean {
        if (domain.isNullOrBlank()) return false
        if (url.isNullOrBlank()) return false
        val urlHost = hostOf(url) ?: return false
        val domainHost = (hostOf(domain) ?: return false).trimStart('.')
        if (domainHost.isEmpty()) return false
        // Matching ignores case and accepts the exact host or any subdomain at a dot boundary. For
        // example, ".example.com" trims to "example.com", which matches "m.example.com" but not
        // "xexample.com".
        return urlHost.equals(domainHost, true) || urlHost.endsWith(".$domainHost", true)
    }

    private fun hostOf(value: String): String? {
        val text = value.trim()
        // Text without a scheme, such as "example.com/path", has no host when parsed directly. The
        // retry with a "//" prefix makes the parser read it as an authority and yields
        // "example.com".
        val host = Uri.parse(text).host ?: Uri.parse("//$text").host
        return if (host.isNullOrBlank()) null else host
    }

    /**
     * The steps run in this order: wait while paused, apply the result, notify listeners, then
     * clear requesting. Listeners therefore still see isRequesting() return true inside onResult.
     */
    private fun doSameOnResult(function: () -> Unit = {}) {
        awaitResume()
        function()
        listeners?.forEach {
            it.onResult()
        }
        requesting = false
    }

    private fun awaitResume() {
        lock.lock()
        try {
            // The loop rechecks the flag after every wakeup. await releases the lock while the
            // thread waits.
            while (suspended) {
                if (!Thread.currentThread().isAlive) {
                    return
                }
                condition.await()
            }
        } finally {
            lock.unlock()
        }
    }

    interface RequestResultListener {
        fun onResult()
    }

    class DomainInfoCallback(private val presenter: DomainInfoPresenter) : PaySOTPCallback {
        override fun onSucceed(bean: CtripBusinessBean) {
            handleResponse(bean as GetQRCodeDomainResponse)
        }

        fun handleResponse(response: GetQRCodeDomainResponse) {
            // The server list, which may be null, is stored inside doSameOnResult so it is in
            // place before any listener runs.
            presenter.doSameOnResult {
                presenter.domainList = response.domainList
                LogUtil.e("DomainInfos", "${presenter.domainList.toString()}")
            }
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            // On failure the previous list is kept; the call only notifies listeners and releases
            // the requesting flag.
            presenter.doSameOnResult()
        }

    }
}
