/*
 * Holds one gallery entry: image URLs at several sizes, captions, its place within a group, an
 * optional original-image URL with its byte size, and optional video, panorama and
 * user-information attachments. fromJson and toJSon convert a subset of the fields to and from a
 * JSONObject. writeToParcel and CREATOR carry a subset of the fields across a Parcel. Several
 * methods first call PatchProxy.proxy, and when it reports supported they return its result
 * instead of running their own body.
 */
package ctrip.base.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.widget.gallery.GalleryUserInformation;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageItem implements Parcelable, Serializable {
    /**
     * Shared by all instances, and passed to PatchProxy.proxy by each guarded method in this
     * class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public int mediaWidth;
    public int mediaHeight;
    public String name;
    public String ipInfo;
    public String smallUrl;
    public String largeUrl;
    public String description;
    public String category;
    public String bottomWebViewUrl;
    public String titleJumpUrl;
    public String titleIconUrl;
    /**
     * groupId, itemIdInGroup and groupCount place the item within its group, and all three travel
     * through both JSON and the parcel.
     */
    public int groupId;
    public int itemIdInGroup;
    public int groupCount;

    public ThumbImgPosition thumbImgPosition;
    public GalleryUserInformation userInformation;

    /**
     * 动态视频
     */
    public CTVideoPlayerModel videoPlayerModel;
    /**
     * Neither the video model, these pager params nor panoramaConfig is written by toJSon or
     * writeToParcel, so copies made either way arrive with them null.
     */
    public CTVideoPlayerPagerParams videoPlayerModelParams;
    public PanoramaConfig panoramaConfig;

    /**
     * The full-resolution image URL. OriginImageActionManager shows its download button only when
     * this is non-empty and originImageSize is at least 1 byte.
     */
    public String originUrl;
    public long originImageSize;

    public ImageItem() {
    }

    public ImageItem fromJson(JSONObject json) {
        // A supported proxy result replaces the whole parse, so none of the fields below are
        // touched.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 32288, new Class[]{JSONObject.class});
        if (proxyResult.isSupported) {
            return (ImageItem) proxyResult.result;
        }
        // A null JSONObject makes the first optString throw NullPointerException, which the catch
        // below only prints, leaving every field at its default.
        try {
            // optString, optInt and optLong return an empty string or 0 for a missing key instead
            // of throwing. An absent originImageSize therefore stays 0, which later hides the
            // original-image button.
            name = json.optString("name");
            smallUrl = json.optString("smallUrl");
            largeUrl = json.optString("largeUrl");
            description = json.optString("description");
            category = json.optString("category");
            titleJumpUrl = json.optString("titleJumpUrl");
            groupId = json.optInt("groupId");
            itemIdInGroup = json.optInt("itemIdInGroup");
            groupCount = json.optInt("groupCount");
            originUrl = json.optString("originUrl");
            originImageSize = json.optLong("originImageSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public ImageItem(JSONObject jsonData) {
        fromJson(jsonData);
    }

    public ThumbImgPosition getThumbImgPosition() {
        return thumbImgPosition;
    }

    public boolean isVideo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32290, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A live model makes isLive true instead. Exactly one of isVideo and isLive is true when a
        // model is present, and both are false without one.
        return videoPlayerModel != null && !videoPlayerModel.getIsLive();
    }

    public boolean isLive() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32291, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return videoPlayerModel != null && videoPlayerModel.getIsLive();
    }

    public JSONObject toJSon() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32287, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // Keys match those fromJson reads, plus titleIconUrl. If put throws, the catch only prints
        // it and returns whatever was added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("titleIconUrl", titleIconUrl);
            json.put("smallUrl", smallUrl);
            json.put("largeUrl", largeUrl);
            json.put("description", description);
            json.put("category", category);
            json.put("titleJumpUrl", titleJumpUrl);
            json.put("groupId", groupId);
            json.put("itemIdInGroup", itemIdInGroup);
            json.put("groupCount", groupCount);
            json.put("originUrl", originUrl);
            json.put("originImageSize", originImageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32286, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // One key=value pair per line with a trailing newline; null fields print as the text null.
        return "name=" + name + "\n"
                + "titleIconUrl=" + titleIconUrl + "\n"
                + "smallUrl=" + smallUrl + "\n"
                + "largeUrl=" + largeUrl + "\n"
                + "description=" + description + "\n"
                + "category=" + category + "\n"
                + "titleJumpUrl=" + titleJumpUrl + "\n"
                + "groupId=" + groupId + "\n"
                + "itemIdInGroup=" + itemIdInGroup + "\n"
                + "groupCount=" + groupCount + "\n"
                + "originUrl=" + originUrl + "\n"
                + "originImageSize=" + originImageSize + "\n";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 32289, new Class[]{Parcel.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The order of writes here is the wire format. createFromParcel must read the same types
        // in the same order, or every later field is read misaligned.
        dest.writeString(this.name);
        dest.writeString(this.smallUrl);
        dest.writeString(this.largeUrl);
        dest.writeString(this.description);
        dest.writeString(this.category);
        dest.writeString(this.titleJumpUrl);
        dest.writeInt(this.groupId);
        dest.writeInt(this.itemIdInGroup);
        dest.writeInt(this.groupCount);
        // Both objects are written as nested Parcelables and may be null.
        dest.writeParcelable(this.thumbImgPosition, flags);
        dest.writeParcelable(this.userInformation, flags);
        dest.writeString(this.originUrl);
        dest.writeLong(this.originImageSize);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ImageItem createFromParcel(Parcel src) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 32292, new Class[]{Parcel.class});
            if (proxyResult.isSupported) {
                return (ImageItem) proxyResult.result;
            }
            // Uses the no-argument constructor so no JSON parsing runs. Fields that are not in the
            // parcel stay at their defaults.
            ImageItem result = new ImageItem();
            result.name = src.readString();
            result.smallUrl = src.readString();
            result.largeUrl = src.readString();
            result.description = src.readString();
            result.category = src.readString();
            result.titleJumpUrl = src.readString();
            result.groupId = src.readInt();
            result.itemIdInGroup = src.readInt();
            result.groupCount = src.readInt();
            // Each nested Parcelable is read with its own class's loader so the receiving side can
            // resolve its type.
            result.thumbImgPosition = src.readParcelable(ThumbImgPosition.class.getClassLoader());
            result.userInformation = src.readParcelable(GalleryUserInformation.class.getClassLoader());
            result.originUrl = src.readString();
            result.originImageSize = src.readLong();
            return result;
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

}
