package ctrip.base.component.dialog;

/**
 * Host of two-button dialogs; see CtripHandleDialogFragmentEventBase.
 */
public interface CtripHandleDialogFragmentEvent extends CtripHandleDialogFragmentEventBase {
}
