/*
 * Shows a dialog built in code and pinned to the bottom of the screen, which serves as a digit
 * keypad for a SafeEditText. init() must be called before show() or any key press, since those use
 * the edit text and the content it builds. That content is a 1dp blue strip, a title bar with a
 * logo, a label and a done button, then four rows of three keys whose digit order comes from
 * generateNumberBase(). Each key press rewrites the field's whole text and moves the cursor to the
 * end. show() and dismiss() hide the system soft keyboard and pass a height to
 * AndroidBug5497Workaround.
 */
package com.lantalio.pay.inner.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.AndroidBug5497Workaround;

import java.security.SecureRandom;

public class NumberKeyboardView extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * 九宫格排序常数
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_RANDOM = 1;

	private LinearLayout mContentView;

	private final Context mContext;

	/**
	 * The ten digits in key order: indexes 0 to 8 fill the first three rows left to right, and
	 * index 9 sits in the middle of the bottom row.
	 */
	private int[] mNumberBase;

	private int mMode = MODE_NORMAL;

	private SafeEditText mSafeEditText;

	/**
	 * Whether the bottom-left key shows "字母X"; when false that key has no text, and a tap on it
	 * changes nothing.
	 */
	private boolean mDisplayX;

	public NumberKeyboardView(Context context) {
		super(context, R.style.pub_pay_dialog_fullscreen);
		mContext = context;
	}

	/**
	 * Builds the whole key layout at once, so the order chosen for MODE_RANDOM stays fixed until
	 * init() is called again.
	 */
	public void init(int mode, boolean displayX, SafeEditText editText) {
		mMode = mode;
		mDisplayX = displayX;
		mSafeEditText = editText;

		mContentView = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mContentView.setLayoutParams(layoutParams);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		mContentView.setOnFocusChangeListener(this);
		mContentView.setBackgroundColor(Color.RED);
		setContentView(mContentView);

		generateNumberKeyboard();
		initWindow();

		setCanceledOnTouchOutside(true);
	}

	private void initWindow() {
		final Window window = getWindow();
		if (null != window) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(params);

			// setFlags(flags, mask) sets in-screen layout and not-focusable, and clears dim-behind
			// because that flag is in the mask but not in the flags. Not-focusable leaves input
			// focus with the window behind, so the SafeEditText stays focused while keys are
			// tapped.
			window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	private void generateNumberBase() {
		// Starts in keypad order with 0 last, so in normal mode 0 lands in the middle of the
		// bottom row.
		int[] a = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };

		if (mMode == MODE_RANDOM) {
			SecureRandom random = new SecureRandom();
			// In random mode, a Fisher-Yates shuffle swaps each slot, from the last down, with a
			// random slot at or before it, so every order of the ten digits is equally likely.
			for (int i = a.length - 1; i > 0; i--) {
				int rnd = random.nextInt(i + 1);
				int temp = a[rnd];
				a[rnd] = a[i];
				a[i] = temp;
			}
		}

		mNumberBase = a;
	}

	private void generateNumberKeyboard() {
		LinearLayout header = new LinearLayout(getContext());
		header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BitmapHelper.dip2px(1)));
		header.setBackgroundResource(R.color.pub_pat_background_color_blue);
		mContentView.addView(header);

		mContentView.addView(generateTitle());// 添加完成键盘titile

		generateNumberBase(); // 排序

		// Rows 0 to 2 take mNumberBase[i * 3 + j]; for example, row 2, column 1 takes index 7.
		for (int i = 0; i < 4; i++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setBackgroundColor(Color.parseColor("#e5e5e5"));

			for (int j = 0; j < 3; j++) {
				View keyBtn;

				TextView textView = generateKeyButton();
				keyBtn = textView;
				keyBtn.setOnClickListener(this);

				if (i == 3) { // 最后一行
					switch (j) {
					case 0:
						if (mDisplayX) {
							textView.setText("字母X");
						}
						break;

					case 1:
						textView.setText(String
								.valueOf(mNumberBase[mNumberBase.length - 1]));
						break;

					case 2:
						// The delete key replaces the text key made above and gets its own
						// listener; it is an ImageView tagged "del", which onClick() tells apart
						// from text keys by its type.
						keyBtn = generateKeyDeleteButton();
						keyBtn.setOnClickListener(this);
					default:
						break;
					}

				} else {
					textView.setText(String.valueOf(mNumberBase[i * 3 + j]));
				}

				row.addView(keyBtn);
			}

			mContentView.addView(row);
		}
	}

	/**
	 * Width 0 with weight 1 splits each row equally among its keys, and the 1dp margins let the
	 * row's background show between the keys as dividers.
	 */
	private TextView generateKeyButton() {
		TextView tv = new TextView(getContext());
		int margin = BitmapHelper.dip2px(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER;
		params.setMargins(margin, margin, margin, margin);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextSize(BitmapHelper.dip2px(16));
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private ImageView generateKeyDeleteButton() {
		ImageView imageView = new ImageView(getContext());
		int margin = BitmapHelper.dip2px(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
		params.setMargins(margin, margin, margin, margin);
		imageView.setLayoutParams(params);
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setImageResource(R.drawable.pub_pay_btn_input_delete);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setTag("del");
		return imageView;
	}

	private LinearLayout generateTitle() {
		LinearLayout title = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		title.setLayoutParams(layoutParams);
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setBackgroundColor(Color.WHITE);
		title.setPadding(BitmapHelper.dip2px(15), BitmapHelper.dip2px(6),
				BitmapHelper.dip2px(15), BitmapHelper.dip2px(6));

		LinearLayout.LayoutParams tempLayoutParams = null;

		tempLayoutParams = new LinearLayout.LayoutParams(
				BitmapHelper.dip2px(32), BitmapHelper.dip2px(32));
		ImageView logoView = new ImageView(getContext());
		tempLayoutParams.gravity = Gravity.CENTER;
		logoView.setLayoutParams(tempLayoutParams);
		logoView.setImageResource(R.drawable.pub_pay_btn_logo);
		logoView.setScaleType(ImageView.ScaleType.CENTER);
		title.addView(logoView);

		tempLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		tempLayoutParams.gravity = Gravity.CENTER;
		TextView textView = new TextView(getContext());
		textView.setPadding(BitmapHelper.dip2px(13), 0, 0, 0);
		textView.setLayoutParams(tempLayoutParams);
		textView.setTextSize(BitmapHelper.dip2px(12));
		textView.setText("安全输入");
		textView.setTextColor(getContext().getResources().getColor(
				R.color.pub_pat_background_color_blue));
		title.addView(textView);

		Button done = new Button(getContext());
		done.setBackgroundResource(R.drawable.pub_pay_button_blue_bg_selector);
		// If parsing the selector XML throws, the same resource is read with getColor() as a
		// single colour.
		try {
			XmlResourceParser xml = getContext().getResources().getXml(
					R.color.pub_pay_button_orange_txcolor_selector);
			ColorStateList clStates = ColorStateList.createFromXml(getContext()
					.getResources(), xml);
			done.setTextColor(clStates);
		} catch (Exception e) {
			done.setTextColor(getContext().getResources().getColor(
					R.color.pub_pay_button_orange_txcolor_selector));
		}
		// onClick() matches the done button by this tag, since its label alone doesn't identify
		// it.
		done.setTag("done");
		done.setText("　完成　");
		done.setOnClickListener(this);
		title.addView(done);

		return title;
	}

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		String tag = (String) v.getTag();

		String text = mSafeEditText.getText().toString();

		// Button extends TextView, so the done button also enters this branch; its padded label is
		// neither digits nor "字母X", so only the tag check below matches it.
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) { // 数字
				// A digit key appends its label; for example, text "12" and key "7" give "127".
				mSafeEditText.setText(text + s);
			} else if ("字母X".equalsIgnoreCase(s)) { //X字符
				mSafeEditText.setText(text + "X");
			} else if (v instanceof Button && "done".equals(tag)) { // 完成
				dismiss();
				InputMethodManager inputMethodManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (null != inputMethodManager) {
					inputMethodManager.hideSoftInputFromWindow(mSafeEditText.getWindowToken(), 0);
				}
			}
		} else if (v instanceof ImageView) { // 删除键
			if ("del".equalsIgnoreCase(tag)) {
				if (!TextUtils.isEmpty(text)) {
					// Drops the last character, so "127" becomes "12"; an empty field is left as
					// it is.
					mSafeEditText.setText(text.substring(0, text.length() - 1));
				}
			}
		}

		// The cursor is moved back to the end after every press, including presses that changed
		// nothing.
		mSafeEditText.setSelection(mSafeEditText.getText().toString().length());
	}
	
	@Override
	public void show() {
		// The system keyboard is hidden first so that it doesn't cover this keypad for the same
		// field.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != inputMethodManager) {
			inputMethodManager.hideSoftInputFromWindow(mSafeEditText.getWindowToken(), 0);
		}
		super.show();

		final AndroidBug5497Workaround workaround = new AndroidBug5497Workaround(mContext);
		final View decorView = getWindow().getDecorView();
		// The decor view is laid out only after show() returns, so its height, the dialog's
		// height, is read in a post and passed on for resizing. dismiss() passes 0 to undo it,
		// and a post that runs after dismiss() does nothing.
		decorView.post(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					workaround.possiblyResizeChildOfContent(decorView.getHeight());
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Hides the system keyboard before closing, as show() does.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != inputMethodManager) {
			inputMethodManager.hideSoftInputFromWindow(mSafeEditText.getWindowToken(), 0);
		}
		super.dismiss();

		AndroidBug5497Workaround workaround = new AndroidBug5497Workaround(mContext);
		workaround.possiblyResizeChildOfContent(0);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
