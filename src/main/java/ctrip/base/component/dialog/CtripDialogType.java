package ctrip.base.component.dialog;

/**
 * Kind of dialog CtripDialogManager shows for a CtripDialogExchangeModel.
 */
public enum CtripDialogType {
    /** One button. */
    SINGLE,
    /** Positive and negative buttons. */
    EXCUTE,
    /** A view supplied by the host (CtripCustomerFragmentCallBack). */
    CUSTOMER,
    /** Loading dialog that blocks touches. */
    PROGRESS,
    /** Loading dialog that lets touches reach the page below. */
    CLICKABLE_PROGRESS
}
