package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

import android.widget.FrameLayout;

/**
 * A guide a caller can lay over the multi-image editor (named by class in the editor config and
 * made with its no-argument constructor). Once the bottom tabs are laid out the editor gives it
 * the guide container and where the tabs are, and it adds its own views.
 */
public abstract class BaseCustomGuid {

    public abstract void onSizeChanged(FrameLayout guideContainer, CustomGuidViewInfo viewInfo);
}
