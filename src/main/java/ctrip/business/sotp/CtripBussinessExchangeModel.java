/*
 * Holds the settings for one business request send. BussinessSendModelBuilder collects them
 * through chained setters, and create() wraps that builder in a CtripBussinessExchangeModel. The
 * model's getters read the builder's fields directly, so the model and its builder share state and
 * later builder changes show through. The server interface list is the only part the model changes
 * itself, through add and clear methods that delegate to the builder. The builder can also be
 * written to and rebuilt from an Android Parcel, but only some of its fields travel that way.
 */
package ctrip.business.sotp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripBussinessExchangeModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This builder is the backing store for every getter below. It is held by reference, not
     * copied, so a builder reused after create() changes what this model reports.
     */
    public BussinessSendModelBuilder builder;

    public CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.builder = builder;
    }

    public boolean isbGoBack() {
        return this.builder.bGoBack;
    }

    public boolean isbIsCancleable() {
        return this.builder.bIsCancleable;
    }

    public boolean isbShowCover() {
        return this.builder.bShowCover;
    }

    public boolean isbShowProcess() {
        return this.builder.bShowProcess;
    }

    public boolean isbIsShowErrorInfo() {
        return this.builder.bIsShowErrorInfo;
    }

    public String getFromUrl() {
        return this.builder.fromUrl;
    }

    /**
     * Returns the builder's live list rather than a copy, so adding to or clearing the result
     * changes what every later caller sees.
     */
    public ArrayList<BaseServerInterface> getServerInterface() {
        return this.builder.baseServerInterfaces;
    }

    /**
     * Delegates to the builder's add, which skips a null argument and any interface already in the
     * list.
     */
    public void addServerInterface(BaseServerInterface serverInterface) {
        // Most guarded methods share this shape. If the Robust patch proxy reports the call as
        // supported, a patch has already handled it and the original body is skipped.
        if (!PatchProxy.proxy(new Object[]{serverInterface}, this, changeQuickRedirect, false, 41985, new Class[]{BaseServerInterface.class}).isSupported) {
            this.builder.addServerInterface(serverInterface);
        }
    }

    /**
     * Unlike the single add, this appends the whole list as given, so duplicates and null elements
     * inside it are kept. A null list argument only ensures the backing list exists and adds
     * nothing.
     */
    public void addServerInterfaces(ArrayList<BaseServerInterface> serverInterfaces) {
        if (!PatchProxy.proxy(new Object[]{serverInterfaces}, this, changeQuickRedirect, false, 41986, new Class[]{ArrayList.class}).isSupported) {
            if (this.builder.baseServerInterfaces == null) {
                this.builder.baseServerInterfaces = new ArrayList<>();
            }
            if (serverInterfaces != null) {
                this.builder.baseServerInterfaces.addAll(serverInterfaces);
            }
        }
    }

    /**
     * Empties the shared builder list in place, so any list reference obtained earlier from
     * getServerInterface also becomes empty.
     */
    public void clearServerInterface() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41984, new Class[0]).isSupported) {
            this.builder.clearServerInterface();
        }
    }

    public CacheBean getViewData() {
        return this.builder.viewData;
    }

    public View.OnClickListener getCancleLoadingListener() {
        return this.builder.cancleLoadingListener;
    }

    public SenderResultModel getResultModel() {
        return this.builder.resultModel;
    }

    public String getProcessText() {
        return this.builder.processText;
    }

    public String getJumpCode() {
        return this.builder.jumpCode;
    }

    public boolean isJumpFirst() {
        return this.builder.jumpFirst;
    }

    public Class getJumpClass() {
        return this.builder.jumpClass;
    }

    public Bundle getExtraBundle() {
        return this.builder.mExtraData;
    }

    public int getRequestCode() {
        return this.builder.requestCode;
    }

    public int getFlags() {
        return this.builder.flags;
    }

    public boolean isLeft() {
        return this.builder.isLeft;
    }

    public int getFragmentId() {
        return this.builder.fragmentId;
    }

    public HashMap<String, String> getHashMap() {
        return this.builder.hashMap;
    }

    /**
     * Builds a new model over a fresh builder instead of sharing this one, so setters on the
     * copy's builder leave this model untouched.
     */
    public CtripBussinessExchangeModel copy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41987, new Class[0]);
        if (result.isSupported) {
            return (CtripBussinessExchangeModel) result.result;
        }
        // The result model goes in through the constructor; the remaining fields are copied by the
        // chain below.
        BussinessSendModelBuilder builder = new BussinessSendModelBuilder(this.builder.resultModel);
        // Only the fields named in this chain are carried over, and the object references among
        // them (listener, Bundle, result model) are shared, not cloned. View data, jump code, jump
        // class, jump-first, error-info, isLeft, the hash map and the server interface list start
        // from the new builder's defaults. setFragmentId returns void, so it has to stay last in
        // the chain.
        builder.setFromUrl(this.builder.fromUrl).setbShowCover(this.builder.bShowCover).setbGoBack(this.builder.bGoBack).setbIsCancleable(this.builder.bIsCancleable).setbShowProcess(this.builder.bShowProcess).setRequestCode(this.builder.requestCode).setFlags(this.builder.flags).setCancleLoadingListener(this.builder.cancleLoadingListener).setProcessText(this.builder.processText).setExtraData(this.builder.mExtraData).setFragmentId(this.builder.fragmentId);
        return builder.create();
    }

    /**
     * Accumulates request settings through setters that return this, and also acts as the
     * Parcelable form of those settings.
     */
    public static class BussinessSendModelBuilder implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Android uses this creator to rebuild the builder from a Parcel. Each public entry point
         * gets its own patch check, then delegates to a typed helper.
         */
        public static final Parcelable.Creator<BussinessSendModelBuilder> CREATOR = new Parcelable.Creator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object createFromParcel(Parcel source) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 41994, new Class[]{Parcel.class});
                if (result.isSupported) {
                    return result.result;
                }
                // The helper's return type is BussinessSendModelBuilder, so this untyped override
                // hands back a properly typed instance.
                return createFromParcel_2(source);
            }

            @Override
            public Object[] newArray(int size) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 41993, new Class[]{Integer.TYPE});
                if (result.isSupported) {
                    return (Object[]) result.result;
                }
                return newArray_2(size);
            }

            // Creates the builder through the Parcel constructor, which must read fields in the
            // same order writeToParcel wrote them.
            public BussinessSendModelBuilder createFromParcel_2(Parcel source) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 41992, new Class[]{Parcel.class});
                if (result.isSupported) {
                    return (BussinessSendModelBuilder) result.result;
                }
                return new BussinessSendModelBuilder(source);
            }

            public BussinessSendModelBuilder[] newArray_2(int size) {
                return new BussinessSendModelBuilder[size];
            }
        };
        /**
         * The listener, view data, server interface list, fragment id, flags, isLeft and request
         * code are never written to or read from a Parcel. After a parcel round trip they keep the
         * defaults shown here.
         */
        protected View.OnClickListener cancleLoadingListener;
        public Bundle mExtraData;
        protected String processText = "";
        protected SenderResultModel resultModel;
        protected CacheBean viewData;
        public HashMap<String, String> hashMap;
        protected boolean bGoBack = false;
        /**
         * Starts as an empty list, so add and clear work on a fresh builder. The add methods still
         * recreate it if it has become null.
         */
        protected ArrayList<BaseServerInterface> baseServerInterfaces = new ArrayList<>();
        protected Class jumpClass = null;
        /**
         * Uses -1 as the unset value, as requestCode does below.
         */
        public int fragmentId = -1;
        protected String fromUrl = "";
        protected boolean bIsCancleable = false;
        protected boolean bIsShowErrorInfo = false;
        public int flags = 0;
        public boolean isLeft = true;
        protected String jumpCode = "";
        protected boolean jumpFirst = false;
        public int requestCode = -1;
        protected boolean bShowCover = false;
        protected boolean bShowProcess = false;

        public BussinessSendModelBuilder() {
        }

        /**
         * Reads values in exactly the order writeToParcel writes them. Moving or dropping one step
         * on either side shifts every later read onto the wrong value. The Boolean reads are
         * unboxed directly; that works because the writer always stores a non-null Boolean for
         * each flag.
         */
        public BussinessSendModelBuilder(Parcel in) {
            this.resultModel = (SenderResultModel) in.readSerializable();
            this.fromUrl = (String) in.readValue(String.class.getClassLoader());
            this.jumpFirst = ((Boolean) in.readValue(Boolean.class.getClassLoader())).booleanValue();
            this.bShowCover = ((Boolean) in.readValue(Boolean.class.getClassLoader())).booleanValue();
            this.bIsCancleable = ((Boolean) in.readValue(Boolean.class.getClassLoader())).booleanValue();
            this.bIsShowErrorInfo = ((Boolean) in.readValue(Boolean.class.getClassLoader())).booleanValue();
            this.bGoBack = ((Boolean) in.readValue(Boolean.class.getClassLoader())).booleanValue();
            this.bShowProcess = ((Boolean) in.readValue(Boolean.class.getClassLoader())).booleanValue();
            this.processText = (String) in.readValue(String.class.getClassLoader());
            this.jumpCode = (String) in.readValue(String.class.getClassLoader());
            this.jumpClass = (Class) in.readSerializable();
            this.mExtraData = in.readBundle();
            // A new map is always allocated before readMap fills it, so a parcelled builder never
            // has a null hashMap, even if the writer's map was null.
            this.hashMap = new HashMap<>();
            in.readMap(this.hashMap, HashMap.class.getClassLoader());
        }

        public BussinessSendModelBuilder(SenderResultModel resultModel) {
            this.resultModel = resultModel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here defines the wire format that the Parcel constructor reads back.
         * Changing either method means changing the other to match.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (!PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 41991, new Class[]{Parcel.class, Integer.TYPE}).isSupported) {
                dest.writeSerializable(this.resultModel);
                dest.writeValue(this.fromUrl);
                dest.writeValue(Boolean.valueOf(this.jumpFirst));
                dest.writeValue(Boolean.valueOf(this.bShowCover));
                dest.writeValue(Boolean.valueOf(this.bIsCancleable));
                dest.writeValue(Boolean.valueOf(this.bIsShowErrorInfo));
                dest.writeValue(Boolean.valueOf(this.bGoBack));
                dest.writeValue(Boolean.valueOf(this.bShowProcess));
                dest.writeValue(this.processText);
                dest.writeValue(this.jumpCode);
                dest.writeSerializable(this.jumpClass);
                dest.writeBundle(this.mExtraData);
                dest.writeMap(this.hashMap);
            }
        }

        /**
         * Wraps this same builder instead of a snapshot. Calling create twice gives two models
         * that see each other's changes.
         */
        public CtripBussinessExchangeModel create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41990, new Class[0]);
            if (result.isSupported) {
                return (CtripBussinessExchangeModel) result.result;
            }
            return new CtripBussinessExchangeModel(this);
        }

        public BussinessSendModelBuilder setFromUrl(String fromUrl) {
            this.fromUrl = fromUrl;
            return this;
        }

        public BussinessSendModelBuilder setViewData(CacheBean viewData) {
            this.viewData = viewData;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            this.bShowCover = bShowCover;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            this.bIsCancleable = bIsCancleable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean bIsShowErrorInfo) {
            this.bIsShowErrorInfo = bIsShowErrorInfo;
            return this;
        }

        public void clearServerInterface() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41988, new Class[0]).isSupported) {
                this.baseServerInterfaces.clear();
            }
        }

        /**
         * Returns this so it can be chained like the setters, unless a patch supplies a different
         * result.
         */
        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{serverInterface}, this, changeQuickRedirect, false, 41989, new Class[]{BaseServerInterface.class});
            if (result.isSupported) {
                return (BussinessSendModelBuilder) result.result;
            }
            if (this.baseServerInterfaces == null) {
                this.baseServerInterfaces = new ArrayList<>();
            }
            // Adds only non-null interfaces not already present. For example, adding the same
            // interface twice leaves the list with one entry, since contains uses equals.
            if (!(serverInterface == null || this.baseServerInterfaces.contains(serverInterface))) {
                this.baseServerInterfaces.add(serverInterface);
            }
            return this;
        }

        public BussinessSendModelBuilder setCancleLoadingListener(View.OnClickListener cancleLoadingListener) {
            this.cancleLoadingListener = cancleLoadingListener;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setbGoBack(boolean cango) {
            this.bGoBack = cango;
            return this;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean bShowProcess) {
            this.bShowProcess = bShowProcess;
            return this;
        }

        public BussinessSendModelBuilder setJumpCode(String jumpCode) {
            this.jumpCode = jumpCode;
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            this.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setJumpClass(Class jumpClass) {
            this.jumpClass = jumpClass;
            return this;
        }

        public BussinessSendModelBuilder setExtraData(Bundle bundle) {
            this.mExtraData = bundle;
            return this;
        }

        public BussinessSendModelBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public BussinessSendModelBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public BussinessSendModelBuilder setLeft(boolean left) {
            this.isLeft = left;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be followed by another call in a
         * chain.
         */
        public void setFragmentId(int fragmentId) {
            this.fragmentId = fragmentId;
        }

        /**
         * Stores the caller's map by reference. Later changes to that map show through getHashMap
         * and are what writeToParcel writes.
         */
        public void setHashMap(HashMap<String, String> hashMap) {
            this.hashMap = hashMap;
        }
    }
}
