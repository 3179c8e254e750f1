/*
 * A row showing the chosen payment method: icon, name, card number, extra card text, foreign-card
 * tip and a change control. initView inflates the layout and caches the child views. The change
 * area's click handler forwards to changePayTypeListener, which setChangePayTypeListener wraps in
 * a fast-double-click guard. Most setters either set text and show the view or, on empty input,
 * hide it or leave it unchanged. setCardNumberExtra defers a width calculation until after layout,
 * so the name is capped to the room left beside the extra text.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class SelectPayTypeView extends RelativeLayout {
    private SVGImageView payIcon;
    private TextView payTypeName, cardNumber, foreignCardTip, cardNumberExtra;
    private LinearLayout changeLayout;
    private OnClickListener changePayTypeListener;
    private RelativeLayout payTypeNameLayout;

    public SelectPayTypeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_select_type_view, this);
        payIcon = (SVGImageView) view.findViewById(R.id.pay_type_icon);
        payTypeName = (TextView) view.findViewById(R.id.pay_type_name);
        cardNumber = (TextView) view.findViewById(R.id.pay_card_number);
        foreignCardTip = (TextView) view.findViewById(R.id.tv_foreign_card_tip);
        cardNumberExtra = (TextView) view.findViewById(R.id.pay_card_number_extra);
        payTypeNameLayout = (RelativeLayout) view.findViewById(R.id.ll_pay_type_name);
        // The handler reads changePayTypeListener when a click happens, so a listener set after
        // initView still takes effect.
        view.findViewById(R.id.ll_pay_type_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changePayTypeListener != null) {
                    changePayTypeListener.onClick(view);
                }
            }
        });
        changeLayout = (LinearLayout) view.findViewById(R.id.ll_pay_type_change);

        SVGImageView svgPayTypeChangeIcon = (SVGImageView) view.findViewById(R.id.svg_pay_type_change_icon);
        svgPayTypeChangeIcon.setSvgPaintColor(context.getResources().getColor(R.color.pay_color_19a0f0));
        svgPayTypeChangeIcon.setSvgSrc(R.raw.pay_common_icon_arrow, context);
    }

    /**
     * INVISIBLE rather than GONE keeps the change area's space, so the other views in the row keep
     * their positions.
     */
    public void setChageIcon(boolean isShow) {
        if (changeLayout != null) {
            changeLayout.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * svgIconColor is a resolved color value, not a resource id; setThirdPayType resolves the
     * resource before calling this.
     */
    public void setSvgIcon(int svgIconRowId, int svgIconColor) {
        payIcon.setSvgPaintColor(svgIconColor);
        payIcon.setSvgSrc(svgIconRowId, getContext());
    }

    public void setImageView(int id) {
        payIcon.setImageResource(id);
    }

    /**
     * Type 1 gives a 29dp square, and type 0 or any other value gives 24dp. Only the layout params
     * fields change, so the new size shows on the next layout pass.
     */
    public void setImageViewStyle(int type) {
        int width = 0;
        int height = 0;
        switch (type) {
            case 0:
                width = height = DeviceUtil.getPixelFromDip(24);
                break;
            case 1:
                width = height = DeviceUtil.getPixelFromDip(29);
                break;
            default:
                width = height = DeviceUtil.getPixelFromDip(24);
                break;
        }
        payIcon.getLayoutParams().height = height;
        payIcon.getLayoutParams().width = width;
    }

    public SVGImageView getSvgPayIcon() {
        return payIcon;
    }

    /**
     * Null or empty input keeps the previous name; unlike the card number, the view is never
     * hidden here.
     */
    public void setPayTypeName(String payTypeNameString) {
        if (!StringUtil.emptyOrNull(payTypeNameString)) {
            payTypeName.setText(payTypeNameString);
        }
    }

    public void setCardNumberExtra(final String cardNumberExtraString) {
        // Null or empty input leaves the extra text view untouched, including its visibility and
        // any width cap already set on the name.
        if (!StringUtil.emptyOrNull(cardNumberExtraString)) {
            cardNumberExtra.setText(cardNumberExtraString);
            cardNumberExtra.setVisibility(VISIBLE);
            // Posted so it runs after layout, when payTypeNameLayout has a measured width; run
            // earlier, that width could still be 0.
            cardNumberExtra.post(new Runnable() {
                @Override
                public void run() {
                    TextPaint textPaint = cardNumberExtra.getPaint();
                    // The cap is the container width minus the pixel width of the extra text. For
                    // example, a 300px container and 80px of extra text leave 220px for the name.
                    int maxWidth = (int) (payTypeNameLayout.getWidth() - textPaint.measureText(cardNumberExtraString));
                    payTypeName.setMaxWidth(maxWidth);
                    // When the cap is narrower than the name's current width, the name will be cut
                    // short, so DP_1 of right padding is added.
                    if (maxWidth < payTypeName.getWidth()) {
                        payTypeName.setPadding(0, 0, (int) getResources().getDimension(R.dimen.DP_1), 0);
                    }
                }
            });
        }
    }

    /**
     * Null or empty input hides the line with GONE, so it takes no space.
     */
    public void setPayCardNumber(String cardNumberString) {
        if (!StringUtil.emptyOrNull(cardNumberString)) {
            cardNumber.setText(cardNumberString);
            cardNumber.setVisibility(VISIBLE);
        } else {
            cardNumber.setVisibility(GONE);
        }
    }

    public void setForeignCardTip(String foreignCardTipString) {
        if (!StringUtil.emptyOrNull(foreignCardTipString)) {
            foreignCardTip.setText(foreignCardTipString);
            foreignCardTip.setVisibility(VISIBLE);
        } else {
            foreignCardTip.setVisibility(GONE);
        }
    }

    public void setChangePayTypeListener(final OnClickListener clickListener) {
        // The wrapper is installed even when clickListener is null, and then does nothing. Taps
        // that CheckDoubleClick.isFastDoubleClick reports as fast double clicks are dropped before
        // reaching clickListener.
        changePayTypeListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        };
    }

    /**
     * 显示第三方支付方式
     */
    public void setThirdPayType(ThirdPayViewModel thirdPayType) {
        // An empty string hides the card-number line.
        setPayCardNumber("");
        setPayTypeName(thirdPayType.name);
        // A positive svgColor is treated as a color resource id and means icon is an SVG raw
        // resource; otherwise icon is set as an ordinary image resource.
        if (thirdPayType.svgColor > 0) {
            int color = getContext().getResources().getColor(thirdPayType.svgColor);
            setSvgIcon(thirdPayType.icon, color);
        } else {
            setImageView(thirdPayType.icon);
        }
        // Third-party icons always get the 24dp size.
        setImageViewStyle(0);
    }
}
