/*
 * Carries a dialog's settings from the caller to the dialog fragment. Callers fill a
 * CtripDialogExchangeModelBuilder with chained setters and call creat(). The model keeps only a
 * reference to that builder, and each getter reads the builder's field at call time, so setter
 * calls made on the builder after creat() still show through the model. CtripDialogManager puts
 * the builder itself, not the model, into the fragment's arguments, and each fragment rebuilds a
 * model from it in onCreate.
 */
package ctrip.base.component.dialog;

import android.view.View;

import java.io.Serializable;

/**
 * What a dialog shows and how it may be closed: type, tag, texts, back/outside/business cancel
 * flags, layout hints. Made by CtripDialogExchangeModelBuilder, which is what dialog fragments
 * carry in their arguments (key "CtripHDBaseDialogFragment").
 */
public class CtripDialogExchangeModel implements Serializable {
    /**
     * Fixed version id, so the serialized form of the model keeps the same class version while its
     * fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shared, not copied: the model and its builder read and write the same fields.
     */
    private final CtripDialogExchangeModelBuilder builder;

    /**
     * Private, so creat() is the only way a model is made.
     */
    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        this.builder = builder;
    }

    public CtripDialogExchangeModelBuilder getBuilder() {
        return builder;
    }

    /**
     * May be null when the builder was given a null type; CtripDialogManager then shows an EXCUTE
     * dialog.
     */
    public CtripDialogType getCtripDialogType() {
        return builder.ctripDialogType;
    }

    /**
     * May be null or empty; CtripDialogManager then uses the dialog type's name as the fragment
     * tag.
     */
    public String getTag() {
        return builder.tag;
    }

    public String getOldTag() {
        return builder.oldTag;
    }

    public CtripDialogType getOldCtripDialogType() {
        return builder.oldCtripDialogType;
    }

    public CharSequence getDialogTitle() {
        return builder.dialogTitle;
    }

    public CharSequence getDialogContext() {
        return builder.dialogContext;
    }

    public CharSequence getDialogSubContext() {
        return builder.dialogSubContext;
    }

    public CharSequence getPostiveText() {
        return builder.postiveText;
    }

    public CharSequence getNegativeText() {
        return builder.negativeText;
    }

    public CharSequence getSingleText() {
        return builder.singleText;
    }

    public boolean isBackable() {
        return builder.isBackable;
    }

    public boolean isSpaceable() {
        return builder.isSpaceable;
    }

    public boolean isBussinessCancleable() {
        return builder.isBussinessCancleable;
    }

    public boolean isHasTitle() {
        return builder.hasTitle;
    }

    public boolean isStatuBarTransparent() {
        return builder.statusBarTransparent;
    }

    public boolean isSingleLine() {
        return builder.singleLine;
    }

    /** Gravity of the content text; -1 keeps the layout's. */
    public int getGravity() {
        return builder.gravity;
    }

    public Boolean getAccessibility() {
        return builder.accessibility;
    }

    public int getWidth() {
        return builder.width;
    }

    public int getHeight() {
        return builder.height;
    }

    /**
     * Reads the builder's transient field, so it is null once the builder has been serialized and
     * read back. For that reason CtripDialogManager takes the listener from the model it is
     * handed, not from the fragment's arguments.
     */
    public View.OnClickListener getCompatibilityCancelListener() {
        return builder.compatibilityCancelListener;
    }

    /**
     * Collects the settings of a dialog; creat() makes the model.
     */
    public static class CtripDialogExchangeModelBuilder implements Serializable {
        private static final long serialVersionUID = 1L;

        private CtripDialogType ctripDialogType;
        private String tag;
        private String oldTag;
        private CtripDialogType oldCtripDialogType;
        /**
         * The six texts start as "" and their setters turn null into "", so the text getters never
         * return null, e.g. setDialogTitle(null) leaves getDialogTitle() returning an empty
         * string.
         */
        private CharSequence dialogTitle = "";
        private CharSequence dialogContext = "";
        private CharSequence dialogSubContext = "";
        private CharSequence postiveText = "";
        private CharSequence negativeText = "";
        private CharSequence singleText = "";
        /**
         * All three close options start enabled: the back key, a tap outside, and the cancel
         * button of a progress dialog.
         */
        private boolean isBackable = true;
        private boolean isSpaceable = true;
        private boolean isBussinessCancleable = true;
        private boolean hasTitle = true;
        private boolean statusBarTransparent;
        private boolean singleLine;
        private int gravity = -1;
        private Boolean accessibility = false;
        private int width;
        private int height;
        /**
         * Transient because View.OnClickListener is not Serializable; the listener is dropped
         * whenever the builder is serialized.
         */
        private transient View.OnClickListener compatibilityCancelListener;

        /**
         * Type and tag are stored as given, null included; every other field keeps its default
         * until a setter changes it.
         */
        public CtripDialogExchangeModelBuilder(CtripDialogType ctripDialogType, String tag) {
            this.ctripDialogType = ctripDialogType;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(CharSequence dialogTitle) {
            this.dialogTitle = dialogTitle == null ? "" : dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(CharSequence dialogContext) {
            this.dialogContext = dialogContext == null ? "" : dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogSubContext(CharSequence dialogSubContext) {
            this.dialogSubContext = dialogSubContext == null ? "" : dialogSubContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(CharSequence postiveText) {
            this.postiveText = postiveText == null ? "" : postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText == null ? "" : negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(CharSequence singleText) {
            this.singleText = singleText == null ? "" : singleText;
            return this;
        }

        /** Whether the back key closes the dialog. */
        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.isBackable = backable;
            return this;
        }

        /** Whether a tap outside the dialog closes it. */
        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.isSpaceable = spaceable;
            return this;
        }

        /** Whether a progress dialog shows a button that cancels the business request. */
        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.isBussinessCancleable = bussinessCancleable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setStatusBarTransparent(boolean statusBarTransparent) {
            this.statusBarTransparent = statusBarTransparent;
            return this;
        }

        public CtripDialogExchangeModelBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * The listener gets the clicked cancel view, or null when the dialog is cancelled by the
         * back key or an outside tap (see CtripProcessDialogFragmentV2.onUserCancel).
         */
        public CtripDialogExchangeModelBuilder setCompatibilityCancelListener(View.OnClickListener listener) {
            this.compatibilityCancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new model over this same builder, so all models made from one builder
         * agree.
         */
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
