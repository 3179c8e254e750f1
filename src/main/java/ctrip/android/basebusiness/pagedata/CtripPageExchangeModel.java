/*
 * Passes a CacheBean between pages through a Parcelable that carries only a string key, while the
 * bean itself stays in a static HashMap in the same process. setViewData derives the key from the
 * bean's hashCode and class name and registers the bean. writeToParcel writes only that key; after
 * createFromParcel, the receiver calls getViewData to look the bean up again. Beans remain in the
 * map until removePageCacheBean is called with a bean that yields the same key.
 */
package ctrip.android.basebusiness.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

/**
 * 页面跳转数据存储解析类<br/>
 * 用一套类似静态map的存储方法来存储在静态容器中，并通过parcelable内的唯一字段来获取活着的实体
 */
public class CtripPageExchangeModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String key;
    /**
     * A process-wide map from key to bean. A new process starts with it empty, so getViewData
     * returns null for a key read back from a saved Parcel.
     */
    private static HashMap<String, CacheBean> pageBeanMap = new HashMap<String, CacheBean>();

    public CacheBean getViewData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6857, new Class[0]);
        if (result.isSupported) {
            return (CacheBean) result.result;
        }
        // Returns null when key is unset or no bean is registered under it.
        CacheBean beanModel = getPageCacheBean(key);
        return beanModel;
    }

    public void setViewData(CacheBean model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6858, new Class[]{CacheBean.class}).isSupported) {
            return;
        }
        // A null model leaves both the key and the map unchanged.
        if (model != null) {
            // Key format is hashCode#class name; for example, a LoadCacheBean with hashCode 123
            // gives "123#ctrip.android.basebusiness.pagedata.LoadCacheBean". Two beans of the same
            // class with equal hashCode share a key, so the later one overwrites the earlier.
            this.key = model.hashCode() + "#" + model.getClass().getName();
            addPageCacheBean(model);
        }
    }

    public static void addPageCacheBean(CacheBean model) {
        if (PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 6860, new Class[]{CacheBean.class}).isSupported) {
            return;
        }
        if (model != null) {
            String key = model.hashCode() + "#" + model.getClass().getName();
            pageBeanMap.put(key, model);
        }
    }

    /**
     * Recomputes the key from the bean now, so it removes the entry only if the bean's hashCode is
     * the same as when it was added.
     */
    public static void removePageCacheBean(CacheBean model) {
        if (PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 6861, new Class[]{CacheBean.class}).isSupported) {
            return;
        }
        if (model != null) {
            String key = model.hashCode() + "#" + model.getClass().getName();
            pageBeanMap.remove(key);
        }
    }

    public static CacheBean getPageCacheBean(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 6862,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CacheBean) result.result;
        }
        CacheBean beanModel = pageBeanMap.get(key);
        return beanModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 6859,
                new Class[]{Parcel.class, int.class}).isSupported) {
            return;
        }
        // Only the key is written; the Parcel constructor must read fields in this same order.
        dest.writeString(this.key);
    }

    public CtripPageExchangeModel() {
    }

    public CtripPageExchangeModel(Parcel in) {
        this.key = in.readString();
    }

    /**
     * The factory Android uses to rebuild instances from a Parcel; newArray serves typed array
     * allocation.
     */
    public static final Parcelable.Creator<CtripPageExchangeModel> CREATOR = new Parcelable.Creator<CtripPageExchangeModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public CtripPageExchangeModel createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 6863,
                    new Class[]{Parcel.class});
            if (result.isSupported) {
                return (CtripPageExchangeModel) result.result;
            }
            return new CtripPageExchangeModel(source);
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };
}
