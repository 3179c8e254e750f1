package ctrip.business.handle.protobuf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.IEnum;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loaded and stores message adapters for the message types. Use this class to read and write messages.
 *
 */
public final class ProtoBufferCore {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in GetInstance.
     */
    private static volatile ProtoBufferCore instance = null;

    /**
     * LinkedHashMap is not thread-safe; every access goes through the synchronized adapter
     * methods, so both caches share this instance's lock.
     */
    private final Map<Class<? extends CtripBusinessBean>, MessageAdapter<? extends CtripBusinessBean>> messageAdapters = new  LinkedHashMap<Class<? extends CtripBusinessBean>, MessageAdapter<? extends CtripBusinessBean>>();
    private final Map<Class<? extends IEnum>, EnumAdapter<? extends IEnum>> enumAdapters = new LinkedHashMap<Class<? extends IEnum>, EnumAdapter<? extends IEnum>>();

    /**
     * Returns a message read from {@code bytes}.
     *
     * @param bytes The binary-encoded message to read.
     * @param messageClass The message type to read as.
     * @return the decoded message
     * @throws java.io.IOException if the message can not be decoded
     */
    public <M extends CtripBusinessBean> M parseFrom(final byte[] bytes, final Class<M> messageClass) throws IOException {
        // If a Robust patch handles this method, its result is returned and the rest of the body,
        // including the argument checks, is skipped.
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{bytes, messageClass}, this, changeQuickRedirect, false, 38457, new Class[]{byte[].class, Class.class});
        if(patchProxy.isSupported) {
            return (M) patchProxy.result;
        }
        Preconditions.checkNotNull(bytes, "bytes");
        Preconditions.checkNotNull(messageClass, "messageClass");
        return parseFrom(ProtoBufferInput.newInstance(bytes), messageClass);
    }

    /**
     * Returns a message read from {@code bytes[offset..offset + count - 1]}.
     *
     * @param bytes The binary-encoded message to read.
     * @param offset The start offset in {@code bytes} of the message.
     * @param count The count of bytes to read.
     * @param messageClass The message type to read as.
     * @return the decoded message
     * @throws IOException if the message can not be decoded
     */
    public <M extends CtripBusinessBean> M parseFrom(final byte[] bytes, final int offset, final int count,
                                                     final Class<M> messageClass) throws IOException {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{bytes, offset, count, messageClass}, this, changeQuickRedirect, false, 38458, new Class[]{byte[].class, int.class, int.class, Class.class});
        if(patchProxy.isSupported) {
            return (M) patchProxy.result;
        }
        Preconditions.checkNotNull(bytes, "bytes");
        Preconditions.checkArgument(offset >= 0, "offset < 0");
        Preconditions.checkArgument(count >= 0, "count < 0");
        // With the two checks above, this keeps bytes[offset..offset + count - 1] inside the
        // array, e.g. offset 2 and count 3 need at least 5 bytes. A count of 0 passes.
        Preconditions.checkArgument(offset + count <= bytes.length, "offset + count > bytes");
        Preconditions.checkNotNull(messageClass, "messageClass");
        return parseFrom(ProtoBufferInput.newInstance(bytes, offset, count), messageClass);
    }

    private <M extends CtripBusinessBean> M parseFrom(final ProtoBufferInput input,
                                                      final Class<M> messageClass) throws IOException {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{input, messageClass}, this, changeQuickRedirect, false, 38459, new Class[]{ProtoBufferInput.class, Class.class});
        if(patchProxy.isSupported) {
            return (M) patchProxy.result;
        }
        // Only the adapter lookup holds the lock; the read itself runs outside it.
        return messageAdapter(messageClass).read(input);
    }

    public static ProtoBufferCore GetInstance() {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38453, new Class[0]);
        if(patchProxy.isSupported) {
            return (ProtoBufferCore) patchProxy.result;
        }
        // The first check skips the lock once the instance exists. The second check, made under
        // the lock, stops two racing threads from each creating one.
        if(instance == null)
        {
            synchronized (ProtoBufferCore.class)
            {
                if(instance == null)
                    instance = new ProtoBufferCore();
            }
        }
        return instance;
    }
    /**
     * Returns an adapter to read {@code <E>} instances.
     *
     * @param enumClass The enum type to read as.
     * @return the adapter
     */
    synchronized <E extends IEnum> EnumAdapter<E> enumAdapter(final Class<E> enumClass) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{enumClass}, this, changeQuickRedirect, false, 38455, new Class[]{Class.class});
        if(patchProxy.isSupported) {
            return (EnumAdapter<E>) patchProxy.result;
        }
        // Adapters are created lazily and cached, so each enum class gets exactly one adapter for
        // the life of this instance.
        EnumAdapter<E> result = (EnumAdapter<E>) enumAdapters.get(enumClass);
        if (result == null)
        {
            result = new EnumAdapter<E>(enumClass);
            enumAdapters.put(enumClass, result);
        }
        return result;
    }

    /**
     * Returns an adapter to read {@code <M>} instances.
     *
     * @param messageClass The message type to read as.
     * @return the adapter
     */
    synchronized <M extends CtripBusinessBean> MessageAdapter<M> messageAdapter(final Class<M> messageClass) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{messageClass}, this, changeQuickRedirect, false, 38454, new Class[]{Class.class});
        if(patchProxy.isSupported) {
            return (MessageAdapter<M>) patchProxy.result;
        }
        MessageAdapter<M> result = (MessageAdapter<M>) messageAdapters.get(messageClass);
        if (result == null)
        {
            // The adapter is given this core, which it can use to reach adapters for nested types.
            result = new MessageAdapter<M>(this, messageClass);
            messageAdapters.put(messageClass, result);
        }
        return result;
    }

    public <M extends CtripBusinessBean> byte[] toByteArray(M message) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 38456, new Class[]{CtripBusinessBean.class});
        if(patchProxy.isSupported) {
            return (byte[]) patchProxy.result;
        }
        Preconditions.checkNotNull(message, "message");
        // The lookup uses the runtime class, so a subclass instance is written with its own
        // adapter, not the one for the declared type.
        return messageAdapter((Class<M>)message.getClass()).toByteArray(message);
    }
}
