/*
 * Shows a bottom-anchored share panel as a DialogFragment. onCreate reads the share types, promo
 * model, top-right model, custom channel items, template items and meta from the arguments Bundle,
 * and looks up IM users from the share types. onCreateView then inflates the layout and fills the
 * promo area, the channel list and the content rows from those fields. Channel, IM user and
 * template taps go to the item listener, while the cancel button, a back or outside cancel, and
 * the top-right button each dismiss and notify their own listener. onStart places the window full
 * width at the bottom with a transparent background, and onConfigurationChanged recomputes the
 * grid margin and rebinds the lists.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.content.CTShareContentDataManager;
import ctrip.business.share.content.CTShareRVScrollLayout;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.content.imlist.CTShareIMListAdapter;
import ctrip.business.share.content.imlist.CTShareIMListWidget;
import ctrip.business.share.content.template.CTShareTemplatesAdapter;
import ctrip.business.share.content.template.CTShareTemplatesWidget;
import ctrip.business.share.promo.CTSharePromoActivityManager;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享渠道面板
 */
public class CTShareDialog extends DialogFragment {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever the returned result reports
     * isSupported, the method returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read from the "shareTypes" argument; it stays 0 when there are no arguments, since getInt
     * also yields 0 for a missing key. It selects the channels in the adapter and the IM users in
     * onCreate.
     */
    private int shareTypes;
    private CTSharePromoModel promoModel;
    private CTTopRightModel topRightModel;
    /**
     * Set only through the setters below. Each use checks for null, so an unset listener means a
     * tap only dismisses the panel or does nothing.
     */
    private CTShare.ShareCancelButtonClickedListener cancelButtonListener;
    private CTShare.ShareItemButtonSelectedListener itemListener;
    private CTShare.CTShareTopRightClickListener topRightClickListener;
    /**
     * Only one of the two channel lists is visible at a time; setShareChannelListView chooses
     * which one.
     */
    private RecyclerView recyclerHorizontal;
    private RecyclerView recyclerGrid;
    private CTShareRVScrollLayout rvHorizontalscrolllayout;
    private ArrayList<CTShareCustomItem> customItems;

    /**
     * An empty or null list adds no IM row and, together with an empty template list, switches the
     * channels to grid mode.
     */
    private List<CTShareIMUserItem> shareIMUserItems;
    private ArrayList<CTShareTemplateItem> shareTemplateItems;
    /**
     * Kept in a field so onConfigurationChanged can refresh it; stays null when there are no IM
     * users.
     */
    private CTShareIMListWidget mImListWidget;
    /**
     * The same value feeds the GridLayoutManager, the margin calculation and the spacing
     * decoration, so the column count agrees in all three.
     */
    private final int spanSize = 5;// 分享渠道每行最大显示个数
    /**
     * Bundle key that onCreate reads the CTShareMeta from.
     */
    public static final String CT_SHARE_META_KEY = "CT_Share_Meta_key";
    /**
     * May be null; its customActivity goes to the promo manager, and the whole object goes to the
     * channel adapter.
     */
    private CTShareMeta mCTShareMeta;

    public CTShareDialog() {
    }

    /**
     * 增加分享内容item，若有
     */
    private void addShareContentView(LinearLayout contentContainer) {
        if (PatchProxy.proxy(new Object[]{contentContainer}, this, changeQuickRedirect, false, 41720, new Class[]{LinearLayout.class}).isSupported) {
            return;
        }
        // Clearing first means the container holds only the rows added below. The IM row is added
        // before the template row, so it appears above it.
        contentContainer.removeAllViews();
        if (!CTUtil.isEmptyCollection(shareIMUserItems)) {
            //创建IM  view
            mImListWidget = new CTShareIMListWidget(contentContainer.getContext());
            contentContainer.addView(mImListWidget);
            // A tapped IM user is reported as CTShareTypeIMDetail, with a map holding only its
            // imID under the key "imID".
            mImListWidget.setIMListData(shareIMUserItems, new CTShareIMListAdapter.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(CTShareIMUserItem shareIMUserItem) {
                    if (PatchProxy.proxy(new Object[]{shareIMUserItem}, this, changeQuickRedirect, false, 41731, new Class[]{CTShareIMUserItem.class}).isSupported) {
                        return;
                    }
                    if (itemListener != null) {
                        Map<String, Object> userInfo = new HashMap<>();
                        userInfo.put("imID", shareIMUserItem.imID);
                        itemListener.onItemButtonSelected(CTShare.CTShareType.CTShareTypeIMDetail, userInfo);
                    }
                }
            });
        }
        // Checked independently of the IM list, so when both lists are non-empty the container
        // holds two rows.
        if (!CTUtil.isEmptyCollection(shareTemplateItems)) {
            //创建template view
            CTShareTemplatesWidget templatesWidget = new CTShareTemplatesWidget(contentContainer.getContext());
            contentContainer.addView(templatesWidget);
            // The tapped template object itself is passed under the key "CTShareTemplateItem" with
            // type CTShareTypeTemplate.
            templatesWidget.setTemplatesData(shareTemplateItems, new CTShareTemplatesAdapter.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(CTShareTemplateItem speedyShareTemplateItem) {
                    if (PatchProxy.proxy(new Object[]{speedyShareTemplateItem}, this, changeQuickRedirect, false, 41732, new Class[]{CTShareTemplateItem.class}).isSupported) {
                        return;
                    }
                    if (itemListener != null) {
                        Map<String, Object> templates = new HashMap<>();
                        templates.put("CTShareTemplateItem", speedyShareTemplateItem);
                        itemListener.onItemButtonSelected(CTShare.CTShareType.CTShareTypeTemplate, templates);
                    }
                }
            });
        }
    }

    /**
     * 计算recyclerGrid的间隙
     *
     * @param maxColumnCount
     * @param recyclerView
     */
    static void calculateRecyclerGridLayoutParams(int maxColumnCount, RecyclerView recyclerView) {
        // Subtracts the width of maxColumnCount cells from the screen width and splits the rest
        // into maxColumnCount + 1 equal gaps. One gap, less half of the cell's extra background
        // width, becomes the left margin. recyclerView must not be null.
        if (PatchProxy.proxy(new Object[]{new Integer(maxColumnCount), recyclerView}, null, changeQuickRedirect, true, 41719, new Class[]{Integer.TYPE, RecyclerView.class}).isSupported) {
            return;
        }
        if (recyclerView.getResources() == null) {
            return;
        }
        int itemContentWidth = recyclerView.getResources().getDimensionPixelOffset(R.dimen.share_sdk_item_content_width);
        int itemImageViewSize = recyclerView.getResources().getDimensionPixelOffset(R.dimen.share_sdk_item_imageview_size);
        //cell length - cell size
        int sizeDiff = itemContentWidth - itemImageViewSize;
        //总间隙长度
        float spaceWidth = DeviceUtil.getScreenWidth() - (itemImageViewSize + sizeDiff / 2f) * maxColumnCount;
        //平均间隙
        int avgSpaceSize = (int) (spaceWidth / (maxColumnCount + 1));
        //减去上面多的一部分背景的宽度
        int position = avgSpaceSize - sizeDiff / 2;
        // Only LinearLayout parameters receive the margin; with any other parent type the grid is
        // left unchanged.
        if (recyclerView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            //设置leftMargin
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = position;
            // Setting the params again makes the view lay itself out with the new margin.
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    private void initSharePromoActivity(FrameLayout shareContainer) {
        if (PatchProxy.proxy(new Object[]{shareContainer}, this, changeQuickRedirect, false, 41717, new Class[]{FrameLayout.class}).isSupported) {
            return;
        }
        // When meta is null, the manager gets null for the custom activity. Its jump callback
        // closes this dialog.
        CTSharePromoActivityManager promoActivityManager = new CTSharePromoActivityManager(getActivity(), shareContainer,
                promoModel, mCTShareMeta == null ? null : mCTShareMeta.customActivity);
        promoActivityManager.initDisplay(new CTSharePromoActivityManager.OnCustomPromoActivityJumpListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onJump() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41729, new Class[0]).isSupported) {
                    return;
                }
                CTShareDialog.this.dismiss();
            }
        });
    }

    private void setShareChannelListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41718, new Class[0]).isSupported) {
            return;
        }
        // 判断展示模式
        boolean useGridMode = CTUtil.isEmptyCollection(shareTemplateItems)
                && CTUtil.isEmptyCollection(shareIMUserItems);
        CTShareRecyclerAdapter shareListAdapter = new CTShareRecyclerAdapter(getActivity(), shareTypes, 0, customItems,
                useGridMode, mCTShareMeta);
        shareListAdapter.setOnItemClickListener(new CTShareRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 41730, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (itemListener != null) {
                    // Channel taps pass the tapped view itself, unlike IM and template taps, which
                    // pass a type and a map.
                    itemListener.onItemButtonSelected(view);
                }
            }
        });
        if (useGridMode) {
            rvHorizontalscrolllayout.setVisibility(View.GONE);
            recyclerGrid.setVisibility(View.VISIBLE);
            // Uses the same spanSize as the layout manager and the decoration below, so the margin
            // matches the real column count.
            calculateRecyclerGridLayoutParams(spanSize, recyclerGrid);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanSize, GridLayoutManager.VERTICAL, false);
            recyclerGrid.setLayoutManager(gridLayoutManager);
            // addItemDecoration appends rather than replaces, so each run of this method on the
            // same view adds another set of offsets; onCreateView calls it once.
            recyclerGrid.addItemDecoration(new CTShareGridSpacingItemDecoration(spanSize, true));
            // Tells RecyclerView that adapter changes do not change the grid's own size.
            recyclerGrid.setHasFixedSize(true);
            recyclerGrid.setAdapter(shareListAdapter);
        } else {
            rvHorizontalscrolllayout.setVisibility(View.VISIBLE);
            recyclerGrid.setVisibility(View.GONE);
            // 使用水平布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerHorizontal.setLayoutManager(layoutManager);
            //设置水平的RecyclerView的分隔的属性
            recyclerHorizontal.addItemDecoration(new CTShareHorizontalSpacingItemDecoration());
            recyclerHorizontal.setAdapter(shareListAdapter);
        }
        // Called after the adapter is attached to whichever list is visible.
        shareListAdapter.refresh();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41726, new Class[0]).isSupported) {
            return;
        }
        try {
            // Any exception from super.dismiss is caught and ignored, so the click and jump
            // callbacks can call dismiss without handling failures.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 41723, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        // Reached when the dialog is canceled by back or an outside touch, not by dismiss(). The
        // cancel button therefore calls the listener itself, and the listener fires once per
        // cancel.
        super.onCancel(dialog);
        if (null != cancelButtonListener) {
            cancelButtonListener.onCancelButtonClicked();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 41725, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41733, new Class[0]).isSupported) {
                    return;
                }
                // The null and adapter checks let this run safely before onCreateView has built or
                // filled the lists.
                if (recyclerGrid != null && recyclerGrid.getAdapter() != null) {
                    // Only the grid depends on DeviceUtil.getScreenWidth, so only its margin is
                    // recomputed for the new width.
                    calculateRecyclerGridLayoutParams(spanSize, recyclerGrid);
                }
                if (recyclerHorizontal != null && recyclerHorizontal.getAdapter() != null) {
                    recyclerHorizontal.getAdapter().notifyDataSetChanged();
                }
                if (mImListWidget != null) {
                    mImListWidget.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41715, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With the key missing, the getSerializable reads below give null, which the casts
            // pass through unchanged.
            this.shareTypes = getArguments().getInt("shareTypes");
            this.promoModel = (CTSharePromoModel) getArguments().getSerializable("promoModel");
            this.topRightModel = (CTTopRightModel) getArguments().getSerializable("topRightModel");
            this.customItems = (ArrayList<CTShareCustomItem>) getArguments().getSerializable("customItems");
            shareTemplateItems = (ArrayList<CTShareTemplateItem>) getArguments().getSerializable("shareTemplateItems");
            // IM users are derived from shareTypes, not passed in, so they always follow the same
            // type value.
            shareIMUserItems = CTShareContentDataManager.getIMUserListWithShareTypes(shareTypes);
            mCTShareMeta = (CTShareMeta) bundle.getSerializable(CT_SHARE_META_KEY);
        }
        // A non-null saved state means the fragment is being recreated. The listener fields are
        // not restored, so the panel closes itself. dismissAllowingStateLoss does not fail when
        // state has already been saved.
        if (null != savedInstanceState) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Apart from the PatchProxy hook, the dialog comes from the default DialogFragment
        // implementation.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41721, new Class[]{Bundle.class});
        if (!proxyResult.isSupported) {
            return super.onCreateDialog(savedInstanceState);
        }
        return (Dialog) proxyResult.result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the void methods, a handled call returns the view taken from proxyResult.result.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 41716, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (!proxyResult.isSupported) {
            // 返回dialog的根布局
            View shareView = inflater.inflate(R.layout.alter_dialog_share_sdk_layout, null);
            // getDialog is non-null here because DialogFragment creates the dialog before the
            // view. The title feature has to be requested before the dialog's content view is set.
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Returning false leaves every key, back included, to default handling, so back still
            // cancels and reaches onCancel.
            this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            final View cancel = shareView.findViewById(R.id.share_sdk_cancel_btn1);
            final LinearLayout llShareTopRight = (LinearLayout) shareView.findViewById(R.id.llShareTopRight);
            LinearLayout contentContainer = (LinearLayout) shareView.findViewById(R.id.share_sdk_content_container);
            // These three views are stored in fields because setShareChannelListView and
            // onConfigurationChanged use them later.
            rvHorizontalscrolllayout = (CTShareRVScrollLayout) shareView.findViewById(R.id.share_sdk_rvscrolllayout);
            recyclerHorizontal = (RecyclerView) shareView.findViewById(R.id.share_sdk_recycler_horizontal);
            recyclerGrid = (RecyclerView) shareView.findViewById(R.id.share_sdk_recycler_grid);
            // 初始化 弹窗上方的广告活动位
            FrameLayout promoActivityContainer = (FrameLayout) shareView.findViewById(R.id.share_sdk_promo_container);
            initSharePromoActivity(promoActivityContainer);
            // 渠道
            setShareChannelListView();
            addShareContentView(contentContainer);
            // Hidden by default and shown only when topRightModel exists and its needShow equals
            // 1.
            llShareTopRight.setVisibility(View.GONE);
            if (topRightModel != null && topRightModel.needShow == 1) {
                llShareTopRight.setVisibility(View.VISIBLE);
                llShareTopRight.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41727, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        // Dismisses first, then passes the whole topRightModel, serialized to
                        // JSON, to the listener.
                        CTShareDialog.this.dismiss();
                        if (null != topRightClickListener) {
                            topRightClickListener.doClick(JsonUtils.toJson(topRightModel));
                        }
                    }
                });
            }
            // The cancel button may be absent from the layout. When present, it dismisses the
            // panel and then notifies the cancel listener directly, because dismiss does not reach
            // onCancel.
            if (cancel != null) {
                // 取消分享
                cancel.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 41728, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        CTShareDialog.this.dismiss();
                        if (null != cancelButtonListener) {
                            cancelButtonListener.onCancelButtonClicked();
                        }
                    }
                });
            }
            return shareView;
        }
        return (View) proxyResult.result;
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41722, new Class[0]).isSupported) {
            return;
        }
        // DialogFragment shows its dialog in super.onStart, so the window attributes set below are
        // applied to the shown window.
        super.onStart();
        Dialog dialog = getDialog();
        Window dialogWindow = dialog.getWindow();
        // 消除对话框背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.share_sdk_transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //dialog动画–style
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The panel is pinned to the bottom, as wide as the window and as tall as its content, and
        // uses the dialogWindowAnim style for its window animation.
        layoutParams.windowAnimations = R.style.dialogWindowAnim;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    public void setShareCancelButtonClickedListener(CTShare.ShareCancelButtonClickedListener cancelButtonListener) {
        // The handlers read these fields at tap time, so a listener set after show still takes
        // effect.
        this.cancelButtonListener = cancelButtonListener;
    }

    public void setShareItemButtonSelectedListener(CTShare.ShareItemButtonSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setTopRightClickListener(CTShare.CTShareTopRightClickListener topRightClickListener) {
        this.topRightClickListener = topRightClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 41724, new Class[]{FragmentManager.class, String.class}).isSupported) {
            return;
        }
        try {
            // An IllegalStateException from super.show, such as a commit after the state was
            // saved, is printed and otherwise ignored, and the panel does not appear.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
