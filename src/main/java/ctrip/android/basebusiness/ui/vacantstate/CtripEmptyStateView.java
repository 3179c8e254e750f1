/*
 * Shows an empty-state panel (image, title, sub text, retry button) in either a vertical or a
 * horizontal arrangement, picked from an EmptyStateViewType. Construction reads XML attributes
 * into fields, inflates both arrangements, applies the type, and then renders the texts and button
 * from those fields. Java callers change the panel through the setters, each of which renders
 * right away. The RN setters only store values, and the display changes when
 * refreshEmptyStateViewTypeForRN or refreshSubTextForRN runs. Both retry buttons and the sub-text
 * link forward taps to caller listeners and send tracking events through logToUBT.
 */
package ctrip.android.basebusiness.ui.vacantstate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.button.CtripButton;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * description: 空态容器
 * </pre>
 */
public class CtripEmptyStateView extends LinearLayout {
    /**
     * Passed to every PatchProxy guard below; when the guard reports isSupported, the method
     * returns at once, with the redirected result where it returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 提示文本
    // 网络不给力
    private static final String NONETWORK_MAIN_TITLE = "网络不给力";

    // 加载未成功
    private static final String ERROR_MAIN_TITLE = "加载未成功";

    // 暂未找到您的收藏
    private static final String NO_COLLECTION_DEFAULT_MAIN_TITLE = "暂未找到您的收藏";

    // 暂无您的历史记录
    private static final String NO_HISTORY_DEFAULT_MAIN_TITLE = "暂无您的历史记录";

    // 打印tag
    private static final String tag = "CtripEmptyStateView";

    /******** 状态容器 ********/

    //状态容器的父容器
    private View vertical_rootView;
    /**
     * Only one of the vertical and horizontal roots is visible at a time, as set by
     * showRootViewByType from the state type.
     */
    private View horizontal_rootView;
    /**
     * Top spacer inside the vertical arrangement, toggled only by showVerticalHolderView.
     */
    private View vertical_holderView;
    /**
     * Outer container whose minimum width setupChildView derives from the screen height.
     */
    private View rootView;

    /******** 垂直类型Layout ********/

    //图片
    private ImageView vertical_imgView;

    //显示信息
    private TextView vertical_main_textView;

    //说明信息
    private TextView vertical_sub_textView;

    //按钮
    private CtripButton vertical_retryButton;

    /******** 水平类型Layout ********/

    //图片
    private ImageView horizontal_imgView;

    //显示信息
    private TextView horizontal_main_textView;

    //说明信息
    private TextView horizontal_sub_textView;

    //按钮
    private CtripButton horizontal_retryButton;

    /******** 通用 ********/

    private EmptyStateViewType currentEmptyStateViewType = null;
    /**
     * Shared by both retry buttons through clickListener. It is only assigned when
     * setRetryButtonText gets non-empty text, so taps before that do nothing and log nothing.
     */
    private OnEmptyStateViewClickListener retryBtClickListener;

    /**
     * Read by the sub-text ClickableSpan at tap time, so replacing it takes effect without
     * rebuilding the span; while null, taps on the link are silent and unlogged.
     */
    private OnEmptyStateViewClickListener linkClickListener;

    /**
     * These fields hold the last values given; the RN refresh methods and innerRefreshSubText
     * render from them again.
     */
    private String mainText = "";
    /**
     * Color.WHITE acts as "not set": setMainText applies this color only when it differs from
     * WHITE, so without XML attributes the inflated layout's own text color stays.
     */
    private int mainTextColor = Color.WHITE;
    private String subText = "";
    /**
     * Only the first occurrence of this substring inside subText is colored; the same holds for
     * subText_link below.
     */
    private String subText_highlight = "";
    private String subText_link = "";
    private int subTextColor = Color.WHITE;

    private String buttonText = "";

    /**
     * Sent with every tracking event. An empty value also stops setupCtripEmptyStateView before it
     * switches roots or images.
     */
    private String biztype = "";

    /**
     * Read by formatSubText to choose the link and highlight colors, so it must be set before the
     * sub text is built.
     */
    private boolean isDarkMode = false;

    /**
     * Installed on both retry buttons, so whichever arrangement is showing, taps reach the same
     * listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,8466,new Class[]{View.class}).isSupported){
                    return;
            }
            // The tracking event is sent only when a listener exists, so taps with no listener are
            // not counted.
            if (retryBtClickListener != null) {
                retryBtClickListener.onClick();
                // 埋点
                logToUBT("c_platform_empty_state_button_click");
            }
        }
    };

    /**
     * 默认主文本
     */
    private void defaultMainText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8445, new Class[0]).isSupported) {
            return;
        }
        // (无收藏) : 暂未找到您的收藏；(无历史) : 暂无您的历史记录
        if (TextUtils.isEmpty(mainText)) {
            // Only the collection and history types have a default title. Any other type with no
            // text keeps mainText empty, and setMainText then hides both title views.
            if(currentEmptyStateViewType == EmptyStateViewType.NO_COLLECTION
                    || currentEmptyStateViewType == EmptyStateViewType.NO_COLLECTION_HORIZONTAL) {
                mainText = CtripEmptyStateView.NO_COLLECTION_DEFAULT_MAIN_TITLE;
            }else if(currentEmptyStateViewType == EmptyStateViewType.NO_HISTORY
                    || currentEmptyStateViewType == EmptyStateViewType.NO_HISTORY_HORIZONTAL) {
                mainText = CtripEmptyStateView.NO_HISTORY_DEFAULT_MAIN_TITLE;
            }
        }
    }

    /**
     * 格式化文本，防止出现null
     * @param text 文本
     * @return String
     */
    private String formatString(String text) {
        PatchProxyResult proxyResult =PatchProxy.proxy(new Object[]{text},this,changeQuickRedirect,false,8457,new Class[]{String.class});
        if(proxyResult.isSupported){
            return (String) proxyResult.result;
        }

        // Maps both null and empty input to "", so unset XML strings (null from
        // TypedArray.getString) and missing RN values behave like empty text.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * 格式化副文本，高亮显示特殊字符，链接样式显示指定字符
     *
     * @return 副文本为空时返回null
     */
    private SpannableStringBuilder formatSubText() {
        PatchProxyResult result =PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8450,new Class[0]);
        if(result.isSupported){
            return (SpannableStringBuilder) result.result;
        }

        SpannableStringBuilder  builder = null;
        // Colors are picked from isDarkMode each time the builder is made, so a change of mode
        // needs a rebuild, which setDarkMode does through innerRefreshSubText.
        final int linkColor = Color.parseColor(isDarkMode ? "#4CAAF8" : "#0086F6");
        final int highlightColor = Color.parseColor(isDarkMode ? "#FFA04D" : "#FF7700");
        if(!TextUtils.isEmpty(subText)) {
            builder = new SpannableStringBuilder(subText);
            // indexOf with an empty needle returns 0, which is why emptiness is checked before the
            // index is used. Example: subText "No data. Retry" with link "Retry" gives index 9 and
            // a span over [9, 14).
            int subTextLinkIndex = subText.indexOf(subText_link);
            if (!TextUtils.isEmpty(subText_link) && subTextLinkIndex != -1) {
                // The span only receives taps because innerSetSubText installs LinkMovementMethod
                // on both sub-text views.
                ClickableSpan clickLinkSpan = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View view) {
                        if(PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect,false,8464,new Class[]{View.class}).isSupported){
                                return;
                        }
                        if (linkClickListener != null) {
                            linkClickListener.onClick();

                            // 埋点
                            logToUBT("c_platform_empty_state_text_click");
                        }
                    }

                    // 设置文本显示样式
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        if(PatchProxy.proxy(new Object[]{ds},this,changeQuickRedirect,false,8465,new Class[]{TextPaint.class}).isSupported){
                                return;
                        }
                        // super applies the default link color and underline; the two lines after
                        // it override both.
                        super.updateDrawState(ds);
                        ds.setColor(linkColor);    // 链接为蓝色
                        ds.setUnderlineText(false);   // 是否显示下划线
                    }
                };

                // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the link is not
                // covered by the span.
                builder.setSpan(clickLinkSpan, subTextLinkIndex, subTextLinkIndex + subText_link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int subTextHighlightIndex = subText.indexOf(subText_highlight);
            if (!TextUtils.isEmpty(subText_highlight) && subTextHighlightIndex != -1) {
                builder.setSpan(new ForegroundColorSpan(highlightColor), subTextHighlightIndex,
                        subTextHighlightIndex + subText_highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }

    public CtripEmptyStateView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: attributes must be read before setupChildView, which reads isDarkMode and the
     * texts, and the type must be applied before defaultMainText and setMainText, which both
     * branch on it. Listeners are null here, so the buttons and the link do nothing until a caller
     * supplies listeners.
     */
    public CtripEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        setupChildView();
        setupCtripEmptyStateView(currentEmptyStateViewType, biztype);
        defaultMainText();
        setMainText(mainText);
        setSubText(subText, subText_highlight, subText_link, null);
        setRetryButtonText(buttonText, null);
        // Views have zero width before the first layout, so truncation waits for the first global
        // layout. The listener removes itself first so that later layouts do not truncate again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8463, new Class[0]).isSupported) {
                    return;
                }
                // 方法执行过后，取消监听
                CtripEmptyStateView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                resizeSpannableStrings(vertical_sub_textView);
                resizeSpannableStrings(horizontal_sub_textView);
            }
        });
    }

    /**
     * With null attrs the defaults stay: type null, WHITE colors and empty strings.
     * setupCtripEmptyStateView and setRetryButtonText then return early during construction.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if(PatchProxy.proxy(new Object[]{context,attrs},this,changeQuickRedirect,false,8439,new Class[]{Context.class,AttributeSet.class}).isSupported){
            return;
        }
        if (attrs == null) {
            return;
        }
        TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.CtripEmptyStateView);
        // getString yields null for a missing attribute. formatString later turns these into "",
        // except biztype, which is stored as it is.
        mainText = typeArray.getString(R.styleable.CtripEmptyStateView_maintext);
        subText = typeArray.getString(R.styleable.CtripEmptyStateView_subtext);
        // A missing color attribute falls back to a resource color, so from XML mainTextColor is
        // WHITE only if that resource is white.
        mainTextColor = typeArray.getColor(R.styleable.CtripEmptyStateView_maintext_color, getResources().getColor(R.color.empty_state_view_text_color));
        subText_highlight = typeArray.getString(R.styleable.CtripEmptyStateView_subtext_highlight);
        subText_link = typeArray.getString(R.styleable.CtripEmptyStateView_subtext_link);
        subTextColor = typeArray.getColor(R.styleable.CtripEmptyStateView_subtext_color, getResources().getColor(R.color.empty_state_view_sub_text_color));
        buttonText = typeArray.getString(R.styleable.CtripEmptyStateView_buttontext);
        biztype = typeArray.getString(R.styleable.CtripEmptyStateView_biztype);
        // 用户未设定的情况下为 false（内部使用）
        isDarkMode = typeArray.getBoolean(R.styleable.CtripEmptyStateView_darkMode, false);
        // A missing type attribute reads as ordinal 0; the mapping to a type is left to
        // EmptyStateViewType.fromOrdinal.
        int typeOrdinal = typeArray.getInt(R.styleable.CtripEmptyStateView_emptyStateViewType, 0);
        currentEmptyStateViewType = EmptyStateViewType.fromOrdinal(typeOrdinal);
        // The TypedArray must not be read after recycle, so every value is copied into fields
        // first.
        typeArray.recycle();
    }

    // 使用当前字段重新设置副文本
    private void innerRefreshSubText(){
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8447,new Class[0]).isSupported){
            return;
        }
        // Renders again from the stored fields and keeps the current link listener; used after the
        // dark mode colors change.
        innerSetSubText(subText, subText_highlight, subText_link);
    }

     // 设置副文本
    private void innerSetSubText(String subText, String subText_highlight, String subText_link) {
        if(PatchProxy.proxy(new Object[]{subText,subText_highlight,subText_link},this,changeQuickRedirect,false,8449,new Class[]{String.class,String.class,String.class}).isSupported){
                return ;
        }

        // An empty result hides both views and returns before the highlight and link fields are
        // written, so the earlier values stay stored.
        this.subText = formatString(subText);
        if(TextUtils.isEmpty(this.subText)){
            vertical_sub_textView.setVisibility(GONE);
            horizontal_sub_textView.setVisibility(GONE);
            return ;
        }
        this.subText_highlight = formatString(subText_highlight);
        this.subText_link = formatString(subText_link);

        // formatSubText reads the fields just assigned, not these parameters, so the assignments
        // above must come first.
        SpannableStringBuilder config = formatSubText();
        if (config == null) {
            config = new SpannableStringBuilder(this.subText);
        }

        vertical_sub_textView.setText(config);
        // LinkMovementMethod is what routes touches to the ClickableSpan; without it the link
        // cannot be tapped.
        vertical_sub_textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Same rule as for the main text: Color.WHITE is skipped. The dark mode value #CCFFFFFF
        // is not Color.WHITE, so it is applied.
        if(subTextColor != Color.WHITE){
            vertical_sub_textView.setTextColor(subTextColor);
            horizontal_sub_textView.setTextColor(subTextColor);
        }
        vertical_sub_textView.setVisibility(VISIBLE);

        // Both views receive the same builder, so the two arrangements show the same spans.
        horizontal_sub_textView.setText(config);
        horizontal_sub_textView.setMovementMethod(LinkMovementMethod.getInstance());
        horizontal_sub_textView.setVisibility(VISIBLE);
    }

    private boolean isVerticalLayout(EmptyStateViewType type) {
       // Seven types count as vertical. Every other value, including null and each *_HORIZONTAL
       // type, is treated as horizontal.
       return type == EmptyStateViewType.NO_NETWORK || type == EmptyStateViewType.NO_RESULT
               || type == EmptyStateViewType.ERROR || type == EmptyStateViewType.NO_COLLECTION
               || type == EmptyStateViewType.NO_HISTORY || type == EmptyStateViewType.NO_ORDER
               || type == EmptyStateViewType.NO_NEWS;
    }

    /**
     * 打印埋点
     *
     * @param actionCode 埋点编码
     */
    private void logToUBT(String actionCode) {
        if(PatchProxy.proxy(new Object[]{actionCode},this,changeQuickRedirect,false,8460,new Class[]{String.class})
                .isSupported){
            return;
        }

        // Built fresh on each call from the current biztype and type; biztype can be null when it
        // came from XML without a value.
        Map<String, Object> tags = new HashMap<>();
        tags.put("biztype", biztype);
        tags.put("type1", EmptyStateViewType.getUBTLogLayoutType(currentEmptyStateViewType));
        tags.put("type2", EmptyStateViewType.getUBTLogType(currentEmptyStateViewType));
        UBTLogUtil.logTrace(actionCode, tags);
    }

    /**
     * 调整Spannable代码大小 超过容器会异常显示
     */
    private void resizeSpannableStrings(TextView textView) {
        if(PatchProxy.proxy(new Object[]{textView},this,changeQuickRedirect,false,8458,new Class[]{TextView.class}).isSupported){
                return ;
        }
        // Also returns quietly for a missing view, since both text views are passed unchecked from
        // the layout listener.
        if (textView == null) {
            return;
        }
        try {
            int textViewPaddingLeft = textView.getPaddingLeft();
            int textViewPaddingRight = textView.getPaddingRight();
            // Width of two characters at the default Paint text size, not at the TextView's own
            // size, kept free as a margin.
            int onceWidth = (int) new Paint().measureText("中文");
            int maxTextWidth = textView.getWidth() - textViewPaddingLeft - textViewPaddingRight - onceWidth;
            // Example: width 600, paddings 16 and 16, onceWidth 30 gives maxTextWidth 538, so text
            // wider than 1076 px, about two lines of that width, is cut with an ellipsis at the
            // end.
            CharSequence newText = TextUtils.ellipsize(textView.getText(), textView.getPaint(), maxTextWidth * 2, TextUtils.TruncateAt.END);
            textView.setText(newText);
        } catch (Exception e) {
            // On any exception the text is left as it was and the trace is printed.
            e.printStackTrace();
        }
    }

    private void setAgingAccessibleState(){
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8441,new Class[0]).isSupported){
                return;
        }
        // Runs only in aging accessible mode; sizes are in dip, and the 45 dp button height is
        // converted to pixels.
        if (!FoundationLibConfig.getBaseInfoProvider().getAgingAccessibleMode()) {
            return;
        }
        vertical_main_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.5f);
        vertical_sub_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.5f);
        vertical_retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.5f);
        // The LayoutParams are set back on the button so that the new height takes effect.
        ViewGroup.LayoutParams verticalLayoutParams = vertical_retryButton.getLayoutParams();
        verticalLayoutParams.height = DeviceUtil.getPixelFromDip(45);
        vertical_retryButton.setLayoutParams(verticalLayoutParams);
        horizontal_main_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.5f);
        horizontal_sub_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.5f);
        horizontal_retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.5f);
        ViewGroup.LayoutParams horizontalLayoutParams = horizontal_retryButton.getLayoutParams();
        horizontalLayoutParams.height = DeviceUtil.getPixelFromDip(45);
        horizontal_retryButton.setLayoutParams(horizontalLayoutParams);
    }

    /**
     * 设置子控件（View）
     */
    private void setupChildView() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8440,new Class[0]).isSupported){
                return;
        }
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_ctrip_empty_state_view, this, true);
        rootView = view.findViewById(R.id.empty_state_root_layout);
        vertical_rootView = view.findViewById(R.id.empty_state_vertical_root_view);
        horizontal_rootView = view.findViewById(R.id.empty_state_horizontal_root_view);
        vertical_imgView = (ImageView) view.findViewById(R.id.empty_state_vertical_imageView);
        vertical_main_textView = (TextView) view.findViewById(R.id.empty_state_vertical_main_textView);
        vertical_sub_textView = (TextView) view.findViewById(R.id.empty_state_vertical_sub_textView);
        vertical_retryButton = (CtripButton) view.findViewById(R.id.empty_state_vertical_retry_button);
        vertical_retryButton.setOnClickListener(clickListener);
        vertical_holderView = view.findViewById(R.id.empty_state_vertical_holder_view);
        horizontal_imgView = (ImageView) view.findViewById(R.id.empty_state_horizontal_imageView);
        horizontal_main_textView = (TextView) view.findViewById(R.id.empty_state_horizontal_main_textView);
        horizontal_sub_textView = (TextView) view.findViewById(R.id.empty_state_horizontal_sub_textView);
        horizontal_retryButton = (CtripButton) view.findViewById(R.id.empty_state_horizontal_retry_button);
        horizontal_retryButton.setOnClickListener(clickListener);
        // Example: a screen height of 1920 px gives a minimum width of 1344 px.
        rootView.setMinimumWidth((int) ((double) DeviceUtil.getScreenHeight() * 0.7d));
        setAgingAccessibleState();
        // Dark mode from XML is applied only here, after every child view is found, because
        // setDarkMode writes to them.
        if (isDarkMode) {
            setDarkMode();
        }
    }

    /**
     * 根据横竖区分类型显示（View）
     * @param isVertical true >> 纵向，false >> 水平
     */
    private void showRootViewByType(boolean isVertical) {
       if(PatchProxy.proxy(new Object[]{new Byte(isVertical ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,8444,new Class[]{boolean.class})
               .isSupported){
               return ;
       }
        // Exactly one of the two roots is visible after this call.
        if(isVertical) {
            vertical_rootView.setVisibility(VISIBLE);
            horizontal_rootView.setVisibility(GONE);
        } else {
            vertical_rootView.setVisibility(GONE);
            horizontal_rootView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if(PatchProxy.proxy(new Object[]{changedView, new Integer(visibility)},this,changeQuickRedirect,false,8459,new Class[]{View.class, Integer.TYPE})
                .isSupported){
                return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // Only a change of this view itself counts, not of an ancestor; each change to VISIBLE
        // sends one exposure event.
        if(this == changedView && visibility == View.VISIBLE) {
            logToUBT("o_platform_empty_state_call");
            LogUtil.d(tag, "is visible");
        }
    }

    /* -------- （外部调用） start -------- */

    // 设置主文本颜色
    public void setMainTextColor(int color) {
        if(PatchProxy.proxy(new Object[]{new Integer(color)},this,changeQuickRedirect,false,8452,new Class[]{Integer.TYPE}).isSupported){
                return ;
        }
        // The null checks let these setters run even if the views were not found.
        if(vertical_main_textView != null) {
            vertical_main_textView.setTextColor(color);
        }
        if(horizontal_main_textView != null) {
            horizontal_main_textView.setTextColor(color);
        }
    }

    // 设置副文本颜色
    public void setSubTextColor(int color) {
        if(PatchProxy.proxy(new Object[]{new Integer(color)},this,changeQuickRedirect,false,8453,new Class[]{Integer.TYPE}).isSupported){
                return ;
        }
        if(vertical_sub_textView != null) {
            vertical_sub_textView.setTextColor(color);
        }
        if(horizontal_sub_textView != null) {
            horizontal_sub_textView.setTextColor(color);
        }
    }

    // 设置biztype(内部)
    public void setBiztype(String biztype) {
        // Only stores the value; it does not run setup again and only affects later tracking
        // events and setup calls.
        this.biztype = biztype;
    }

    // 设置主文本（Java）
    public void setMainText(String mainText) {
       if(PatchProxy.proxy(new Object[]{mainText},this,changeQuickRedirect,false,8446,new Class[]{String.class})
               .isSupported){
               return;
       }
       // 如果是加载失败或者网络不给力，忽略该设置
       if(currentEmptyStateViewType != EmptyStateViewType.NO_NETWORK
               && currentEmptyStateViewType != EmptyStateViewType.ERROR
               && currentEmptyStateViewType != EmptyStateViewType.NO_NETWORK_HORIZONTAL
               && currentEmptyStateViewType != EmptyStateViewType.ERROR_HORIZONTAL) {
           this.mainText = formatString(mainText);

           // Empty text hides the title in both arrangements.
           if(TextUtils.isEmpty(this.mainText)){
               vertical_main_textView.setVisibility(GONE);
               horizontal_main_textView.setVisibility(GONE);
           } else {
               vertical_main_textView.setText(this.mainText);
               // 非默认颜色时设置
               if(mainTextColor != Color.WHITE) {
                   vertical_main_textView.setTextColor(mainTextColor);
                   horizontal_main_textView.setTextColor(mainTextColor);
               }
               vertical_main_textView.setVisibility(VISIBLE);

               horizontal_main_textView.setText(this.mainText);
               horizontal_main_textView.setVisibility(VISIBLE);
           }

       }
    }

    // 设置副文本（Java）
    public void setSubText(String subText, String subText_highlight, String subText_link, OnEmptyStateViewClickListener listener){
        if(PatchProxy.proxy(new Object[]{subText,subText_highlight,subText_link,listener},this,changeQuickRedirect,false,8448,new Class[]{
                String.class,String.class,String.class,OnEmptyStateViewClickListener.class})
            .isSupported){
                return;
        }

        // 设置点击事件
        linkClickListener = listener;
        innerSetSubText(subText, subText_highlight, subText_link);
    }

    // 设置按钮文本
    public void setRetryButtonText(String buttonText, OnEmptyStateViewClickListener listener) {
        if(PatchProxy.proxy(new Object[]{buttonText,listener},this,changeQuickRedirect,false,8451,new Class[]{String.class,OnEmptyStateViewClickListener.class})
                .isSupported){
                return ;
        }
        // 未选择状态容器
        if(currentEmptyStateViewType == null) {
            return;
        }
        // 空置状态
        this.buttonText = formatString(buttonText);

        if(TextUtils.isEmpty(this.buttonText)){
            horizontal_retryButton.setVisibility(GONE);
            vertical_retryButton.setVisibility(GONE);
        } else {
            // The listener is only replaced when there is text. Only the button of the current
            // arrangement is shown; the other button's visibility is not touched here.
            this.retryBtClickListener = listener;
            if (isVerticalLayout(currentEmptyStateViewType)) {
                vertical_retryButton.setVisibility(VISIBLE);
                vertical_retryButton.setText(this.buttonText);
            } else {
                horizontal_retryButton.setVisibility(VISIBLE);
                horizontal_retryButton.setText(this.buttonText);
            }
        }
    }

    // 切换状态容器类型
    // 逻辑：
    // 1.记录状态容器类型
    // 2.更新biztype
    // 3.切换到正确的状态容器类型（containerView）
    // 4.设置图片
    public void setupCtripEmptyStateView(EmptyStateViewType emptyType, String bizType) {
        if(PatchProxy.proxy(new Object[]{emptyType,bizType},this,changeQuickRedirect,false,8443,new Class[]{EmptyStateViewType.class, String.class})
                .isSupported){
                return ;
        }

        // A null type is ignored and the current type is kept.
        if(emptyType == null) {
            return;
        }

        // The type is stored before the bizType check, so a call with an empty bizType still
        // changes the type seen by setMainText, setRetryButtonText and tracking, but switches no
        // root and sets no image.
        currentEmptyStateViewType = emptyType;

        if(TextUtils.isEmpty(bizType)) {
            return;
        }
        setBiztype(bizType);

        // Only the network and error types write a fixed title here; for the others the title
        // comes from setMainText.
        switch (emptyType) {
            // 暂无结果
            case NO_RESULT:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_noresult);
                break;
            // 网络不给力
            case NO_NETWORK:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_nonetwork);
                // Writes the view directly and leaves the mainText field unchanged.
                vertical_main_textView.setText(CtripEmptyStateView.NONETWORK_MAIN_TITLE);
                vertical_main_textView.setVisibility(VISIBLE);
                break;
            // 加载未成功
            case ERROR:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_error);
                vertical_main_textView.setText(CtripEmptyStateView.ERROR_MAIN_TITLE);
                vertical_main_textView.setVisibility(VISIBLE);
                break;
            // 暂无订单
            case NO_ORDER:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_noorder);
                break;
            // 暂无消息
            case NO_NEWS:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_nonews);
                break;
            // 暂未找到您的收藏
            case NO_COLLECTION:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_nocollection);
                break;
            // 暂无您的历史记录
            case NO_HISTORY:
                showRootViewByType(true);
                vertical_imgView.setImageResource(R.drawable.common_vacant_state_nohistory);
                break;
            // 暂未找到您的收藏(横)
            case NO_COLLECTION_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_nocollection);
                break;
            // 暂无您的历史记录(横)
            case NO_HISTORY_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_nohistory);
                break;
            // 暂无结果(横)
            case NO_RESULT_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_noresult);
                break;
           // ERROR_HORIZONTAL,加载未成功(横)
            case ERROR_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_error);
                horizontal_main_textView.setText(CtripEmptyStateView.ERROR_MAIN_TITLE);
                horizontal_main_textView.setVisibility(VISIBLE);
                break;
            // NO_NETWORK_HORIZONTAL,网络不给力(横)
            case NO_NETWORK_HORIZONTAL:
                showRootViewByType(false);
                horizontal_imgView.setImageResource(R.drawable.common_vacant_state_nonetwork);
                horizontal_main_textView.setText(CtripEmptyStateView.NONETWORK_MAIN_TITLE);
                horizontal_main_textView.setVisibility(VISIBLE);
            default:
                break;
        }
    }

    // 点击回调
    public interface OnEmptyStateViewClickListener {
        /**
         * No arguments are passed; the listener only learns that a tap happened.
         */
        void onClick();
    }

    /**
     * 垂直容器显示holderView(上部留白)
     * @param needShow false>>为不显示
     */
    public void showVerticalHolderView(boolean needShow) {
        if(PatchProxy.proxy(new Object[]{new Byte(needShow ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,8456,new Class[]{boolean.class})
                .isSupported){
                return ;
        }

        // Affects only the vertical arrangement; the horizontal one has no spacer.
        if(vertical_holderView != null) {
            vertical_holderView.setVisibility(needShow ? VISIBLE : GONE);
        }
    }

    /* -------- （外部调用） end -------- */

    /* -------- （RN 调用）start -------- */

    // RN-刷新容器（image button）
    public void refreshEmptyStateViewTypeForRN() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8454,new Class[0]).isSupported){
                return ;
        }
        // 切换容器状态
        setupCtripEmptyStateView(currentEmptyStateViewType, biztype);
        // 设置主文本
        setMainText(mainText);
        // 设置按钮
        setRetryButtonText(buttonText,retryBtClickListener);
    }

    // RN-刷新副文本（Java）
    public void refreshSubTextForRN(OnEmptyStateViewClickListener emptyStateViewClickListener) {
        if(PatchProxy.proxy(new Object[]{emptyStateViewClickListener},this,changeQuickRedirect,false,8455,new Class[]{OnEmptyStateViewClickListener.class})
                .isSupported){
                return ;
        }
        // Renders from the stored fields, which the RN setters may have changed, and installs the
        // new link listener.
        setSubText(subText,subText_highlight,subText_link,emptyStateViewClickListener);
    }

    // RN-设置subText值 （RN原生间通信）
    public void setSubTextForRN(String subText) {
        // Only stores the value, which may be null; nothing changes on screen until
        // refreshSubTextForRN, where formatString normalizes it.
        this.subText = subText;
    }

    public void setSubTextLinkForRN(String subTextLink) {
        this.subText_link = subTextLink;
    }

    public void setSubTextHighlightForRN(String subTextHighlight) {
        this.subText_highlight = subTextHighlight;
    }

    // RN-设置button值 （RN原生间通信）
    public void setRetryButtonTextForRN(String buttonText,OnEmptyStateViewClickListener listener) {
        // Stored without rendering; the button shows this text after
        // refreshEmptyStateViewTypeForRN.
        this.buttonText = buttonText;
        this.retryBtClickListener = listener;
    }

    /* -------- （RN 调用）end -------- */

    public void setDarkMode() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8442,new Class[0]).isSupported){
                return;
        }
        // The flag is set first so that the sub-text rebuild below picks the dark link and
        // highlight colors.
        isDarkMode = true;
        // Stored in the field rather than only applied to the views, so innerSetSubText applies it
        // again on every later render.
        subTextColor = Color.parseColor("#CCFFFFFF");
        // 0x99 is 153 of 255, so the image is drawn partly transparent.
        vertical_imgView.setImageAlpha(0x99);
        // Written straight to the view; a later setMainText overrides it with mainTextColor
        // whenever that is not WHITE.
        vertical_main_textView.setTextColor(Color.WHITE);
        vertical_retryButton.setTextColor(Color.parseColor("#1E1E1E"));
        vertical_retryButton.setBackgroundResource(R.drawable.common_btn_empty_state_shape_dark_mode);
        horizontal_imgView.setImageAlpha(0x99);
        horizontal_main_textView.setTextColor(Color.WHITE);
        horizontal_retryButton.setTextColor(Color.parseColor("#1E1E1E"));
        horizontal_retryButton.setBackgroundResource(R.drawable.common_btn_empty_state_shape_dark_mode);

        // Rebuilds the sub text so the new colors and subTextColor reach both text views.
        innerRefreshSubText();
    }
}
