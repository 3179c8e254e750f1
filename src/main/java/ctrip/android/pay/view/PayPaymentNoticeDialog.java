/*
 * Builds a notice view, hosted as a fragment, showing a text message and a tinted SVG close icon.
 * The FragmentManager/tag constructor stores what the close click needs: tapping the icon removes
 * the fragment registered under mDialogTag from mFragmentManager. Callers fill in the message
 * through setTvPaymentNoticeContent after construction.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.SVGUtil;
import ctrip.android.pay.foundation.util.ViewUtil;

public class PayPaymentNoticeDialog extends LinearLayout {
	public SVGImageView svgPaymentNoticeCancel;
	public TextView tvPaymentNoticeContent;

	public FragmentManager mFragmentManager;
	public String mDialogTag;

	public PayPaymentNoticeDialog(Context context, FragmentManager fragmentManager, String dialogTag) {
		super(context);
		this.mFragmentManager = fragmentManager;
		this.mDialogTag = dialogTag;
		initViews(context);
	}

	/**
	 * Attribute-set constructors leave mFragmentManager and mDialogTag null, and the close click
	 * passes those nulls to the removal call unless a caller assigns the public fields.
	 */
	public PayPaymentNoticeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PayPaymentNoticeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// If a patch handles this call, nothing is inflated and both public view fields stay null,
		// so later uses of them depend on this method having run.
		if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22162, new Class[]{Context.class}).isSupported) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.payv2_payment_notice_dialog, null);
		this.svgPaymentNoticeCancel = (SVGImageView) view.findViewById(R.id.pavv2_svgPaymentNoticeCancel);
		this.tvPaymentNoticeContent = (TextView) view.findViewById(R.id.payv2_tvPaymentNoticeContent);
		// Gives the close icon a two-color state selector drawn over the same SVG resource in both
		// states.
		SVGUtil.setColorSelector(context, svgPaymentNoticeCancel, R.color.pay_btn_arrow_blue, R.raw.payv2_btn_refund_cancel_svg_v2,
				R.color.pay_color_999999, R.raw.payv2_btn_refund_cancel_svg_v2);
		svgPaymentNoticeCancel.setOnClickListener(new OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View view) {
				if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 22164, new Class[]{View.class}).isSupported) {
					return;
				}
				CtripFragmentExchangeController.removeFragment(mFragmentManager, mDialogTag);
			}
		});
		// Full width minus 15dp per side, wrap height, centered when the host is a FrameLayout;
		// the margins are narrower than the large-remittance dialog's 30dp.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
		params.leftMargin = ViewUtil.INSTANCE.dp2px(15.0f);
		params.rightMargin = ViewUtil.INSTANCE.dp2px(15.0f);
		setLayoutParams(params);
		addView(view);
	}

	public void setTvPaymentNoticeContent(String content) {
		if (PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 22163, new Class[]{String.class}).isSupported) {
			return;
		}
		// Null or empty text is ignored, leaving whatever the view already shows.
		if (!TextUtils.isEmpty(content)) {
			tvPaymentNoticeContent.setText(content);
		}
	}

	public static ChangeQuickRedirect changeQuickRedirect;
}
