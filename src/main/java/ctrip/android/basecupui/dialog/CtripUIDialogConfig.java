/*
 * A mutable settings object read by CtripUIDialog. It holds the dialog type, title, message text,
 * whether the dialog can be cancelled, and the text and click listener for up to three buttons:
 * primary, minor0 and minor1. Each setter returns this, so settings can be chained after the
 * constructor, which takes only the type. CtripUIDialog reads the settings while its constructor
 * builds the dialog. The one exception is the forced single-button click, which looks up the
 * primary listener each time it fires.
 */
package ctrip.android.basecupui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;

public class CtripUIDialogConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Drawable bannerImgDrawable = null;
    private View customerView;
    private CtripUIDialogType dialogType;
    /**
     * Defaults to false, so the back key does not close the dialog unless setCancelAble(true) is
     * called.
     */
    private boolean isCancelAble;
    /**
     * The minor0 settings drive button index 1 and the minor1 settings drive index 2 in
     * CtripUIDialog. The primary settings drive index 0.
     */
    private IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener;
    private String minorBtn0Text;
    private IBaseDialogInterface.IbuttonOnClickListener minorBtn1ClickListener;
    private String minorBtn1Text;
    private IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener;
    private String primaryBtnText;
    private String remarkDesc;
    private String text;
    private String title;

    /**
     * The SINGLECHOICE type shows one dismissing button, TWOCHOICE shows the primary and minor0
     * buttons side by side, and MULTICHOICE shows all three buttons stacked. The FORCE type shows
     * one button that never dismisses the dialog.
     */
    public enum CtripUIDialogType {
        TITLE_TEXT_SINGLECHOICE_HORIZONTAL,
        TITLE_TEXT_TWOCHOICE_HORIZONTAL,
        TITLE_TEXT_MULTICHOICE_VERTICAL,
        TITLE_TEXT_SINGLECHOICE_HORIZONTAL_FORCE;
        
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * A null type is accepted, and CtripUIDialog then wires up no button row.
     */
    public CtripUIDialogConfig(CtripUIDialogType dialogType) {
        this.dialogType = dialogType;
    }

    public String getRemarkDesc() {
        return this.remarkDesc;
    }

    public CtripUIDialogConfig setRemarkDesc(String remarkDesc) {
        this.remarkDesc = remarkDesc;
        return this;
    }

    public View getCustomerView() {
        return this.customerView;
    }

    public CtripUIDialogConfig setCustomerView(View customerView) {
        this.customerView = customerView;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public CtripUIDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return this.text;
    }

    public CtripUIDialogConfig setText(String text) {
        this.text = text;
        return this;
    }

    public Drawable getBannerImgDrawable() {
        return this.bannerImgDrawable;
    }

    public CtripUIDialogConfig setBannerImgDrawable(Drawable bannerImgDrawable) {
        this.bannerImgDrawable = bannerImgDrawable;
        return this;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getPrimaryBtnClickListener() {
        return this.primaryBtnClickListener;
    }

    public CtripUIDialogConfig setPrimaryBtnClickListener(IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener) {
        this.primaryBtnClickListener = primaryBtnClickListener;
        return this;
    }

    public String getPrimaryBtnText() {
        return this.primaryBtnText;
    }

    public CtripUIDialogConfig setPrimaryBtnText(String primaryBtnText) {
        this.primaryBtnText = primaryBtnText;
        return this;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getMinorBtn0ClickListener() {
        return this.minorBtn0ClickListener;
    }

    public CtripUIDialogConfig setMinorBtn0ClickListener(IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener) {
        this.minorBtn0ClickListener = minorBtn0ClickListener;
        return this;
    }

    public String getMinorBtn0Text() {
        return this.minorBtn0Text;
    }

    public CtripUIDialogConfig setMinorBtn0Text(String minorBtn0Text) {
        this.minorBtn0Text = minorBtn0Text;
        return this;
    }

    public IBaseDialogInterface.IbuttonOnClickListener getMinorBtn1ClickListener() {
        return this.minorBtn1ClickListener;
    }

    public CtripUIDialogConfig setMinorBtn1ClickListener(IBaseDialogInterface.IbuttonOnClickListener minorBtn1ClickListener) {
        this.minorBtn1ClickListener = minorBtn1ClickListener;
        return this;
    }

    public String getMinorBtn1Text() {
        return this.minorBtn1Text;
    }

    public CtripUIDialogConfig setMinorBtn1Text(String minorBtn1Text) {
        this.minorBtn1Text = minorBtn1Text;
        return this;
    }

    /**
     * CtripUIDialog compares this value with each constant in turn when it builds the dialog.
     */
    public CtripUIDialogType getDialogType() {
        return this.dialogType;
    }

    /**
     * Changing the type after a CtripUIDialog has been built does not affect that dialog.
     */
    public CtripUIDialogConfig setDialogType(CtripUIDialogType dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public boolean isCancelAble() {
        return this.isCancelAble;
    }

    /**
     * This controls only the back key. CtripUIDialog always blocks cancelling by touching outside.
     */
    public CtripUIDialogConfig setCancelAble(boolean cancelAble) {
        this.isCancelAble = cancelAble;
        return this;
    }
}
