/*
 * An EditText that, once setCtripKeyboard enables the custom mode, stops the system soft keyboard
 * from opening on focus and shows a CtripKeyboardDialog holding an XML keyboard chosen by keyboard
 * type. setCtripKeyboard has to run before the first touch or showCtripKeyboard call, because the
 * dialog reads the resource, root view and text list when it is built. After that, a finger
 * release or showCtripKeyboard opens the dialog; losing focus, the back key or hideCtripKeyboard
 * close it. Focus, finish and show/dismiss events are passed on to outside listeners. Nearly every
 * method first asks the Robust PatchProxy whether a patch handles the call, and returns early if
 * it does.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 携程自定义键盘输入框，使用自定义键盘时以弹窗形式展示各类键盘并屏蔽系统键盘。
 */
public class CtripKeyboardEditText extends EditText implements View.OnFocusChangeListener {
  /**
   * Robust's static hook read by PatchProxy.proxy; when the result reports isSupported, the method
   * returns at once, with the patched result where it has a return value.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Checked by touch, back-key, height, hide/show and callback code; while false those either act
   * like a plain EditText or do nothing.
   */
  private boolean mUseCtripKeyBoard = false;
  /**
   * XML keyboard resource picked in setCtripKeyboard and passed to the dialog when it is built;
   * reset to 0 when the custom keyboard is turned off.
   */
  private int mKeyboardRes;
  /**
   * Measured height of the dialog's keyboard root view; stays 0 until a layout pass after the
   * dialog is shown.
   */
  private int mKeyboardHeight = 0;
  private InputMethodManager mInputMethodManager;
  private View mRootView;
  /**
   * Created on the first show and reused for every later show.
   */
  private Dialog mDialog;
  /**
   * Outside focus listener; it is chained from onFocusChange because this view always registers
   * itself with the superclass.
   */
  private OnFocusChangeListener mFocusChangeListener;
  private OnInputFinishListener mFinishListener;
  private CtripKeyboardType ctripKeyboardType = CtripKeyboardType.SOFT_KEYBOARD_IDENTITY;
  /**
   * Only stored while the type is NUMBER_ABC.
   */
  private List<String> ctripKeyboardTextList = null;
  /**
   * Optional wrapper placed around each new input connection in onCreateInputConnection.
   */
  private InputConnectionWrapper mInputConWrapper = null;

  public CtripKeyboardEditText(Context context) {
    this(context, null);
  }

  public CtripKeyboardEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public CtripKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The IMM is kept for the forced hides in onTouchEvent; registering this view as its own
    // listener leaves mFocusChangeListener null.
    mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    setOnFocusChangeListener(this);
  }

  public void setCtripKeyboard(boolean useCtripKeyboard) {
    if (PatchProxy.proxy(new Object[]{new Byte(useCtripKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7547, new Class[]{Boolean.TYPE}).isSupported) {
      return;
    }
    setCtripKeyboard(useCtripKeyboard, CtripKeyboardType.SOFT_KEYBOARD_IDENTITY, null);
  }

  public void setCtripKeyboard(boolean useCtripKeyboard, View rootView) {
    if (PatchProxy.proxy(new Object[]{new Byte(useCtripKeyboard ? (byte) 1 : (byte) 0), rootView}, this, changeQuickRedirect, false, 7548, new Class[]{Boolean.TYPE, View.class}).isSupported) {
      return;
    }
    setCtripKeyboard(useCtripKeyboard, CtripKeyboardType.SOFT_KEYBOARD_IDENTITY, rootView);
  }

  public void setCtripKeyboard(boolean useCtripKeyboard, int ctripKeyboardTypeId, View rootView) {
    if (PatchProxy.proxy(new Object[]{new Byte(useCtripKeyboard ? (byte) 1 : (byte) 0), new Integer(ctripKeyboardTypeId), rootView}, this, changeQuickRedirect, false, 7549, new Class[]{Boolean.TYPE, Integer.TYPE, View.class}).isSupported) {
      return;
    }
    // An id outside the enum's range falls back to 0, the first declared constant; for example -1
    // or an id equal to values().length both become 0.
    if (ctripKeyboardTypeId >= CtripKeyboardType.values().length || ctripKeyboardTypeId < 0) {
      ctripKeyboardTypeId = 0;
    }
    setCtripKeyboard(useCtripKeyboard, CtripKeyboardType.values()[ctripKeyboardTypeId], rootView);
  }

  public void setCtripKeyboard(boolean useCtripKeyboard, CtripKeyboardType ctripKeyboardType,
      View rootView) {
    if (PatchProxy.proxy(new Object[]{new Byte(useCtripKeyboard ? (byte) 1 : (byte) 0), ctripKeyboardType, rootView}, this, changeQuickRedirect, false, 7550, new Class[]{Boolean.TYPE, CtripKeyboardType.class, View.class}).isSupported) {
      return;
    }
    // The type is stored even when disabling, so getViewType still reports it.
    this.ctripKeyboardType = ctripKeyboardType;
    if (!useCtripKeyboard) {
      // The dialog is hidden before the flag is cleared, since hideCtripKeyboard only dismisses
      // while the flag is true.
      hideCtripKeyboard();
      mUseCtripKeyBoard = useCtripKeyboard;
      mKeyboardRes = 0;
      mRootView = null;
      enableSystemKeyboard(true);
      return;
    }
    UBTLogUtil.logDevTrace("dev_idcard_keyboard", null);
    mUseCtripKeyBoard = useCtripKeyboard;
    // Turns off show-soft-input-on-focus, so focusing this view no longer opens the system
    // keyboard.
    enableSystemKeyboard(false);
    switch (ctripKeyboardType) {
      case SOFT_KEYBOARD_IDENTITY:
        mKeyboardRes = R.xml.common_symbols;
        break;
      case NUMBER:
        mKeyboardRes = R.xml.common_keyboard_num;
        break;
      case NUMBER_DOT:
        mKeyboardRes = R.xml.common_keyboard_num_dot;
        break;
      case NUMBER_X:
        mKeyboardRes = R.xml.common_keyboard_num_x;
        break;
      case NUMBER_ABC:
        mKeyboardRes = R.xml.common_keyboard_num_abc;
        break;
      default:
        mKeyboardRes = R.xml.common_symbols;
    }
    // May be null; it is only handed to the dialog constructor.
    mRootView = rootView;
  }

  public void setCtripNumAbcKeyboardTextList(List<String> textList) {
    if (PatchProxy.proxy(new Object[]{textList}, this, changeQuickRedirect, false, 7551, new Class[]{List.class}).isSupported) {
      return;
    }
    // Call this after choosing NUMBER_ABC. A null or empty list, or any other type, leaves the
    // previously stored list in place; the list is kept by reference.
    if (CtripKeyboardType.NUMBER_ABC == ctripKeyboardType
        && textList != null && textList.size() > 0) {
      ctripKeyboardTextList = textList;
    }
  }

  public boolean isUseCtripKeyBoard() {
    return mUseCtripKeyBoard;
  }

  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
    if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 7539, new Class[]{OnFocusChangeListener.class}).isSupported) {
      return;
    }
    // The constructor passes this view itself, which must not overwrite an outside listener
    // already stored.
    if (l != CtripKeyboardEditText.this) {
      mFocusChangeListener = l;
    }
    super.setOnFocusChangeListener(CtripKeyboardEditText.this);
  }

  /**
   * 失去焦点时关闭自定义键盘弹窗，并把焦点事件转发给外部监听
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7540, new Class[]{View.class, Boolean.TYPE}).isSupported) {
      return;
    }
    // The dialog is closed only on focus loss; the outside listener is told about every change, in
    // either keyboard mode.
    if (mUseCtripKeyBoard && !hasFocus
        && mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    if (mFocusChangeListener != null) {
      mFocusChangeListener.onFocusChange(v, hasFocus);
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7541, new Class[]{KeyEvent.class});
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    // Back is swallowed only while the dialog is showing, and only to close it; otherwise normal
    // key dispatch runs.
    if (mUseCtripKeyBoard && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (mDialog != null && mDialog.isShowing()) {
        mDialog.dismiss();
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7542, new Class[]{MotionEvent.class});
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    if (!mUseCtripKeyBoard) {
      return super.onTouchEvent(event);
    }
    // Focus is requested on each touch, so a later loss of focus reaches onFocusChange and closes
    // the dialog.
    requestFocus();
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // The soft input is hidden both before and after the superclass handles the release, so
      // anything it opens on release is closed before the custom dialog appears.
      mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0); // 强制隐藏键盘
      boolean onTouchEvent = super.onTouchEvent(event);
      mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0); // 强制隐藏键盘
      initKeyboardDialog(); // 初始化key的弹窗
      return onTouchEvent;
    } else {
      return super.onTouchEvent(event);
    }
  }

  private void initKeyboardDialog() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7543, new Class[0]).isSupported) {
      return;
    }
    // Built once, with the resource, type, root view and text list current at that moment.
    if (mDialog == null) {
      mDialog = initDialog();
    }
    if (!mDialog.isShowing()) {
      mDialog.show();
      // Height is read here, after show(), when the dialog has a view tree to lay out.
      initKeyboardHeight();
    }
  }

  public Dialog initDialog() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7544, new Class[0]);
    if (proxyResult.isSupported) {
      return (Dialog) proxyResult.result;
    }
    // This EditText is passed in along with the type and text list, so the dialog can edit it.
    Dialog dialog = new CtripKeyboardDialog(getContext(), R.style.CtripKeyboardDialog, R.layout.common_keyboardview_layout, CtripKeyboardEditText.this, mRootView, mKeyboardRes, ctripKeyboardType, ctripKeyboardTextList);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    initKeyboardHeight();
    return dialog;
  }

  private void initKeyboardHeight() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7545, new Class[0]).isSupported) {
      return;
    }
    // Measured at most once: nothing happens with no dialog, or once a positive height is stored.
    if (mDialog == null || mKeyboardHeight > 0) {
      return;
    }
    final View rootView = mDialog.findViewById(R.id.common_keyboard_rootview);//获取RootView
    if (rootView == null) return;
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7559, new Class[0]).isSupported) {
          return;
        }
        // The listener removes itself after the first layout; if that layout gives 0, the next
        // show registers it again.
        mKeyboardHeight = rootView.getMeasuredHeight();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  public int getKeyboardHeight() {
    // Returns 0 while the custom keyboard is off, or before the first measurement.
    if (mUseCtripKeyBoard) {
      return mKeyboardHeight;
    } else {
      return 0;
    }
  }

  public void hideCtripKeyboard() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7552, new Class[0]).isSupported) {
      return;
    }
    if (mUseCtripKeyBoard) {
      if (mDialog != null && mDialog.isShowing()) {
        mDialog.dismiss();
      }
    }
  }

  public void showCtripKeyboard() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7553, new Class[0]).isSupported) {
      return;
    }
    if (mUseCtripKeyBoard) {
      initKeyboardDialog();
    }
  }

  /**
   * 通过反射调用父类的父类的 setShowSoftInputOnFocus，控制获取焦点时是否弹出系统键盘。
   *
   * @param enable
   */
  public void enableSystemKeyboard(boolean enable) {
    if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7554, new Class[]{Boolean.TYPE}).isSupported) {
      return;
    }

    Method method;
    try {
      // From this class, two getSuperclass steps lead past EditText to TextView, where
      // setShowSoftInputOnFocus is declared; any reflection failure is ignored and leaves the old
      // setting.
      method = getClass().getSuperclass().getSuperclass().getDeclaredMethod("setShowSoftInputOnFocus", boolean.class);
      method.setAccessible(true);
      method.invoke(CtripKeyboardEditText.this, enable);
    } catch (Exception e) {
    }
  }

  public int getViewType() {
    PatchProxyResult proxyResult = PatchProxy
        .proxy(new Object[0], this, changeQuickRedirect, false, 7546, new Class[0]);
    if (proxyResult.isSupported) {
      return (int) proxyResult.result;
    }
    // The type's ordinal, for example 0 for the first declared constant.
    return ctripKeyboardType.ordinal();
  }

  public void setOnInputFinishListener(OnInputFinishListener finishListener) {
    mFinishListener = finishListener;
  }

  public void onInputFinish() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7555, new Class[0]).isSupported) {
      return;
    }
    // The finish callback fires only while the custom keyboard is on.
    if (mFinishListener != null && mUseCtripKeyBoard) {
      mFinishListener.onInputFinish();
    }
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{outAttrs}, this, changeQuickRedirect, false, 7558, new Class[]{EditorInfo.class});
    if (proxyResult.isSupported) {
      return (InputConnection) proxyResult.result;
    }
    InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
    // The same wrapper is retargeted onto each new connection; if setTarget throws, the plain
    // connection is returned.
    if (mInputConWrapper != null) {
      try {
        mInputConWrapper.setTarget(inputConnection);
        inputConnection = mInputConWrapper;
      } catch (Exception e) {
        LogUtil.e(e.getStackTrace() + e.getMessage());
      }
    }
    return inputConnection;
  }

  public void setInputConnectionWrapper(InputConnectionWrapper inputConnectionWrapper) {
    mInputConWrapper = inputConnectionWrapper;
  }

  public void onShowNotify() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7556, new Class[0]).isSupported) {
      return;
    }
    // The show and dismiss notifications reach the listener only when one is set and the custom
    // keyboard is on.
    if (mICtripKeyboardStatusListener != null
        && mUseCtripKeyBoard) {
      mICtripKeyboardStatusListener.onShow();
    }
  }

  public void onDismissNotify() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7557, new Class[0]).isSupported) {
      return;
    }
    if (mICtripKeyboardStatusListener != null
        && mUseCtripKeyBoard) {
      mICtripKeyboardStatusListener.onDismiss();
    }
  }

  public void setCtripKeyboardStatusListener(ICtripKeyboardStatusListener listener) {
    mICtripKeyboardStatusListener = listener;
  }

  private ICtripKeyboardStatusListener mICtripKeyboardStatusListener;

  /**
   * 回调函数,用户输入完成
   */
  public interface OnInputFinishListener {
    void onInputFinish();
  }
}
