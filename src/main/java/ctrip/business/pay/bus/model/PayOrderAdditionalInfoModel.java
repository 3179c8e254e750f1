/*
 * Holds order detail entries plus a styled description title and content that must survive Java
 * serialization. The setters wrap each incoming SpannableString in SpannableStringForSerialize.
 * When such an object is serialized, writeReplace swaps in a SerializedSpannable holding the
 * marshalled Parcel bytes. On reading, readResolve turns those bytes back into a
 * SpannableStringForSerialize, so the getters return the same type after a round trip.
 */
package ctrip.business.pay.bus.model;

import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PayOrderAdditionalInfoModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ArrayList<PayOrderAdditionalDetailInfoModel> detailInfoList;

    private Spannable dectriptionContent;

    private Spannable descriptionTitle;

    public Spannable getDescriptionContent() {
        return this.dectriptionContent;
    }

    public Spannable getDescriptionTitle() {
        return this.descriptionTitle;
    }

    /**
     * A null argument is ignored, so it cannot clear content that was set before.
     */
    public void setDectriptionContent(SpannableString dectriptionContent) {
        if (PatchProxy.proxy(new Object[]{dectriptionContent}, this, changeQuickRedirect, false, 39213,
                new Class[]{SpannableString.class}).isSupported) {
            return;
        }
        if (dectriptionContent != null) {
            this.dectriptionContent = new SpannableStringForSerialize(dectriptionContent);
        }
    }

    /**
     * Same rule as the content setter: a null argument keeps the previous title.
     */
    public void setDescriptionTitle(SpannableString descriptionTitle) {
        if (PatchProxy.proxy(new Object[]{descriptionTitle}, this, changeQuickRedirect, false, 39214,
                new Class[]{SpannableString.class}).isSupported) {
            return;
        }
        if (descriptionTitle != null) {
            this.descriptionTitle = new SpannableStringForSerialize(descriptionTitle);
        }
    }

    /**
     * The text is copied from the source by the SpannableString constructor. SpannableString can't
     * be written or built by serialization, so the text and its spans travel as a parcel.
     */
    public static class SpannableStringForSerialize extends SpannableString implements Serializable {
        public SpannableStringForSerialize(CharSequence source) {
            super(source);
        }

        /**
         * Serialization writes the returned object in place of this one. The Parcel is recycled in
         * finally even if writing fails, and only the byte array outlives it.
         */
        private Object writeReplace() {
            Parcel parcel = Parcel.obtain();
            try {
                TextUtils.writeToParcel(this, parcel, 0);
                return new SerializedSpannable(parcel.marshall());
            } finally {
                parcel.recycle();
            }
        }
    }

    private static class SerializedSpannable implements Serializable {
        private static final long serialVersionUID = 1L;
        private final byte[] parcelData;

        SerializedSpannable(byte[] parcelData) {
            this.parcelData = parcelData;
        }

        private Object readResolve() {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(parcelData, 0, parcelData.length);
                // unmarshall leaves the read position at the end of the data, so it is reset
                // before the CharSequence is read back.
                parcel.setDataPosition(0);
                return new SpannableStringForSerialize(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel));
            } finally {
                parcel.recycle();
            }
        }
    }


}
