/*
 * Provides a map toolbar docked at the bottom of its parent. It inflates cmap_toolbar_view into
 * itself and shows or hides containers for the review ("last"), change, refresh, locate and custom
 * buttons, plus up to three data-driven item buttons and a "more" button. Item data travels as
 * ToolBarItemParams stored in view tags; onClick reads those tags to notify the two select
 * listeners, log a click metric and, for overflow items, show or dismiss a reused bottom Dialog.
 * hasReviewBtnShowed picks which of two containers hosts the change button, and mFromCRN makes
 * requestLayout post an explicit measure and layout pass. Most methods first call PatchProxy.proxy
 * and return early when it reports isSupported.
 */
package ctrip.android.map;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.util.CheckDoubleClick;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;

public class CtripMapToolBarView extends FrameLayout implements View.OnClickListener, IToolbarBtnController {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created lazily on the first overflow click and reused afterwards; its content view is
     * replaced by a freshly inflated layout on each show.
     */
    private Dialog mMoreItemDialog;

    private View mChangeView;
    private TextView mChangeTv;
    /**
     * The "_temp" views form a second, standalone copy of the change button, used while the review
     * button has not been shown.
     */
    private View mChangeViewTemp;
    private TextView mChangeTvTemp;
    private View mReviewView;
    private TextView mReviewTv;
    private View mRefreshView;
    private View mLocateView;
    private View mToolBarMore;
    private TextView mToolBarItem1;
    private TextView mToolBarItem2;
    private TextView mToolBarItem3;
    /**
     * The plain listener and the CRN listener can both be set at once; onClick notifies the plain
     * one first, then the CRN one.
     */
    private OnToolbarSelectListener mSelectListener;
    private OnToolbarSelectListenerForCRN mSelectListenerForCRN;
    private View partingLine;
    /**
     * Stays false until setFromCRN is called, so requestLayout posts no extra layout pass before
     * then.
     */
    private boolean mFromCRN;
    private LinearLayout actionContainer;
    private LinearLayout actionContainerTemp;
    private LinearLayout customToolContainer;
    private LinearLayout refreshContainer;
    private LinearLayout locateContainer;
    private LinearLayout changeDesContainer;
    private LinearLayout changeDesContainerTemp;
    private LinearLayout lastDesContainer;
    private ImageView customToolIv;
    private TextView toolBarCustomDes;
    private View mGapView;
    /**
     * Set to true by enableReviewBtn and never cleared in this class, so once the review button
     * has appeared, the change button methods always use the main container.
     */
    private boolean hasReviewBtnShowed;
    /**
     * Sent as the "biztype" value of every click metric; if it was never assigned, null is put
     * into the map.
     */
    public String mBizType;

    private OnActionItemClickListener mItemClickLister;

    /**
     * actionType is "refresh" or "location", as passed by the wrappers that
     * setActionItemClickListener installs.
     */
    public interface OnActionItemClickListener {
        void onActionItemClick(CtripMapToolBarView toolBarView, String actionType);
    }

    public interface OnToolbarSelectListener {
        public void toolBarItemSelect(ToolBarItemParams itemParam);
    }

    /**
     * Same as OnToolbarSelectListener, but it also receives the toolbar that was clicked, so one
     * listener can serve several toolbars.
     */
    public interface OnToolbarSelectListenerForCRN {
        public void toolBarItemSelect(CtripMapToolBarView v, ToolBarItemParams itemParam);
    }

    /**
     * All three constructors run initViews after super, so every instance starts with the same
     * hidden default state.
     */
    public CtripMapToolBarView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CtripMapToolBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CtripMapToolBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11218, new Class[0]).isSupported) {
            return;
        }
        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root, so itemView is this view; that is why the later findViewById calls on this behave
        // the same.
        View itemView = View.inflate(getContext(),R.layout.cmap_toolbar_view, this);
        // The view sets its own params: full width, wrapped height, pinned to the bottom of a
        // FrameLayout parent. A parent that adds the view with other params replaces these.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);
        mLocateView = itemView.findViewById(R.id.toolBarLocate);
        mRefreshView = itemView.findViewById(R.id.toolBarRefresh);
        mReviewView = itemView.findViewById(R.id.toolBarReview);
        mToolBarMore = itemView.findViewById(R.id.toolBarMore);
        mChangeView = itemView.findViewById(R.id.toolBarChangeView);
        mChangeViewTemp = itemView.findViewById(R.id.toolBarChangeView_temp);
        partingLine = itemView.findViewById(R.id.parting_line);
        mChangeTv = itemView.findViewById(R.id.toolBarChangeDes);
        mChangeTvTemp = itemView.findViewById(R.id.toolBarChangeDes_temp);
        mReviewTv = itemView.findViewById(R.id.toolBarLastDes);
        actionContainer = itemView.findViewById(R.id.tool_action_container);
        actionContainerTemp = itemView.findViewById(R.id.tool_action_container_temp);
        customToolContainer = itemView.findViewById(R.id.custom_container);
        refreshContainer = itemView.findViewById(R.id.refresh_container);
        locateContainer = itemView.findViewById(R.id.location_container);
        changeDesContainer = itemView.findViewById(R.id.change_des_container);
        changeDesContainerTemp = itemView.findViewById(R.id.change_des_container_temp);
        lastDesContainer = itemView.findViewById(R.id.last_des_container);
        customToolIv = itemView.findViewById(R.id.toolBarCustomIv);
        toolBarCustomDes = itemView.findViewById(R.id.toolBarCustomDes);
        mToolBarItem1 = findViewById(R.id.toolBarItem1);
        mToolBarItem2 = findViewById(R.id.toolBarItem2);
        mToolBarItem3 = findViewById(R.id.toolBarItem3);
        mGapView = findViewById(R.id.gap_view);
        // The more button and the three item buttons route to this.onClick, which dispatches on
        // view id.
        mToolBarMore.setOnClickListener(this);
        mToolBarItem1.setOnClickListener(this);
        mToolBarItem2.setOnClickListener(this);
        mToolBarItem3.setOnClickListener(this);

        // Refresh, locate, custom, the item slots and more all start GONE. They appear only
        // through setRefreshVisibility, setLocationVisibility, enableCustomBtn or
        // setToolBarDateList. The review and change containers keep their layout defaults.
        refreshContainer.setVisibility(View.GONE);
        locateContainer.setVisibility(View.GONE);
        customToolContainer.setVisibility(View.GONE);
        mToolBarItem1.setVisibility(View.GONE);
        mToolBarItem2.setVisibility(View.GONE);
        mToolBarItem3.setVisibility(View.GONE);
        mToolBarMore.setVisibility(View.GONE);
    }

    @Override
    public void enableReviewBtn(final OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11221, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        // Hides the standalone change copy, because the review button now shares actionContainer
        // with the change button beside it.
        if (actionContainerTemp.getVisibility() == View.VISIBLE) {
            actionContainerTemp.setVisibility(GONE);
        }
        if (actionContainer.getVisibility() != View.VISIBLE) {
            actionContainer.setVisibility(View.VISIBLE);
        }
        if (changeDesContainer.getVisibility() != View.VISIBLE) {
            changeDesContainer.setVisibility(View.VISIBLE);
        }
        lastDesContainer.setVisibility(View.VISIBLE);
        // 按钮
        mReviewView.setVisibility(View.VISIBLE);
        // #666666 marks the enabled state and #CCCCCC the disabled state, across the review and
        // change buttons.
        mReviewView.setBackground(getContext().getResources().getDrawable(R.drawable.common_map_last));
        // 文字
        mReviewTv.setVisibility(VISIBLE);
        mReviewTv.setTextColor(Color.parseColor("#666666"));
        // A null listener keeps any earlier listener. Passing a non-null one also makes the
        // container clickable again after disableReviewBtn, because View.setOnClickListener sets
        // clickable.
        if (onClickListener != null) {
            lastDesContainer.setOnClickListener(onClickListener);
        }
        partingLine.setVisibility(VISIBLE);
        // From here on, enableChangeBtn and disableChangeBtn act on the main change views instead
        // of the temp copies.
        hasReviewBtnShowed = true;
    }

    @Override
    public void disableReviewBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11222, new Class[0]).isSupported) {
            return;
        }
        // Only greys the button out and stops clicks; visibility is unchanged. A later
        // enableReviewBtn with a non-null listener restores it.
        mReviewView.setBackground(getContext().getResources().getDrawable(R.drawable.common_map_last_disable));
        lastDesContainer.setClickable(false);
        mReviewTv.setTextColor(Color.parseColor("#CCCCCC"));
    }

    @Override
    public void enableChangeBtn(final OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11219, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        // Example: if enableChangeBtn runs before enableReviewBtn, the change button shows in the
        // temp container; a later enableReviewBtn hides that container and reveals
        // changeDesContainer.
        if (hasReviewBtnShowed) {
            actionContainer.setVisibility(View.VISIBLE);
            changeDesContainer.setVisibility(View.VISIBLE);
            // 按钮
            mChangeView.setVisibility(View.VISIBLE);
            mChangeView.setBackground(getContext().getResources().getDrawable(R.drawable.common_map_change));
            // 文字
            mChangeTv.setVisibility(VISIBLE);
            mChangeTv.setTextColor(Color.parseColor("#666666"));
            if (onClickListener != null) {
                changeDesContainer.setOnClickListener(onClickListener);
            }
        } else {
            actionContainerTemp.setVisibility(View.VISIBLE);
            changeDesContainerTemp.setVisibility(View.VISIBLE);
            // 按钮
            mChangeViewTemp.setBackground(getContext().getResources().getDrawable(R.drawable.common_map_change));
            // 文字
            mChangeTvTemp.setTextColor(Color.parseColor("#666666"));
            if (onClickListener != null) {
                changeDesContainerTemp.setOnClickListener(onClickListener);
                // The listener is also put on the main container, so the change button still
                // responds after enableReviewBtn switches to actionContainer.
                changeDesContainer.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void disableChangeBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11220, new Class[0]).isSupported) {
            return;
        }
        // Acts on whichever container hasReviewBtnShowed selects at call time, so disabling before
        // the review button appears greys out only the temp copy.
        if (hasReviewBtnShowed) {
            mChangeView.setBackground(getContext().getResources().getDrawable(R.drawable.common_map_change_disable));
            changeDesContainer.setClickable(false);
            mChangeTv.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            mChangeViewTemp.setBackground(getContext().getResources().getDrawable(R.drawable.common_map_change_disable));
            changeDesContainerTemp.setClickable(false);
            mChangeTvTemp.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    /**
     * Only hides the container, and only if it is visible; the click listener and the gap view are
     * left as they are.
     */
    public void disableCustomBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11224, new Class[0]).isSupported) {
            return;
        }
        if (customToolContainer.getVisibility() == View.VISIBLE) {
            customToolContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableCustomBtn(IToolbarBtnController.CustomBtnConfigProvider provider, IToolbarBtnController.OnCustomBtnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{provider, listener}, this, changeQuickRedirect, false, 11223,
                new Class[]{IToolbarBtnController.CustomBtnConfigProvider.class,
                        IToolbarBtnController.OnCustomBtnClickListener.class}).isSupported) {
            return;
        }
        // The container becomes visible even with a null provider, keeping whatever icon and text
        // it already had.
        customToolContainer.setVisibility(VISIBLE);
        if (provider != null) {
            // Icon and description replace the current ones only when present, so a provider with
            // an empty description keeps the previous text.
            if (provider.getBtnIcon() != null) {
                customToolIv.setImageBitmap(provider.getBtnIcon());
            }
            if (!TextUtils.isEmpty(provider.getBtnDes())) {
                toolBarCustomDes.setText(provider.getBtnDes());
            }
        }
        // Each call replaces the click listener. With a null listener the container still takes
        // clicks but does nothing.
        customToolContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    /**
     * Receives the overflow tail from the more button's tag and shows at most its first three
     * entries. Example: a five-item list sets the more tag to items 3 and 4, so moreItem1 and
     * moreItem2 show with itemLine1, while itemLine2 and moreItem3 are GONE.
     */
    private void showMoreItemToolBar(List<ToolBarItemParams> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 11237, new Class[]{List.class}).isSupported) {
            return;
        }
        if (list == null || list.isEmpty()) return;
        if (mMoreItemDialog == null) {
            mMoreItemDialog = new Dialog(getContext(), R.style.MoreToolBarItemDialog);
        }
        // A new view is inflated on every call, so no buttons or tags from an earlier show carry
        // over.
        View view = inflate(getContext(), R.layout.cmap_toolbar_item_view, null);
        view.setMinimumWidth(2000);
        Button moreItem1 = view.findViewById(R.id.moreItem1);
        View itemLine1 = view.findViewById(R.id.itemLine1);
        Button moreItem2 = view.findViewById(R.id.moreItem2);
        View itemLine2 = view.findViewById(R.id.itemLine2);
        Button moreItem3 = view.findViewById(R.id.moreItem3);
        Button cancelButton = view.findViewById(R.id.cancelButton);
        // Cancel and the item buttons all report to onClick, which dismisses the dialog for any of
        // them.
        cancelButton.setOnClickListener(this);
        if (list.size() > 0) {
            ToolBarItemParams itemParams = list.get(0);
            moreItem1.setVisibility(VISIBLE);
            moreItem1.setTag(itemParams);
            // The dialog prefers the type's title and falls back to mTitle, the reverse of
            // setToolBarDateList. CUSTOM_TYPE has an empty title, so its entries always show
            // mTitle here.
            moreItem1.setText(itemParams.mItemType != null && !TextUtils.isEmpty(itemParams.mItemType.title)
                    ? itemParams.mItemType.title : itemParams.mTitle);
            moreItem1.setOnClickListener(this);
        } else {
            moreItem1.setVisibility(GONE);
        }
        if (list.size() > 1) {
            ToolBarItemParams itemParams = list.get(1);
            itemLine1.setVisibility(VISIBLE);
            moreItem2.setVisibility(VISIBLE);
            moreItem2.setTag(itemParams);
            moreItem2.setText(itemParams.mItemType != null && !TextUtils.isEmpty(itemParams.mItemType.title)
                    ? itemParams.mItemType.title : itemParams.mTitle);
            moreItem2.setOnClickListener(this);
        } else {
            itemLine1.setVisibility(GONE);
            moreItem2.setVisibility(GONE);
        }
        if (list.size() > 2) {
            ToolBarItemParams itemParams = list.get(2);
            itemLine2.setVisibility(VISIBLE);
            moreItem3.setVisibility(VISIBLE);
            moreItem3.setTag(itemParams);
            moreItem3.setText(itemParams.mItemType != null && !TextUtils.isEmpty(itemParams.mItemType.title)
                    ? itemParams.mItemType.title : itemParams.mTitle);
            moreItem3.setOnClickListener(this);
        } else {
            itemLine2.setVisibility(GONE);
            moreItem3.setVisibility(GONE);
        }
        // getAttributes returns the window's own params object; after editing gravity and offsets,
        // onWindowAttributesChanged is called so the change takes effect on the window.
        WindowManager.LayoutParams params = mMoreItemDialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        mMoreItemDialog.onWindowAttributesChanged(params);
        // 触摸弹窗外面，弹窗消失
        mMoreItemDialog.setCanceledOnTouchOutside(true);
        mMoreItemDialog.setCancelable(true);
        // Any exception from setContentView or show is swallowed, so a failed show leaves the
        // dialog hidden instead of crashing the host.
        try {
            mMoreItemDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mMoreItemDialog.show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11235, new Class[]{View.class}).isSupported) {
            return;
        }
        // Ids are compared with if/else instead of switch, and the tag carries the data: a List
        // for more, a ToolBarItemParams for item buttons.
        int vId = v.getId();
        Object tag = v.getTag();
        if (vId == R.id.toolBarMore) {
            // Checking only the first element guards the unchecked cast. The "more" metric is
            // logged only when the dialog is actually requested.
            if (tag instanceof List) {
                List list = (List) tag;
                if (!list.isEmpty() && list.get(0) instanceof ToolBarItemParams) {
                    showMoreItemToolBar((List<ToolBarItemParams>) tag);
                    HashMap<String, Object> mobileParam = new HashMap<>();
                    mobileParam.put("biztype", mBizType);
                    mobileParam.put("type", "more");
                    UBTLogUtil.logMetric("o_map_component_operation_click", 1, mobileParam);
                }
            }
        } else if (vId == R.id.toolBarItem1 || vId == R.id.toolBarItem2 || vId == R.id.toolBarItem3 ||
                vId == R.id.moreItem1 || vId == R.id.moreItem2 || vId == R.id.moreItem3) {
            // 点击子item
            if (tag instanceof ToolBarItemParams) {
                OnToolbarSelectListener selectListener = mSelectListener;
                if (selectListener != null) {
                    selectListener.toolBarItemSelect((ToolBarItemParams) tag);
                }
                // Both listener fields are copied to locals before the null check, so each null
                // check and call see the same reference.
                OnToolbarSelectListenerForCRN mSelectListenerForCRN = this.mSelectListenerForCRN;
                if (mSelectListenerForCRN != null) {
                    mSelectListenerForCRN.toolBarItemSelect(this, (ToolBarItemParams) tag);
                }
                String type = "";
                // Switching on a null enum throws NullPointerException, so this guard leaves type
                // as "" for items without a type.
                if (((ToolBarItemParams) tag).mItemType != null)
                switch (((ToolBarItemParams) tag).mItemType) {
                    case NAVIGATION: type = "navi"; break;
                    case INQUIRE_CARD: type = "card"; break;
                    case OTHER_MAP: type = "othermap"; break;
                    case SEARCH_AREA: type = "search"; break;
                    case CUSTOM_TYPE: type = "custom_type"; break;
                    default: type = ""; break;
                }
                HashMap<String, Object> mobileParam = new HashMap<>();
                mobileParam.put("biztype", mBizType);
                mobileParam.put("type", type);
                UBTLogUtil.logMetric("o_map_component_operation_click", 1, mobileParam);
            }
            // Dialog items close the dialog after the listeners have run; the three toolbar items
            // do not touch it.
            if (vId == R.id.moreItem1 || vId == R.id.moreItem2 || vId == R.id.moreItem3) {
                if (mMoreItemDialog != null) {
                    // 底部更多工具栏消失
                    try {
                        mMoreItemDialog.dismiss();
                    } catch (Throwable e) {
                    }
                }
            }
        } else if (vId == R.id.cancelButton) {
            if (mMoreItemDialog != null) {
                // 底部更多工具栏消失
                try {
                    mMoreItemDialog.dismiss();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Each constant holds a type string and a default display title. Note that the constructor
     * takes type first and title second.
     */
    public enum ToolBarItemType {
        NAVIGATION("navigate", "导航"),
        INQUIRE_CARD("direction", "问路卡"),
        OTHER_MAP("otherMap", "其他地图"),
        SEARCH_AREA("search", "搜索该区域"),
        CUSTOM_TYPE("custom", "");

        public static ChangeQuickRedirect changeQuickRedirect;
        public String title;
        public String type;

        ToolBarItemType(String type, String title) {
            this.title = title;
            this.type = type;
        }
    }

    /**
     * mItemType supplies the fallback title and the metric name; mTitle overrides the title in the
     * toolbar slots but is only a fallback in the dialog.
     */
    public static class ToolBarItemParams {
        public int mItemId;
        public ToolBarItemType mItemType;
        public String mTitle;
    }

    public void destoryView() {

    }

    public void setLocationButton(final OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11229, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        // A null listener keeps the existing one instead of clearing it; the button stays hidden
        // until setLocationVisibility(true).
        if (onClickListener != null) {
            locateContainer.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置是否显示定位按钮
     */
    public void setLocationVisibility(boolean bool) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (bool ? 1 : 0))}, this, changeQuickRedirect, false, 11230, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (locateContainer != null) {
            locateContainer.setVisibility(bool ? View.VISIBLE : View.GONE);
        }
        // Only hiding the locate button updates the gap; showing it leaves the gap view as it was.
        if (!bool) {
            enableGapView();
        }
    }

    public void setRefreshButton(final OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11225, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        if (onClickListener != null) {
            // The caller's listener runs first, then a "refresh" metric is logged, so each refresh
            // click both notifies the caller and is counted.
            refreshContainer.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11241, new Class[]{View.class}).isSupported) {
                       return;
                   }
                   onClickListener.onClick(v);
                   HashMap<String, Object> mobileParam = new HashMap<>();
                   mobileParam.put("biztype", mBizType);
                   mobileParam.put("type", "refresh");
                   UBTLogUtil.logMetric("o_map_component_operation_click", 1, mobileParam);
               }
           });
        }
    }

    /**
     * 设置是否显示刷新按钮
     */
    public void setRefreshVisibility(boolean bool) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (bool ? 1 : 0))}, this, changeQuickRedirect, false, 11227, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (refreshContainer != null) {
            refreshContainer.setVisibility(bool ? View.VISIBLE : View.GONE);
        }
        // Runs on both show and hide, unlike setLocationVisibility.
        enableGapView();
    }

    /**
     * 有一个按钮不显示的时候，需要显示gap。
     */
    private void enableGapView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11231, new Class[0]).isSupported) {
            return;
        }
        // All of these are found in initViews; the null check covers a layout that lacks one of
        // the ids.
        if (locateContainer == null || customToolContainer == null || refreshContainer == null ||
                mGapView == null) {
            return;
        }
        // Only refresh and custom are checked, not locate. Example: refresh visible and custom
        // GONE shows the gap. The gap is never hidden here, so once shown it stays visible.
        if (refreshContainer.getVisibility() == View.VISIBLE &&
            customToolContainer.getVisibility() == View.VISIBLE) {
            // 都有
        } else {
            // 有一个不显示
            mGapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置工具栏按钮数据
     */
    public void setToolBarDateList(List<ToolBarItemParams> toolBarItemParams) {
        if (PatchProxy.proxy(new Object[]{toolBarItemParams}, this, changeQuickRedirect, false, 11236, new Class[]{List.class}).isSupported) return;
        // An empty or null list hides all three slots and more; any old tags stay on the hidden
        // views.
        if (toolBarItemParams == null || toolBarItemParams.isEmpty()) {
            mToolBarItem1.setVisibility(GONE);
            mToolBarItem2.setVisibility(GONE);
            mToolBarItem3.setVisibility(GONE);
            mToolBarMore.setVisibility(GONE);
            return;
        }
        // A null element hides only its own slot. Example: [a, null, b] shows item1 and item3 and
        // hides item2.
        if (toolBarItemParams.size() >= 1 && toolBarItemParams.get(0) != null) {
            ToolBarItemParams itemParams0 = toolBarItemParams.get(0);
            mToolBarItem1.setVisibility(VISIBLE);
            mToolBarItem1.setTag(itemParams0);
            // With a null mItemType the slot is shown and tagged, but its text is left as it was,
            // even when mTitle is set.
            if (itemParams0.mItemType != null) {
                mToolBarItem1.setText(!TextUtils.isEmpty(itemParams0.mTitle)
                        ? itemParams0.mTitle : itemParams0.mItemType.title);
            }
        } else {
            mToolBarItem1.setVisibility(GONE);
        }
        if (toolBarItemParams.size() >= 2 && toolBarItemParams.get(1) != null) {
            ToolBarItemParams itemParams1 = toolBarItemParams.get(1);
            mToolBarItem2.setVisibility(VISIBLE);
            mToolBarItem2.setTag(itemParams1);
            if (itemParams1.mItemType != null) {
                mToolBarItem2.setText(!TextUtils.isEmpty(itemParams1.mTitle)
                        ? itemParams1.mTitle : itemParams1.mItemType.title);
            }
        } else {
            mToolBarItem2.setVisibility(GONE);
        }
        if (toolBarItemParams.size() >= 3 && toolBarItemParams.get(2) != null) {
            ToolBarItemParams itemParams2 = toolBarItemParams.get(2);
            mToolBarItem3.setVisibility(VISIBLE);
            mToolBarItem3.setTag(itemParams2);
            if (itemParams2.mItemType != null) {
                mToolBarItem3.setText(!TextUtils.isEmpty(itemParams2.mTitle)
                        ? itemParams2.mTitle : itemParams2.mItemType.title);
            }
        } else {
            mToolBarItem3.setVisibility(GONE);
        }
        // 超过3个时显示更多
        if (toolBarItemParams.size() >= 4) {
            mToolBarMore.setVisibility(VISIBLE);
            // subList returns a view backed by the caller's list, not a copy, so the tag reflects
            // later changes to that list.
            mToolBarMore.setTag(toolBarItemParams.subList(3, toolBarItemParams.size()));
        } else {
            mToolBarMore.setVisibility(GONE);
        }
    }

    public void setToolBarSelectListener(OnToolbarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setToolBarSelectListenerForCRN(OnToolbarSelectListenerForCRN listener) {
        mSelectListenerForCRN = listener;
    }

    public void setFromCRN(boolean fromCRN) {
        mFromCRN = fromCRN;
    }

    /**
     * Re-measures at the current width and height with EXACTLY specs, then lays out at the current
     * bounds, so the view keeps its size while its children are placed again.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11244, new Class[0]).isSupported) return;
            CtripMapToolBarView.this.measure(
                    MeasureSpec.makeMeasureSpec(CtripMapToolBarView.this.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(CtripMapToolBarView.this.getHeight(), MeasureSpec.EXACTLY));
            CtripMapToolBarView.this.layout(CtripMapToolBarView.this.getLeft(),
                    CtripMapToolBarView.this.getTop(),
                    CtripMapToolBarView.this.getRight(),
                    CtripMapToolBarView.this.getBottom());

        }
    };

    @Override
    public void requestLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11238, new Class[0]).isSupported) return;
        // The normal request still goes through. The posted pass runs on a later turn of the
        // message loop, and each call posts again, so several requests queue several passes.
        super.requestLayout();
        if(mFromCRN){
            this.post(this.measureAndLayout);
        }
    }

    public void setActionItemClickListener(CtripMapToolBarView.OnActionItemClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11234, new Class[]{CtripMapToolBarView.OnActionItemClickListener.class}).isSupported) return;
        // A null listener changes nothing. A non-null one replaces the refresh and locate click
        // handlers with wrappers that report "refresh" or "location".
        if (listener != null) {
            this.mItemClickLister = listener;
            // The refresh wrapper goes through setRefreshButton, so it is also logged as a metric;
            // the location wrapper is not logged.
            this.setRefreshButton(new OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11242, new Class[]{View.class}).isSupported) return;
                    if (CtripMapToolBarView.this.mItemClickLister != null) {
                        CtripMapToolBarView.this.mItemClickLister.onActionItemClick(CtripMapToolBarView.this, "refresh");
                    }

                }
            });
            this.setLocationButton(new OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11243, new Class[]{View.class}).isSupported) return;
                    if (CtripMapToolBarView.this.mItemClickLister != null) {
                        CtripMapToolBarView.this.mItemClickLister.onActionItemClick(CtripMapToolBarView.this, "location");
                    }

                }
            });
        }

    }

    public void performMyLocation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11232, new Class[0]).isSupported) {
            return;
        }
        // Returns without clicking when CheckDoubleClick.isFastDoubleClick() reports true for this
        // call.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (locateContainer != null) {
            // performClick runs whatever listener setLocationButton or setActionItemClickListener
            // installed, even while the container is hidden.
            locateContainer.performClick();
        }
    }

    /**
     * 删除定位按钮
     */
    public void removeLocateButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11226, new Class[0]).isSupported) {
            return;
        }
        if (locateContainer != null) {
            locateContainer.setVisibility(GONE);
        }
        enableGapView();
    }

    /**
     * 删除刷新按钮
     */
    public void removeRefreshButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11228, new Class[0]).isSupported) {
            return;
        }
        if (refreshContainer != null) {
            refreshContainer.setVisibility(GONE);
            // Clears the inner view's listener as well as the container's, so neither can fire
            // while hidden; setRefreshButton must be called again to restore clicks.
            mRefreshView.setOnClickListener(null);
            refreshContainer.setOnClickListener(null);
        }
        enableGapView();
    }

    public boolean isRefreshBtnVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11233, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Both the inner view and its container must report VISIBLE. getVisibility reads only
            // each view's own flag, so hidden ancestors are not considered.
            return mRefreshView != null && mRefreshView.getVisibility() == View.VISIBLE
                    && refreshContainer != null && refreshContainer.getVisibility() == View.VISIBLE;
        }
    }

    public void ajustCtripMapToolBarView(CBaiduMapView mMapView) {
        if (PatchProxy.proxy(new Object[]{mMapView}, this, changeQuickRedirect, false, 11239, new Class[]{CBaiduMapView.class}).isSupported) return;
        if (mMapView == null) {
            return;
        }
        FrameLayout mHeadContentView = (FrameLayout) mMapView.findViewById(R.id.headContentView);
        if (mHeadContentView != null) {
            // Replaces the header's params with LinearLayout params of full width and its height
            // reduced by 17.5dp, converted by DeviceUtil.getPixelFromDip. Each call subtracts
            // again, so repeated calls keep shrinking it.
            mHeadContentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeadContentView.getLayoutParams().height - DeviceUtil.getPixelFromDip(17.5F)));
        }
    }
}
