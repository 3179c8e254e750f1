/*
 * Draws an amount as a row of tiles, one per character, each given bgColor, textColor and textSize
 * and drawn through its DigitDrawer. onMeasure derives tile sizes from textSize and lays out one
 * RectF per character; commas get half-width tiles with no gap on either side. onDraw hands each
 * rect and character to the matching DigitDrawer. digitRects and digitDrawers must match moneyStr
 * in length. setMoneyStr keeps them matched by rebuilding both, then requests layout so the rects
 * are recomputed before the next draw.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elvalio.atom.uc.R;
import com.lantalio.framework.utils.QUnit;

public class MoneyView extends View {

  /**
   * Shown until setMoneyStr is called. The constructors size the per-character arrays from it.
   */
  private String moneyStr = "100,876,320";
  /** 背景颜色 */
  private final int defaultBgColor = 0xFFF9E4B1;
  private int bgColor;
  /** 文字颜色 */
  private final int defaultTextColor = 0xFFC31C00;
  private int textColor;
  /** 文字尺寸 */
  private int textSize;
  
  /** 数字宽度 */
  private int digitWidth;
  
  /** 逗号宽度 */
  private int commaWidth;
  
  /** 文本高度 */
  private int textHeight;
  
  /** 数字间距 */
  private int digitGap;
  
  private RectF[] digitRects;
  private DigitDrawer[] digitDrawers;
  
  public MoneyView(Context context) {
    super(context, null);
    bgColor = defaultBgColor;
    textColor = defaultTextColor;
    textSize = QUnit.dpToPxI(28f);

    digitRects = new RectF[moneyStr.length()];
    digitDrawers = new DigitDrawer[moneyStr.length()];
    for (int i=0; i<digitRects.length; i++) {
      digitRects[i] = new RectF();
      digitDrawers[i] = new DigitDrawer();
    }
  }

  public MoneyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    digitRects = new RectF[moneyStr.length()];
    digitDrawers = new DigitDrawer[moneyStr.length()];
    for (int i=0; i<digitRects.length; i++) {
      digitRects[i] = new RectF();
      digitDrawers[i] = new DigitDrawer();
    }
    
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoneyView);
    bgColor = a.getColor(R.styleable.MoneyView_bgColor, defaultBgColor);
    textColor = a.getColor(R.styleable.MoneyView_moneyColor, defaultTextColor);
    textSize = a.getDimensionPixelSize(R.styleable.MoneyView_android_textSize, QUnit.dpToPxI(28f));
    a.recycle();
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    // With a textSize of 0 or less, only View's default measurement is kept and the rects stay as
    // they were.
    if (textSize > 0) {
      textHeight = textSize + QUnit.dpToPxI(4); 
      // Tiles are 70% of the text size wide and 4 dp taller than the text size.
      digitWidth = (int)(textSize * 0.7);
      commaWidth = (int)(textSize * 0.4);
      digitGap = QUnit.dpToPxI(1);
      
      // rollback sums the half-widths saved by commas, and extra counts the gaps removed around
      // them. For "100,876,320" with digitWidth 14 and digitGap 1: "100" starts at 0, 15 and 30;
      // the first comma spans 44 to 51; "876" starts at 51, 66 and 81; the second comma spans 95
      // to 102; "320" starts at 102, 117 and 132, ending at 146.
      int left = 0;
      int rollback = 0;
      int extra = 0;
      for (int i=0; i<moneyStr.length(); i++) {
        if (i==0) {
          left = 0;
        } else {
          String currentDigit = Character.toString(moneyStr.charAt(i));
          String preDigit = Character.toString(moneyStr.charAt(i-1));
          // A comma drops the gap before it and takes half a digit width. continue skips the
          // full-width rect set below.
          if(!TextUtils.isEmpty(currentDigit)&&currentDigit.equals(",")){
            extra--;
            left = digitWidth* i - rollback+(i+extra)*digitGap;
            digitRects[i].set(left, 0, left+digitWidth/2 , textHeight);
            rollback+=digitWidth/2;
            continue;
          }
          // The character after a comma also drops its gap, so a comma touches both neighbours.
          if(!TextUtils.isEmpty(preDigit)&&preDigit.equals(",")){
            extra--;
          }
          
          left = digitWidth* i - rollback+(i+extra)*digitGap;
          
        }
        digitRects[i].set(left, 0, left+digitWidth, textHeight);
        
      }
      // Total width is the tile widths plus the remaining gaps, which equals the right edge of the
      // last tile: 14*11 - 14 + 1*(10 - 4) = 146 in the example above.
      setMeasuredDimension(digitWidth* moneyStr.length()- rollback+digitGap*(moneyStr.length()-1+extra), textHeight);
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (digitRects == null || digitRects.length == 0) return;
    for (int i=0; i<moneyStr.length(); i++) {
      String currentDigit = Character.toString(moneyStr.charAt(i));
      // Both ASCII and full-width commas are drawn as non-digits, but only the ASCII comma gets a
      // narrow rect in onMeasure.
      if(",".equals(currentDigit)||"，".equals(currentDigit)){
        digitDrawers[i].setIsDigit(false);
      }else{
        digitDrawers[i].setIsDigit(true);
      }
      digitDrawers[i].setRect(digitRects[i]);
      digitDrawers[i].setText(currentDigit);
      digitDrawers[i].setBgColor(bgColor);
      digitDrawers[i].setTextColor(textColor);
      digitDrawers[i].setTextSize(textSize);
      
      digitDrawers[i].draw(canvas);
    }
  }
  
  public int getTextSize() {
    return textSize;
  }
  /**
   * Tile sizes derive from the text size, so a change needs a new measure as well as a redraw.
   */
  public void setTextSize(int size) {
    textSize = size;

    requestLayout();
    invalidate();
  }
  
  public void setMoneyStr(String moneyStr) {
    this.moneyStr = moneyStr;
    // 长度变化时重建每个字符的绘制区域
    if (moneyStr != null && moneyStr.length() != digitRects.length) {
      digitRects = new RectF[moneyStr.length()];
      digitDrawers = new DigitDrawer[moneyStr.length()];
      for (int i=0; i<digitRects.length; i++) {
        digitRects[i] = new RectF();
        digitDrawers[i] = new DigitDrawer();
      }
    }
    // requestLayout reruns onMeasure so the new rects are filled before onDraw reads them.
    requestLayout();
    invalidate();
  }
  
  public int getBgColor() {
    return bgColor;
  }
  /**
   * Colours only affect drawing, so invalidate alone is enough.
   */
  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
    invalidate();
  }
  
  public int getTextColor() {
    return textColor;
  }
  public void setTextColor(int textColor) {
    this.textColor = textColor;
    invalidate();
  }
}
