/*
 * Binds an XML-defined Keyboard to a CtripKeyboardView inside a host view and turns its key
 * presses into edits on one EditText. The constructor picks the keyboard view, loads the keyboard
 * resource and attaches the action listener. From then on, each onKey call reads the current
 * selection: delete removes text, Done notifies the optional IKeyDownListener, and any other code
 * is inserted at the cursor as an uppercase character. Only onKey does anything; the other
 * listener callbacks are empty.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripKeyboardUtil {
  public static ChangeQuickRedirect changeQuickRedirect;
  private CtripKeyboardView mKeyboardView;
  private Keyboard mKeyboard;
  private EditText mEditText;
  private static final int KEYBOARD_SYMBOL_X = 120; // 小写x
  /**
   * Called on the Done key; left null by the first constructor, so Done does nothing there.
   */
  private IKeyDownListener mKeyDownListener;

  public interface IKeyDownListener {
    void keyDown();
  }

  /**
   * Always uses keyboard_view and its delete-key setup, with no key-down listener and no show
   * trace.
   */
  public CtripKeyboardUtil(Context context, View hostView, EditText editText, int xmlResId) {
    mEditText = editText;
    mKeyboardView = (CtripKeyboardView) hostView.findViewById(R.id.keyboard_view);
    mKeyboardView.setVisibility(View.VISIBLE);
    mKeyboard = new Keyboard(context, xmlResId);
    mKeyboardView.setKeyboard(mKeyboard);
    mKeyboardView.setEnabled(true);
    mKeyboardView.setOnKeyboardActionListener(listener);
    mKeyboardView.initDeleteKey();
  }

  /**
   * 根据键盘类型选择对应的键盘View并绑定输入框
   *
   * @param context
   * @param hostView
   * @param editText
   * @param xmlResId
   * @param type
   * @param iKeyDownListener
   */
  public CtripKeyboardUtil(Context context, View hostView, EditText editText, int xmlResId,
      CtripKeyboardType type, IKeyDownListener iKeyDownListener) {
    mEditText = editText;
    // A null type is treated like SOFT_KEYBOARD_IDENTITY; every other type uses keyboard_view_v2
    // and skips initDeleteKey.
    if (type == null || type == CtripKeyboardType.SOFT_KEYBOARD_IDENTITY) {
      mKeyboardView = (CtripKeyboardView) hostView.findViewById(R.id.keyboard_view);
      mKeyboard = new Keyboard(context, xmlResId);
      mKeyboardView.setKeyboard(mKeyboard);
      mKeyboardView.initDeleteKey();
    } else {
      mKeyboard = new Keyboard(context, xmlResId);
      mKeyboardView = (CtripKeyboardView) hostView.findViewById(R.id.keyboard_view_v2);
      mKeyboardView.setKeyboard(mKeyboard);
    }
    mKeyboardView.setVisibility(View.VISIBLE);
    mKeyboardView.setEnabled(true);
    mKeyboardView.setOnKeyboardActionListener(listener);
    mKeyDownListener = iKeyDownListener;
    logKeyboardShow(type);
  }

  public void logKeyboardShow(CtripKeyboardType type) {
    if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 7562, new Class[]{CtripKeyboardType.class}).isSupported) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    // NUMBER_ABC is logged as "flight_number"; every other type, null included, is logged as
    // "figure".
    params.put("mode", type == CtripKeyboardType.NUMBER_ABC ? "flight_number" : "figure");
    UBTLogUtil.logTrace("o_platform_keyboard_call", params);
  }

  private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
      if (PatchProxy.proxy(new Object[]{new Integer(primaryCode), keyCodes}, this, changeQuickRedirect, false, 7565, new Class[]{int.class, int[].class}).isSupported) return;
      // The selection is read before any edit, and start can exceed end when the selection was
      // made backwards.
      Editable editable = mEditText.getText();
      int start = mEditText.getSelectionStart();
      int end = mEditText.getSelectionEnd();
      if (primaryCode == -99) {
        // -99 不做处理
      } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
        // 删除
        if (editable != null && editable.length() > 0) {
          // A selection is removed; otherwise the character before the cursor. At position 0
          // nothing happens, and at -1 the whole text is cleared.
          if (start != end && start >= 0 && end >= 0) {
            // min/max order a backward selection; for example start 5 and end 2 delete the range 2
            // to 5.
            editable.delete(Math.min(start, end), Math.max(start, end));
          } else if (start > 0) {
            // With no selection and the cursor at 3, the character at index 2 is removed.
            editable.delete(start - 1, start);
          } else if (start < 0) {
            editable.clear();
          }
        }
      } else if (primaryCode == Keyboard.KEYCODE_DONE) {
        if (mKeyDownListener != null) {
          mKeyDownListener.keyDown();
        }
      } else { // 普通的输入
        insertKey(editable, primaryCode, start, end);
        // Logged after the insert, so editable_value already contains the new "X".
        if (primaryCode == KEYBOARD_SYMBOL_X) {
          Map<String, Object> params = new HashMap<>();
          params.put("X_value", Character.toString((char) primaryCode).toUpperCase());
          params.put("editable_value", editable.toString());
          UBTLogUtil.logDevTrace("o_ctrip_keyboard_X", params);
        }
      }
    }
  };

  /**
   * 将字母插入到光标位置
   *
   * @param keyCode
   * @param start
   */
  private void insertKey(Editable editable, int keyCode, int start, int end) {
    if (PatchProxy.proxy(new Object[]{editable, new Integer(keyCode), new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 7563, new Class[]{Editable.class, int.class, int.class, int.class}).isSupported) return;
    try {
      // A selection is replaced by the one character and the cursor is set after it; for example,
      // with "ABCD" and 1..3 selected, key 120 gives "AXD" and a cursor at 2.
      if (mEditText != null && mEditText.hasSelection()) {
        // 如果选中字符串，将选中的字符串给替换
        // start为选中的起始位置，end为选中的结束位置
        editable.replace(start, end, Character.toString((char) keyCode).toUpperCase());
        // 光标移到插入的字符之后
        mEditText.setSelection(start + 1);
      } else {
        // 直接在光标处插入，不替换其它任何字符
        editable.insert(start, Character.toString((char) keyCode).toUpperCase());
      }
    } catch (Exception e) {
      // Edit failures, such as a negative cursor, are only logged, so a bad key press does not
      // propagate out of onKey.
      LogUtil.e("CtripKeyboardUtil", "insertKey exception.");
      e.printStackTrace();
    }
  }
}
