/*
 * Reformats an EditText as the user types: phone and card-number types get spaced groups from
 * FormatUtils, and the cursor is then put back near the edit. Writing text inside onTextChanged
 * fires the watcher again. mLength, the length of the last text it wrote, stops that nested pass.
 * mSelection, read in beforeTextChanged, holds the cursor used to place the caret.
 */
package com.lantalio.pay.inner.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lantalio.pay.inner.utils.FormatUtils;

/**
 * 格式化
 */
public class FormatWatcher implements TextWatcher {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ID = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_CARD_NO = 3;

    private int mType;
    private int mLength;
    private final EditText mEditText;
    private int mSelection;

    public FormatWatcher(EditText editText, int type) {
        this.mEditText = editText;
        this.mType = type;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The cursor is recorded only for the types that reposition it. The nested
        // beforeTextChanged call made by setText also updates it.
        if (mType == TYPE_PHONE || mType == TYPE_CARD_NO) {
            mSelection = mEditText.getSelectionEnd();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ID text is left exactly as typed.
        if (mType == TYPE_ID) { // 身份证
            return;
        }
        String str = mEditText.getText().toString().trim(); // 去除首尾空格
        // An equal length means this is the text the watcher just wrote, or an unchanged length,
        // so it stops. For example, after writing a 9-character card string, the nested call sees
        // 9 and returns.
        if (mLength == str.length() || str.length() <= 0) { // 防止死循环
            if (TextUtils.isEmpty(str)) {
                // Resetting lets the next non-empty text be formatted even if its length matches
                // the old value.
                mLength = 0; // 内容更改为空时，mLength需重置
            }
            return;
        }

        switch (mType) {
            case TYPE_ID:
                str = FormatUtils.formatID(str);
                break;
            case TYPE_PHONE:
                str = FormatUtils.formatPhone(str);
                break;
            case TYPE_CARD_NO:
                str = FormatUtils.formatCardNo(str, 4);
                break;
            default:
                break;
        }

        mLength = str.trim().length();
        mEditText.setText(str.trim());
        // The caret first goes to the end; the type-specific branches below then override it.
        mEditText.setSelection(mLength);

        if (mType == TYPE_CARD_NO) { // 银行卡号
            // The card checks assume groups of four with single spaces, so positions 4, 9 and 14
            // are separators. Typing where a space gets inserted moves the caret one further, and
            // deleting just past a separator moves it one back.
            if ((start + 1) % 5 == 0 && before < count) { // 新增
                mEditText.setSelection(mSelection + 1);
            } else if (start > 4 && start % 5 == 0 && before > count) { // 删除
                mEditText.setSelection(mSelection - 1);
            } else {
                mEditText.setSelection(mSelection);
            }
        } else if (mType == TYPE_PHONE) {
            // The phone checks assume separators at positions 3, 8 and 13, giving a 3-4-4
            // grouping.
            if ((start == 3 || start == 8 || start == 13) && before < count) { // 在空格位新增
                mEditText.setSelection(mSelection + 1);
            } else if ((start == 4 || start == 9 || start == 14) && before > count) { // 在空格后删除
                mEditText.setSelection(mSelection - 1);
            } else {
                mEditText.setSelection(mSelection);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }
}
