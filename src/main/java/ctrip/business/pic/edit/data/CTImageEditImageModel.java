/*
 * Carries four strings for one edited picture (the edited image path, the original path, the
 * remote path and a location JSON string) so they can pass between Android components as a
 * Parcelable. Callers fill it through the setters. writeToParcel flattens the fields in a fixed
 * order, and CREATOR rebuilds the model through the Parcel constructor, which reads them back in
 * that same order. The write order and the read order must therefore always change together.
 */
package ctrip.business.pic.edit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTImageEditImageModel implements Parcelable {

    /**
     * Shared hook handed to each PatchProxy.proxy call below, which decides whether a Robust patch
     * takes over the method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "CTImageEditImageModel";

    /**
     * Android looks up this public static field by name to rebuild the model. createFromParcel
     * hands the parcel to the Parcel constructor.
     */
    public static final Creator<CTImageEditImageModel> CREATOR = new Creator<CTImageEditImageModel>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public CTImageEditImageModel createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 40591,
                    new Class[]{Parcel.class});
            // When the proxy reports the call as handled, its result is returned as is and no
            // model is read from the parcel.
            if (result.isSupported) {
                return (CTImageEditImageModel) result.result;
            }
            return new CTImageEditImageModel(source);
        }

        @Override
        public CTImageEditImageModel[] newArray(int size) {
            // Elements start as null, as the Creator contract expects.
            return new CTImageEditImageModel[size];
        }
    };
    /**
     * Any of these fields may be null, because writeString and readString carry null through a
     * parcel.
     */
    private String mEditImagePath;
    private String mLbsJsonString;
    private String mOrgImagePath;
    private String mRemoteImagePath;

    @Override
    public int describeContents() {
        // Zero means that no file descriptors are among the parcelled contents.
        return 0;
    }

    /**
     * 获取编辑后图片
     */
    public String getEditImagePath() {
        return mEditImagePath;
    }

    /**
     * 位置记录
     */
    public String getLbsJsonString() {
        return mLbsJsonString;
    }

    /**
     * 获取原图片
     */
    public String getOrgImagePath() {
        return mOrgImagePath;
    }

    /**
     * 获取远程图片
     */
    public String getRemoteImagePath() {
        return mRemoteImagePath;
    }

    /**
     * 设置编辑后图片
     */
    public void setEditImagePath(String editImagePath) {
        mEditImagePath = editImagePath;
    }

    /**
     * 位置记录
     */
    public void setLbsJsonString(String lbsJsonString) {
        mLbsJsonString = lbsJsonString;
    }

    /**
     * 设置原图片
     */
    public void setOrgImagePath(String orgImagePath) {
        mOrgImagePath = orgImagePath;
    }

    /**
     * 设置远程图片
     */
    public void setRemoteImagePath(String remoteImagePath) {
        mRemoteImagePath = remoteImagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A supported patch replaces the whole write, so nothing is written here.
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 40590,
                new Class[]{Parcel.class, int.class}).isSupported) {
            return;
        }
        // The sequence is edited, original, remote, then location. The Parcel constructor depends
        // on this exact order.
        dest.writeString(this.mEditImagePath);
        dest.writeString(this.mOrgImagePath);
        dest.writeString(this.mRemoteImagePath);
        dest.writeString(this.mLbsJsonString);
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public CTImageEditImageModel() {
    }

    public CTImageEditImageModel(Parcel in) {
        // Reads in the same order writeToParcel wrote. Swapping any two lines would put a path
        // into the wrong field.
        this.mEditImagePath = in.readString();
        this.mOrgImagePath = in.readString();
        this.mRemoteImagePath = in.readString();
        this.mLbsJsonString = in.readString();
    }
}
