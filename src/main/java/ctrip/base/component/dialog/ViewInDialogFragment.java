package ctrip.base.component.dialog;

/**
 * A view shown inside a CtripBaseDialogFragment that is given its dialog, so it can close it.
 */
public interface ViewInDialogFragment {
    void setBaseDialogFragment(CtripBaseDialogFragment fragment);

    void removeFragment();
}
