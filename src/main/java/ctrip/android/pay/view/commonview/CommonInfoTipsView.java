/*
 * Centred view with an image above a title. The title and image resource come from XML attributes
 * or from setViewData. Both are only stored, and onDraw pushes them into the child image and text
 * views on the next draw. The string-coded setViewData maps codes "0" to "3" onto four error
 * drawables.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.foundation.util.DeviceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonInfoTipsView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    /**
     * Kept for building the children and reading attributes.
     */
    private Context context;

    private String title;
    /**
     * Drawable resource ID for the image; 0 means no image is set.
     */
    private int imageType;

    public CommonInfoTipsView(Context context) {
        this(context, null);
    }

    public CommonInfoTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInfoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // The children are created before the attributes are read, but the values reach them only
        // at onDraw.
        initChildViews();

        readAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (imageType != 0) {
            setImage(imageType);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonInfoTipsView);
        title = typedArray.getString(R.styleable.CommonInfoTipsView_commonTipTitle);
        imageType = typedArray.getInt(R.styleable.CommonInfoTipsView_commonTipSvg, 0);
        typedArray.recycle();
    }

    private void initChildViews() {
        // image
        imageView = new ImageView(context);
        // The image wraps its content; the title below it spans the width with a 25dp top margin.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, imageLayoutParams);
        // title
        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.pay_18_222222);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = DeviceUtil.getPixelFromDip(25);
        addView(titleView, titleLayoutParams);
    }

    public static class ErrorType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Enum {
        }
    }

    /**
     * Codes outside "0" to "3" change nothing, and a null type throws NullPointerException from
     * the string switch.
     */
    public void setViewData(String title, @ErrorType.Enum String type) {
        switch (type) {
            case "0":
                setViewData(title, R.drawable.pay_error_failed_five);
                break;
            case "1":
                setViewData(title, R.drawable.pay_error_failed_pay);
                break;
            case "2":
                setViewData(title, R.drawable.pay_error_none_type);
                break;
            case "3":
                setViewData(title, R.drawable.pay_error_repeat_pay);
                break;
        }
    }

    /**
     * Stores the values and calls invalidate, so the next onDraw shows them.
     */
    public void setViewData(String title, int imageResId) {
        this.title = title;
        this.imageType = imageResId;
        invalidate();
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setImage(int imageType) {
        imageView.setImageResource(imageType);
    }
}
