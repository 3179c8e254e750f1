/*
 * Builds a single-row payment form field: a RelativeLayout with a question-mark icon pinned to the
 * right and, to its left, a horizontal LinearLayout holding a title label, a PayEditText editor, a
 * hidden read-only TextView and an optional arrow. The constructor first reads the XML attributes
 * into fields and only then builds the children from those fields, so the fields must be filled
 * before setupChildViews runs. Most public methods forward to the PayEditText or change the layout
 * params of these children after construction. All of them assume the constructor has already
 * created the children. onInterceptTouchEvent sends touches on a fixed-width title area into the
 * editor, and setTextViewVisible swaps the editor for the read-only TextView, which
 * disableEditText uses to show a value that cannot be edited.
 */
package ctrip.android.pay.business.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.IconHelpViewModel;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ViewUtil;

/**
 * one kind view style like
 * 
 * Title          EditText
 * 
 *
 */
public class PayEditableInfoBar extends RelativeLayout{
	
	/**
	 * Every PatchProxy.proxy guard at the top of the methods below consults this; when the
	 * returned result reports isSupported, the method stops there, and methods with a return value
	 * hand back the proxied result instead of their own.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private final static int TITLE_DEFAULT_STYLE = R.style.pay_text_15_000000;
	private final static int EDITTEXT_DEFAULT_STYLE = R.style.pay_text_16_555555;
	private final static int EDITTEXT_HINT_COLOR = R.color.ui_edit_hint;
	/**
	 * Id given to the question-mark image so the LinearLayout row can be placed with a LEFT_OF
	 * rule against it, both in setupChildViews and again in setLinearEditInfoBarMatch and
	 * setIconStyle.
	 */
	protected static final int ID_QUEST_IMAGE = R.id.pay_edit_info_bar_quest_image_id;

	/**
	 * Style resource id applied to the title with setTextAppearance; the XML title appearance
	 * replaces it when attributes are present.
	 */
	private int nTitleStyle = TITLE_DEFAULT_STYLE;
	/**
	 * Style resource for the editor text; it stays 0 when the view is built without attributes,
	 * because only the attribute branch assigns it.
	 */
	private int nEditStyle;
	/**
	 * Never reassigned here, so setup always gives the editor plain text input; callers change it
	 * later through setInputType.
	 */
	private int nEditInputType = InputType.TYPE_CLASS_TEXT;
	/**
	 * -1 means no LengthFilter is installed during setup; any other value from XML becomes the
	 * editor's only input filter.
	 */
	private int nEditMaxLength = -1;
	private String mTiltleValue;
	private String mHintValue;
	/**
	 * A color resource id, not a color value; setupChildViews resolves it with
	 * getResources().getColor before handing it to the editor.
	 */
	private int nHintColor = EDITTEXT_HINT_COLOR;
	private Drawable mIconDrawable;
	/**
	 * Icon width and height in pixels, passed with the drawable to the title's
	 * setCompoundDrawable; 0 when not given in XML.
	 */
	private int nIconWidth = 0;
	private int nIconHeight = 0;
	/**
	 * Gap between the title text and its compound drawable; both branches of initFromAttributes
	 * default it to 8dp converted to pixels.
	 */
	protected int nDrawablePadding;
	/**
	 * Side selector passed unchanged to setCompoundDrawable together with the icon.
	 */
	private int nDrawableDirection = 0;
	/**
	 * Both flags are read from XML only: bNeedQuest decides whether the question image starts out
	 * GONE, and bHasArrow whether setupChildViews adds the arrow.
	 */
	private boolean bHasArrow, bNeedQuest;
	
	private LinearLayout mLinearEditInfoBar;
	private CtripTextView mTitleTextView;
	/**
	 * The composite editor that owns the real EditText, the hint and the clear button; nearly
	 * every editor method of this class forwards to it.
	 */
	protected PayEditText mPayEditText;
	/**
	 * Created lazily by whichever setHasArrow variant is first called with true; later calls only
	 * toggle its visibility, so the first variant's color, icon and gravity stay in effect.
	 */
	private SVGImageView mArrow = null;
	/**
	 * The inner EditText of mPayEditText, cached in setupChildViews and used directly for the
	 * click listener, the date key listener and the date text watcher.
	 */
	private EditText mEditText;
	private static final int INPUT_TYPE_TEXT = 1;
	private static final int INPUT_TYPE_VALID_DATE = 16;
	private int mEditViewType = INPUT_TYPE_TEXT;
	/**
	 * Read-only value view placed after the editor; it starts GONE and setTextViewVisible(true)
	 * shows it in place of the editor.
	 */
	private TextView mTextView = null;
	private SVGImageView mQuestImg;
	private boolean isNeedIntercept = false;//是否需要拦截事件，默认为否
	
	/**
	 * 设置是否拦截
	 * @param isNeedIntercept
	 */
	public void setIsNeedIntercept(boolean isNeedIntercept){
		// When true, onInterceptTouchEvent claims every touch event, so the title, editor and
		// icons receive none.
		this.isNeedIntercept = isNeedIntercept;
	}
	
	/**
	 * get customs edit info bar
	 * 
	 * @param context
	 */
	public PayEditableInfoBar(Context context) {
		// Passes null attributes, so initFromAttributes takes its else branch and sets only the
		// default drawable padding.
		this(context, null);
	}

	/**
	 * defined xml style for bar
	 * 
	 * @param context
	 * @param attrs
	 */
	@SuppressLint({ "NewApi", "WrongCall" })
	public PayEditableInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must run before setupChildViews, which builds every child from the fields this call
		// fills in.
		initFromAttributes(context, attrs);
		setupChildViews(context);
		if(mEditViewType == INPUT_TYPE_VALID_DATE)
			setupWithDateType();
	}

	/*
	 * init value
	 * @param context
	 * @param attrs
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 14119, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
		// When attributes are present, each missing attribute falls back to the field's declared
		// default, except nEditStyle, whose fallback is the default editor style rather than 0.
		if (attrs != null) {
			// options from xml
			final TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.PayEditableInfoBar);

			bHasArrow = a.getBoolean(
					R.styleable.PayEditableInfoBar_pay_info_need_arrow, false);
			nTitleStyle = a
					.getResourceId(
							R.styleable.PayEditableInfoBar_pay_info_title_appearance,
							TITLE_DEFAULT_STYLE);
			mTiltleValue = a
					.getString(R.styleable.PayEditableInfoBar_pay_info_title_value);
			nEditStyle = a.getResourceId(
					R.styleable.PayEditableInfoBar_pay_info_edit_appearance,
					EDITTEXT_DEFAULT_STYLE);
			mHintValue = a.getString(R.styleable.PayEditableInfoBar_pay_info_hint_value);
			nHintColor = a.getResourceId(
					R.styleable.PayEditableInfoBar_pay_info_hint_color,
					EDITTEXT_HINT_COLOR);
			nEditMaxLength = a.getInt(R.styleable.PayEditableInfoBar_pay_info_edit_maxLength, -1);
			
			mIconDrawable = a.getDrawable(R.styleable.PayEditableInfoBar_pay_info_drawable);
			nDrawablePadding = a.getDimensionPixelSize(R.styleable.PayEditableInfoBar_pay_info_drawable_padding, 
					ViewUtil.INSTANCE.dp2px(8));
			nIconWidth = a.getDimensionPixelSize(R.styleable.PayEditableInfoBar_pay_info_drawable_width, 0);
			nIconHeight = a.getDimensionPixelSize(R.styleable.PayEditableInfoBar_pay_info_drawable_height, 0);
			nDrawableDirection = a.getInt(R.styleable.PayEditableInfoBar_pay_info_drawable_direction, 0);
			bNeedQuest = a.getBoolean(R.styleable.PayEditableInfoBar_edit_info_need_quest_mark, false);
			
			// The TypedArray must be recycled once all values are read; no read may follow this
			// line.
			a.recycle();
		} else {
			nDrawablePadding = ViewUtil.INSTANCE.dp2px(8);
		}

	}
	
	/**
	 * set ellipize =end
	 */
	@SuppressWarnings("deprecation")
	private void setTextViewSingleLine(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14161, new Class[]{}).isSupported) {
            return;
        }
		// Keeps the read-only value on one line and cuts overflow with a trailing ellipsis;
		// disableEditText relies on this.
		mTextView.setSingleLine(true);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * handle some UI
	 * @param context
	 */
	@SuppressLint("NewApi")
	private void setupChildViews(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 14120, new Class[]{Context.class}).isSupported) {
            return;
        }
		// DP_10 of horizontal padding on both sides, with vertical padding set to zero.
		setPadding((int) getResources().getDimension(R.dimen.DP_10), 0, (int) getResources().getDimension(R.dimen.DP_10), 0);
		
		// The question image is added first and given its id so the row added next can be laid out
		// LEFT_OF it; it is a fixed DP_16 square at the right edge, centred vertically.
		RelativeLayout.LayoutParams questLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		questLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		questLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		questLayoutParams.width = (int) getResources().getDimension(R.dimen.DP_16);
		questLayoutParams.height = (int) getResources().getDimension(R.dimen.DP_16);
		questLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.DP_1);
		questLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.DP_10);
		mQuestImg = new SVGImageView(context);
		mQuestImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mQuestImg.setLayoutParams(questLayoutParams);
		mQuestImg.setId(ID_QUEST_IMAGE);
		mQuestImg.setSvgPaintColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_d8d8d8));
		mQuestImg.setSvgSrc(R.raw.pay_fast_discount_icon_info, getContext());
		// Clickable so it takes taps itself; the handler is supplied through
		// setOnQuestImgClickListener.
		mQuestImg.setClickable(true);
        addView(mQuestImg);
		
		//edit view
		RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A MATCH_PARENT width bounded by LEFT_OF makes the row fill the space between the left
		// padding and the question image.
		editParam.addRule(RelativeLayout.LEFT_OF, ID_QUEST_IMAGE);
		editParam.addRule(RelativeLayout.CENTER_VERTICAL);
		mLinearEditInfoBar = new LinearLayout(context);
		mLinearEditInfoBar.setOrientation(LinearLayout.HORIZONTAL);
		mLinearEditInfoBar.setGravity(Gravity.CENTER_VERTICAL);
		mLinearEditInfoBar.setId(R.id.pay_info_bar_id);
		mLinearEditInfoBar.setLayoutParams(editParam);
		addView(mLinearEditInfoBar);
		
		// The image is always created and added, only hidden, so its id stays available as the
		// row's anchor.
		if(!bNeedQuest){
			mQuestImg.setVisibility(View.GONE);
		}
		
		mTitleTextView = new CtripTextView(context);
		mTitleTextView.setFocusable(true);
		mTitleTextView.setFocusableInTouchMode(true);
		// Width 0 with weight 1: the title's width comes from sharing the row's spare space by
		// weight rather than from its text.
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTitleTextView.setTextAppearance(getContext(), nTitleStyle);
		// Only an XML drawable is attached; width and height values of 0 are passed through as
		// they are.
		if(mIconDrawable != null)
			mTitleTextView.setCompoundDrawable(mIconDrawable, nDrawableDirection, nIconWidth, nIconHeight);
		mTitleTextView.setCompoundDrawablePadding(nDrawablePadding);
		// A missing XML title arrives here as null and is passed straight to setText.
		setTitleText(mTiltleValue);
		//add to root layout
		mLinearEditInfoBar.addView(mTitleTextView, titleParam);

		mPayEditText = new PayEditText(context);
		mPayEditText.setEditorHint(mHintValue);
		mPayEditText.setInputType(nEditInputType);
		mPayEditText.setEditTextStyle(nEditStyle);
		mPayEditText.setGravity(Gravity.CENTER_VERTICAL);
		mPayEditText.setContentDescription("edit_text_description");
		// Converts the hint color resource into a color value before forwarding it.
		setEditorHintColor(getResources().getColor(nHintColor));
		
		mPayEditText.setBackgroundResource(0);
		// The -1 sentinel skips the filter, so without an XML length the editor keeps whatever
		// filters PayEditText has.
		if(nEditMaxLength != -1){
			InputFilter[] filters = {new InputFilter.LengthFilter(nEditMaxLength)};
			mPayEditText.setEditorFilters(filters);
		}
		
		// The cast below requires the inner EditText's params to be RelativeLayout.LayoutParams,
		// so PayEditText must host it in a RelativeLayout; its height is then set to fill
		// PayEditText.
		mEditText = mPayEditText.getmEditText();
		RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
		_lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		mEditText.setLayoutParams(_lp);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPayEditText.setLayoutParams(editParams);
		// The editor is added with the same weight-1 params as the title, which replace the
		// editParams set just above, so title and editor split the row equally; in a 300px row
		// with no arrow each gets 150px.
		mLinearEditInfoBar.addView(mPayEditText, titleParam);
		
		mTextView = new TextView(context);
		mTextView.setVisibility(View.GONE);
		// The hidden value view uses editParams, which give it wrap width and full height.
		mLinearEditInfoBar.addView(mTextView, editParams);
		
		// Runs after all three children exist, so an arrow added here is appended last and sits at
		// the right end of the row.
		setHasArrow(bHasArrow);

	}
	
	/**
	 * add a thin line at the bottom of the view
	 */
	public void addDivideLine(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14180, new Class[]{}).isSupported) {
            return;
        }
		// A full-width view 1px high, aligned to the bottom of the bar; each call adds another
		// line.
		RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		View line = new View(getContext());
		lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setBackgroundColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_eeeeee));
		line.setLayoutParams(lineParam);
		addView(line);
	}
	
	/**
	 * set hint string
	 * @param hintResId
	 */
	public void setEditorHint(int hintResId){
		if (PatchProxy.proxy(new Object[]{hintResId}, this, changeQuickRedirect, false, 14131, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		// Looks up the string and applies it through setEditorHint(String), so the hint gets that
		// method's fixed hint appearance.
		setEditorHint(getResources().getString(hintResId));
	}
	
	public void setEditorHintVersionB(int hintResId){
		if (PatchProxy.proxy(new Object[]{hintResId}, this, changeQuickRedirect, false, 14133, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		// Same as setEditorHint(int), but it goes through setEditorHintVersionB(String) and its
		// second fixed hint appearance.
		setEditorHintVersionB(getResources().getString(hintResId));
	}
	
	/**
	 * set hint string
	 */
	public void setHintText(CharSequence hintText){
		if (PatchProxy.proxy(new Object[]{hintText}, this, changeQuickRedirect, false, 14135, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
		// Passes the text through without a span, so the hint keeps whatever appearance the editor
		// already gives it.
		mPayEditText.setEditorHint(hintText);
	}

	/**
	 * set hint string only 14 size
	 * @param hint
	 */
	public void setEditorHint(String hint){
		if (PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 14132, new Class[]{String.class}).isSupported) {
            return;
        }
		if(mPayEditText != null){
			// The hint must not be null, since its length bounds the span. The TextAppearanceSpan
			// covers the whole string, so the hint is drawn in that style whatever the editor's
			// text style is; for "Name" the span runs from 0 to 4.
			SpannableString stringText = new SpannableString(hint);
			stringText.setSpan(new TextAppearanceSpan(getContext(),
					R.style.pay_text_14_000000), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPayEditText.setEditorHint(stringText);
        }
	}
	
	public void setEditorHintVersionB(String hint){
		if (PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 14134, new Class[]{String.class}).isSupported) {
            return;
        }
		if(mPayEditText != null){
			// Identical to setEditorHint(String) except for the style used in the span.
			SpannableString stringText = new SpannableString(hint);
			stringText.setSpan(new TextAppearanceSpan(getContext(),
					R.style.pay_text_14_CCCCCC), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPayEditText.setEditorHint(stringText);
        }
	}
	
	/**
	 * set hint string
	 * @param hintResId
	 */
	public void setHintText(int hintResId){
		if (PatchProxy.proxy(new Object[]{hintResId}, this, changeQuickRedirect, false, 14136, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		// Hands the resource id to PayEditText unchanged, unlike setEditorHint(int), which
		// resolves it here and wraps it in a styled span.
		mPayEditText.setEditorHint(hintResId);
	}
	
	public void setTitleText(int titleResId){
		if (PatchProxy.proxy(new Object[]{titleResId}, this, changeQuickRedirect, false, 14126, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		// A resource id of 0 is treated as no title and leaves the current text untouched.
		if(titleResId != 0)
			setTitleText(getResources().getString(titleResId));
	}
	/**
	 * set hint string with style
	 * @param hintResId
	 * @param style
	 */
	public void setEditorHint(int hintResId, int style){
		if (PatchProxy.proxy(new Object[]{hintResId, style}, this, changeQuickRedirect, false, 14137, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if(mPayEditText != null) {
            String hint = getResources().getString(hintResId);
            // An empty resource string leaves both the hint and the style unchanged.
            if(TextUtils.isEmpty(hint)) {
                return;
            }

            mPayEditText.setEditorHint(hint);
            // The style is set on the EditText itself, so it changes the typed text as well as the
            // hint.
            mPayEditText.getmEditText().setTextAppearance(getContext(), style);
        }
	}
	
	public void setTitleText(String title){
		if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 14127, new Class[]{String.class}).isSupported) {
            return;
        }
		mTitleTextView.setText(title);
	}

	public void setEditorHintColor(int color) {
		if (PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 14139, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		mPayEditText.setEditorHintColor(color);
	}
	
	/**
	 * set hint string with style
	 * @param hintResId
	 * @param style
	 */
	public void setEditorHintStyle(int hintResId, int style){
		if (PatchProxy.proxy(new Object[]{hintResId, style}, this, changeQuickRedirect, false, 14138, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if(mPayEditText != null) {
            // The caller's style is spanned over the whole hint only, unlike setEditorHint(int,
            // int), which restyles the whole EditText.
            String hint = getResources().getString(hintResId);
            SpannableString stringText = new SpannableString(hint);
            stringText.setSpan(new TextAppearanceSpan(getContext(),
                    style), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPayEditText.setEditorHint(stringText);
        }
	}
	
	/**
	 * max length for input string
	 * @param maxLength
	 */
	public void setMaxLength(int maxLength){
		if (PatchProxy.proxy(new Object[]{maxLength}, this, changeQuickRedirect, false, 14141, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		if(mPayEditText != null){
			// Leaves the length rule to PayEditText; setEditMaxLength instead replaces the
			// editor's filters with a LengthFilter built here.
			mPayEditText.setInputMaxLength(maxLength);
		}
	}
	
	/**
	 * remove listener
	 * @param watcher
	 */
	public void removeEditorWatchListener(TextWatcher watcher){
		if (PatchProxy.proxy(new Object[]{watcher}, this, changeQuickRedirect, false, 14140, new Class[]{TextWatcher.class}).isSupported) {
            return;
        }
		// A null watcher is ignored.
		if(watcher != null)
			mPayEditText.removeEditorWatchListener(watcher);
		
	}

	/**
	 * set watch listener
	 * @param watcher
	 */
	public void setEditorWatchListener(TextWatcher watcher){
		if (PatchProxy.proxy(new Object[]{watcher}, this, changeQuickRedirect, false, 14124, new Class[]{TextWatcher.class}).isSupported) {
            return;
        }
		mPayEditText.setEditorWatchListener(watcher);
	}
	
	/**
	 * just num,eng,email format and so on.
	 * @param inputType
	 */
	public void setInputType(int inputType){
		if (PatchProxy.proxy(new Object[]{inputType}, this, changeQuickRedirect, false, 14125, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		mPayEditText.setInputType(inputType);
	}
	
	//custom keyboard
	/**
	 * set ctrip keboard
	 * @param isCustom
	 */
	public void setCtripKeyboard(boolean isCustom){
		if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14147, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
		// The custom keyboard behaviour lives in PayEditText; this overload and the two below only
		// forward their arguments.
		mPayEditText.setCtripKeyboard(isCustom);
	}
	
	/**
	 * set ctrip keyboard with root
	 * @param isCustom
	 */
	public void setCtripKeyboard(boolean isCustom, View rootView){
		if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0), rootView}, this, changeQuickRedirect, false, 14148, new Class[]{Boolean.TYPE, View.class}).isSupported) {
            return;
        }
		mPayEditText.setCtripKeyboard(isCustom, rootView);
	}
	
	/**
	 * set ctrip keyboard with root and input max
	 * @param isCustom
	 */
	public void setCtripKeyboard(boolean isCustom, int maxLength, View rootView){
		if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0), new Integer(maxLength), rootView}, this, changeQuickRedirect, false, 14149, new Class[]{Boolean.TYPE, Integer.TYPE, View.class}).isSupported) {
            return;
        }
		mPayEditText.setCtripKeyboard(isCustom, maxLength, rootView);
	}
	
	/**
	 * show custom keyboard
	 */
	public void showCtripKeyboard(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14151, new Class[]{}).isSupported) {
            return;
        }
		mPayEditText.showCtripKeyboard();
	}
	
	/**
	 * hide custom keboard
	 */
	public void hideCtripKeyboard(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14150, new Class[]{}).isSupported) {
            return;
        }
		mPayEditText.hideCtripKeyboard();
	}
	
	/**
	 * delay show keyboard
	 * @param delayDate
	 */
	public void showCtripKeyboardDelayed(long delayDate){
		if (PatchProxy.proxy(new Object[]{new Long(delayDate)}, this, changeQuickRedirect, false, 14152, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
		// Posted on the editor's own message queue, so the keyboard shows on the UI thread after
		// delayDate milliseconds; each call queues another show rather than replacing an earlier
		// one.
		mPayEditText.postDelayed(new Runnable() {
			public static ChangeQuickRedirect changeQuickRedirect;
			
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14183, new Class[0]).isSupported) {
					return;
				}
				mPayEditText.showCtripKeyboard();
			}
		}, delayDate);
	}
	
	/**
	 * clean all input
	 */
	public void cleanEditorText() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14130, new Class[]{}).isSupported) {
            return;
        }
		// Sets an empty string, not null, to clear the editor.
		mPayEditText.setEditorText("");
	}
	
	/**
	 * get edit text value
	 * @return
	 */
	public String getEditorText(){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14129, new Class[]{});
		if (result.isSupported)
            return (String) result.result;
		// The value comes from PayEditText even while the read-only TextView is shown instead,
		// which is why disableEditText copies its value into the editor.
		return mPayEditText.getEditorText();
	}

	/**
	 * set value
	 * @param value
	 */
	public void setEditorText(String value) {
		if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 14128, new Class[]{String.class}).isSupported) {
            return;
        }
        mPayEditText.setEditorText(value);
	}
	
	/**
	 * show clear btn
	 * @param showClearBtn
	 */
	public void showClearButton(boolean showClearBtn){
		if (PatchProxy.proxy(new Object[]{new Byte(showClearBtn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14144, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
		mPayEditText.showClearButton(showClearBtn);
	}
	
	public void setSelection(int position)
	{
		if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 14146, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
		mPayEditText.setSelection(position);
	}
	
	/**
	 * clear edit foucus
	 */
	public void clearEditFource(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14171, new Class[]{}).isSupported) {
            return;
        }
        if(mPayEditText != null){
        	// Clears focus from the bar first, which also hides the clear button, and then from
        	// the inner EditText.
        	clearFocus();
        	mPayEditText.getmEditText().clearFocus();
        	// From here on the EditText cannot take focus by touch or key; nothing in this class
        	// turns focusability back on, so callers that want editing again must do it through
        	// getmEditText().
        	mPayEditText.getmEditText().setFocusable(false);
        	mPayEditText.getmEditText().setFocusableInTouchMode(false);
        }
	}
	
	@Override
	public void clearFocus() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14143, new Class[]{}).isSupported) {
            return;
        }
        if(null != mPayEditText) {
            // The clear button is looked up by PayEditText's id and hidden before focus goes; if
            // no button is found, this step is skipped.
            View clearButton = mPayEditText.findViewById(PayEditText.ID_CLEAR_BUTTON);
            if(null != clearButton) {
                clearButton.setVisibility(View.GONE);
            }
        }
		super.clearFocus();
	}
	
	/**
	 * set a font for the EditText
	 */
	public void setEditTextStyle(int editStyle){
		if (PatchProxy.proxy(new Object[]{editStyle}, this, changeQuickRedirect, false, 14164, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if(mPayEditText != null)
			mPayEditText.setEditTextStyle(editStyle);
	}
	
	public void setTitleStyle(int titleStyle){
		if (PatchProxy.proxy(new Object[]{titleStyle}, this, changeQuickRedirect, false, 14166, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if(mTitleTextView != null)
			mTitleTextView.setTextAppearance(getContext(), titleStyle);
	}
	
	/**
	 * limit the input length of the EditText
	 */
	public void setEditMaxLength(int maxLength){
		if (PatchProxy.proxy(new Object[]{maxLength}, this, changeQuickRedirect, false, 14165, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if(mPayEditText != null){
			// Replaces any filters set at setup with a single LengthFilter, so at most maxLength
			// characters are accepted.
			InputFilter[] filters = { new InputFilter.LengthFilter(maxLength)};
			mPayEditText.setEditorFilters(filters);
		}
		
	}
	
	
	/**
	 * allow more than one line in the EditText
	 */
	public void setMoreLine(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14169, new Class[]{}).isSupported) {
            return;
        }
        if(mPayEditText != null)
        {
        	// Turning off single line and horizontal scrolling lets long input wrap onto more
        	// lines instead of scrolling sideways.
        	mPayEditText.getmEditText().setSingleLine(false);
        	mPayEditText.getmEditText().setHorizontallyScrolling(false);
        }
	}

	public void setEditTextClickListener(OnClickListener clickListener){
		if (PatchProxy.proxy(new Object[]{clickListener}, this, changeQuickRedirect, false, 14179, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
		// The listener goes on the cached inner EditText, not on PayEditText or on the bar.
		mEditText.setOnClickListener(clickListener);
	}
	
	/**
	 * set EditText minimum line num
	 * @param lines
	 */
	public void setChildLayoutMoreLine(int lines){
		if (PatchProxy.proxy(new Object[]{lines}, this, changeQuickRedirect, false, 14167, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if(mPayEditText != null) {


        	EditText editText = mPayEditText.getmEditText();
        	
        	// Sets only a minimum; the EditText can still grow beyond that many lines.
        	editText.setMinLines(lines);
        }
        
	}
	/**
	 * set child layout margin 
	 */
	public void setChildLayoutMargin(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14168, new Class[]{}).isSupported) {
            return;
        }

        EditText editText = mPayEditText.getmEditText();
        // Left-aligns the input and top-aligns the row, then adds DP_7 margins above and below,
        // which suits multi-line input.
        editText.setGravity(Gravity.LEFT);

        mLinearEditInfoBar.setGravity(Gravity.TOP);
        	
        // The existing params are edited, so the LEFT_OF and CENTER_VERTICAL rules from setup are
        // kept.
        LayoutParams _lparam = (RelativeLayout.LayoutParams) mLinearEditInfoBar.getLayoutParams();
        _lparam.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
        _lparam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
        mLinearEditInfoBar.setLayoutParams(_lparam);
	}
	
	/**
	 * show the value in the text view instead of the edittext
	 * @param value
	 */
	public void disableEditText(CharSequence value){
		if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 14178, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
		// Shows the value view, makes it one line, then writes the value into both views. value
		// must not be null because toString is called on it. Copying it into the editor keeps
		// getEditorText returning what is shown.
		setTextViewVisible(true);
		setTextViewSingleLine();
		setTextViewValue(value);
		setEditorText(value.toString());
	}
	
	/**
	 * set value for text view
	 * @param value
	 */
	public void setTextViewValue(CharSequence value){
		if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 14160, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        // A null value leaves the previous text in place.
        if(value == null)
			return;
		mTextView.setText(value);
	}
	
	/**
	 * show the text view and hide the edittext, or the other way round
	 */
	public void setTextViewVisible(boolean visible){
		if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14159, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Exactly one of the two is VISIBLE at a time; the other is GONE, so it takes no space in
        // the row.
        mTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
		mPayEditText.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
	
	public void setTextViewStyle(int textStyle){
		if (PatchProxy.proxy(new Object[]{textStyle}, this, changeQuickRedirect, false, 14162, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mTextView.setTextAppearance(getContext(), textStyle);
	}
	
	/**
	 * set gravity
	 * @param gravity
	 */
	public void setValueGravity(int gravity){
		if (PatchProxy.proxy(new Object[]{gravity}, this, changeQuickRedirect, false, 14163, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Only the read-only TextView is affected; the editor's gravity is unchanged.
        mTextView.setGravity(gravity);
	}
	
	/**
	 * set EditText layout_weight and title
	 * @param scale
	 * @param weight
	 */
	public void setLayoutParams(float scale, float weight){
		if (PatchProxy.proxy(new Object[]{scale, weight}, this, changeQuickRedirect, false, 14156, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
                // Both children get width 0 with the given weights, so the row splits by ratio:
                // scale 1 and weight 2 in a 300px row give the title 100px and the editor 200px,
                // while the editor keeps full height.
                LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                        scale);
        getTitleTextView().setLayoutParams(titleParam);

        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                weight);
        mPayEditText.setLayoutParams(editParam);
	}
	
	/**
	 * set label width
	 * @param labelWidth
	 */
	public void setLabelWidth(int labelWidth){
		if (PatchProxy.proxy(new Object[]{labelWidth}, this, changeQuickRedirect, false, 14154, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Gives the title a fixed pixel width, and whichever of the value view and editor is
        // visible at that moment takes the rest with weight 1. If neither is visible, only the
        // title changes, and a view shown later keeps its old params.
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		getTitleTextView().setLayoutParams(titleParam);
		LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		if(mTextView.getVisibility() == View.VISIBLE)
			mTextView.setLayoutParams(valueParam);
		else if(mPayEditText.getVisibility() == View.VISIBLE)
			mPayEditText.setLayoutParams(valueParam);
	}
	
	public void setLabelWidthByLine(int labelWidth){
		if (PatchProxy.proxy(new Object[]{labelWidth}, this, changeQuickRedirect, false, 14155, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Same as setLabelWidth, except the value view or editor wraps its height instead of
        // filling the row.
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		getTitleTextView().setLayoutParams(titleParam);
		LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		if(mTextView.getVisibility() == View.VISIBLE)
			mTextView.setLayoutParams(valueParam);
		else if(mPayEditText.getVisibility() == View.VISIBLE)
			mPayEditText.setLayoutParams(valueParam);
	}
	
	/**
	 * ignore focus change listener
	 */
	public void setClearFocusChangeListenerNull(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14145, new Class[]{}).isSupported) {
            return;
        }
        // Removes any focus-change listener from the inner EditText.
        mPayEditText.getmEditText().setOnFocusChangeListener(null);
	}
	
	/**
	 * 按下标题区域时，把事件移到输入框内并交给输入框处理
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 14153, new Class[]{MotionEvent.class});
		if (result.isSupported) {
            return (Boolean) result.result;
        }
		//如果需要拦截事件，则直接return true
		if(this.isNeedIntercept){
			// Returning true sends this and all following events of the gesture to the bar's own
			// onTouchEvent, so no child receives them.
			return true;
		}
		
		// The title's width param is a positive pixel count only after setLabelWidth or
		// setLabelWidthByLine; with the default weighted params it is 0, so the redirect below
		// never triggers.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getTitleTextView().getLayoutParams();
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX()<param.width) {
			// Maps the touch into the editor by adding its x to the editor's left edge, clamped at
			// the editor's right edge. Example: editor from 210 to 500 and a touch at x 50 give
			// 260; editor from 210 to 300 and a touch at x 150 give 360, which is clamped to 300.
			float distance=mPayEditText.getLeft()+ev.getX();
			if(distance>mPayEditText.getRight())
				distance=mPayEditText.getRight();
			// The event is changed in place and dispatched to the editor; returning false then
			// lets normal dispatch go on with the shifted location.
			ev.setLocation(distance,ev.getY());
			mPayEditText.dispatchTouchEvent(ev);
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public LinearLayout getEditInfoBar() {
		return mLinearEditInfoBar;
	}

	public PayEditText getEditText() {
		return mPayEditText;
	}

	public CtripTextView getTitleTextView() {
		return mTitleTextView;
	}

	public EditText getmEditText() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14142, new Class[]{});
		if (result.isSupported) {
            return (EditText) result.result;
        }
		return mPayEditText.getmEditText();
	}
	
	public boolean hasArrow() {
		// Reflects only the XML attribute read at construction; none of the setHasArrow methods
		// updates it.
		return bHasArrow;
	}
	
	/**
	 * add arrow to right
	 * @param hasArrow
	 */
	public void setHasArrow(boolean hasArrow) {
		if (PatchProxy.proxy(new Object[]{new Byte(hasArrow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14121, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
		// The arrow is created once, appended to the end of the row and afterwards only shown or
		// hidden; passing false before any arrow exists does nothing.
		if(hasArrow && mArrow == null){
			mArrow = new SVGImageView(getContext());
			mArrow.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_gray));
			mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getContext());
			LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.DP_12), (int) getResources().getDimension(R.dimen.DP_12));
			arrowParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			mLinearEditInfoBar.addView(mArrow, arrowParam);
		}
		if(mArrow != null)
			mArrow.setVisibility(hasArrow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * add arrow to right, aligned to the bottom
	 * @param hasArrow
	 */
	public void setHasArrowWithBottom(boolean hasArrow) {
		if (PatchProxy.proxy(new Object[]{new Byte(hasArrow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14176, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
		if(hasArrow && mArrow == null){
			mArrow = new SVGImageView(getContext());
			// This variant uses a fixed ARGB color, the common arrow icon, and bottom-right
			// alignment with a 3dp bottom margin.
			mArrow.setSvgPaintColor(0xFFCCCCCC);
			mArrow.setSvgSrc(R.raw.pay_common_icon_arrow, getContext());
			LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.DP_12), (int) getResources().getDimension(R.dimen.DP_12));
			arrowParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			arrowParam.bottomMargin = ViewUtil.INSTANCE.dp2px(3);
			mLinearEditInfoBar.addView(mArrow, arrowParam);
		}
		if(mArrow != null)
			mArrow.setVisibility(hasArrow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * add arrow to right, centered vertically
	 * @param hasArrow
	 */
	public void setHasArrowWithCenterVertical(boolean hasArrow) {
		if (PatchProxy.proxy(new Object[]{new Byte(hasArrow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14177, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
		if(hasArrow && mArrow == null){
			mArrow = new SVGImageView(getContext());
			// Same as setHasArrow but with the common arrow icon and a different color resource.
			mArrow.setSvgPaintColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_cccccc));
			mArrow.setSvgSrc(R.raw.pay_common_icon_arrow, getContext());
			LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.DP_12), (int) getResources().getDimension(R.dimen.DP_12));
			arrowParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			mLinearEditInfoBar.addView(mArrow, arrowParam);
		}
		if(mArrow != null)
			mArrow.setVisibility(hasArrow ? View.VISIBLE : View.GONE);
	}
	
	public void setupWithDateType(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14122, new Class[]{}).isSupported) {
            return;
        }
		setOnKeyListenerWithDateType();
		// Installs the delete-key handling below and adds a PayDateTypeTextWatcher to the same
		// EditText; each call adds another watcher.
		mEditText.addTextChangedListener(new PayDateTypeTextWatcher(mEditText));
	}
	
	/**
	 * deal with delete keyevent for date input type
	 */
	public void setOnKeyListenerWithDateType(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14123, new Class[]{}).isSupported) {
            return;
        }
		// setOnKeyListener replaces any key listener already set on the EditText.
		mEditText.setOnKeyListener(new OnKeyListener() {
			public static ChangeQuickRedirect changeQuickRedirect;
			
			/**
			 * deleting with three characters typed keeps only the first one
			 */
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 14182, new Class[]{View.class, Integer.TYPE, KeyEvent.class});
				if (result.isSupported) {
                    return (Boolean) result.result;
                }

			    if(keyCode == KeyEvent.KEYCODE_DEL) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Acts only on the key-down of delete with exactly 3 characters present:
						// the text is cut to its first character, the cursor goes after it and the
						// event is consumed, so "123" becomes "1". Any other length falls through
						// to the normal delete.
						if (mEditText.getText().length() == 3) {
							mEditText.setText(mEditText.getText().subSequence(0, 1));
							mEditText.setSelection(1);
							return true;
						}
					}
			    }
				return false;
			}
		});
	}

	public void setOnClearClickListener(PayEditText.OnCleanButtonClickListerner onCleanClickListerner) {
		if (PatchProxy.proxy(new Object[]{onCleanClickListerner}, this, changeQuickRedirect, false, 14181, new Class[]{PayEditText.OnCleanButtonClickListerner.class}).isSupported) {
            return;
        }
		mPayEditText.setmOnCleanClickListener(onCleanClickListerner);
	}
	
	public void setOnQuestImgClickListener(OnClickListener mQuestImageListener) {
		if (PatchProxy.proxy(new Object[]{mQuestImageListener}, this, changeQuickRedirect, false, 14157, new Class[]{OnClickListener.class}).isSupported) {
            return;
        }
		// A null listener is ignored, so an existing listener cannot be removed this way.
		if(mQuestImg != null && mQuestImageListener != null){
			mQuestImg.setOnClickListener(mQuestImageListener);
		}
	}
	
	public void setQuestImgVisibility(boolean visibility) {
		if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14158, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
		if(mQuestImg != null){
			// Uses GONE rather than INVISIBLE, so a hidden icon frees its space for the row.
			mQuestImg.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 将mLinearEditInfoBar高度设为MATCH_PARENT，标题、输入框、箭头和文本都靠底部对齐
	 */
	public void setLinearEditInfoBarMatch(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14175, new Class[]{}).isSupported) {
            return;
        }
        if(mLinearEditInfoBar == null)
        	return;
        
		// The row is made as tall as the bar and stays LEFT_OF the question image; the existing
		// params are edited, so other rules are kept.
		RelativeLayout.LayoutParams _lparam = (LayoutParams) mLinearEditInfoBar.getLayoutParams();
		if(_lparam != null){
			_lparam.height = LayoutParams.MATCH_PARENT;
			_lparam.addRule(RelativeLayout.LEFT_OF, ID_QUEST_IMAGE);
		}
		mLinearEditInfoBar.setLayoutParams(_lparam);
		// The title and editor are stretched to full height with bottom gravity, and the arrow and
		// value view are bottom-aligned too, so every piece of the row lines up along the bottom
		// edge.
		if(mTitleTextView != null){
			mTitleTextView.setGravity(Gravity.BOTTOM);
			LinearLayout.LayoutParams _titleP = (LinearLayout.LayoutParams) mTitleTextView.getLayoutParams();
			_titleP.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mTitleTextView.setLayoutParams(_titleP);
		}
			
		if(mPayEditText != null){
			mPayEditText.setGravity(Gravity.BOTTOM);
			LinearLayout.LayoutParams _editP = (LinearLayout.LayoutParams) mPayEditText.getLayoutParams();
			_editP.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mPayEditText.setLayoutParams(_editP);
			// PayEditText then stretches its inner EditText the same way.
			mPayEditText.setEditTextMatch();
		}
		
		if(mArrow != null){
			LinearLayout.LayoutParams _arrowP = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
			_arrowP.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			_arrowP.bottomMargin = ViewUtil.INSTANCE.dp2px(3);
			mArrow.setLayoutParams(_arrowP);
		}
		
		if(mTextView != null){
			mTextView.setGravity(Gravity.BOTTOM);
		}
	}
	
	public void setLinearItemBottomMargin()
	{
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14172, new Class[]{}).isSupported) {
            return;
        }
        if(mLinearEditInfoBar != null)
		{
			  // The new params replace the old ones and drop the LEFT_OF and CENTER_VERTICAL
			  // rules: the row becomes a fixed DP_50 strip along the bar's bottom that is no
			  // longer bounded by the question image.
			  RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
			  _layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			  mLinearEditInfoBar.setLayoutParams(_layoutParams);
		}
	}
	
	public void setLinearItemBottomMarginB()
	{
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14173, new Class[]{}).isSupported) {
            return;
        }
        if(mLinearEditInfoBar != null)
		{
			  // This also replaces the params and their rules, but here the row wraps its content
			  // with a minimum height of DP_50, so taller content can still grow it.
			  RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			  mLinearEditInfoBar.setMinimumHeight( getResources().getDimensionPixelOffset(R.dimen.DP_50));
			  mLinearEditInfoBar.setLayoutParams(_layoutParams);
		}
	}
	
	/**
	 * 根据交互确认设置各种图标颜色等样式
	 * @param iconHelpViewModel
	 */
	public void setIconStyle(IconHelpViewModel iconHelpViewModel){
		if (PatchProxy.proxy(new Object[]{iconHelpViewModel}, this, changeQuickRedirect, false, 14174, new Class[]{IconHelpViewModel.class}).isSupported) {
            return;
        }
        if(iconHelpViewModel == null)
    		return;
    	
    	// isShown is true only if the arrow and all its ancestors are visible and attached, so a
    	// hidden arrow keeps its old color; the icon is set again after the color changes.
    	if(mArrow != null && mArrow.isShown()){
    		mArrow.setSvgPaintColor(iconHelpViewModel.getColor());
			mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getContext());
    	}
    	
    	//热区大小减去图片大小余量
    	int hotLineSizePadding = iconHelpViewModel.getHotspotSize()
				- ViewUtil.INSTANCE.dp2px(16);
    	
    	// The padding is the hotspot size minus the 16dp icon, split over both sides, which
    	// centres the icon in a hotspot square. Example: with a 40px hotspot and 16dp equal to
    	// 32px at density 2, 8px is left over and each side gets 4px. A hotspot smaller than 16dp
    	// gives negative padding.
    	if(mQuestImg != null){
    		
    		// The new params size the image to the hotspot square and do not carry over the DP_10
    		// left margin set at setup.
    		RelativeLayout.LayoutParams questLayoutParams = new RelativeLayout.LayoutParams(
    				iconHelpViewModel.getHotspotSize(), iconHelpViewModel.getHotspotSize());
    		questLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		questLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    		questLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.DP_1);
    		mQuestImg.setSvgPaintColor(iconHelpViewModel.getColor());
			mQuestImg.setSvgSrc(R.raw.pay_fast_discount_icon_info, getContext());
    		mQuestImg.setLayoutParams(questLayoutParams);
    		mQuestImg.setPadding(hotLineSizePadding / 2, hotLineSizePadding / 2,
					hotLineSizePadding / 2, hotLineSizePadding / 2);
			mQuestImg.setOnTouchListener(null);
			if(mLinearEditInfoBar != null){
				RelativeLayout.LayoutParams _lp = (RelativeLayout.LayoutParams) mLinearEditInfoBar.getLayoutParams();
				_lp.addRule(RelativeLayout.LEFT_OF, ID_QUEST_IMAGE);
			}
    		
    	}
		if(mPayEditText != null){
			// The two branches differ only in the boolean, which comes from the model's doubleIcon
			// flag; both pass the dp sizes 36 and 12, the model's color and its hotspot size to
			// the clear icon.
			if(iconHelpViewModel.getDoubleIcon())
				mPayEditText.setClearIconStyleVersionB(
						ViewUtil.INSTANCE.dp2px(36),
						ViewUtil.INSTANCE.dp2px(12), iconHelpViewModel
								.getColor(), true, iconHelpViewModel.getHotspotSize());
			else
				mPayEditText.setClearIconStyleVersionB(
						ViewUtil.INSTANCE.dp2px(36),
						ViewUtil.INSTANCE.dp2px(12), iconHelpViewModel
								.getColor(), false, iconHelpViewModel.getHotspotSize());
		}
	}
	
	public void setImeOptions(int flag) {
		if (PatchProxy.proxy(new Object[]{flag}, this, changeQuickRedirect, false, 14170, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mPayEditText != null) {
			// The IME options go on the inner EditText, which is the view the input method talks
			// to.
			mPayEditText.getmEditText().setImeOptions(flag);
		}
	}
}
