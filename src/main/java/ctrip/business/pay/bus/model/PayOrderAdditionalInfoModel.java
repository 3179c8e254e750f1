package ctrip.business.pay.bus.model;

import android.text.Spannable;
import android.text.SpannableString;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PayOrderAdditionalInfoModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ArrayList<PayOrderAdditionalDetailInfoModel> detailInfoList;

    /**
     * The setters store a SpannableStringForSerialize copy, which implements Serializable, instead
     * of the plain SpannableString that was passed in.
     */
    private Spannable dectriptionContent;

    private Spannable descriptionTitle;

    public Spannable getDescriptionContent() {
        return this.dectriptionContent;
    }

    public Spannable getDescriptionTitle() {
        return this.descriptionTitle;
    }

    public void setDectriptionContent(SpannableString dectriptionContent) {
        if (PatchProxy.proxy(new Object[]{dectriptionContent}, this, changeQuickRedirect, false, 39213,
                new Class[]{SpannableString.class}).isSupported) {
            return;
        }
        // A null argument is ignored and the previous value is kept, so this setter cannot clear
        // the field.
        if (dectriptionContent != null) {
            this.dectriptionContent = new SpannableStringForSerialize(dectriptionContent);
        }
    }

    public void setDescriptionTitle(SpannableString descriptionTitle) {
        if (PatchProxy.proxy(new Object[]{descriptionTitle}, this, changeQuickRedirect, false, 39214,
                new Class[]{SpannableString.class}).isSupported) {
            return;
        }
        // As with the content setter, null leaves the existing title in place.
        if (descriptionTitle != null) {
            this.descriptionTitle = new SpannableStringForSerialize(descriptionTitle);
        }
    }

    /**
     * Adds only the Serializable marker; the text is copied from the source by the SpannableString
     * constructor.
     */
    public static class SpannableStringForSerialize extends SpannableString implements Serializable {
        public SpannableStringForSerialize(CharSequence source) {
            super(source);
        }
    }


}
