/*
 * Shows a collapsible price breakdown for PayPal payments: order amount, service charge, total and
 * a dollar-price note. Callers pass in a toggle view, an arrow image and an optional sliding panel
 * through setClickView. Clicks on the toggle or on the space view call doAnimation, which slides
 * the content in or out and rotates the arrow, using this view's own visibility to choose the
 * direction. The arrow and the support flag are shared state: when support is off, the toggle view
 * does nothing and the arrow is hidden, but the space view still toggles.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;

public class PayPalDetailView extends FrameLayout
{
	private TextView mPaypalOrderPriceTv;
	
	private TextView mPaypalServicePriceTipTv;
	private TextView mPaypalServicePriceTv;
	
	private TextView mPaypalPayPriceTv;
	private TextView mPaypalDollarPriceTipTv;
	private LinearLayout mContentLl;
	private View mSpaceView;
	
	private ImageView mAnimationView;
	
	/**
	 * Starts as supported, so the toggle view works unless setViewPayPalSupport(false) is called.
	 */
	private boolean mViewPayPalSupport = true;
	
	public PayPalDetailView(Context context)
	{
		super(context);
		init();
	}
	
	public PayPalDetailView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		// Inflates straight into this frame (attach true) before the child lookups, so both
		// constructors end up with bound fields.
		LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_view_paypaldetail, this,
				true);
		initViewById();
	}
	
	private void initViewById()
	{
		mContentLl = (LinearLayout) findViewById(R.id.pub_pay_ll_paypal_price_detail);
		
		mSpaceView = findViewById(R.id.pub_pay_v_paypal_space_view);
		
		mPaypalOrderPriceTv = (TextView) findViewById(R.id.pub_pay_tv_paypal_order_price);
		
		mPaypalServicePriceTipTv = (TextView) findViewById(R.id.pub_pay_tv_paypal_service_price_tip);
		mPaypalServicePriceTv = (TextView) findViewById(R.id.pub_pay_tv_paypal_service_price);
		
		mPaypalPayPriceTv = (TextView) findViewById(R.id.pub_pay_tv_paypal_pay_price);
		mPaypalDollarPriceTipTv = (TextView) findViewById(R.id.pub_pay_tv_paypal_dollar_price_tip);
		
	}
	
	public void setViewPayPalSupport(boolean isSupported)
	{
		mViewPayPalSupport = isSupported;
		
		// mAnimationView is set only by setClickView, so calling this earlier stores the flag but
		// changes no visibility.
		if (isSupported)
		{
			if (mAnimationView != null)
			{
				mAnimationView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (mAnimationView != null)
			{
				mAnimationView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setClickView(final View clickView, final ImageView animationView,
			final QSlidingUpPanelLayout slidingPanelView)
	{
		
		// Kept so that later setViewPayPalSupport calls can show or hide the arrow.
		mAnimationView = animationView;
		
		clickView.setOnClickListener(new SynchronousOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				QASMDispatcher.dispatchVirtualMethod(this, arg0,
						"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
				// Only this listener checks the flag; the space-view listener below toggles in
				// every case.
				if (mViewPayPalSupport)
				{
					doAnimation(clickView, animationView, slidingPanelView);
				}
			}
		}));
		
		mSpaceView.setOnClickListener(new SynchronousOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				QASMDispatcher.dispatchVirtualMethod(this, v,
						"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
				doAnimation(clickView, animationView, slidingPanelView);
			}
		}));
	}
	
	private void doAnimation(final View view, final ImageView animationView,
			final QSlidingUpPanelLayout slidingPanelView)
	{
		// A visible view means the details are open, so this branch closes them and the else
		// branch opens them.
		if (getVisibility() == View.VISIBLE)
		{
			view.setSelected(false);
			// Turns the arrow half a turn around its centre in 300 ms, the same length as the
			// content slide, so both finish together.
			RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(300);
			
			// Slides the content from its place down by its own full height, out of view.
			TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			
			translateAnimation.setDuration(300);
			
			rotateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// No fill-after is set, so the arrow goes back to its unrotated drawing when
					// the animation ends; swapping in the down image leaves it pointing the way
					// the half turn finished.
					animationView.setImageResource(R.drawable.pub_pay_ic_tri_down);
					// The whole view is hidden only after the rotation ends, so the slide-out can
					// be seen while it plays.
					setVisibility(View.GONE);
					if (slidingPanelView != null)
					{
						// Once the details are closed, the outer panel may slide down again.
						slidingPanelView.setCanSlideDown(true);
					}
				}
			});
			
			animationView.startAnimation(rotateAnimation);
			mContentLl.startAnimation(translateAnimation);
		}
		else
		{
			// The view is made visible before the slide-in starts, or the animation would not be
			// seen.
			setVisibility(View.VISIBLE);
			view.setSelected(true);
			
			// Starts the content one full height below its place and slides it up into position.
			TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
					1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(300);
			
			RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			rotateAnimation.setDuration(300);
			
			rotateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					animationView.setImageResource(R.drawable.pub_pay_ic_tri_up);
					if (slidingPanelView != null)
					{
						// While the details are open, the outer panel is kept from sliding down.
						slidingPanelView.setCanSlideDown(false);
					}
				}
			});
			mContentLl.startAnimation(translateAnimation);
			animationView.startAnimation(rotateAnimation);
			
		}
	}
	
	public void setPayPalDetails(String orderamount, String chargeinfo, String charge, String price,
			String priceusd)
	{
		mPaypalOrderPriceTv.setText(orderamount);
		mPaypalServicePriceTipTv.setText(chargeinfo);
		mPaypalServicePriceTv.setText(charge);
		// The total gets a yuan-sign prefix; for example, "12.50" shows as "¥12.50".
		mPaypalPayPriceTv.setText("¥" + String.valueOf(price));
		mPaypalDollarPriceTipTv.setText(priceusd);
	}
	
}
