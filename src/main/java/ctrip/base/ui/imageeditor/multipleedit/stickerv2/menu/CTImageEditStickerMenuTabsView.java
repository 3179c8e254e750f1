/*
 * Shows a row of sticker-group tabs with a selection arrow and optional red dot per tab, backed by
 * a RecyclerView inflated in init. setTabsData picks the layout: more than four groups scroll
 * horizontally at 90 dp each through MenuTabLinearLayoutManger, four or fewer share the width in a
 * one-row grid. Only MenuTabAdapter's mCurrentSelectedPosition records the selected tab, and both
 * taps and setTabSelected go through refreshTabSelectedUI, which updates it, rebinds every row and
 * then smooth-scrolls the tab toward the centre. Red-dot flags live on the StickerGroupModel
 * objects and are cleared on selection, by a delayed pass for the first tab, or all at once by
 * clearAllRedDot.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class CTImageEditStickerMenuTabsView extends FrameLayout {

    /**
     * Passed to every PatchProxy call below; whenever the returned result reports isSupported, the
     * method skips its own body and returns early, returning the result's value where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * May stay null; only a tap on a tab calls it, while setTabSelected changes the selection
     * without notifying.
     */
    private OnTabSelectedListener mListener;

    private MenuTabAdapter mTabAdapter;

    private RecyclerView mTabRecyclerView;

    /**
     * Set by setTabsData before each adapter is built and copied into it; the initial true is
     * replaced the first time non-empty data arrives.
     */
    private boolean isTabCanScroll = true;


    public CTImageEditStickerMenuTabsView(@NonNull Context context) {
        super(context);
        init();
    }

    public CTImageEditStickerMenuTabsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTImageEditStickerMenuTabsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so mTabRecyclerView is found before setTabsData or
     * refreshTabSelectedUI touch it.
     */
    private void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33720, new Class[0]).isSupported) {
            LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_sticker_menu_tabs_layout, this, true);
            mTabRecyclerView = findViewById(R.id.mult_images_sticker_tab_list_rv);
        }
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing before setTabsData has created an adapter. An out-of-range pos is tolerated:
     * clearOneRedDotDataByPosition catches the failed lookup, and the stored index then matches no
     * row, so no tab is highlighted.
     */
    public void setTabSelected(int pos) {
        if (PatchProxy.proxy(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 33723, new Class[]{Integer.TYPE}).isSupported || mTabAdapter == null) {
            return;
        }
        mTabAdapter.clearOneRedDotDataByPosition(pos);
        refreshTabSelectedUI(pos);
    }

    /**
     * 清除贴纸打开时的新贴纸红点UI
     */
    public void clearAllRedDot() {
        // Expects setTabsData to have run, because mTabAdapter is read here without the null check
        // the other methods use.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33724, new Class[0]).isSupported) {
            mTabAdapter.clearAllRedDotUI();
        }
    }

    private void refreshTabSelectedUI(int pos) {
        if (PatchProxy.proxy(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 33722, new Class[]{Integer.TYPE}).isSupported || mTabAdapter == null) {
            return;
        }
        // The scroll runs 100 ms later, after the selection below has been stored and a rebind
        // requested. In grid mode the GridLayoutManager's own smooth scroll is used, not the
        // centring scroller.
        mTabRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33727, new Class[0]).isSupported) {
                    return;
                }
                mTabRecyclerView.smoothScrollToPosition(pos);
            }
        }, 100);
        // Only the index is stored, so the full rebind is what removes the arrow and bright text
        // from the previously selected tab and redraws any cleared red dot.
        mTabAdapter.setSelectedPosition(pos);
        mTabAdapter.notifyDataSetChanged();
    }


    public interface OnTabSelectedListener {

        /**
         * titleType is the tapped group's getType() value and pos its adapter position.
         */
        void onTabSelected(String titleType, int pos);
    }


    public void setTabsData(List<StickerGroupModel> titles) {
        // A null or empty list is ignored, leaving any earlier adapter and layout in place.
        if (!PatchProxy.proxy(new Object[]{titles}, this, changeQuickRedirect, false, 33721, new Class[]{List.class}).isSupported && titles != null && titles.size() != 0) {
            // For example, 5 groups give a horizontal list (orientation 0) of 90 dp tabs that can
            // scroll; 3 groups give a grid with 3 spans, so one row where each tab takes a third
            // of the width.
            if (titles.size() > 4) {
                isTabCanScroll = true;
                mTabRecyclerView.setLayoutManager(new MenuTabLinearLayoutManger(getContext(), 0, false));
            } else {
                isTabCanScroll = false;
                mTabRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), titles.size()));
            }
            // A new adapter per call resets the selection to the first tab.
            mTabAdapter = new MenuTabAdapter(isTabCanScroll);
            mTabAdapter.setSelectedPosition(0);
            mTabAdapter.setData(titles);
            mTabRecyclerView.setAdapter(mTabAdapter);
            // Queued through ThreadUtils.runOnUiThread with an argument of 1000, so the first
            // tab's dot can show until this runs; it reads the mTabAdapter field when it runs and
            // so acts on whichever adapter is current then.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33726, new Class[0]).isSupported) {
                        return;
                    }
                    // 消除第一项红点需求
                    mTabAdapter.clearOneRedDotDataByPosition(0);
                    mTabAdapter.notifyDataSetChanged();
                }
            }, 1000);
        }
    }

    /**
     * Copies the element references from setData into its own list, so red-dot flags it changes
     * are changed on the caller's models too.
     */
    public class MenuTabAdapter extends RecyclerView.Adapter<MenuTabAdapter.TitleViewHolder> {
        /**
         * Fixed for the adapter's lifetime; it only decides each tab's width at bind time.
         */
        private boolean isTabCanScroll;

        private List<StickerGroupModel> mDataList = new ArrayList<>();
        /**
         * Starts at 0 and is never range-checked; a value with no matching row leaves every tab
         * unselected.
         */
        private int mCurrentSelectedPosition;

        public MenuTabAdapter(boolean isTabCanScroll) {
            this.isTabCanScroll = isTabCanScroll;
        }

        /**
         * 清除所有红点的内存状态和UI
         */
        public void clearAllRedDotUI() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33731, new Class[0]).isSupported) {
                for (StickerGroupModel model : mDataList) {
                    model.setInnerShowNewRedDot(false); // 设置不显示红点UI
                }
                notifyDataSetChanged();
            }
        }


        /**
         * Changes only the model flag and does not notify, so the caller must trigger a rebind for
         * the dot to disappear. A bad position throws inside the try and is only printed.
         */
        public void clearOneRedDotDataByPosition(int pos) {
            if (!PatchProxy.proxy(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 33732, new Class[]{Integer.TYPE}).isSupported) {
                try {
                    if (mDataList.get(pos).isInnerShowNewRedDot()) {
                        mDataList.get(pos).setInnerShowNewRedDot(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Linear scan returning the first group whose type equals the argument; a null type or no
         * match gives -1.
         */
        private int findPositionByTitleType(String type) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 33730, new Class[]{String.class});
            if (proxy.isSupported) {
                return (int) proxy.result;
            }
            for (int i = 0; i < mDataList.size(); i++) {
                if (type != null && type.equals(mDataList.get(i).getType())) {
                    return i;
                }
            }
            return -1;
        }

        @NonNull
        @Override
        public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 33728, new Class[]{ViewGroup.class, Integer.TYPE});
            if (proxy.isSupported) {
                return (TitleViewHolder) proxy.result;
            }
            // Inflated without attaching, because the RecyclerView adds the item view itself.
            View titleItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_edit_images_sticker_menu_title_tab_item, parent, false);
            return new TitleViewHolder(titleItem);
        }


        @Override
        public void onBindViewHolder(@NonNull TitleViewHolder holder, final int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 33733, new Class[]{TitleViewHolder.class, Integer.TYPE}).isSupported) {
                return;
            }
            final StickerGroupModel model = mDataList.get(position);
            // The tab text is whatever the language manager returns for a model built from the
            // group title, passed as both arguments.
            String languageText = CTImageEditorLanguageManager.getLanguageText(new CTImageEditorLanguageModel(model.getTitle(), model.getTitle()));
            holder.mTitleTv.setText(languageText);

            // 设置小箭头的颜色
            if (ImageEditorExternalApiProvider.isSpecialStyle()) {
                holder.mArrow.setBackgroundColor(Color.parseColor("#84a2ff"));
            } else {
                holder.mArrow.setBackgroundColor(Color.parseColor("#4daaf8"));
            }

            // INVISIBLE keeps the arrow's space on unselected tabs, so rows keep the same height
            // whichever tab is selected.
            if (mCurrentSelectedPosition == position) {
                holder.mArrow.setVisibility(View.VISIBLE);
                holder.mTitleTv.setTextColor(holder.mTitleTv.getResources().getColor(R.color.ct_imageeditor_color_white));
            } else {
                holder.mArrow.setVisibility(View.INVISIBLE);
                holder.mTitleTv.setTextColor(holder.mTitleTv.getResources().getColor(R.color.ct_imageeditor_color_white_a50));
            }

            // GONE frees the dot's space when it is hidden, unlike the arrow.
            if (model.isInnerShowNewRedDot()) {
                holder.mRedDot.setVisibility(View.VISIBLE);
            } else {
                holder.mRedDot.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams layoutParams = holder.mContainer.getLayoutParams();
            // 90 dp per item in scrolling mode; otherwise each tab fills its grid cell.
            layoutParams.width = isTabCanScroll ? DeviceUtil.getPixelFromDip(90) : ViewGroup.LayoutParams.MATCH_PARENT;
            holder.mContainer.setLayoutParams(layoutParams);

            // position is the value from this bind, which stays current because every selection
            // change rebinds all rows. The click clears this model's dot, reselects through
            // refreshTabSelectedUI (whose rebind redraws the dot), then reports to the listener.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33737, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // 删掉红点
                    model.setInnerShowNewRedDot(false);
                    refreshTabSelectedUI(position);
                    if (mListener != null) {
                        mListener.onTabSelected(model.getType(), position);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33734, new Class[0]);
            // mDataList is created non-null and only cleared or refilled, so this is its size, 0
            // before setData.
            return result.isSupported ? (int) result.result : mDataList != null ? mDataList.size() : 0;
        }

        /**
         * A null list is ignored. No notify is sent; setTabsData attaches the adapter after this
         * call, so the first layout already sees the data.
         */
        public void setData(List<StickerGroupModel> datalist) {
            if (!PatchProxy.proxy(new Object[]{datalist}, this, changeQuickRedirect, false, 33729, new Class[]{List.class}).isSupported && datalist != null) {
                mDataList.clear();
                mDataList.addAll(datalist);
            }
        }

        /**
         * Does not rebind; callers follow it with notifyDataSetChanged.
         */
        public void setSelectedPosition(int position) {
            this.mCurrentSelectedPosition = position;
        }

        public class TitleViewHolder extends RecyclerView.ViewHolder {

            private TextView mTitleTv;
            private View mArrow;
            private View mContainer;
            private View mRedDot;


            public TitleViewHolder(@NonNull View itemView) {
                super(itemView);
                mTitleTv = itemView.findViewById(R.id.menu_tab_item_tv);
                mArrow = itemView.findViewById(R.id.menu_tab_item_arrow);
                mContainer = itemView.findViewById(R.id.menu_tab_item_container);
                mRedDot = itemView.findViewById(R.id.menu_tab_item_red_dot);
                MultipleImagesEditUtil.setTextAppearance(mTitleTv, null);
            }
        }
    }

    /**
     * Behaves as a plain LinearLayoutManager except that smooth scrolling goes slower and centres
     * the target.
     */
    public class MenuTabLinearLayoutManger extends LinearLayoutManager {
        public MenuTabLinearLayoutManger(Context context) {
            super(context);
        }

        public MenuTabLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            if (PatchProxy.proxy(new Object[]{recyclerView, state, new Integer(position)}, this, changeQuickRedirect, false, 33738, new Class[]{RecyclerView.class, RecyclerView.State.class, Integer.TYPE}).isSupported) {
                return;
            }
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel, four times LinearSmoothScroller's default of 25f /
                    // densityDpi. At 480 dpi this is 100 / 480 ≈ 0.208 ms per pixel, so a 300 px
                    // scroll takes about 63 ms.
                    return 100f / displayMetrics.densityDpi;
                }

                // 将目标项滚动到可见区域的中间
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // snapPreference is ignored. Example: box 0..1080 with the view at 900..1170
                    // gives box centre 540, view centre 1035 and dt = -495, moving the view to
                    // 405..675, centred at 540. Integer division can leave a one-pixel offset.
                    return (boxStart + ((boxEnd - boxStart) / 2)) - (viewStart + ((viewEnd - viewStart) / 2));
                }
            };
            // The scroller finds the target view once it is laid out and then applies the centring
            // offset above.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
