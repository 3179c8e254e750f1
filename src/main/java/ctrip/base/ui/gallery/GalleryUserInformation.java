/*
 * Holds the user-facing details shown with a gallery image: avatar, badge image, name, description
 * text with its colours, praise state and count, and a follow title. It can be passed between
 * Android components as a Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel must agree field by field. CREATOR rebuilds instances through that constructor.
 */
package ctrip.base.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class GalleryUserInformation implements Parcelable, Serializable{
    /** 点赞相关的常量 */
    public static final int PRAISE_STATE_DEFAULT = 0;       // 不显示赞信息
    /**
     * Values 1 and 2 pick between the unselected and selected praise styles. setPraise does not
     * check that a value is one of the three constants.
     */
    public static final int PRAISE_STATE_UNSELECTED = 1;    // 未点赞的样式
    public static final int PRAISE_STATE_SELECTED = 2;      // 已点赞的样式


    private String avatarUrl;          // 用户头像
    private String vFlagUrl;           // V标识图片
    private String name;               // 用户名
    private String content;            // 图片描述
    private String contentColor;       // 图片描述文字颜色
    private String contentBgColor;     // 图片描述背景颜色
    /**
     * Starts at PRAISE_STATE_DEFAULT, so an object built with the no-arg constructor keeps praise
     * hidden until setPraise is called.
     */
    private int praise = PRAISE_STATE_DEFAULT;    // 是否显示赞
    /**
     * Kept as a String rather than a number, so it is displayed as given and any formatting is up
     * to the caller.
     */
    private String priseCount;         // 点赞数量
    private String attentionTitle;     // 关注title

    public GalleryUserInformation() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, with the int for praise between
     * contentBgColor and priseCount. Adding, removing or reordering a field on one side only
     * shifts every later read and corrupts the object.
     */
    protected GalleryUserInformation(Parcel in) {
        avatarUrl = in.readString();
        vFlagUrl = in.readString();
        name = in.readString();
        content = in.readString();
        contentColor = in.readString();
        contentBgColor = in.readString();
        praise = in.readInt();
        priseCount = in.readString();
        attentionTitle = in.readString();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getvFlagUrl() {
        return vFlagUrl;
    }

    public void setvFlagUrl(String vFlagUrl) {
        this.vFlagUrl = vFlagUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public String getContentBgColor() {
        return contentBgColor;
    }

    public void setContentBgColor(String contentBgColor) {
        this.contentBgColor = contentBgColor;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getPriseCount() {
        return priseCount;
    }

    public void setPriseCount(String priseCount) {
        this.priseCount = priseCount;
    }

    public String getAttentionTitle() {
        return attentionTitle;
    }

    public void setAttentionTitle(String attentionTitle) {
        this.attentionTitle = attentionTitle;
    }

    /**
     * Required by the Parcelable contract. Android calls createFromParcel to rebuild a single
     * object and newArray when unparcelling arrays of this type.
     */
    public static final Creator<GalleryUserInformation> CREATOR = new Creator<GalleryUserInformation>() {
        @Override
        public GalleryUserInformation createFromParcel(Parcel in) {
            return new GalleryUserInformation(in);
        }

        @Override
        public GalleryUserInformation[] newArray(int size) {
            return new GalleryUserInformation[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String fields may be null. Parcel.writeString and readString carry null through, so a
        // missing value stays null after the round trip.
        dest.writeString(avatarUrl);
        dest.writeString(vFlagUrl);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(contentColor);
        dest.writeString(contentBgColor);
        // Written as an int in this position. The Parcel constructor reads it back with readInt at
        // the same index.
        dest.writeInt(praise);
        dest.writeString(priseCount);
        dest.writeString(attentionTitle);
    }

}
