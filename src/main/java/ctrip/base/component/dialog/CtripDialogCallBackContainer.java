package ctrip.base.component.dialog;

import android.view.View;

/**
 * Callbacks that CtripDialogManager hands to the dialog it shows.
 */
public class CtripDialogCallBackContainer {
    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
    public CtripDialogHandleEvent singleClickCallBack;
    public CtripDialogHandleEvent onCancelCallBack;
    /** Content of a CUSTOMER dialog. */
    public View customView;
}
