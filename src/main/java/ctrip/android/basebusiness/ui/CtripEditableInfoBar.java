/*
 * A form row that sets a title label beside an editable field in a horizontal LinearLayout,
 * optionally followed by an arrow and edit icons. Construction reads XML attributes into fields in
 * initFromAttributes, then setupChildViews builds the title, the CtripEditText wrapper and the
 * arrow from those fields, so the two must run in that order. Most public methods forward to the
 * wrapper or to its inner EditText. setTitleViewDrawable turns the row into a selectable item: it
 * styles the row by selection state, installs a focus listener and a text watcher, adds an edit
 * icon once, and routes title clicks to a SelectCheckRoomListener.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardType;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;

/**
 * Children are added in a fixed order: the title at index 0, the editor wrapper at index 1, then
 * the optional arrow and any icons from setRightEditIcon. hidenRightEditIcon finds icons by type,
 * not by index, so the arrow is included. Each method first offers the call to PatchProxy and
 * returns at once when the result reports isSupported, handing back the supplied result in
 * getters, so its own body is skipped.
 */
public class CtripEditableInfoBar extends LinearLayout {
  /**
   * Shared by every PatchProxy.proxy call in this class; the anonymous listeners below each
   * declare their own field of the same name.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Title string read from XML and applied by setupChildViews; it stays null when the attribute is
   * absent or no attributes were given.
   */
  protected String mTiltleValue;
  
  /**  标题文字样式 */
  protected int nTitleStyle
      = TITLE_DEFAULT_STYLE;
  
  /** 是否有必填标记 */
  protected boolean bIsNecessary;
  
  /**
   * Hint read from XML and passed to the wrapper in setupChildViews; null when not set.
   */
  protected String mHintValue;
  
  /**
   * Style resource id for the edit text. It has no initializer, so it stays 0 when the view is
   * built without attributes.
   */
  protected int nEditStyle;
  
  /**
   * Raw InputType flags from XML; plain text unless overridden.
   */
  protected int nEditInputType
      = InputType.TYPE_CLASS_TEXT;
  
  /**
   * -1 means no length limit; any other value installs an InputFilter.LengthFilter in
   * setupChildViews.
   */
  protected int nEditMaxLength
      = -1;
  
  /**
   * Holds a color resource id, not a color value; setupChildViews resolves it with getColor before
   * applying it.
   */
  protected int nHintColor
      = EDITTEXT_HINT_COLOR;
  
  /**
   * Optional title icon, drawn with nDrawableDirection and the nIconWidth/nIconHeight size during
   * setupChildViews.
   */
  protected Drawable mIconDrawable;
  
  /** 是否需要清空按钮 */
  protected boolean bIsNeedClear
      /* 默认为true */ = true;
  
  /** Icon宽度 */
  protected int nIconWidth
      = 0;
  
  /** Icon高度 */
  protected int nIconHeight
      = 0;
  
  /** 图标方向 */
  protected int nDrawableDirection
      /* 默认0 */ = 0;
  
  /**
   * Receives title clicks on a row prepared by setTitleViewDrawable; which callback fires depends
   * on the current selection flag.
   */
  public interface SelectCheckRoomListener{
    /**
     * 选中事件回调
     */
    public void sendEventCallBack(CtripEditableInfoBar view);
    
    /**
     * Called when the title of a row that is already selected is clicked.
     */
    public void unSelectEventCallBack(CtripEditableInfoBar view);
  }
  
  /**
   * When false, title clicks are ignored and setCanSelect has disabled the inner editor.
   */
  private boolean isCanSelect
      /* 默认可以选择 */ = true;
  
  /**
   * Selection flag read by the title click listener and the focus listener; set by
   * setTitleViewDrawable and setCurrentSelectStatus.
   */
  private boolean isRadioSelect
      /* 默认没有选中 */ = false;

  /** 标题文字 */
  protected CtripTextView mTitleTextView;
  
  /** 编辑文字 */
  protected CtripEditText mEditText;
  
  /**
   * Gap in pixels between the title text and its icon; defaults to 8dp converted for the current
   * display density.
   */
  protected int nDrawablePadding;
  
  /**
   * When true, setupChildViews appends an arrow ImageView after the editor.
   */
  protected boolean bHasArrow;
  
  /**
   * Resource ids used as defaults whenever the matching XML attribute is missing.
   */
  protected static final int TITLE_DEFAULT_STYLE = R.style.CtripEditableInfoBarTitleTextStyle;
  
  protected static final int EDITTEXT_DEFAULT_STYLE = R.style.CtripEditTextDefaultStyle;
  
  protected static final int EDITTEXT_HINT_COLOR = R.color.common_edit_text_defalut_hint_color;
  
  /**
   * Passes null attributes, so initFromAttributes sets only the drawable padding and every other
   * field keeps its initializer.
   */
  public CtripEditableInfoBar(Context context) {
    this(context, null);
  }
  
  public void setCleanImg(int resId) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(resId) }, this, changeQuickRedirect, false, 7269, new Class[] { int.class }).isSupported)
      return; 
    this.mEditText.setCleanImg(resId);
  }
  
  public void setCtripKeyboard(boolean enable) {
    if (PatchProxy.proxy(new Object[] { new Byte(enable ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7272, new Class[] { boolean.class }).isSupported)
      return; 
    this.mEditText.setCtripKeyboard(enable);
  }
  
  /**
   * Looks up the string and forwards it to the String overload.
   */
  public void setEditorHint(int resId) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(resId) }, this, changeQuickRedirect, false, 7249, new Class[] { int.class }).isSupported)
      return; 
    setEditorHint(getResources().getString(resId));
  }
  
  /**
   * A resId of 0 is skipped, leaving the current title unchanged.
   */
  public void setTitleText(int resId) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(resId) }, this, changeQuickRedirect, false, 7243, new Class[] { int.class }).isSupported)
      return; 
    if (resId != 0)
      setTitleText(getResources().getString(resId)); 
  }
  
  /**
   * Attributes must be read before setupChildViews, because the child views are built from the
   * fields they fill.
   */
  public CtripEditableInfoBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFromAttributes(context, attrs);
    setupChildViews(context);
  }
  
  public void setCleanImg(int resId, int width, int height) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(resId), Integer.valueOf(width), Integer.valueOf(height) }, this, changeQuickRedirect, false, 7270, new Class[] { int.class, int.class, int.class }).isSupported)
      return; 
    this.mEditText.setCleanImg(resId, width, height);
  }
  
  public void setCtripKeyboard(boolean enable, View view) {
    if (PatchProxy.proxy(new Object[] { new Byte(enable ? (byte) 1 : (byte) 0), view }, this, changeQuickRedirect, false, 7273, new Class[] { boolean.class, View.class }).isSupported)
      return; 
    this.mEditText.setCtripKeyboard(enable, view);
  }
  
  public void setEditorHint(String hint) {
    if (PatchProxy.proxy(new Object[] { hint }, this, changeQuickRedirect, false, 7250, new Class[] { String.class }).isSupported)
      return; 
    this.mEditText.setEditorHint(hint);
  }
  
  /**
   * With bIsNecessary set, the required-mark drawable is placed in direction 0 before the text is
   * set. When the flag is false, nothing is removed, so a mark added by an earlier call stays.
   */
  public void setTitleText(String title) {
    if (PatchProxy.proxy(new Object[] { title }, this, changeQuickRedirect, false, 7244, new Class[] { String.class }).isSupported)
      return; 
    if (this.bIsNecessary) {
      // Fetched fresh on each call through the deprecated getDrawable(int).
      Drawable drawable = getResources().getDrawable(R.drawable.common_icon_required);
      this.mTitleTextView.setCompoundDrawable(drawable, 0, 0, 0);
    } 
    this.mTitleTextView.setText(title);
  }
  
  public void setCtripKeyboard(boolean enable, int keyboardType, View view) {
    if (PatchProxy.proxy(new Object[] { new Byte(enable ? (byte) 1 : (byte) 0), Integer.valueOf(keyboardType), view }, this, changeQuickRedirect, false, 7274, new Class[] { boolean.class, int.class, View.class }).isSupported)
      return; 
    this.mEditText.setCtripKeyboard(enable, keyboardType, view);
  }
  
  public void setCtripKeyboard(boolean enable, CtripKeyboardType keyboardType, View view) {
    if (PatchProxy.proxy(new Object[] { new Byte(enable ? (byte) 1 : (byte) 0), keyboardType, view }, this, changeQuickRedirect, false, 7275, new Class[] { boolean.class, CtripKeyboardType.class, View.class }).isSupported)
      return; 
    this.mEditText.setCtripKeyboard(enable, keyboardType, view);
  }
  
  /**
   * Copies each styleable attribute into its field, falling back to the class defaults. Dimension
   * attributes come back as pixel sizes. Without attributes, only the padding is computed.
   */
  private void initFromAttributes(Context context, AttributeSet attrs) {
    if (PatchProxy.proxy(new Object[] { context, attrs }, this, changeQuickRedirect, false, 7236, new Class[] { Context.class, AttributeSet.class }).isSupported)
      return; 
    if (attrs != null) {
      // Obtained array must be recycled, which happens after the last read.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripEditableInfoBar);
      boolean necessary = typedArray.getBoolean(R.styleable.CtripEditableInfoBar_editableinfo_is_necessary, false);
      this.bIsNecessary = necessary;
      this.bHasArrow = typedArray.getBoolean(R.styleable.CtripEditableInfoBar_editableinfo_need_arrow, false);
      this.bIsNeedClear = typedArray.getBoolean(R.styleable.CtripEditableInfoBar_editableinfo_need_clear, true);
      this.nTitleStyle = typedArray.getResourceId(R.styleable.CtripEditableInfoBar_editableinfo_title_appearance, TITLE_DEFAULT_STYLE);
      this.mTiltleValue = typedArray.getString(R.styleable.CtripEditableInfoBar_editableinfo_title_value);
      this.nEditStyle = typedArray.getResourceId(R.styleable.CtripEditableInfoBar_editableinfo_edit_appearance, EDITTEXT_DEFAULT_STYLE);
      this.mHintValue = typedArray.getString(R.styleable.CtripEditableInfoBar_editableinfo_hint_value);
      this.nEditInputType = typedArray.getInt(R.styleable.CtripEditableInfoBar_editableinfo_inputType, InputType.TYPE_CLASS_TEXT);
      this.nHintColor = typedArray.getResourceId(R.styleable.CtripEditableInfoBar_editableinfo_hint_color, EDITTEXT_HINT_COLOR);
      this.nEditMaxLength = typedArray.getInt(R.styleable.CtripEditableInfoBar_editableinfo_edit_maxLength, -1);
      this.mIconDrawable = typedArray.getDrawable(R.styleable.CtripEditableInfoBar_editableinfo_drawable);
      // Default padding of 8dp is converted to pixels, for example 24px on a display with density
      // 3.
      this.nDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.CtripEditableInfoBar_editableinfo_drawable_padding, DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8.0F));
      this.nIconWidth = typedArray.getDimensionPixelSize(R.styleable.CtripEditableInfoBar_editableinfo_drawable_width, 0);
      this.nIconHeight = typedArray.getDimensionPixelSize(R.styleable.CtripEditableInfoBar_editableinfo_drawable_height, 0);
      this.nDrawableDirection = typedArray.getInt(R.styleable.CtripEditableInfoBar_editableinfo_drawable_direction, 0);
      typedArray.recycle();
    } else {
      this.nDrawablePadding = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8.0F);
    } 
  }
  
  /**
   * Clears by writing an empty string through the wrapper, so any TextWatcher attached there sees
   * the change.
   */
  public void cleanEditorText() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7248, new Class[0]).isSupported)
      return; 
    this.mEditText.setEditorText("");
  }
  
  @Override
  public void clearFocus() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7259, new Class[0]).isSupported)
      return; 
    if (this.mEditText != null) {
      // Hides the child with id 257 inside the edit wrapper, if present, before focus is dropped.
      View view = this.mEditText.findViewById(257);
      if (view != null)
        view.setVisibility(View.GONE); 
    } 
    // Focus is dropped only after the hide, so the child is already gone when listeners react to
    // the focus change.
    super.clearFocus();
  }
  
  public boolean getCanSelect() {
    return this.isCanSelect;
  }
  
  public boolean getCurrentSelectStatus() {
    return this.isRadioSelect;
  }
  
  /**
   * Returns the CtripEditText wrapper, while getmEditText returns the EditText inside it.
   */
  public CtripEditText getEditText() { return this.mEditText; }
  
  public String getEditorText() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7247, new Class[0]);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    return this.mEditText.getEditorText();
  }
  
  public CtripTextView getTitleTextView() { return this.mTitleTextView; }
  
  public EditText getmEditText() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7257, new Class[0]);
    if (patchProxyResult.isSupported)
      return (EditText)patchProxyResult.result; 
    return this.mEditText.getmEditText();
  }
  
  public void hideCtripKeyboard() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7276, new Class[0]).isSupported)
      return; 
    this.mEditText.hideCtripKeyboard();
  }
  
  /**
   * Applies the visibility to every ImageView child of the row, including the arrow from
   * setupChildViews and every icon added by setRightEditIcon. The title and the editor wrapper are
   * not ImageView types, so they are left alone.
   */
  public void hidenRightEditIcon(int visibility) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(visibility) }, this, changeQuickRedirect, false, 7267, new Class[] { int.class }).isSupported)
      return; 
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof ImageView)
        ((ImageView)view).setVisibility(visibility); 
    } 
  }
  
  public boolean isNecessary() { return this.bIsNecessary; }
  
  /**
   * A null watcher is ignored rather than forwarded.
   */
  public void removeEditorWatchListener(TextWatcher watcher) {
    if (PatchProxy.proxy(new Object[] { watcher }, this, changeQuickRedirect, false, 7253, new Class[] { TextWatcher.class }).isSupported)
      return; 
    if (watcher != null)
      this.mEditText.removeEditorWatchListener(watcher); 
  }
  
  /**
   * Focuses the wrapper and then asks CtripInputMethodManager to show the soft keyboard for the
   * inner EditText. Nothing happens before setupChildViews has created the wrapper.
   */
  public void requestEditFocus() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7260, new Class[0]).isSupported)
      return; 
    if (this.mEditText != null) {
      this.mEditText.requestFocus();
      this.mEditText.requestFocus();
      CtripInputMethodManager.showSoftInput(this.mEditText.getmEditText());
    } 
  }
  
  /**
   * Passing false also disables the inner editor. Passing true only updates the flag and leaves
   * the editor's enabled state as it is.
   */
  public void setCanSelect(boolean canSelect) {
    if (PatchProxy.proxy(new Object[] { new Byte(canSelect ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7265, new Class[] { boolean.class }).isSupported)
      return; 
    this.isCanSelect = canSelect;
    if (!canSelect)
      this.mEditText.getmEditText().setEnabled(false); 
  }
  
  /**
   * Removes any focus listener from the inner EditText, including the one set by
   * setTitleViewDrawable, so the icons no longer follow focus.
   */
  public void setClearFocusChangeListenerNull() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7262, new Class[0]).isSupported)
      return; 
    this.mEditText.getmEditText().setOnFocusChangeListener(null);
  }
  
  /**
   * Changes only the flag: styles, editor enablement and icon visibility stay as they are until
   * setTitleViewDrawable runs again.
   */
  public void setCurrentSelectStatus(boolean select) { this.isRadioSelect = select; }
  
  /**
   * Sets the wrapper's background, replacing the empty background set in setupChildViews.
   */
  public void setEditFrameBg(Drawable drawable) {
    if (PatchProxy.proxy(new Object[] { drawable }, this, changeQuickRedirect, false, 7252, new Class[] { Drawable.class }).isSupported)
      return; 
    this.mEditText.setBackgroundDrawable(drawable);
  }
  
  /**
   * A null array is ignored, so existing filters, such as the max-length filter, stay in place.
   */
  public void setEditorFilters(InputFilter[] filters) {
    if (PatchProxy.proxy(new Object[] { filters }, this, changeQuickRedirect, false, 7254, new Class[] { InputFilter[].class }).isSupported)
      return; 
    if (filters != null)
      this.mEditText.setEditorFilters(filters); 
  }
  
  public void setEditorHintColor(int color) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(color) }, this, changeQuickRedirect, false, 7251, new Class[] { int.class }).isSupported)
      return; 
    this.mEditText.setEditorHintColor(color);
  }
  
  public void setEditorText(String text) {
    if (PatchProxy.proxy(new Object[] { text }, this, changeQuickRedirect, false, 7245, new Class[] { String.class }).isSupported)
      return; 
    this.mEditText.setEditorText(text);
  }
  
  /**
   * Uses TextView.setTextSize(float), so the size is read in scaled pixels.
   */
  public void setEditorTextSize(float size) {
    if (PatchProxy.proxy(new Object[] { Float.valueOf(size) }, this, changeQuickRedirect, false, 7246, new Class[] { float.class }).isSupported)
      return; 
    this.mEditText.getmEditText().setTextSize(size);
  }
  
  public void setEditorTextStyle(int style) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(style) }, this, changeQuickRedirect, false, 7242, new Class[] { int.class }).isSupported)
      return; 
    this.mEditText.setEditTextStyle(style);
  }
  
  public void setEditorWatchListener(TextWatcher watcher) {
    if (PatchProxy.proxy(new Object[] { watcher }, this, changeQuickRedirect, false, 7239, new Class[] { TextWatcher.class }).isSupported)
      return; 
    this.mEditText.setEditorWatchListener(watcher);
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    if (PatchProxy.proxy(new Object[] { new Byte(enabled ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7268, new Class[] { boolean.class }).isSupported)
      return; 
    super.setEnabled(enabled);
    setClickable(enabled);
    this.mEditText.getmEditText().setEnabled(enabled);
    this.mTitleTextView.setEnabled(enabled);
  }
  
  public void setInputType(int inputType) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(inputType) }, this, changeQuickRedirect, false, 7240, new Class[] { int.class }).isSupported)
      return; 
    this.mEditText.setInputType(inputType);
  }
  
  /**
   * Only stores the flag; the required mark appears the next time setTitleText runs.
   */
  public void setIsNecessary(boolean necessary) { this.bIsNecessary = necessary; }
  
  /**
   * Gives the title a fixed pixel width (the -2 is WRAP_CONTENT height) and lets the editor take
   * all remaining space through weight 1.
   */
  public void setLabelWidth(int width) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(width) }, this, changeQuickRedirect, false, 7258, new Class[] { int.class }).isSupported)
      return; 
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -2);
    this.mTitleTextView.setLayoutParams(layoutParams);
    layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
    this.mEditText.setLayoutParams(layoutParams);
  }
  
  /**
   * Both children get zero width and share leftover space by weight. For example, weights 1 and 2
   * in a 300px row with no other children give the title 100px and the editor 200px.
   */
  public void setLayoutParams(float titleWeight, float editWeight) {
    if (PatchProxy.proxy(new Object[] { Float.valueOf(titleWeight), Float.valueOf(editWeight) }, this, changeQuickRedirect, false, 7238, new Class[] { float.class, float.class }).isSupported)
      return; 
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, titleWeight);
    this.mTitleTextView.setLayoutParams(layoutParams);
    layoutParams = new LinearLayout.LayoutParams(0, -2, editWeight);
    this.mEditText.setLayoutParams(layoutParams);
  }
  
  public void setMaxLength(int maxLength) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(maxLength) }, this, changeQuickRedirect, false, 7255, new Class[] { int.class }).isSupported)
      return; 
    // Skipped before the wrapper exists; otherwise the limit goes to the wrapper's own max-length
    // setter.
    if (this.mEditText != null)
      this.mEditText.setInputMaxLength(maxLength); 
  }
  
  /**
   * Null drawables are ignored. The icon sits centered vertically at the right with a 10dp right
   * margin, which is 30px at density 3.
   */
  public void setRightEditIcon(Drawable drawable) {
    if (PatchProxy.proxy(new Object[] { drawable }, this, changeQuickRedirect, false, 7266, new Class[] { Drawable.class }).isSupported)
      return; 
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    if (drawable != null) {
      ImageView imageView = new ImageView(getContext());
      // Added INVISIBLE, so it keeps its space. hidenRightEditIcon shows it later. Each call
      // appends another ImageView at the end of the row.
      imageView.setVisibility(View.INVISIBLE);
      imageView.setImageDrawable(drawable);
      LinearLayout.LayoutParams layoutParams = 
        new LinearLayout.LayoutParams(-2, -2);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
      layoutParams.rightMargin = DeviceUtil.getPixelFromDip(displayMetrics, 10.0F);
      addView(imageView, layoutParams);
    } 
  }
  
  public void setSelectTitleViewListener(SelectCheckRoomListener listener) { this.mTitleViewCallBackListener = listener; }
  
  /**
   * Forwards the cursor index to the wrapper; the range the wrapper accepts is not checked here.
   */
  public void setSelection(int index) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(index) }, this, changeQuickRedirect, false, 7271, new Class[] { int.class }).isSupported)
      return; 
    this.mEditText.setSelection(index);
  }
  
  /**
   * After the value style is applied, the hint color is set again to the default hint color, so
   * switching styles does not change the hint color.
   */
  public void setTitleAndValueStyle(int titleStyle, int valueStyle) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(titleStyle), Integer.valueOf(valueStyle) }, this, changeQuickRedirect, false, 7264, new Class[] { int.class, int.class }).isSupported)
      return; 
    setTitleStyle(titleStyle);
    getmEditText().setTextAppearance(getContext(), valueStyle);
    getmEditText().setHintTextColor(getResources().getColor(R.color.common_edit_text_defalut_hint_color));
  }
  
  public void setTitleStyle(int style) {
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(style) }, this, changeQuickRedirect, false, 7241, new Class[] { int.class }).isSupported)
      return; 
    this.mTitleTextView.setTextAppearance(getContext(), style);
  }
  
  /**
   * Prepares the row as a selectable item. The title stops taking focus, the editor is enabled
   * only when select is true, and the flag and styles follow select. The watcher is removed before
   * it is added, so repeated calls attach it only once. The edit icon is added on the first call
   * only, tracked by bTitleEditIconAdded.
   */
  public void setTitleViewDrawable(Drawable drawable, boolean select) {
    if (PatchProxy.proxy(new Object[] { drawable, new Byte(select ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7263, new Class[] { Drawable.class, boolean.class }).isSupported)
      return; 
    this.mTitleTextView.setFocusable(false);
    this.mTitleTextView.setFocusableInTouchMode(false);
    getmEditText().setEnabled(select);
    this.isRadioSelect = select;
    if (select) {
      setTitleAndValueStyle(R.style.CtripEditableInfoBarSelectTitleTextStyle, R.style.CtripEditableInfoBarSelectValueTextStyle);
    } else {
      setTitleAndValueStyle(R.style.CtripEditableInfoBarUnSelectTitleTextStyle, R.style.CtripEditableInfoBarUnSelectValueTextStyle);
    } 
    // The clear button is hidden here, and the text watcher below hides it again after each edit.
    showClearButton(false);
    this.mEditText.getmEditText().removeTextChangedListener(this.mRoomInputTextWatch);
    this.mEditText.getmEditText().addTextChangedListener(this.mRoomInputTextWatch);
    this.mEditText.getmEditText().setOnFocusChangeListener(this.mCtripEditorFocusChangedListener);
    if (!this.bTitleEditIconAdded) {
      setRightEditIcon(getResources().getDrawable(R.drawable.common_icon_common_edit));
      this.bTitleEditIconAdded = true;
    } 
    // The edit icon shows only for the selected row.
    hidenRightEditIcon(select ? View.VISIBLE : View.INVISIBLE);
    // With a null drawable, no click listener is installed here, so title clicks do nothing unless
    // a listener was set before.
    if (drawable != null) {
      // This uses direction 0 and the XML icon size, not nDrawableDirection.
      this.mTitleTextView.setCompoundDrawable(drawable, 0, this.nIconWidth, this.nIconHeight);
      this.mTitleTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
              if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 7280, new Class[] { View.class }).isSupported)
                return; 
              if (CtripEditableInfoBar.this.isCanSelect) {
                if (CtripEditableInfoBar.this.isRadioSelect) {
                  if (CtripEditableInfoBar.this.mTitleViewCallBackListener != null)
                    CtripEditableInfoBar.this.mTitleViewCallBackListener.unSelectEventCallBack(CtripEditableInfoBar.this); 
                } else if (CtripEditableInfoBar.this.mTitleViewCallBackListener != null) {
                  CtripEditableInfoBar.this.mTitleViewCallBackListener.sendEventCallBack(CtripEditableInfoBar.this);
                } 
              }
            }
          });
    } 
  }
  
  /**
   * Builds the row from the fields set by initFromAttributes. The title gets weight 1 and the
   * editor weight 2, so without an arrow the title takes one third of the width and the editor two
   * thirds.
   */
  public void setupChildViews(Context context) {
    if (PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 7237, new Class[] { Context.class }).isSupported)
      return; 
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    this.mTitleTextView = new CtripTextView(context);
    // The title is focusable here; setTitleViewDrawable turns that off for selectable rows.
    this.mTitleTextView.setFocusable(true);
    this.mTitleTextView.setFocusableInTouchMode(true);
    LinearLayout.LayoutParams layoutParams = 
      new LinearLayout.LayoutParams(0, -2, 1.0F);
    this.mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
    this.mTitleTextView.setTextAppearance(getContext(), this.nTitleStyle);
    Drawable drawable = this.mIconDrawable;
    if (drawable != null)
      this.mTitleTextView.setCompoundDrawable(drawable, this.nDrawableDirection, this.nIconWidth, this.nIconHeight); 
    CtripTextView ctripTextView = this.mTitleTextView;
    ctripTextView.setCompoundDrawablePadding(this.nDrawablePadding);
    // Runs after the icon is set, so for a required row the required-mark drawable is applied
    // after the XML icon. A null title from XML is passed on as is.
    setTitleText(this.mTiltleValue);
    addView(this.mTitleTextView, layoutParams);

    this.mEditText = new CtripEditText(context);
    this.mEditText.setEditorHint(this.mHintValue);
    this.mEditText.setInputType(this.nEditInputType);
    this.mEditText.setEditTextStyle(this.nEditStyle);
    this.mEditText.setGravity(Gravity.CENTER_VERTICAL);
    this.mEditText.setContentDescription("edit_text_description");
    // Resolves the hint color resource id to a color before applying it.
    setEditorHintColor(getResources().getColor(this.nHintColor));
    // Resource 0 removes the wrapper's background; setEditFrameBg can add one later.
    this.mEditText.setBackgroundResource(0);
    // Only a positive-or-zero length from XML adds the filter; the -1 default skips it.
    if (this.nEditMaxLength != -1)
      this.mEditText.setEditorFilters(new InputFilter[] { new InputFilter.LengthFilter(this.nEditMaxLength) }); 

    layoutParams = new LinearLayout.LayoutParams(0, -2, 2.0F);
    addView(this.mEditText, layoutParams);
    // The arrow is an ImageView, so hidenRightEditIcon also changes its visibility.
    if (this.bHasArrow) {
      ImageView imageView = new ImageView(context);
      imageView.setImageResource(R.drawable.common_icon_arrow);
      LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
      layoutParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
      addView(imageView, layoutParams1);
    } 
  }
  
  public void showClearButton(boolean show) {
    if (PatchProxy.proxy(new Object[] { new Byte(show ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7261, new Class[] { boolean.class }).isSupported)
      return; 
    this.mEditText.showClearButton(show);
  }
  
  public void showCtripKeyboard() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7277, new Class[0]).isSupported)
      return; 
    this.mEditText.showCtripKeyboard();
  }
  
  /**
   * Does nothing before the title view exists.
   */
  public void showTitleTextView(boolean show) {
    if (PatchProxy.proxy(new Object[] { new Byte(show ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7256, new Class[] { boolean.class }).isSupported)
      return; 
    if (this.mTitleTextView != null) {
      // GONE, so a hidden title frees its space for the edit field.
      int i;
      CtripTextView ctripTextView = this.mTitleTextView;
      if (show) {
        // 0 is VISIBLE and 8 is GONE.
        i = 0;
      } else {
        i = 8;
      } 
      ctripTextView.setVisibility(i);
    } 
  }
  
  /**
   * Set through setSelectTitleViewListener; null means title clicks are ignored.
   */
  private SelectCheckRoomListener mTitleViewCallBackListener;
  
  /** Set once setTitleViewDrawable has added its edit icon to the row. */
  private boolean bTitleEditIconAdded;
  
  /**
   * Installed by setTitleViewDrawable. When the editor gains focus, all row ImageViews become
   * visible (0). When it loses focus, they become INVISIBLE (4) only if the row is not selected,
   * so a selected row keeps its icons.
   */
  private View.OnFocusChangeListener mCtripEditorFocusChangedListener
      = new View.OnFocusChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
          if (PatchProxy.proxy(
              new Object[] { view, new Byte(hasFocus ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 7278, new Class[] { View.class, boolean.class }).isSupported)
            return; 
          if (!hasFocus) {
            if (!CtripEditableInfoBar.this.isRadioSelect)
              CtripEditableInfoBar.this.hidenRightEditIcon(4); 
          } else {
            CtripEditableInfoBar.this.hidenRightEditIcon(0);
          } 
        }
      };
  
  /**
   * Installed by setTitleViewDrawable. After every text change it hides the clear button, so the
   * button stays hidden while the user types in a selectable row.
   */
  private TextWatcher mRoomInputTextWatch
      = new TextWatcher() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void afterTextChanged(Editable editable) {
          if (PatchProxy.proxy(new Object[] { editable }, this, changeQuickRedirect, false, 7279, new Class[] { Editable.class }).isSupported)
            return; 
          CtripEditableInfoBar.this.showClearButton(false);
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
      };
}
