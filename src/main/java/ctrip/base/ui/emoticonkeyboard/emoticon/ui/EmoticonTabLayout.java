/*
 * Renders a horizontal row of emoticon package tabs with a one-pixel gray divider drawn along its
 * top edge. setData builds one ImageView and one TabViewHolder per package, in the same index
 * order, and selects index 0. A tab click, or an outside call to onTabSelected, moves the
 * selection, swaps bitmap and background through the holders, and notifies the registered
 * listener. mCurrentPosition is the only selection state, and setData resets it to 0 whenever the
 * holders are rebuilt.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;

public class EmoticonTabLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<TabViewHolder> mTabViewHolders;
    private OnTabSelectedListener mOnTabClickListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no tab has been selected yet, which tells onTabSelected to skip deselecting a
     * previous tab on the first call.
     */
    private int mCurrentPosition = -1;
    /**
     * One Drawable instance serves as the background of whichever tab is selected; onTabSelected
     * clears it from the previous tab first, so only one view holds it at a time.
     */
    private final Drawable mSelectedBackground = getContext().getDrawable(R.drawable.emoticon_keyboard_tab_selected_bg);

    public EmoticonTabLayout(Context context) {
        this(context, null);
    }

    public EmoticonTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Light gray paint with a 1 px stroke, used only for the top divider in dispatchDraw.
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        mPaint.setStrokeWidth(1);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31695, new Class[0]).isSupported) {
            return;
        }

        int ep16 = EmoticonKeyboardUtils.getAdapterPx(16);
        int ep12 = EmoticonKeyboardUtils.getAdapterPx(12);
        // Insets the tab row by 16 adapted px on the left and right and 12 on the top and bottom.
        setPadding(ep16, ep12, ep16, ep12);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31694, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        // Children draw first, so the divider drawn afterwards at y = 0 lies on top of them across
        // the full width.
        super.dispatchDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
    }

    public void onTabSelected(int position, boolean fromUserClick) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(fromUserClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31697, new Class[]{int.class, boolean.class}).isSupported) {
            return;
        }

        // Reselecting the current tab does nothing and fires no listener callback.
        if (mCurrentPosition == position) {
            return;
        }
        if (mCurrentPosition != -1) {
            // position must be a valid index into the holders built by setData, or get throws
            // IndexOutOfBoundsException.
            mTabViewHolders.get(mCurrentPosition).setSelected(false);
        }
        mCurrentPosition = position;
        mTabViewHolders.get(position).setSelected(true);
        if (mOnTabClickListener != null) {
            // fromUserClick is true for tab clicks and whatever the caller passes otherwise, so
            // the listener can tell taps from programmatic selection.
            mOnTabClickListener.onTabSelected(mCurrentPosition, fromUserClick);
        }
    }

    public void setData(List<EmoticonPackage> pkgs) {
        if (PatchProxy.proxy(new Object[]{pkgs}, this, changeQuickRedirect, false, 31696, new Class[]{List.class}).isSupported) {
            return;
        }

        // Old tab views are removed and the holder list is replaced below, so view, holder and
        // package indices stay aligned.
        removeAllViews();

        final int count = pkgs.size();
        final int ep76 = EmoticonKeyboardUtils.getAdapterPx(76);
        final int ep64 = EmoticonKeyboardUtils.getAdapterPx(64);
        final int ep18 = EmoticonKeyboardUtils.getAdapterPx(18);
        final int ep6 = EmoticonKeyboardUtils.getAdapterPx(6);
        final int ep20 = EmoticonKeyboardUtils.getAdapterPx(20);
        mTabViewHolders = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            // The anonymous click listener needs an effectively final copy of the loop index to
            // capture this tab's own position.
            final int finalI = i;
            EmoticonPackage pkg = pkgs.get(i);
            ImageView tabview = new ImageView(getContext());
            // Each tab is 76 by 64 adapted px with a 20 px gap to its right; the 18 and 6 padding
            // leaves a 40 by 52 area for the bitmap.
            LayoutParams params = new LayoutParams(ep76, ep64);
            params.rightMargin = ep20;

            Bitmap normalBitmap = EmoticonManager.getInstance().getTabBitmap(pkg.coverImgName, ep76);
            Bitmap selectedBitmap = EmoticonManager.getInstance().getTabBitmap(pkg.coverSelectImgName, ep76);
            tabview.setImageBitmap(normalBitmap);
            tabview.setPadding(ep18, ep6, ep18, ep6);
            tabview.setLayoutParams(params);
            tabview.setOnClickListener(new OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31698, new Class[]{View.class}).isSupported) {
                        return;
                    }

                    onTabSelected(finalI, true);
                }
            });
            addView(tabview);
            mTabViewHolders.add(new TabViewHolder(tabview, normalBitmap, selectedBitmap));
        }
        // Selects the first tab directly without calling onTabSelected, so the listener is not
        // notified; pkgs must be non-empty or get(0) throws.
        mCurrentPosition = 0;
        mTabViewHolders.get(0).setSelected(true);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * Pairs a tab view with its two bitmaps, so changing selection only swaps the image and the
     * background.
     */
    public class TabViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final ImageView tabView;
        private final Bitmap mNormalBitmap;
        private final Bitmap mSelectedBitmap;

        public TabViewHolder(ImageView view, Bitmap normalBitmap, Bitmap selectedBitmap) {
            tabView = view;
            mNormalBitmap = normalBitmap;
            mSelectedBitmap = selectedBitmap;
        }

        public void setSelected(boolean selected) {
            if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31699, new Class[]{boolean.class}).isSupported) {
                return;
            }

            if (selected) {
                tabView.setImageBitmap(mSelectedBitmap);
                tabView.setBackground(mSelectedBackground);
            } else {
                tabView.setImageBitmap(mNormalBitmap);
                tabView.setBackground(null);
            }
        }
    }

    /**
     * Receives the new position and whether the change came from a tap on a tab.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean fromUserClick);
    }
}
