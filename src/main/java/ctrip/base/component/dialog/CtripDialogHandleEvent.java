package ctrip.base.component.dialog;

/**
 * Action run when a dialog button is clicked, the dialog is cancelled or it goes away.
 */
public interface CtripDialogHandleEvent {
    void callBack();
}
