/*
 * An abstract IBinder that acts as an inert stub. By default it reports itself as neither pingable
 * nor alive, and it has no interface descriptor and no local interface. It also ignores death
 * links, dumps and shell commands, and answers every transaction with false. Every method that
 * takes parameters, except shellCommand, first offers the call to the Robust patch redirect in
 * changeQuickRedirect. A registered patch can supply the result there; otherwise the fixed default
 * runs. Subclasses get all of these defaults and can override any of them.
 */
package ctrip.android.pay.foundation.binder

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.io.FileDescriptor

abstract class TransferableObject : IBinder {
    companion object {
        /**
         * Set by the patch runtime and shared by every subclass instance; while it is null, the
         * proxied methods fall through to their default bodies.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 远端是否可达
     *
     * @return false
     */
    override fun pingBinder(): Boolean {
        // Fixed false with no patch hook, so callers see this object as unreachable.
        return false
    }

    /**
     * 组件是否还存活
     *
     * @return true 存活，false 未存活
     */
    override fun isBinderAlive(): Boolean {
        // Always false with no patch hook, whatever the documentation above suggests.
        return false
    }

    /**
     * 返回一个本地接口,暂不实现
     *
     * @param descriptor 接口名
     * @return null
     */
    override fun queryLocalInterface(descriptor: String): IInterface? {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(
                descriptor
        ), this, changeQuickRedirect, false, 17780, arrayOf<Class<*>>(
                String::class.java
        ))
        // Only a patch can supply a local interface; otherwise callers get null and find no
        // in-process implementation.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as IInterface?
        } else null
    }

    /**
     * 监听远端的死亡事件
     *
     * @param recipient 监听者
     * @param flags 进行监听所携带的参数
     */
    override fun linkToDeath(recipient: IBinder.DeathRecipient, flags: Int) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                recipient, flags as Any
        ), this, changeQuickRedirect, false, 17784, arrayOf(
                IBinder.DeathRecipient::class.java, Integer.TYPE
        ))
        // Without a patch the recipient is not stored anywhere, so it will never be notified.
        if (patchProxyResult.isSupported) {
            return
        }
    }

    /**
     * 通信接口
     *
     * @param code 请求码
     * @param data 序列化的参数
     * @param reply 序列化的返回
     * @param flags 标志位
     * @return false
     */
    override fun transact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                code, data, reply, flags
        ), this, changeQuickRedirect, false, 17783, arrayOf(
                Int::class.javaPrimitiveType, Parcel::class.java, Parcel::class.java, Int::class.javaPrimitiveType
        ))
        // Without a patch nothing is read from data or written to reply, and the caller sees the
        // transaction fail.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else false
    }

    /**
     * dump描述符
     *
     * @param fd 描述
     * @param args 参数
     */
    override fun dump(fd: FileDescriptor, args: Array<String>?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                fd, args
        ), this, changeQuickRedirect, false, 17781, arrayOf(
                FileDescriptor::class.java, Array<String>::class.java
        ))
        // Without a patch nothing is written to fd.
        if (patchProxyResult.isSupported) {
            return
        }
    }

    /**
     * Same no-op as dump, with its own patch hook.
     */
    override fun dumpAsync(fd: FileDescriptor, args: Array<String>?) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                fd, args
        ), this, changeQuickRedirect, false, 17782, arrayOf(
                FileDescriptor::class.java, Array<String>::class.java
        ))
        if (patchProxyResult.isSupported) {
            return
        }
    }

    /**
     * Shell commands are not served: like dump, nothing is written and the result receiver is not
     * told.
     */
    override fun shellCommand(
        inFd: FileDescriptor?, outFd: FileDescriptor?, errFd: FileDescriptor?, args: Array<String>?,
        shellCallback: android.os.ShellCallback?, resultReceiver: android.os.ResultReceiver?
    ) {
    }

    /**
     * 获取接口描述符
     *
     * @return null
     */
    override fun getInterfaceDescriptor(): String? {
        // With a null descriptor, callers cannot match this binder against an interface name.
        return null
    }

    /**
     * 不再收到远端的消息
     *
     * @param recipient 监听者
     * @param flags 进行监听所携带的参数
     * @return false
     */
    override fun unlinkToDeath(recipient: IBinder.DeathRecipient, flags: Int): Boolean {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(
                recipient, flags as Any
        ), this, changeQuickRedirect, false, 17785, arrayOf(
                IBinder.DeathRecipient::class.java, Integer.TYPE
        ))
        // False by default, which matches linkToDeath never registering a recipient.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else false
    }
}
