/*
 * A footer view that inflates its prompt layout into itself and exposes one TextView, whose text
 * setShowText replaces with any CharSequence, so styled spans are kept.
 */
package com.lantalio.pay.inner.maxpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.pay.R;

public class BottomPromptView extends RelativeLayout{  
  public TextView mPromptInfo;
  
  public BottomPromptView(Context context)  
  {  
    super(context);  
    initView();
  }  
    
  public BottomPromptView(Context context, AttributeSet attrs)  
  {  
    super(context, attrs);  
    initView();
  }  
  
  /**
   * The prompt TextView can only be looked up after the layout is inflated into this view.
   */
  private void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());  
    inflater.inflate(R.layout.pub_pay_maxpay_bottom_prompt_view, this, true);
    
    findViewById();
  }
  
  private void findViewById() {
    mPromptInfo = (TextView) findViewById(R.id.pub_pay_maxpay_bottom_prompt_info);
  }
  
  public void setShowText(CharSequence text) {
      mPromptInfo.setText(text);
  }
}
