/*
 * Builds a vertical header of a title TextView above a subtitle TextView in code, configured from
 * the PayHotelOrderHeader XML attributes. The three-argument constructor reads every attribute
 * into locals, creates the views, and then pushes each value through the public setters. Those
 * setters store the value in a field and apply it to the matching view, so XML and runtime
 * configuration take the same path. The views must exist before any setter runs, since each setter
 * dereferences them. An empty or null subtitle hides the subtitle view.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;

public class PayHotelOrderHeader extends LinearLayout {

  /**
   * Each field mirrors the last value passed to its setter and applied to the view.
   */
  private CharSequence title;
  private CharSequence subtitle;
  private TextView    titleView;
  private TextView    subtitleView;
  private int         titleLineSpace;
  private int         subtitleLineSpace;
  private int         titleAppearance;
  private int         subtitleAppearance;
  /**
   * Integer.MAX_VALUE stands for no line limit until a positive value is set.
   */
  private int         titleMaxLines    = Integer.MAX_VALUE;
  private int         subtitleMaxLines = Integer.MAX_VALUE;
  private int         moduleSpace      = 0;
  private TextUtils.TruncateAt titleEllipsize;
  private TextUtils.TruncateAt subtitleEllipsize;

  public PayHotelOrderHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Locals hold the parsed attribute values; -1 for the max lines marks an attribute that was
    // not given, and zero ellipsize and appearance codes mean none was chosen.
    CharSequence title             = "";
    CharSequence subtitle          = "";
    int          titleMaxLines     = -1;
    int          subtitleMaxLines  = -1;
    int          titleEllipsize    = 0;
    int          subtitleEllipsize = 0;
    int          titleAppearance   = 0;
    int          subtitleAppearance   = 0;
    int          moduleSpace       = this.moduleSpace;
    int          titleLineSpace    = this.titleLineSpace;
    int          subtitleLineSpace = this.subtitleLineSpace;
    TypedArray   array             = context.obtainStyledAttributes(attrs, R.styleable.PayHotelOrderHeader, defStyleAttr, 0);
    int count = array.getIndexCount();
    // getIndexCount and getIndex visit only attributes actually present, so any absent attribute
    // keeps the default set above.
    for (int index = 0; index < count; index++) {
      int attr = array.getIndex(index);
      if (attr == R.styleable.PayHotelOrderHeader_payHohTitle) {
        title = array.getText(attr);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitle) {
        subtitle = array.getText(attr);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleMaxLine) {
        titleMaxLines = array.getInt(attr, this.titleMaxLines);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleMaxLine) {
        subtitleMaxLines = array.getInt(attr, this.subtitleMaxLines);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleEllipsize) {
        titleEllipsize = array.getInt(attr, 0);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleEllipsize) {
        subtitleEllipsize = array.getInt(attr, 0);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleAppearance) {
        titleAppearance = array.getResourceId(attr, 0);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleAppearance) {
        subtitleAppearance = array.getResourceId(attr, 0);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohModuleSpace) {
        moduleSpace = array.getDimensionPixelSize(attr, this.moduleSpace);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleLineSpace) {
        titleLineSpace = array.getDimensionPixelSize(attr, this.titleLineSpace);
      } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleLineSpace) {
        subtitleLineSpace = array.getDimensionPixelSize(attr, this.subtitleLineSpace);
      }
    }
    // The TypedArray is released here because nothing below reads it again.
    array.recycle();
    // initViews must precede the setter calls, which would otherwise hit null views.
    initViews();
    setTitle(title);
    setSubtitle(subtitle);
    // Only positive counts are applied; a missing, zero or negative max-line value leaves the
    // TextView's own default.
    if (titleMaxLines > 0) {
      setTitleMaxLines(titleMaxLines);
    }
    if (subtitleMaxLines > 0) {
      setSubtitleMaxLines(subtitleMaxLines);
    }
    // Maps the XML integer to a truncation mode, for example 3 becomes END; 0 or any other value
    // leaves the field null, and passing null to setTitleEllipsize turns ellipsizing off.
    switch (titleEllipsize) {
      case 1:
        this.titleEllipsize = TextUtils.TruncateAt.START;
        break;
      case 2:
        this.titleEllipsize = TextUtils.TruncateAt.MIDDLE;
        break;
      case 3:
        this.titleEllipsize = TextUtils.TruncateAt.END;
        break;
    }
    setTitleEllipsize(this.titleEllipsize);
    // Same mapping as for the title: 1 START, 2 MIDDLE, 3 END, anything else null.
    switch (subtitleEllipsize) {
      case 1:
        this.subtitleEllipsize = TextUtils.TruncateAt.START;
        break;
      case 2:
        this.subtitleEllipsize = TextUtils.TruncateAt.MIDDLE;
        break;
      case 3:
        this.subtitleEllipsize = TextUtils.TruncateAt.END;
        break;
    }
    setSubtitleEllipsize(this.subtitleEllipsize);
    setTitleAppearance(titleAppearance);
    setSubtitleAppearance(subtitleAppearance);
    // 模块间距
    setModuleSpace(moduleSpace);
    // 标题行间距
    setTitleLineSpace(titleLineSpace);
    // 副标题行间距
    setSubtitleLineSpace(subtitleLineSpace);
  }

  public PayHotelOrderHeader(Context context) {
    this(context, null);
  }

  public PayHotelOrderHeader(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initViews() {
    // The vertical orientation stacks the views in the order they are added: title at index 0,
    // subtitle at index 1.
    setOrientation(VERTICAL);
    titleView = new TextView(getContext());
    subtitleView = new TextView(getContext());
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(titleView, params);
    // A new params object is created so the two children do not share one; setModuleSpace later
    // changes only the subtitle's margins.
    params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    addView(subtitleView, params);
  }

  public void setTitle(CharSequence title) {
    this.title = title;
    titleView.setText(this.title);
  }

  public void setSubtitle(CharSequence subtitle) {
    this.subtitle = subtitle;
    // Null or zero-length text hides the subtitle with GONE, so it takes no space; in that case
    // its previous text is left in place.
    if (this.subtitle != null && this.subtitle.length() > 0) {
      subtitleView.setText(this.subtitle);
    } else {
      subtitleView.setVisibility(GONE);
    }
  }

  public void setTitleMaxLines(int titleMaxLines) {
    this.titleMaxLines = titleMaxLines;
    titleView.setMaxLines(this.titleMaxLines);
  }

  public void setSubtitleMaxLines(int subtitleMaxLines) {
    this.subtitleMaxLines = subtitleMaxLines;
    subtitleView.setMaxLines(this.subtitleMaxLines);
  }

  public void setTitleEllipsize(TextUtils.TruncateAt titleEllipsize) {
    this.titleEllipsize = titleEllipsize;
    titleView.setEllipsize(this.titleEllipsize);
  }

  public void setSubtitleEllipsize(TextUtils.TruncateAt subtitleEllipsize) {
    this.subtitleEllipsize = subtitleEllipsize;
    subtitleView.setEllipsize(this.subtitleEllipsize);
  }

  public void setTitleAppearance(int titleAppearance) {
    this.titleAppearance = titleAppearance;
    titleView.setTextAppearance(getContext(), this.titleAppearance);
  }

  public void setSubtitleAppearance(int subtitleAppearance) {
    this.subtitleAppearance = subtitleAppearance;
    subtitleView.setTextAppearance(getContext(), this.subtitleAppearance);
  }

  /**
   * Module space becomes the subtitle's top margin, i.e. the gap between title and subtitle; the
   * other three margins are kept.
   */
  public void setModuleSpace(int moduleSpace) {
    this.moduleSpace = moduleSpace;
    LayoutParams layoutParams = (LayoutParams) subtitleView
        .getLayoutParams();
    // The params object is modified in place without a setLayoutParams call, so the new gap shows
    // on the next layout pass.
    if (layoutParams != null) {
      layoutParams.setMargins(layoutParams.leftMargin,
          this.moduleSpace,
          layoutParams.rightMargin,
          layoutParams.bottomMargin);
    }
  }

  public void setTitleLineSpace(int titleLineSpace) {
    this.titleLineSpace = titleLineSpace;
    titleView.setLineSpacing(this.titleLineSpace, 1f);
  }

  public void setSubtitleLineSpace(int subtitleLineSpace) {
    this.subtitleLineSpace = subtitleLineSpace;
    subtitleView.setLineSpacing(this.subtitleLineSpace, 1f);
  }
}
