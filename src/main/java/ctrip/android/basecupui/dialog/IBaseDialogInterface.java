/*
 * Holder interface for a no-argument callback fired when a dialog button is clicked.
 */
package ctrip.android.basecupui.dialog;

public interface IBaseDialogInterface {
    interface IbuttonOnClickListener{
        void onClick();
    }
}
