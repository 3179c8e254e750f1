/*
 * A tab bar made of one horizontal LinearLayout of equally wide tab views, built from a list of
 * TabEntity. setTabData copies the entries, rebuilds every tab view and selects tab 0.
 * setCurrentTab restyles all tabs, giving each its selected or unselected text colour and icon.
 * Every tab view carries its index as a tag, and its touch and click handlers read that tag to
 * report events to OnTabSelectListener. The handlers read the listener field when an event
 * arrives, so the listener can be set before or after the tabs are built.
 */
package com.elvalio.atom.uc.common.views.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.utils.BitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CustomizeTabLayout extends FrameLayout {
    private List<TabEntity> tabs = new ArrayList<>();
    private Context context;
    OnTabSelectListener listener;

    /**
     * Can be called at any time. A null listener turns off every callback but still lets taps
     * change the selection.
     */
    public void setmListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private LinearLayout tabContainer;
    /**
     * Holds tabs.size() from the last build, and setCurrentTab loops up to it. Before setTabData
     * it is 0, so setCurrentTab only stores the index.
     */
    private int tabCount;
    /** 当前Tab */
    int currentTab;

    public CustomizeTabLayout(Context context) {
        this(context, null, 0);
    }

    public CustomizeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
    }

    /**
     * Null or empty input throws. The entries are copied into this view's own list, so later adds
     * or removes on the caller's list do not affect the tabs.
     */
    public void setTabData(List<TabEntity> tabEntitys){
        if (tabEntitys == null || tabEntitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        this.tabs.clear();
        this.tabs.addAll(tabEntitys);
        buildTabViews();
    }

    private void buildTabViews(){
        tabContainer.removeAllViews();
        this.tabCount = tabs.size();
        for (int i = 0; i < tabCount; i++) {
            // Inflated with no parent; the layout params set below decide its size in the
            // container.
            View tabView = View.inflate(context, R.layout.atom_uc_tab_item_view, null);
            // The index tag is how both handlers below know which tab was hit.
            tabView.setTag(i);
            TextView textView= (TextView) tabView.findViewById(R.id.atom_uc_home_tab_textview);
            textView.setText(tabs.get(i).getTitle());
            SimpleDraweeView imageView= (SimpleDraweeView) tabView.findViewById(R.id.atom_uc_home_tab_imageview);
            // Starts with the unselected icon. setCurrentTab(0) at the end of the build reloads
            // icons for the real selection.
            BitmapUtils.loadImage(imageView,tabs.get(i).getUnselectedIcon(),R.drawable.atom_uc_icon_loading);
            tabView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP reaches the listener. If onTabTouchUp returns true the touch
                    // is consumed, the view's own touch handling is skipped and onClick does not
                    // fire for that tap.
                    if (listener ==null||event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    int position = (int) v.getTag();
                   return listener.onTabTouchUp(position);
                }
            });
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // A different tab is restyled before onTabSelect is called. Tapping the
                    // current tab only calls onTabReselect, and nothing is restyled.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    }
                }
            });

            // Zero width with weight 1 splits the container's width evenly, e.g. 4 tabs each get a
            // quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tabContainer.addView(tabView, i, lp);
        }
        setCurrentTab(0);
    }

    /**
     * Stores any index without a bounds check. An index outside 0 to tabCount-1 leaves every tab
     * unselected. No listener is called from here.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabContainer.getChildAt(i);
            boolean isSelect = i == currentTab;
            TabEntity tabEntity = tabs.get(i);
            TextView textView= (TextView) tabView.findViewById(R.id.atom_uc_home_tab_textview);
            textView.setTextColor(isSelect?tabEntity.getSelectedColor():tabEntity.getUnselectedColor());
            SimpleDraweeView imageView= (SimpleDraweeView) tabView.findViewById(R.id.atom_uc_home_tab_imageview);
            BitmapUtils.loadImage(imageView,isSelect?tabEntity.getSelectedIcon():tabEntity.getUnselectedIcon(),R.drawable.atom_uc_icon_loading);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public interface OnTabSelectListener {
        void onTabSelect(int position);
        boolean onTabTouchUp(int position);
        void onTabReselect(int position);
    }

}
