/*
 * A promo item that shows a remote image through Fresco's `SimpleDraweeView` next to a line of
 * text. Both views are inflated and found once in the constructors, and `setData` fills them.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;

public class FlashCardPromoView extends FrameLayout {

    private SimpleDraweeView mPromoImage;
    private TextView mPromoText;

    public FlashCardPromoView(Context context) {
        super(context);
        init();
    }

    public FlashCardPromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_flashcard_promo_item, this, true);
        initViewById();
    }

    private void initViewById() {
        mPromoImage = (SimpleDraweeView) findViewById(R.id.pub_pay_flashcard_promo_image);
        mPromoText = (TextView) findViewById(R.id.pub_pay_flashcard_promo_text);
    }

    /**
     * An empty or null argument is skipped, not cleared, so a view that is reused keeps its
     * earlier image or text for that field.
     */
    public void setData(String imageUrl, String content) {
        if(!TextUtils.isEmpty(imageUrl)) {
            mPromoImage.setImageURI(imageUrl);
        }
        if(!TextUtils.isEmpty(content)) {
            mPromoText.setText(content);
        }
    }
}
