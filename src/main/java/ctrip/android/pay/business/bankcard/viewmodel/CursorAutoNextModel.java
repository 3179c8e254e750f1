package ctrip.android.pay.business.bankcard.viewmodel;

import android.widget.EditText;

/**
 * One field of a card form in the cursor auto-next chain: its edit text, the length at which the
 * cursor moves on, the item type (the codes of PayErrorInfo.errorType) and its index in the chain.
 */
public class CursorAutoNextModel {

    private EditText editText;
    private int length;
    private int itemType;
    private int index;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
