/*
 * Builds a horizontal template picker from one inflated layout: a tab row of category names, a
 * RecyclerView of templates and a restore button. setTemplateListData loads the list, the
 * category-to-position map and any current selection, then scrolls the selected item toward the
 * centre. Tabs and list stay in step both ways: a tab tap scrolls to that category's position, and
 * a user drag updates the highlighted tab from the first visible item. An item click may need a
 * confirmation dialog before the adapter selects it. Selection and restore are reported to the
 * OnTemplateWidgetEventListener, with null meaning no template.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxInstance;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.IDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 模板组件封装
 */
public class CTTemplateWidget extends FrameLayout {

    private RecyclerView mRecyclerView; //列表
    private View mRestoreBtn; //'取消选中'按钮
    private CTTemplateTabLayout mTabLayout; //tab列表布局

    private TemplateListAdapter mAdapter;
    private TemplateLinearLayoutManger mLinearLayoutManager;
    private OnTemplateWidgetEventListener mEventListener;
    /**
     * Tracks the scroll phase, but stays DRAGGING through the fling that follows a drag, so
     * onScrolled can tell user scrolls from scrolls started in code.
     */
    private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Maps a category name to the adapter position its tab scrolls to; setTemplateListData
     * replaces it whole, and its key order gives the tab order.
     */
    private LinkedHashMap<String, Integer> mCategoryPositionMap = new LinkedHashMap<>();
    protected boolean mSelectFirstTag; //第一次选中观察标志位
    private final ICTMultipleImagesEdit mMultipleImagesEdit;

    public interface OnTemplateWidgetEventListener {

        /**
         * Receives the chosen template, or null once the user confirms restoring to no template.
         */
        void onItemSelected(CTTemplateWrapModel model);
    }

    /**
     * The context is later cast to Activity to show dialogs, so it must be an Activity or the cast
     * fails on the first dialog.
     */
    public CTTemplateWidget(@NonNull Context context, ICTMultipleImagesEdit editor) {
        super(context);
        mMultipleImagesEdit = editor;
        init();
    }

    public void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.common_multiple_edit_images_template_widget, this, true);

        mRecyclerView = findViewById(R.id.select_template_widget_list);
        mRestoreBtn = findViewById(R.id.select_template_widget_tabs_restore_btn);
        mTabLayout = findViewById(R.id.select_template_widget_tabs_layout);

        mLinearLayoutManager = new TemplateLinearLayoutManger(getContext());
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new TemplateSpaceItemDecoration(DeviceUtil.getPixelFromDip(8)));
        mAdapter = new TemplateListAdapter(mMultipleImagesEdit);
        mRecyclerView.setAdapter(mAdapter);
        initListeners();
    }

    private void initListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 拖动后的惯性滑动仍视为拖动，直到停止
                if (!(mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_IDLE)) {
                    // Once DRAGGING, only IDLE replaces the state: DRAGGING then SETTLING keeps
                    // DRAGGING, then IDLE resets it. A scroll started from code goes from IDLE to
                    // SETTLING and is stored as SETTLING.
                    mLastScrollState = newState;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only user scrolls change the tab here, so scrolls started by a tab tap or a
                    // selection leave the tab choice alone; the first visible item's category
                    // becomes the highlighted tab.
                    int pos = mLinearLayoutManager.findFirstVisibleItemPosition();
                    setTabStatusByTabName(mAdapter.getCategoryNameByPosition(pos));
                }
            }
        });
        mAdapter.setOnTemplateListEventListener(new TemplateListAdapter.OnTemplateListEventListener() {
            @Override
            public void onItemSelected(int position, CTTemplateWrapModel wrapModel) {
                onItemTemplateSelected(position, wrapModel);
            }

            @Override
            public void onItemClick(int position, CTTemplateWrapModel wrapModel, TemplateListAdapter.OnItemClickConfirmListener confirmListener) {
                onItemClickAction(position, wrapModel, confirmListener);
            }

            @Override
            public Integer getPositionByCategory(String category) {
                // A null category returns null at once and is never looked up in the map.
                if (category == null) {
                    return null;
                }
                return mCategoryPositionMap.get(category);
            }
        });
        mRestoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore asks for confirmation first; if DialogBoxInstance.create returns null,
                // no dialog appears and nothing is cleared.
                DialogBoxConfig dialogBoxConfig = new DialogBoxConfig();
                dialogBoxConfig.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getClearTemplateData());
                dialogBoxConfig.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
                dialogBoxConfig.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
                dialogBoxConfig.callback = new OnDialogBoxClickCallback() {
                    @Override
                    public void onClickPositiveBtn() {
                        //还原为未使用模板效果
                        setRestoreBtnEnabledStatus(false);
                        // Clearing undoes a selection step by step: no tab is highlighted, the
                        // adapter selection becomes -1 (none), and the listener gets null.
                        setTabStatusByTabName(null);
                        mAdapter.refreshSelectedByPosition(-1);
                        if (mEventListener != null) {
                            mEventListener.onItemSelected(null);
                        }
                    }

                    @Override
                    public void onClickNegativeBtn() {

                    }
                };
                final IDialogBox dialogBox = DialogBoxInstance.create();
                if (dialogBox != null) {
                    dialogBox.show((Activity) getContext(), dialogBoxConfig);
                }
            }
        });
        mTabLayout.setOnTabClickListener(new CTTemplateTabLayout.OnTabClickListener() {

            @Override
            public void onTabSelected(String tab) {
                // A tab tap scrolls at fast speed with start alignment; a tab name missing from
                // the map does nothing.
                Integer pos = mCategoryPositionMap.get(tab);
                if (pos != null) {
                    smoothToPosition(pos, true);
                }
            }
        });
    }

    private void onItemClickAction(final int position, final CTTemplateWrapModel wrapModel, final TemplateListAdapter.OnItemClickConfirmListener confirmListener) {
        // mSelectFirstTag is true only after data loads with a selection already present, so the
        // first item click asks before replacing it. The flag is cleared before the dialog shows,
        // so even after Cancel the next click goes straight through.
        if (mSelectFirstTag) {
            mSelectFirstTag = false;
            DialogBoxConfig dialogBoxConfig = new DialogBoxConfig();
            dialogBoxConfig.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCoverTemplateData());
            dialogBoxConfig.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
            dialogBoxConfig.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
            dialogBoxConfig.callback = new OnDialogBoxClickCallback() {
                @Override
                public void onClickPositiveBtn() {
                    if (confirmListener != null) {
                        confirmListener.onClickConfirm();
                    }
                }

                @Override
                public void onClickNegativeBtn() {

                }
            };
            final IDialogBox dialogBox = DialogBoxInstance.create();
            if (dialogBox != null) {
                dialogBox.show((Activity) getContext(), dialogBoxConfig);
            }
        } else {
            // With no first-click prompt pending, the confirm callback runs at once and the
            // adapter applies the selection.
            if (confirmListener != null) {
                confirmListener.onClickConfirm();
            }
        }
    }

    private void onItemTemplateSelected(int position, CTTemplateWrapModel wrapModel) {
        // wrapModel must be non-null because its category drives the tab; the item is centred at
        // the slower, non-fast speed.
        smoothToCenterPosition(position, false);
        setTabStatusByTabName(wrapModel.getCategory());
        setRestoreBtnEnabledStatus(true);
        if (mEventListener != null) {
            mEventListener.onItemSelected(wrapModel);
        }
    }

    private void setRestoreBtnEnabledStatus(boolean enabled) {
        ImageView iconView = findViewById(R.id.select_template_widget_tabs_restore_iv);
        if (enabled) {
            mRestoreBtn.setClickable(true);
            iconView.setAlpha(0.6f);
        } else {
            mRestoreBtn.setClickable(false);
            iconView.setAlpha(1.0f);
        }
    }

    private void setTabStatusByTabName(String tabName) {
        mTabLayout.updateSelectTab(tabName);
    }


    public void setOnTemplateWidgetEventListener(OnTemplateWidgetEventListener listener) {
        mEventListener = listener;
    }

    /**
     * metaData must be non-null. With no selected model, selectedPosition stays -1, which disables
     * restore, clears the first-click prompt and skips the centring scroll.
     */
    public void setTemplateListData(CTTemplateDataHandle.TemplateMetaData metaData) {
        String selectedTabName = null;
        int selectedPosition = -1;
        if (metaData.getSelectedModel() != null) {
            if (metaData.getSelectedModel() != null) {
                selectedTabName = metaData.currentSelectedData.selectedModel.getCategory();
                selectedPosition = metaData.currentSelectedData.selectedPosition;
            }
        }
        mCategoryPositionMap = metaData.categoryPositionMap;
        // Tabs follow the map's insertion order, because a LinkedHashMap key set iterates in that
        // order.
        mTabLayout.setTabItems(new ArrayList<String>(mCategoryPositionMap.keySet()), selectedTabName);
        mAdapter.setDataList(metaData.list, selectedPosition);
        mAdapter.notifyDataSetChanged();

        //如果选中有数据，则要求智能滚动
        setRestoreBtnEnabledStatus(selectedPosition >= 0);
        mSelectFirstTag = selectedPosition >= 0;

        // The centring waits twice, 100 ms here and 100 ms inside smoothToCenterPosition, so the
        // scroll starts about 200 ms after the data is bound.
        final int finalSelectedPosition = selectedPosition;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smoothToCenterPosition(finalSelectedPosition, true);
            }
        }, 100);
    }

    private void smoothToCenterPosition(final int position, final boolean isFast) {
        // The position check runs inside the delayed task, so a negative position still posts a
        // task, but that task neither switches the manager to centring nor scrolls.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 0) {
                    mLinearLayoutManager.setIsScrollCenter(true, isFast);
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }
        }, 100);
    }

    /**
     * 滚动到指定位置的item
     */
    private void smoothToPosition(int position, boolean isFast) {
        // The mode is set before the position check, so even a negative position switches the
        // manager out of centring mode.
        mLinearLayoutManager.setIsScrollCenter(false, isFast);
        if (position >= 0) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }
}
