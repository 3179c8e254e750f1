/*
 * Holds the display data for one gallery user row: avatar image, flag image, name, content text
 * with its text and background colours, praise state and count, a follow-button label and an
 * avatar link. It can be passed as Serializable or as Parcelable. The Parcel constructor and
 * writeToParcel handle the same ten fields in the same order, because a Parcel carries no field
 * names; a new field has to go at the same position in both. GalleryPraiseView reads the praise
 * state and count from a bound instance and writes both back after each tap.
 */
package ctrip.base.ui.videoplayer.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class GalleryUserInformation implements Serializable, Parcelable {

    /**
     * The three allowed values of praise; the field defaults to PRAISE_STATE_DEFAULT, which keeps
     * the praise view hidden.
     */
    public static final int PRAISE_STATE_DEFAULT = 0;/*初始状态*/
    public static final int PRAISE_STATE_UNSELECTED = 1;/*未点赞*/
    public static final int PRAISE_STATE_SELECTED = 2;/*已点赞*/
    public static ChangeQuickRedirect changeQuickRedirect;
    private String avatarUrl;// 头像
    private String vFlagUrl;// v图标
    private String name; // 昵称
    private String content;// 评论或者简介
    private String contentColor; //评论颜色
    private String contentBgColor;//背景颜色

    private int praise = 0;// 0-不展示点赞数相关逻辑 1-未点赞 2-已点赞

    /**
     * Kept as text and shown verbatim, so any number formatting is up to whoever sets it.
     */
    private String priseCount;// 点赞数量

    private String attentionTitle;/*右侧关注或者已关注按钮文案*/

    private String avatarJumpUrl;

    public GalleryUserInformation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would shift values into the
     * wrong fields, e.g. the int read for praise would come from a string slot.
     */
    public GalleryUserInformation(Parcel parcel){
        avatarUrl = parcel.readString();
        vFlagUrl = parcel.readString();
        name = parcel.readString();
        content  = parcel.readString();
        contentColor = parcel.readString();
        contentBgColor = parcel.readString();
        praise = parcel.readInt();
        priseCount = parcel.readString();
        attentionTitle = parcel.readString();
        avatarJumpUrl = parcel.readString();
    }


    @Override
    public int describeContents() {
        // Zero because nothing special such as a file descriptor is written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags does not affect what is written; all ten fields are always written.
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 36738, new Class[]{Parcel.class, int.class}).isSupported) {
            return;
        }
        dest.writeString(avatarUrl);
        dest.writeString(vFlagUrl);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(contentColor);
        dest.writeString(contentBgColor);
        dest.writeInt(praise);
        dest.writeString(priseCount);
        dest.writeString(attentionTitle);
        dest.writeString(avatarJumpUrl);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; createFromParcel
     * hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<GalleryUserInformation> CREATOR = new Parcelable.Creator<GalleryUserInformation>() {

        @Override
        public GalleryUserInformation createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 36739, new Class[]{Parcel.class});
            if (result.isSupported) {
                return (GalleryUserInformation) result.result;
            }
            return new GalleryUserInformation(source);
        }

        @Override
        public GalleryUserInformation[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 36740, new Class[]{int.class});
            if (result.isSupported) {
                return (GalleryUserInformation[]) result.result;
            }
            return new GalleryUserInformation[size];
        }
    };

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public void setContentBgColor(String contentBgColor) {
        this.contentBgColor = contentBgColor;
    }

    public String getContentColor() {
        return contentColor;
    }

    public String getContentBgColor() {
        return contentBgColor;
    }

    public String getPriseCount() {
        return priseCount;
    }

    public void setPriseCount(String priseCount) {
        this.priseCount = priseCount;
    }

    /**
     * No range check: any int is stored, and GalleryPraiseView treats values other than 0 and 2 as
     * unselected.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPraise() {
        return praise;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setVFlagUrl(String vFlagUrl) {
        this.vFlagUrl = vFlagUrl;
    }

    public String getVFlagUrl() {
        return vFlagUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContent(String comment) {
        this.content = comment;
    }

    public String getContent() {
        return content;
    }

    public void setAttentionTitle(String attentionTitle){
        this.attentionTitle = attentionTitle;
    }

    public String getAttentionTitle(){
        return attentionTitle;
    }

    public void setAvatarJumpUrl(String avatarJumpUrl) {
        this.avatarJumpUrl = avatarJumpUrl;
    }

    public String getAvatarJumpUrl() {
        return avatarJumpUrl;
    }
}
