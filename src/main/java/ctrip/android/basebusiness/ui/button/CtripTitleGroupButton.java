/*
 * Shows a bar of four fixed tab slots, each a RelativeLayout holding a TextView and an indicator
 * view, inflated from one layout by setupView in both constructors. A click on a slot goes through
 * clickListener, which marks the slot via setSelectedButton and then reports the slot's position
 * and its tag name from tagNameList to the OnTabItemSelectedListener. index and currentTheme are
 * shared state: setSelectedButton writes index and reads currentTheme to pick text colors, and it
 * falls back to fixed colors when no theme is set. setTabItemArrayText fills the labels, setTheme
 * paints the colors and setTagNameList supplies the names passed to the callback.
 */
package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部分组按钮 组件
 * 
 */
public class CtripTitleGroupButton extends LinearLayout {

	private static final String tag = "CtripTitleGroupButton";
	/**
	 * Inner layout taken from the inflated view; setTheme paints this layout's background, not the
	 * background of the outer view.
	 */
	private LinearLayout rootView;

	/**
	 * Slots 0 to 3; clickListener matches each slot by its id, and each slot's text view and
	 * indicator carry the same number.
	 */
	private RelativeLayout tabItemLayout0;
	private RelativeLayout tabItemLayout1;
	private RelativeLayout tabItemLayout2;
	private RelativeLayout tabItemLayout3;

	private TextView textView0;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	private View indicator0;
	private View indicator1;
	private View indicator2;
	private View indicator3;

	/**
	 * 当前选中的tab标签
	 */
	private int index = -1;

	/**
	 * 当前的主题
	 */
	private TitleGroupColorEnum currentTheme = null;

	/**
	 * tab item选择回调
	 */
	private OnTabItemSelectedListener onTabItemSelectedListener;

    /**
     * Maps an alpha from 0 to 255 onto the 0 to 1 range of View.setAlpha(float), so 128 becomes
     * about 0.502; the float call is a different overload, so this method does not call itself.
     */
    public void setAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{alpha}, this, changeQuickRedirect, false, 7465, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        setAlpha(alpha / 255f);
	}

	/**
	 * TitleGroup的主题
	 *
	 */
	public enum TitleGroupColorEnum {
		/**
		 * 白色Title Bar
		 */
		WHITE_TITLE_BAR("white", Color.parseColor("#333333"), Color.parseColor("#666666"), Color.parseColor("#ffffff"), Color.parseColor("#0086F6")),
		/**
		 * 蓝色Title Bar
		 */
		BLUE_TITLE_BAR("blue", Color.parseColor("#ffffff"), Color.parseColor("#b9dcf2"), Color.parseColor("#0086F6"), Color.parseColor("#ffffff")),

		/**
		 * 灰色Title Bar
		 */
		GRAY_TITLE_BAR("gray", Color.parseColor("#333333"), Color.parseColor("#909090"), Color.parseColor("#f7f7f7"), Color.parseColor("#0086F6"));

		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * 主题名称
		 */
		private String name;

		/**
		 * 选中文字颜色
		 */
		private int selectTextColor;
		/**
		 * 未选中文字颜色
		 */
		private int unSelectTextColor;
		/**
		 * 背景颜色
		 */
		private int backgroundColor;
		/**
		 * 分隔线颜色
		 */
		private int lineColor;

		/**
		 * Arguments run name, selected text, unselected text, background, line; the colors are
		 * parsed from hex once, when the enum loads. The setters below change the shared constant,
		 * so a change shows up in every later setTheme or setSelectedButton call that uses it.
		 */
		private TitleGroupColorEnum(String name, int selectTextColor, int unSelectTextColor, int backgroundColor, int lineColor) {
			this.name = name;
			this.selectTextColor = selectTextColor;
			this.unSelectTextColor = unSelectTextColor;
			this.backgroundColor = backgroundColor;
			this.lineColor = lineColor;
		}

		/**
		 * @return the backgroundColor
		 */
		public int getBackgroundColor() {
			return backgroundColor;
		}

		/**
		 * @return the lineColor
		 */
		public int getLineColor() {
			return lineColor;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the selectTextColor
		 */
		public int getSelectTextColor() {
			return selectTextColor;
		}

		/**
		 * @return the unSelectTextColor
		 */
		public int getUnSelectTextColor() {
			return unSelectTextColor;
		}

		/**
		 * @param backgroundColor
		 *            the backgroundColor to set
		 */
		public void setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		/**
		 * @param lineColor
		 *            the lineColor to set
		 */
		public void setLineColor(int lineColor) {
			this.lineColor = lineColor;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param selectTextColor
		 *            the selectTextColor to set
		 */
		public void setSelectTextColor(int selectTextColor) {
			this.selectTextColor = selectTextColor;
		}

		/**
		 * @param unSelectTextColor
		 *            the unSelectTextColor to set
		 */
		public void setUnSelectTextColor(int unSelectTextColor) {
			this.unSelectTextColor = unSelectTextColor;
		}

	}

	/**
	 * Both constructors inflate the same slots; no tab counts as selected until setDefaultTab,
	 * setSelectedButton or a click, since index starts at -1.
	 */
	public CtripTitleGroupButton(Context context) {
		super(context);
		setupView();
	}

	public CtripTitleGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	/**
	 * 当前选中标签
	 *
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 截取字符串长度为2
	 *
	 * @param str
	 * @return
	 */
	private String formatTextLength(String str) {
        // An empty or null string, as StringUtil.emptyOrNull reports it, gives ""; a longer string
        // keeps its first two chars, so "Hotels" becomes "Ho"; one or two chars come back
        // unchanged. Length counts UTF-16 units.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 7467, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        int length = 2;
		if (!StringUtil.emptyOrNull(str)) {
			if (str.length() > length) {
				return str.substring(0, length);
			}
		} else {
			return "";
		}
		return str;
	}

	/**
	 * 获取点击标签的tagName
	 *
	 * @param index
	 * @return
	 */
	private String getTagName(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 7458, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns the name only when the list holds at least index + 1 entries: with two names,
        // index 1 gives the second name and index 3 gives "".
        if (tagNameList != null && tagNameList.size() >= 1 && tagNameList.size() >= index + 1) {
			return tagNameList.get(index);
		}

		return "";
	}

	private void initTextViewClickListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7457, new Class[0]).isSupported) {
            return;
        }
        // clickListener is set by a field initializer, which runs before the constructor body
        // calls setupView, so it is already set here; all four slots share it.
        tabItemLayout0.setOnClickListener(clickListener);
		tabItemLayout1.setOnClickListener(clickListener);
		tabItemLayout2.setOnClickListener(clickListener);
		tabItemLayout3.setOnClickListener(clickListener);

	}

	private OnClickListener clickListener = new OnClickListener() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onClick(View view) {
			if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7469, new Class[]{View.class}).isSupported) {
				return;
			}
			// 处理文字点击
			if (R.id.ctrip_title_group_item_0 == view.getId()) {
				// Selecting before notifying means getIndex() inside onTabItemClicked already
				// returns the clicked slot; a view whose id is not one of the four slot ids falls
				// through every branch, and nothing happens.
				setSelectedButton(0);
				if (onTabItemSelectedListener != null) {
					onTabItemSelectedListener.onTabItemClicked(0,getTagName(0));
				}
                index = 0;
			} else if (R.id.ctrip_title_group_item_1 == view.getId()) {
				setSelectedButton(1);
				if (onTabItemSelectedListener != null) {
					onTabItemSelectedListener.onTabItemClicked(1, getTagName(1));
				}
                index = 1;
            } else if (R.id.ctrip_title_group_item_2 == view.getId()) {
				setSelectedButton(2);
				if (onTabItemSelectedListener != null) {
					onTabItemSelectedListener.onTabItemClicked(2, getTagName(2));
				}
                index = 2;
            } else if (R.id.ctrip_title_group_item_3 == view.getId()) {
				setSelectedButton(3);
				if (onTabItemSelectedListener != null) {
					onTabItemSelectedListener.onTabItemClicked(3,getTagName(3));
				}
                index = 3;
            }
		}
	};
	/**
	 * Names handed to the callback by position; setTagNameList replaces them all, and getTagName
	 * reads them.
	 */
	private ArrayList<String> tagNameList = new ArrayList<String>();

	private void setAlphaCompat(float alpha) {
        if (PatchProxy.proxy(new Object[]{alpha}, this, changeQuickRedirect, false, 7466, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // A zero-duration AlphaAnimation with fillAfter holds the view at the given alpha after it
        // ends, so the whole bar is drawn at that alpha until another animation replaces it.
        Animation alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setDuration(0);
		alphaUp.setFillAfter(true);
		startAnimation(alphaUp);
	}

	/**
	 * 初始化布局
	 */
	private void setupView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7456, new Class[0]).isSupported) {
            return;
        }
        // Inflated with no parent and then added here with wrap-content width and match-parent
        // height. The casts need the layout to give these ids to RelativeLayouts, TextViews and
        // views; a missing id leaves a field null, and later calls on it throw.
        View view = View.inflate(getContext(), R.layout.common_ctrip_title_group_buttons, null);
		rootView = (LinearLayout) view.findViewById(R.id.ctrip_title_group_bts_root);

		// 初始化RelativeLayout
		tabItemLayout0 = (RelativeLayout) view.findViewById(R.id.ctrip_title_group_item_0);
		tabItemLayout1 = (RelativeLayout) view.findViewById(R.id.ctrip_title_group_item_1);
		tabItemLayout2 = (RelativeLayout) view.findViewById(R.id.ctrip_title_group_item_2);
		tabItemLayout3 = (RelativeLayout) view.findViewById(R.id.ctrip_title_group_item_3);

		// 初始化TextView
		textView0 = (TextView) view.findViewById(R.id.ctrip_title_item_text_0);
		textView1 = (TextView) view.findViewById(R.id.ctrip_title_item_text_1);
		textView2 = (TextView) view.findViewById(R.id.ctrip_title_item_text_2);
		textView3 = (TextView) view.findViewById(R.id.ctrip_title_item_text_3);

		indicator0 = (View) view.findViewById(R.id.ctrip_title_item_indicator_0);
		indicator1 = (View) view.findViewById(R.id.ctrip_title_item_indicator_1);
		indicator2 = (View) view.findViewById(R.id.ctrip_title_item_indicator_2);
		indicator3 = (View) view.findViewById(R.id.ctrip_title_item_indicator_3);

		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 初始化按钮监听
		initTextViewClickListener();
	}

	/**
	 * 设置默认显示选择的tab
	 *
	 * @param index
	 */
	public void setDefaultTab(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 7461, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Does the same as setSelectedButton, which also stores index; no callback fires, so
        // listeners hear only of user clicks.
        this.index = index;
		setSelectedButton(index);
	}

	/**
	 * 设置分隔线的颜色
	 *
	 * @param color
	 *            颜色值 例如:#f5f5f5 写法:color Color.parseColor("#f5f5f5")
	 */
	public void setIndicatorLineColor(int color) {
        if (PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 7460, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // A color of 0 is ignored, which also means Color.TRANSPARENT, whose value is 0, cannot be
        // set through this method.
        if (color != 0) {
			indicator0.setBackgroundColor(color);
			indicator1.setBackgroundColor(color);
			indicator2.setBackgroundColor(color);
			indicator3.setBackgroundColor(color);
		}
	}

	/**
	 * 设置TabItem选择回调
	 *
	 * @param onTabItemSelectedListener
	 */
	public void setOnTabItemSelectedListener(OnTabItemSelectedListener onTabItemSelectedListener) {
		this.onTabItemSelectedListener = onTabItemSelectedListener;
	}

	/**
	 * 设置当前选中按钮
	 *
	 * @param index
	 *            当前第index个按钮被点击
	 */
	public void setSelectedButton(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 7464, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // index is stored even outside 0 to 3, but then no view changes; for example 5 leaves
        // colors and indicators as they were, and getIndex() returns 5. Without a theme, the fixed
        // colors #333333 and #666666 match the text colors of WHITE_TITLE_BAR.
        this.index = index;
		if (index == 0) {
			if (currentTheme != null) {
				textView0.setTextColor(currentTheme.getSelectTextColor());

				textView1.setTextColor(currentTheme.getUnSelectTextColor());
				textView2.setTextColor(currentTheme.getUnSelectTextColor());
				textView3.setTextColor(currentTheme.getUnSelectTextColor());
			} else {
				textView0.setTextColor(Color.parseColor("#333333"));
				textView1.setTextColor(Color.parseColor("#666666"));
				textView2.setTextColor(Color.parseColor("#666666"));
				textView3.setTextColor(Color.parseColor("#666666"));
			}
			indicator0.setVisibility(View.VISIBLE);
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
		} else if (index == 1) {
			if (currentTheme != null) {
				textView1.setTextColor(currentTheme.getSelectTextColor());

				textView0.setTextColor(currentTheme.getUnSelectTextColor());
				textView3.setTextColor(currentTheme.getUnSelectTextColor());
				textView2.setTextColor(currentTheme.getUnSelectTextColor());
			} else {
				textView1.setTextColor(Color.parseColor("#333333"));
				textView0.setTextColor(Color.parseColor("#666666"));
				textView3.setTextColor(Color.parseColor("#666666"));
				textView2.setTextColor(Color.parseColor("#666666"));
			}
			indicator1.setVisibility(View.VISIBLE);
			indicator0.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
		} else if (index == 2) {
			if (currentTheme != null) {
				textView2.setTextColor(currentTheme.getSelectTextColor());

				textView0.setTextColor(currentTheme.getUnSelectTextColor());
				textView1.setTextColor(currentTheme.getUnSelectTextColor());
				textView3.setTextColor(currentTheme.getUnSelectTextColor());
			} else {
				textView2.setTextColor(Color.parseColor("#333333"));

				textView0.setTextColor(Color.parseColor("#666666"));
				textView1.setTextColor(Color.parseColor("#666666"));
				textView3.setTextColor(Color.parseColor("#666666"));
			}
			indicator2.setVisibility(View.VISIBLE);
			indicator0.setVisibility(View.INVISIBLE);
			indicator1.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
		} else if (index == 3) {
			if (currentTheme != null) {
				textView3.setTextColor(currentTheme.getSelectTextColor());

				textView0.setTextColor(currentTheme.getUnSelectTextColor());
				textView1.setTextColor(currentTheme.getUnSelectTextColor());
				textView2.setTextColor(currentTheme.getUnSelectTextColor());
			} else {
				textView3.setTextColor(Color.parseColor("#333333"));
				textView0.setTextColor(Color.parseColor("#666666"));
				textView1.setTextColor(Color.parseColor("#666666"));
				textView2.setTextColor(Color.parseColor("#666666"));
			}
			indicator3.setVisibility(View.VISIBLE);
			indicator0.setVisibility(View.INVISIBLE);
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置标签文字
	 *
	 * @param tabItemNames
	 *            实际长度最多为2个字
	 */
	public void setTabItemArrayText(List<String> tabItemNames) {
        if (PatchProxy.proxy(new Object[]{tabItemNames}, this, changeQuickRedirect, false, 7463, new Class[]{List.class}).isSupported) {
            return;
        }
        // tabItemNames must be non-null; a list that is empty or longer than 4 is ignored
        // entirely. Slots past the list size are never hidden here, so going from four names to
        // two leaves slots 2 and 3 as they were. Each call shows the indicator of slot 0 and hides
        // the indicators of the other filled slots, without changing index or text colors;
        // ["Flight","Hotel","Train"] shows "Fl", "Ho" and "Tr".
        if (tabItemNames.size() > 0 && tabItemNames.size() <= 4) {
			tabItemLayout0.setVisibility(View.VISIBLE);
			textView0.setText(formatTextLength(tabItemNames.get(0)));
			indicator0.setVisibility(View.VISIBLE);
			if (tabItemNames.size() >= 2) {
				tabItemLayout1.setVisibility(View.VISIBLE);
				textView1.setText(formatTextLength(tabItemNames.get(1)));
				indicator1.setVisibility(View.INVISIBLE);

			}
			if (tabItemNames.size() >= 3) {
				tabItemLayout2.setVisibility(View.VISIBLE);
				textView2.setText(formatTextLength(tabItemNames.get(2)));
				indicator2.setVisibility(View.INVISIBLE);

			}
			if (tabItemNames.size() >= 4) {
				tabItemLayout3.setVisibility(View.VISIBLE);
				textView3.setText(formatTextLength(tabItemNames.get(3)));
				indicator3.setVisibility(View.INVISIBLE);

			}

		}

	}

	/**
	 * 设置tabItem的标签Name
	 *
	 * @param name
	 */
	public void setTagNameList(List<String> name) {
		if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 7462, new Class[]{List.class}).isSupported) {
			return;
		}
		// Copies the entries, so later edits to the caller's list have no effect; name must be
		// non-null, since ArrayList.addAll throws on null.
		tagNameList.clear();
		tagNameList.addAll(name);
	}

	/**
	 * 设置TitleGroup的主题
	 *
	 * @param colorEnum
	 *            主题
	 */
	public void setTheme(TitleGroupColorEnum colorEnum) {
        if (PatchProxy.proxy(new Object[]{colorEnum}, this, changeQuickRedirect, false, 7459, new Class[]{TitleGroupColorEnum.class}).isSupported) {
            return;
        }
        // A null theme is ignored. The theme is stored for setSelectedButton, but this call colors
        // textView0 as selected and the other three as unselected whatever index holds, and it
        // leaves indicator visibility alone; with index 2, slot 0 shows the selected color until
        // the next setSelectedButton or click recolors from the stored theme.
        if (colorEnum != null) {
			this.currentTheme = colorEnum;
			rootView.setBackgroundColor(colorEnum.getBackgroundColor());
			textView0.setTextColor(colorEnum.getSelectTextColor());

			textView1.setTextColor(colorEnum.getUnSelectTextColor());
			textView2.setTextColor(colorEnum.getUnSelectTextColor());
			textView3.setTextColor(colorEnum.getUnSelectTextColor());

			indicator0.setBackgroundColor(colorEnum.getLineColor());

			indicator1.setBackgroundColor(colorEnum.getLineColor());
			indicator2.setBackgroundColor(colorEnum.getLineColor());
			indicator3.setBackgroundColor(colorEnum.getLineColor());
		}

	}

	/**
	 *
	 * TabItem点击回调接口
	 *
	 *
	 */
	public interface OnTabItemSelectedListener {
		/**
		 * selectedIndex is 0 to 3; tagName is "" when setTagNameList gave fewer names than
		 * selectedIndex + 1.
		 */
		void onTabItemClicked(int selectedIndex,String tagName);
	}

	/**
	 * Static field handed to every PatchProxy.proxy call in this class; when a call's result
	 * reports isSupported, the method returns early, with the proxy's result if the method returns
	 * a value, and its own body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
}
