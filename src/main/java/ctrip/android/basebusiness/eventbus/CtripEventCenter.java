/*
 * Keeps a table of callbacks keyed by a caller-chosen container object and a string tag, so code
 * in one module can send a JSON body to whatever other modules listen on that tag. register adds a
 * tag and callback under a container, and unregister and unregisterAll take them off. sendMessage
 * collects every callback whose tag matches, across all containers, and calls them synchronously.
 * All map access goes through the map's own lock, and the single instance comes from a static
 * holder class.
 */
package ctrip.android.basebusiness.eventbus;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 跨项目异步请求并获取结果工具
 *
 */

public class CtripEventCenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each container to its registrations; a set holds at most one entry per tag, because
     * MessageModel equality compares only the tag.
     */
    private final HashMap<Object, HashSet<MessageModel>> mContinerMap = new HashMap<>();

    private CtripEventCenter() {
    }

    public static CtripEventCenter getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6805, new Class[0]);
        if (result.isSupported) {
            return (CtripEventCenter) result.result;
        }
        return SingletonInnerCtripEventCenter.sInstance;
    }

    /**
     * Returns false without any change if the container, tag or callback is missing. Registering
     * the same tag again under one container keeps the first callback, because HashSet.add does
     * not replace an equal element; for example, register(a, "x", cb1) followed by register(a,
     * "x", cb2) leaves cb1 in place.
     */
    public boolean register(Object container, String tag, OnInvokeResponseCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, tag, callback}, this, changeQuickRedirect, false, 6806, new Class[]{Object.class, String.class, OnInvokeResponseCallback.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (container == null || StringUtil.emptyOrNull(tag) || callback == null) {
            return false;
        } else {
            synchronized (mContinerMap) {
                HashSet<MessageModel> list = mContinerMap.get(container);
                if (list == null) {
                    list = new HashSet<>();
                }
                MessageModel model = new MessageModel();
                model.mTagName = tag;
                model.mResponseCallback = callback;
                list.add(model);
                // The set is put back every time so that a set created just above gets stored.
                mContinerMap.put(container, list);
            }
            return true;
        }
    }

    public void unregister(Object container, String tag) {
        if (PatchProxy.proxy(new Object[]{container, tag}, this, changeQuickRedirect, false, 6807, new Class[]{Object.class, String.class}).isSupported || container == null || StringUtil.emptyOrNull(tag)) {
            return;
        }
        synchronized (mContinerMap) {
            if (mContinerMap.containsKey(container)) {
                HashSet<MessageModel> list = mContinerMap.get(container);
                if (list != null) {
                    // A probe model that holds only the tag is enough to find and remove the
                    // stored entry, since equals and hashCode look at the tag alone.
                    MessageModel model = new MessageModel();
                    model.mTagName = tag;
                    list.remove(model);
                }
                // Drops the container key once its last tag is gone, so empty sets do not linger
                // in the map.
                if (list == null || list.isEmpty()) {
                    mContinerMap.remove(container);
                }
            }
        }
    }

    public void unregisterAll(Object container) {
        if (PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 6808, new Class[]{Object.class}).isSupported) {
            return;
        }
        if (container == null) {
            return;
        }
        synchronized (mContinerMap) {
            mContinerMap.remove(container);
        }
    }

    /**
     * Returns false only when StringUtil.isEmpty rejects the tag; otherwise it returns true, even
     * if no callback matched. A callback registered under several containers for the same tag is
     * called once per container.
     */
    public boolean sendMessage(String tag, JSONObject body) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, body}, this, changeQuickRedirect, false, 6809, new Class[]{String.class, JSONObject.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<OnInvokeResponseCallback> list = null;
        if (StringUtil.isEmpty(tag)) {
            return false;
        }
        synchronized (mContinerMap) {
            Iterator it = mContinerMap.keySet().iterator();
            while (it.hasNext()) {
                HashSet<MessageModel> listTemp = mContinerMap.get(it.next());
                if (listTemp != null) {
                    for (MessageModel model : listTemp) {
                        if (model != null && tag.equals(model.mTagName)) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(model.mResponseCallback);
                        }
                    }
                }
            }
            // Callbacks run on the caller's thread while the map lock is still held, so other
            // threads calling register, unregister or sendMessage wait until every callback
            // returns.
            if (list != null && !list.isEmpty()) {
                for (OnInvokeResponseCallback callback : list) {
                    callback.invokeResponseCallback(tag, body);
                }
                list.clear();
            }
        }
        return true;
    }

    public interface OnInvokeResponseCallback {
        void invokeResponseCallback(String tag, JSONObject body);
    }

    public static class SingletonInnerCtripEventCenter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call that reaches it.
         */
        private static final CtripEventCenter sInstance = new CtripEventCenter();

        private SingletonInnerCtripEventCenter() {
        }
    }

    public static class MessageModel {
        public static ChangeQuickRedirect changeQuickRedirect;
        public OnInvokeResponseCallback mResponseCallback;
        public String mTagName;

        private MessageModel() {
        }

        @Override
        public boolean equals(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 6810, new Class[]{Object.class});
            if (result.isSupported) {
                return (Boolean) result.result;
            } else if (o instanceof MessageModel) {
                String tagName = this.mTagName;
                // A model with a null tag equals nothing, not even itself.
                return tagName != null && tagName.equals(((MessageModel) o).mTagName);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6811, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            String tagName = this.mTagName;
            if (tagName == null) {
                // Without a tag this falls back to identity hashing. Otherwise equal tags give
                // equal hashes, which matches equals.
                return super.hashCode();
            }
            return tagName.hashCode();
        }
    }
}
