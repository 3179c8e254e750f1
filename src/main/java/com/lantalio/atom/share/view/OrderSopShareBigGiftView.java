/*
 * Full-screen overlay that presents a gift-packet share offer and reports the user's choice.
 * initViews inflates the layout, caches its child views and underlines the cancel text. It routes
 * clicks from the share button, the cancel text and the outside area to onClick. setShowData fills
 * the views from a ShareGiftPacketInfo and slides the content panel up. onClick turns each click
 * into a share or cancel call on the registered listener.
 */
package com.lantalio.atom.share.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.share.R;
import com.lantalio.atom.share.comm.model.ShareGiftPacketInfo;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.ViewUtils;

public class OrderSopShareBigGiftView extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks for the two outcomes. A tap outside the content also counts as cancel.
     */
    public interface OnBigGiftShareClickListener {
        void onCancelActionClickListener();
        void onShareActionClickListener();
    }

    private ShareGiftPacketInfo giftPacketInfo;
    private OnBigGiftShareClickListener bigGiftShareClickListener;

    private View outsideView;
    private LinearLayout contentLayout;
    private LinearLayout contentTopLayout;
    private TextView titleText;
    private TextView packetValueText;
    private TextView shareHeadText;
    private TextView amountSignText;
    private TextView amountTipText;
    private Button shareButton;
    private TextView cancelText;

    public OrderSopShareBigGiftView(Context context) {
        super(context);
        initViews();
    }

    public OrderSopShareBigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The listener can be set at any time. While it is null, onClick returns early and clicks have
     * no effect.
     */
    public void setOnBigGiftShareClickListener(OnBigGiftShareClickListener listener) {
        bigGiftShareClickListener = listener;
    }

    private void initViews() {
        // The background fills the whole view, including the outside area that acts as a cancel
        // target.
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
        LayoutInflater.from(getContext()).inflate(R.layout.atom_share_order_sop_big_gift, this);
        packetValueText = (TextView)findViewById(R.id.atom_share_gift_packet_value);
        shareHeadText = (TextView)findViewById(R.id.atom_share_gift_shareHead);
        shareButton = (Button)findViewById(R.id.atom_share_btn_share_big_gift);
        cancelText = (TextView)findViewById(R.id.atom_share_txt_no_share);
        contentTopLayout = (LinearLayout)findViewById(R.id.atom_share_content_top);
        titleText = (TextView)findViewById(R.id.atom_share_gift_title);
        contentLayout = (LinearLayout)findViewById(R.id.atom_share_gift_content_layout);
        amountTipText = (TextView)findViewById(R.id.atom_share_big_gift_amountTip);
        amountSignText = (TextView)findViewById(R.id.atom_share_big_gift_amountSign);
        outsideView = findViewById(R.id.atom_share_gift_outside);

        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched back on afterwards.
        TextPaint paint = cancelText.getPaint();
        paint.setColor(getResources().getColor(R.color.atom_share_button_black_normal));
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);

        // All three views are wrapped in QOnClickListener with this view as target, so each click
        // ends in onClick below.
        shareButton.setOnClickListener(new QOnClickListener(this));
        outsideView.setOnClickListener(new QOnClickListener(this));
        cancelText.setOnClickListener(new QOnClickListener(this));
    }

    /**
     * Null info returns false and changes no view. Otherwise the views are filled and the method
     * returns true. Text fields that are empty are hidden through setOrGone, or the layout's own
     * text is kept for the buttons.
     */
    public boolean setShowData(ShareGiftPacketInfo info) {
        giftPacketInfo = info;
        if (giftPacketInfo == null) {
            return false;
        }

        contentLayout.setVisibility(View.VISIBLE);
        ViewUtils.setOrGone(titleText, giftPacketInfo.title);

        ViewUtils.setOrGone(amountSignText, giftPacketInfo.amountSign);
        ViewUtils.setOrGone(amountTipText, giftPacketInfo.amountTip);
        if (!TextUtils.isEmpty(giftPacketInfo.titleFontAndroid)) {
            // Font sizes arrive as strings and are applied in dip. Float.valueOf throws
            // NumberFormatException on text that is not a number.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(giftPacketInfo.titleFontAndroid));
        }

        if (!TextUtils.isEmpty(giftPacketInfo.newDetail)) {
            // The cast truncates before the multiply. A comma measuring 14.6 px gives 14 * 20 =
            // 280 px, which is room for twenty full-width characters.
            int textWidth = (int) shareHeadText.getPaint().measureText("，") * 20;
            ViewGroup.LayoutParams params = shareHeadText.getLayoutParams();
            params.width = textWidth;
            shareHeadText.setLayoutParams(params);

            if (!TextUtils.isEmpty(giftPacketInfo.detailFontAndroid)) {
                shareHeadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(giftPacketInfo.detailFontAndroid));
            }
            ViewUtils.setOrGone(shareHeadText, giftPacketInfo.newDetail);
        }

        if (!TextUtils.isEmpty(giftPacketInfo.amount)) {
            packetValueText.setText(giftPacketInfo.amount);
        } else {
            // Without an amount, the whole top block that holds the value is hidden, not just the
            // value text.
            contentTopLayout.setVisibility(View.GONE);
        }

        // 分享按钮
        if (!TextUtils.isEmpty(giftPacketInfo.cancelActionTxt)) {
            cancelText.setText(giftPacketInfo.cancelActionTxt);
        }
        if (!TextUtils.isEmpty(giftPacketInfo.shareActionTxt)) {
            shareButton.setText(giftPacketInfo.shareActionTxt);
        }
        // 动画效果
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0
        );
        // The panel starts one full height of itself below its place and slides up into position
        // over 200 ms.
        animation.setDuration(200);
        contentLayout.startAnimation(animation);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The click is passed to QASMDispatcher before the listener check, so this call happens
        // even when no listener is set.
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (bigGiftShareClickListener == null) {
            return;
        }

        // The cancel text and the outside area both map to the cancel callback. A click on any
        // other view calls nothing.
        if (v.equals(shareButton)) {
            bigGiftShareClickListener.onShareActionClickListener();
        } else if (v.equals(cancelText)) {
            bigGiftShareClickListener.onCancelActionClickListener();
        } else if (v.equals(outsideView)) {
            bigGiftShareClickListener.onCancelActionClickListener();
        }
    }

}
