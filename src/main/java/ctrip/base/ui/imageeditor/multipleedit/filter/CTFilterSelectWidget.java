/*
 * Shows a panel for choosing an image filter from a horizontal thumbnail list grouped under
 * category tabs, with a strength seek bar, a restore button and an apply-to-all toggle. The
 * current choice lives in one cached CTFilterSelectedModel. setFilterData replaces it with a deep
 * copy. Thumbnail taps, swipes on the blank top area, seek bar drags and restore all update it,
 * and refreshDataAndViews redraws the list, tab, seek bar and checkbox from it. Bitmaps are
 * rendered through the CTCpuFilter passed to setCTCpuFilter and reach the
 * FilterSelectWidgetListener as deep copies that carry the output image. Filter data and its index
 * maps are built once, in the constructor.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.base.ui.imageeditor.filter.FilterModelUtils;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageModel;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.CDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the click listener only for the restore button, and as the TouchScrollChangeListener for
 * swipes and taps on the gestures view above the panel.
 */
public class CTFilterSelectWidget extends RelativeLayout implements View.OnClickListener, CTFilterWidgetGesturesBlankView.TouchScrollChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View selectContentView;//选择的框
    private RecyclerView recyclerView;//滑动的缩略列表
    private CTFilterTabLayout filterTabLayout;//滤镜大类目
    private View restoreBtn, applyAllCBLayout;//还原的布控，和应用到全部的布局
    private CheckBox applyAllcb;//应用到全部的cb选中框
    private TextView filterlStrengthProgressTv;//seekBar的进度值显示
    private CTFilterThumbAdapter mFilterAdapter;//控制缩略列表
    private FilterSelectWidgetListener widgetListener;//回调
    private CTCpuFilter ctCpuFilter;//产生bitmap的对象
    private CTMultipleImagesThemeColorManager themeColorManager;//颜色管理器
    /**
     * Horizontal layout manager of the thumbnail list. Its scroll-center mode is switched before
     * each programmatic smooth scroll, and onScrolled reads the first visible position from it.
     */
    private CTFilterScrollLinearLayoutManger mLinearLayoutManager;
    private CTFilterWidgetGesturesBlankView gesturesBlankView;//顶部的转动滤镜的view
    private ViewGroup filterStrengthLayout;//强度调整布局
    private CTFilterSelectSeekBar mSeekBar;//强度调整的seekBar

    private CTFilterSelectedModel cacheFilterWidgetModel = new CTFilterSelectedModel();//缓存的滤镜的model
    private LinkedHashMap<String, Integer> filterGroupNameMap = new LinkedHashMap<>();//记录大类目和位置
    /**
     * The stored index is a position in filterModels after its first entry has been removed, so it
     * equals the adapter position of that thumbnail.
     */
    private LinkedHashMap<String, CTFilterPositionModel> filterItemMap = new LinkedHashMap<>();//记录id滤镜id和位置、大类目fliterName的对应关系
    private List<String> filterGroupNameList = new ArrayList<>();//大类目的列表
    /**
     * Null when FilterModelUtils returns nothing. Otherwise it is the loaded list without its
     * first entry, so its indexes match adapter positions and the index values in filterItemMap.
     */
    private List<FilterModel> filterModels;//默认的所有的滤镜的model
    /**
     * Converts between seek bar progress and model strength: progress 90 corresponds to strength
     * 0.9, and strength 0.5 gives progress 50.
     */
    private final float maxProgress = 100;//进度条的最大值
    /**
     * Compared with SCROLL_STATE_DRAGGING in onScrolled to decide whether list scrolling should
     * move the selected tab.
     */
    private int lastScrollState = 0;//记录上一次的滑动状态
    /**
     * Host editor. It supplies the theme color manager, the base log map, and whether any live
     * photo is present.
     */
    private ICTMultipleImagesEdit ictMultipleImagesEdit;
    /**
     * Crop ratio passed to CTCpuFilter both when rendering a filter and when building the original
     * bitmap. It stays null until setRealClipRatio is called.
     */
    private float[] mRealClipRatio;
    /**
     * Time and strength of the last render started from a seek bar drag. Together they throttle
     * progressFilterChangedBimap.
     */
    private long lastFilterTime;
    private float lastFilterStrength = 0;

    public CTFilterSelectWidget(Context context, ICTMultipleImagesEdit ictMultipleImagesEdit) {
        super(context);
        this.ictMultipleImagesEdit = ictMultipleImagesEdit;
        themeColorManager = ictMultipleImagesEdit.getThemeColorManager();
        initView();
    }

    /*********************************初始化的方法**********************************************/
    //加载数据
    private void initData() {
        // When PatchProxy reports the call as supported, the method returns here without running
        // its own body.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33427, new Class[0]).isSupported) {
            return;
        }
        // The second argument is null. A null or empty result returns at once, leaving
        // filterModels unusable, all three group and item collections empty, and the thumbnail
        // list with zero items.
        filterModels = FilterModelUtils.getFilterData(getContext(), null);
        if (filterModels == null || filterModels.size() == 0) {
            return;
        }
        // After removal, every index used below refers to the shortened list. For example, five
        // loaded models leave four, with the old second model now at index 0.
        filterModels.remove(0);//默认有个原图的item，需要排除
        for (int i = 0; i < filterModels.size(); i++) {
            FilterModel filterModel = filterModels.get(i);
            String groupName = filterModel.getGroupName();
            CTFilterPositionModel ctFilterPositionModel = new CTFilterPositionModel();
            ctFilterPositionModel.index = i;
            ctFilterPositionModel.groupName = groupName;
            ctFilterPositionModel.path = filterModel.getPath();
            // Keyed by senseName, so if two models share a senseName only the later index is kept.
            filterItemMap.put(filterModel.senseName, ctFilterPositionModel);
            // Only the first index of each group is stored. Groups A, A, B, A give A at 0 and B at
            // 2; these are the targets for tab clicks and the positions that show a leading gap.
            if (filterGroupNameMap.get(groupName) == null) {
                filterGroupNameMap.put(groupName, i);
            }
        }
        // LinkedHashMap iterates in insertion order, so the tabs follow the order in which each
        // group first appears in the data.
        for (String key : filterGroupNameMap.keySet()) {
            filterGroupNameList.add(key);

        }
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33426, new Class[0]).isSupported) {
            return;
        }
        // Data must be loaded before the adapter and tabs are created below, since both read
        // filterModels and the group list.
        initData();

        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_filter_widget, this, true);
        selectContentView = findViewById(R.id.filter_widget_select_content_view);
        recyclerView = findViewById(R.id.filter_widget_list);
        filterTabLayout = findViewById(R.id.filter_widget_tabs_layout);
        gesturesBlankView = findViewById(R.id.filter_widget_gestures_blank_view);
        filterStrengthLayout = findViewById(R.id.filter_widget_progress_strength_layout);
        restoreBtn = findViewById(R.id.filter_widget_tabs_restore_btn);
        applyAllcb = findViewById(R.id.filter_widget_apply_all_cb);
        applyAllCBLayout = findViewById(R.id.filter_widget_apply_all_cb_layout);
        mSeekBar = findViewById(R.id.filter_widget_progress_seekBar);
        filterlStrengthProgressTv = findViewById(R.id.filter_strength_progress_tv);
        MultipleImagesEditUtil.setTextAppearance(filterlStrengthProgressTv, null);
        MultipleImagesEditUtil.setTextAppearance(applyAllcb, null);
        SeekBar seekBarDefault = findViewById(R.id.filter_widget_progress_seekBar_default);
        // A second, separate seek bar is fixed at 90, the same value as the default strength 0.9
        // times maxProgress. No listener is attached to it here.
        seekBarDefault.setProgress(90);

        restoreBtn.setOnClickListener(this);
        // Swipes on the gestures view step through filters through TopBlankTouchScrollChange, and
        // taps on it close the panel through onTopBlankViewClick.
        gesturesBlankView.setTouchScrollChangeListener(this);
        mLinearLayoutManager = new CTFilterScrollLinearLayoutManger(getContext());
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.addItemDecoration(new CTLeftSpaceItemDecoration(DeviceUtil.getPixelFromDip(8)));
        mFilterAdapter = new CTFilterThumbAdapter();
        recyclerView.setAdapter(mFilterAdapter);
        // Listeners are attached after the layout manager and adapter exist, because onScrolled
        // uses mLinearLayoutManager.
        initListeners();
        setFilterTabView();

        mSeekBar.setProgressDrawable(getSeekbarProgressDrawable());
        applyAllcb.setButtonDrawable(getApplyAllButtonDrawable());
        applyAllcb.setText(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getApplyAllTextData()));
        applyAllCBLayout.setBackground(getApplyAllCBLayoutDrawable());
        selectContentView.setBackground(getSelectContentViewDrawable());
    }

    private void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33428, new Class[0]).isSupported) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 33471, new Class[]{RecyclerView.class, int.class}).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Once a drag starts, the state stays DRAGGING through the settling phase that
                // follows, until IDLE arrives, so a fling keeps updating the tab. A tab click
                // first resets the state to IDLE, so its own smooth scroll (IDLE, then SETTLING)
                // never counts as a drag.
                if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    //之前是手拖拽的情况，后续的惯性滑动仍按拖拽处理，直到停止
                    lastScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                } else {
                    lastScrollState = newState;
                }

                LogUtil.d("onScrollStateChanged newState=" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 33472, new Class[]{RecyclerView.class, int.class, int.class}).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // Only user-driven scrolling changes the tab, using the group of the first visible
                // item. If no item is visible the position is -1, and setSelectFilterTab ignores
                // it.
                if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int currentFirstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
                    setSelectFilterTab(currentFirstPos);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33473, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Runs for every change, including programmatic setProgress calls from
                // setSeekBarProgress.
                mSeekBar.onMyProgressChanged();
                // Only user drags change strength, and never while "original" is selected;
                // programmatic changes only update the label. For example, progress 75 sets
                // strength 0.75 and asks for a throttled render.
                if (fromUser && !"original".equals(cacheFilterWidgetModel.getFilterName())) {
                    cacheFilterWidgetModel.setStrength(seekBar.getProgress() / maxProgress);

                    int selectedFilterPosition = getSelectedFilterPosition();
                    progressFilterChangedBimap(selectedFilterPosition);
                }
                filterlStrengthProgressTv.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 33474, new Class[]{SeekBar.class}).isSupported) {
                    return;
                }
                // When the drag ends, the final strength is rendered without throttling. This
                // covers values that progressFilterChangedBimap skipped during the drag.
                int selectedFilterPosition = getSelectedFilterPosition();
                onFilterChangedBimap(selectedFilterPosition);
            }
        });

        applyAllCBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33475, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The listener sits on the layout, not on the checkbox, so the checkbox state is
                // set inside applyAll. A box that is already checked is simply unchecked.
                if (applyAllcb.isChecked()) {
                    applyAll(false, false);
                } else {
                    // When live photos exist, the choice goes through a dialog. The positive
                    // button applies to all with skipVideo false, and the negative button applies
                    // to all with skipVideo true. The cast below requires the widget's context to
                    // be an Activity.
                    if (ictMultipleImagesEdit.existLivePhoto()) {
                        CDialogBox dialogBox = new CDialogBox();
                        DialogBoxConfig dialogBoxConfig = new DialogBoxConfig();
                        dialogBoxConfig.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getLiveTipsWhenApplyAllClickData());
                        dialogBoxConfig.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getSkipLiveTextData());
                        dialogBoxConfig.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getApplyAllTextData());
                        dialogBoxConfig.callback = new OnDialogBoxClickCallback() {
                            @Override
                            public void onClickPositiveBtn() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33477, new Class[0]).isSupported) {
                                    return;
                                }
                                applyAll(true, false);
                            }

                            @Override
                            public void onClickNegativeBtn() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33476, new Class[0]).isSupported) {
                                    return;
                                }
                                applyAll(true, true);
                            }
                        };
                        dialogBox.show((Activity)getContext(), dialogBoxConfig);
                    } else {
                        // With no live photo present, the filter is applied to all images without
                        // skipping any.
                        applyAll(true, false);
                    }
                }
            }
        });
    }

    /*********************************UI效果**********************************************/
    //设置选择类目
    private void setFilterTabView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33436, new Class[0]).isSupported) {
            return;
        }
        // Tabs are built from the ordered group list. The tab click handler looks up the group's
        // first index and ignores names that are not in the map.
        filterTabLayout.setTabItems(filterGroupNameList, null);
        filterTabLayout.setOnFilterTabClickListener(new CTFilterTabLayout.OnFilterTabClickListener() {
            @Override
            public void onSelected(String filterGroupName) {
                if (PatchProxy.proxy(new Object[]{filterGroupName}, this, changeQuickRedirect, false, 33479, new Class[]{String.class}).isSupported) {
                    return;
                }
                Integer integer = filterGroupNameMap.get(filterGroupName);
                if (integer == null) {
                    return;
                }
                // Resetting to IDLE keeps the following smooth scroll from counting as a drag, so
                // the tab does not flicker through other groups as the list passes them.
                lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
                smoothToPosition(integer, true);
            }
        });
    }

    //刷新当前选中的类目tab
    private void setSelectFilterTab(Integer index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 33435, new Class[]{Integer.class}).isSupported) {
            return;
        }
        // A null index clears the tab selection. This is used when "original" or an unknown filter
        // name is selected.
        if (index == null) {
            filterTabLayout.updateSelectTab(null);
        } else {
            String filtrName;
            CTFilterPositionModel ctFilterPositionModel = null;
            // An index outside filterModels, such as the -1 returned by
            // findFirstVisibleItemPosition when nothing is visible, throws here. The exception is
            // caught, and the method returns with the tab unchanged.
            try {
                filtrName = filterModels.get(index).senseName;
                ctFilterPositionModel = filterItemMap.get(filtrName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ctFilterPositionModel == null) {
                return;
            }
            String groupName = ctFilterPositionModel.groupName;
            filterTabLayout.updateSelectTab(groupName);
        }
    }

    //设置还原按钮，和强度显示的效果
    private void setRestoreBtnEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33442, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // The disabled state removes the click listener, so restore cannot fire again until a
        // filter is chosen. The strength controls are hidden with INVISIBLE, which keeps their
        // space in the layout.
        ImageView imageView = findViewById(R.id.filter_widget_tabs_restore_iv);
        if (enabled) {
            restoreBtn.setOnClickListener(this);
            filterStrengthLayout.setVisibility(VISIBLE);
            filterlStrengthProgressTv.setVisibility(VISIBLE);
            imageView.setAlpha(0.6f);
        } else {
            restoreBtn.setOnClickListener(null);
            filterStrengthLayout.setVisibility(INVISIBLE);
            filterlStrengthProgressTv.setVisibility(INVISIBLE);
            imageView.setAlpha(1f);
        }
    }

    //控制进度条的
    private void setSeekBarProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 33441, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // setProgress can trigger onProgressChanged with fromUser false, which refreshes only the
        // label. The label is also set directly, so it is correct even when the value did not
        // change and no callback fires.
        this.mSeekBar.setProgress(progress);
        filterlStrengthProgressTv.setText(progress + "");
    }

    /*********************************数据设置的view*********************************************/
    //根据缓存的滤镜数据调整选中状态和显示效果
    private void refreshDataAndViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33434, new Class[0]).isSupported) {
            return;
        }
        // An empty name is normalized to "original". A name missing from filterItemMap resets the
        // whole model through reset(). A known name scrolls its thumbnail to the center and
        // selects its tab.
        String filterName = cacheFilterWidgetModel.getFilterName();
        if ("original".equals(filterName) || TextUtils.isEmpty(filterName)) {
            cacheFilterWidgetModel.setFilterName("original");
            setSelectFilterTab(null);
            mFilterAdapter.notifyDataSetChanged();
        } else {
            Integer lastClickIndex = null;
            if (filterItemMap.get(filterName) != null) {
                lastClickIndex = filterItemMap.get(filterName).index;
            }
            if (TextUtils.isEmpty(filterName) || lastClickIndex == null) {
                // An unknown filter name cannot be shown in the list, so the model falls back to
                // its reset state and no tab stays selected.
                cacheFilterWidgetModel.reset();
                setSelectFilterTab(null);
                mFilterAdapter.notifyDataSetChanged();
            } else {
                cacheFilterWidgetModel.setFilterName(filterName);
                mFilterAdapter.notifyDataSetChanged();
                // The index comes from filterItemMap. The scroll runs 100 ms later through
                // smoothToCenterPosition, after notifyDataSetChanged has been queued.
                smoothToCenterPosition(lastClickIndex, true);
                setSelectFilterTab(lastClickIndex);
            }
        }
        // The restore button and strength controls are enabled only when a real filter, not
        // "original", is selected.
        setRestoreBtnEnabled(!"original".equals(cacheFilterWidgetModel.getFilterName()));
        // A strength outside 0 to 1 falls back to 0.9. For example, 1.5 becomes 0.9 and the seek
        // bar shows 90, while a valid 0.5 is kept and shows 50.
        if (cacheFilterWidgetModel.getStrength() >= 0 && cacheFilterWidgetModel.getStrength() <= 1.0f) {

        } else {
            cacheFilterWidgetModel.setStrength(0.9f);
        }
        setSeekBarProgress((int) (cacheFilterWidgetModel.getStrength() * maxProgress));
        // The checkbox mirrors the model's alreadyApplyAll flag without running the applyAll
        // logic.
        setApplyAllChecked(cacheFilterWidgetModel.isAlreadyApplyAll());
    }

    //控制应用到全部的cb的选中，但是不会调用选中事件
    private void setApplyAllChecked(boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33440, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (isChecked) {
            applyAllcb.setChecked(true);
        } else {
            applyAllcb.setChecked(false);
        }

    }

    //选择了应用到全部
    private void applyAll(boolean isAllChecked, boolean skipVideo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAllChecked ? (byte) 1 : (byte) 0), new Byte(skipVideo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33429, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The checkbox is set here because the click listener is attached to its layout, so
        // tapping does not toggle it.
        applyAllcb.setChecked(isAllChecked);
        // The keep-live flag follows skipVideo even when unchecking, so unchecking always clears
        // it.
        cacheFilterWidgetModel.setApplyAllAndKeepLive(skipVideo);
        if (isAllChecked) {
            cacheFilterWidgetModel.setAlreadyApplyAll(true);
            ImageEditorExternalApiProvider.showToast(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getApplyAllToastTextData()));
            MultipleImagesEditLogUtil.fliterApplyallLog(ictMultipleImagesEdit.getBaseLogMap(), cacheFilterWidgetModel.getFilterName());
        } else {
            cacheFilterWidgetModel.setAlreadyApplyAll(false);
        }
        // The listener is told of an edit with true as its first argument on both check and
        // uncheck, together with the keep-live flag.
        if (widgetListener != null) {
            widgetListener.onFilterHasEdit(true, skipVideo);
        }
    }

    /***********************************动画平滑滚动的view**********************************************/
    //平滑滚动
    private void smoothToPosition(int index, boolean refreshViewReal) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Byte(refreshViewReal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33444, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The center mode is set to false even when the index is negative and no scroll happens.
        mLinearLayoutManager.setIsScrollCenter(false, refreshViewReal);
        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    //平滑滚动，的回中
    private void smoothToCenterPosition(int index, boolean refreshViewReal) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Byte(refreshViewReal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33445, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Both the center-mode switch and the scroll run after 100 ms. A smoothToPosition issued
        // in the meantime has its mode replaced when this runnable runs.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33482, new Class[0]).isSupported) {
                    return;
                }
                mLinearLayoutManager.setIsScrollCenter(true, refreshViewReal);
                recyclerView.smoothScrollToPosition(index);
            }
        }, 100);
    }

    /*********************************增加手势调整的*********************************************/
    //控制转动的滤镜
    @Override
    public void TopBlankTouchScrollChange(boolean scrollRight) {
        if (PatchProxy.proxy(new Object[]{new Byte(scrollRight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33431, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (filterModels == null) {
            return;
        }
        // Steps through the list with wraparound. With 10 filters, swiping right from position 9
        // gives 0, swiping left from 0 gives 9, and from "original" (-1) right gives 0 and left
        // gives -2, which wraps to 9.
        int position = getSelectedFilterPosition();
        int nextPosition;
        if (scrollRight) {
            if (position >= 0) {
                nextPosition = position + 1;
                if (nextPosition > filterModels.size() - 1) {
                    nextPosition = 0;
                }
            } else {
                nextPosition = 0;
            }
        } else {
            nextPosition = position - 1;
            if (nextPosition < 0) {
                nextPosition = filterModels.size() - 1;
            }
        }
        // The new name is cached first. refreshDataAndViews then centers the item and selects its
        // tab, and finally the bitmap is rendered with the current strength.
        if (nextPosition >= 0 && filterModels != null && nextPosition < filterModels.size()) {
            cacheFilterWidgetModel.setFilterName(filterModels.get(nextPosition).senseName);
            this.refreshDataAndViews();
            onFilterChangedBimap(nextPosition);
        }
    }

    //当顶部空白区域点击时回调
    @Override
    public void onTopBlankViewClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33432, new Class[0]).isSupported) {
            return;
        }
        // Tapping the blank area only asks the listener to close the panel; the cached model is
        // left as it is.
        if (widgetListener != null) {
            widgetListener.onFilterSelectClose();
        }
    }

    /********************************内部使用的点击事件*********************************************/
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33437, new Class[]{View.class}).isSupported) {
            return;
        }
        // The restore button is the only view registered with this listener. After resetting, the
        // listener gets onFilterHasEdit(false, false).
        if (v == restoreBtn) {
            clickRestoreBtn();
            if (widgetListener != null) {
                widgetListener.onFilterHasEdit(false, false);
            }
        }
    }

    //重置按钮的点击事件和回调
    private void clickRestoreBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33438, new Class[0]).isSupported) {
            return;
        }
        // Strength resets to (100 × 0.9) / 100 = 0.9, the same default that refreshDataAndViews
        // uses for out-of-range values.
        cacheFilterWidgetModel.setStrength((maxProgress * 0.9f) / maxProgress);
        cacheFilterWidgetModel.setFilterName("original");
        setRestoreBtnEnabled(false);
        setSelectFilterTab(null);
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
        // A cached original bitmap is reported at once, without rendering again.
        Bitmap originalBp = cacheFilterWidgetModel.getOriginalBp();
        if (originalBp != null) {
            callbackOnclickRestore();
        } else if (ctCpuFilter != null) {
            // Without a cached original, it is built on a background thread from the crop ratio
            // and the original path, then cached and reported on the UI thread. With no
            // CTCpuFilter, for example after destroy, no restore callback is sent.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33480, new Class[0]).isSupported) {
                        return;
                    }
                    final Bitmap originalBp = ctCpuFilter.getBitmapByConfig(mRealClipRatio, cacheFilterWidgetModel.getOriginalPath());
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33481, new Class[0]).isSupported) {
                                return;
                            }
                            cacheFilterWidgetModel.setOriginalBp(originalBp);
                            callbackOnclickRestore();
                        }
                    });
                }
            });
        }
    }

    private void callbackOnclickRestore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33439, new Class[0]).isSupported) {
            return;
        }
        if (widgetListener != null) {
            // The listener gets a deep copy whose output is the original bitmap and whose input is
            // null, so it never holds the widget's cached model.
            CTFilterSelectedModel deepCopyModel = cacheFilterWidgetModel.deepCopy();
            deepCopyModel.setOutputBp(cacheFilterWidgetModel.getOriginalBp());
            deepCopyModel.setInputBp(null);
            widgetListener.onFilterSelectChanged(deepCopyModel);
        }
    }

    //获取选中的 position
    private int getSelectedFilterPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33430, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Returns -1 when no list item matches: "original", an empty name, or a name missing from
        // filterItemMap. Callers treat -1 as nothing to render, or as the starting point for
        // wrapping in TopBlankTouchScrollChange.
        int position = -1;
        String filterName = cacheFilterWidgetModel.getFilterName();
        if (filterItemMap.get(filterName) != null) {
            position = filterItemMap.get(filterName).index;
        }
        return position;
    }

    /*****************************************回调*******************************************/
    public interface FilterSelectWidgetListener {
        /**
         * Receives a deep copy of the cached model. Its output bitmap is the rendered or original
         * image, and its input bitmap is null.
         */
        void onFilterSelectChanged(CTFilterSelectedModel model);

        /**
         * Called when the blank area above the panel is tapped.
         */
        void onFilterSelectClose();

        /**
         * Restore and thumbnail taps pass false, false. applyAll passes true together with its
         * skipVideo value.
         */
        void onFilterHasEdit(boolean applyall, boolean isAllAndkeepLive);
    }

    /**
     * May be null; every place that calls back checks for null first.
     */
    public void setFilterSelectWidgetListener(FilterSelectWidgetListener listener) {
        widgetListener = listener;
    }

    /*****************************************外部调用*******************************************/
    //传入返回的model
    public void setFilterData(CTFilterSelectedModel filterSelectedModel) {
        if (PatchProxy.proxy(new Object[]{filterSelectedModel}, this, changeQuickRedirect, false, 33433, new Class[]{CTFilterSelectedModel.class}).isSupported) {
            return;
        }
        // The keep-live flag of the old cached model is carried over, because the incoming model's
        // value is overwritten.
        boolean allAndKeepLive = cacheFilterWidgetModel.isApplyAllAndKeepLive();
        // A deep copy, so later changes made by the caller to its own model do not reach this
        // widget.
        cacheFilterWidgetModel = filterSelectedModel.deepCopy();
        cacheFilterWidgetModel.setApplyAllAndKeepLive(allAndKeepLive);
        // A height of 0 means the list has not been laid out yet. The refresh is then posted to
        // the list's queue instead of running now.
        if (recyclerView.getHeight() == 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33478, new Class[0]).isSupported) {
                        return;
                    }
                    refreshDataAndViews();
                }
            });
        } else {
            refreshDataAndViews();
        }
    }

    public void clearBitmap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33450, new Class[0]).isSupported) {
            return;
        }
        // Delegates to the cached model's clearBitmap, which includes the cached original used to
        // skip rendering again.
        cacheFilterWidgetModel.clearBitmap();
    }

    public CTFilterSelectedModel getCurrentFilterSelectedModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33443, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTFilterSelectedModel) proxyResult.result;
        }
        // Returns the cached model itself, not a deep copy, after syncing alreadyApplyAll from the
        // checkbox. Changes the caller makes to it affect this widget's state.
        CTFilterSelectedModel copyMode = cacheFilterWidgetModel;
        copyMode.setAlreadyApplyAll(applyAllcb.isChecked());
        return copyMode;
    }

    //设置cpu滤镜的类，和设置裁剪的比例
    public void setCTCpuFilter(CTCpuFilter ctCpuFilter) {
        // Required for any rendering. While it is null, thumbnail taps and strength changes update
        // the UI but produce no bitmap.
        this.ctCpuFilter = ctCpuFilter;
    }

    /**
     * Stores the array reference as given; it is read at each render.
     */
    public void setRealClipRatio(float[] mRealClipRatio) {
        this.mRealClipRatio = mRealClipRatio;
    }

    /*****************************************调用滤镜调整方法*******************************************/
    //根据选中的滤镜异步生成滤镜图片并回调
    private void onFilterChangedBimap(int selectedPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectedPosition)}, this, changeQuickRedirect, false, 33447, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Nothing is rendered without a filter engine, while "original" is selected, or for -1.
        // The size check below also rejects positions past the end of the list.
        if (ctCpuFilter == null || "original".equals(cacheFilterWidgetModel.getFilterName()) || selectedPosition < 0) {
            return;
        }
        if (filterModels == null || filterModels.size() <= 0 || filterModels.size() <= selectedPosition) {
            return;
        }
        // Uses the cached original bitmap when present; otherwise it falls back to the original
        // path.
        Object bitmapOrPath = cacheFilterWidgetModel.getOriginalBp() == null ? cacheFilterWidgetModel.getOriginalPath() : cacheFilterWidgetModel.getOriginalBp();
        // filterName here holds the model's path, and that path is what CTCpuFilter receives.
        String filterName = filterModels.get(selectedPosition).getPath();
        ctCpuFilter.asynProduceFilter(mRealClipRatio, bitmapOrPath, filterName, cacheFilterWidgetModel.getStrength(), new CTCpuFilter.FilterProduceCallback() {
            @Override
            public void callback(final Bitmap originalBitmap, final Bitmap outputBitmap) {
                if (PatchProxy.proxy(new Object[]{originalBitmap, outputBitmap}, this, changeQuickRedirect, false, 33483, new Class[]{Bitmap.class, Bitmap.class}).isSupported) {
                    return;
                }
                // The returned original bitmap is cached only when a listener is set. Later
                // renders and restore then reuse it instead of the path.
                if (widgetListener != null) {
                    cacheFilterWidgetModel.setOriginalBp(originalBitmap);
                    CTFilterSelectedModel deepCopyModel = cacheFilterWidgetModel.deepCopy();
                    deepCopyModel.setOutputBp(outputBitmap);
                    deepCopyModel.setInputBp(null);
                    widgetListener.onFilterSelectChanged(deepCopyModel);
                }
            }
        });
    }

    //控制进度条调整的时候的刷新
    private void progressFilterChangedBimap(int selectedFilterPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectedFilterPosition)}, this, changeQuickRedirect, false, 33446, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // Renders when no previous strength exists, when more than 300 ms have passed, or when
        // strength moved by at least 0.1. For example, after a render at 0.5, a change to 0.55
        // within 100 ms is skipped, while 0.65 renders.
        long currentTimeMillis = System.currentTimeMillis();
        long intern = currentTimeMillis - lastFilterTime;
        if (lastFilterStrength == 0 || intern > 300 || Math.abs(lastFilterStrength - cacheFilterWidgetModel.getStrength()) >= 0.1) {
            lastFilterStrength = cacheFilterWidgetModel.getStrength();
            lastFilterTime = System.currentTimeMillis();
            onFilterChangedBimap(selectedFilterPosition);
        }
    }

    //传入图片、滤镜名和强度，返回滤镜处理后的bitmap
    public Bitmap getFilterBitmap(Bitmap inputBp, String filterSenseName, float strength) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputBp, filterSenseName, new Float(strength)}, this, changeQuickRedirect, false, 33448, new Class[]{Bitmap.class, String.class, Float.TYPE});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (ctCpuFilter == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Maps the sense name to its path. An unknown name gives a null model, and the
            // resulting NullPointerException is caught so the method returns null. Unlike
            // onFilterChangedBimap, this call is synchronous and leaves the cached model
            // untouched.
            String filterName = filterItemMap.get(filterSenseName).path;
            if (filterName != null) {
                bitmap = ctCpuFilter.getFilterBitmap(inputBp, filterName, strength);
            }
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    //释放cpu滤镜
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33449, new Class[0]).isSupported) {
            return;
        }
        // After this, ctCpuFilter is null, so onFilterChangedBimap returns early, getFilterBitmap
        // returns null, and restore without a cached original sends nothing.
        if (ctCpuFilter != null) {
            ctCpuFilter.destroy();
            ctCpuFilter = null;
        }
    }

    /*************************************颜色的方法设置************************************************/

    //【缩略图列表】图片的圆角
    public int getFilterItemImageRadius() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33456, new Class[0]);
        // Thumbnail corner radius of 8 dp, also applied to each item's CardView in bindData.
        return proxyResult.isSupported ? (int) proxyResult.result : DeviceUtil.getPixelFromDip(8);
    }

    //【缩略图列表】加载中的背景
    public Drawable getIconLoadingStateDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33455, new Class[0]);
        // A new placeholder drawable is created on each call and used for the loading, failed and
        // empty-address states.
        return proxyResult.isSupported ? (Drawable) proxyResult.result : new ColorDrawable(Color.parseColor("#3C3C3C"));
    }

    //【缩略图列表】选中文字的颜色
    public int getSelectedFilterNameTvColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33453, new Class[0]);
        // The selected name color comes from the theme color manager, the same color used for the
        // thumbnail border.
        return proxyResult.isSupported ? (int) proxyResult.result : themeColorManager.getSelectedColor();
    }

    //【缩略图列表】未选中文字的颜色
    public int getUnselectedFilterNameTvColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33454, new Class[0]);
        return proxyResult.isSupported ? (int) proxyResult.result : getResources().getColor(R.color.ct_imageeditor_color_white_a60);
    }

    //【缩略图列表】选中时候的缩略图列表的边框颜色的背景
    public GradientDrawable getMaskBgDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33452, new Class[0]);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        // A new drawable is built on each call: a 2 dp stroke in the theme's selected color with
        // 7.3 dp corners, shown around the selected thumbnail.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(2), themeColorManager.getSelectedColor());
        return gradientDrawable;
    }

    //【滤镜选择view】弹框滤镜view的背景
    public Drawable getSelectContentViewDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33451, new Class[0]);
        return proxyResult.isSupported ? (Drawable) proxyResult.result : getResources().getDrawable(R.drawable.common_mul_edit_images_filter_select_dialog_bg);
    }

    //【滤镜选择view】应用到全部布局的背景
    public Drawable getApplyAllCBLayoutDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33459, new Class[0]);
        if (proxyResult.isSupported) {
            return (Drawable) proxyResult.result;
        }
        // A pill-shaped background with 25 dp corners and a fixed fill color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(25));
        gradientDrawable.setColor(Color.parseColor("#26999999"));
        return gradientDrawable;
    }

    //【滤镜选择view】seekBar的颜色的背景
    public Drawable getSeekbarProgressDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33457, new Class[0]);
        return proxyResult.isSupported ? (Drawable) proxyResult.result : themeColorManager.getProgressDrawable(getContext());
    }

    //【滤镜选择view】复选框的替换实现
    public Drawable getApplyAllButtonDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33458, new Class[0]);
        return proxyResult.isSupported ? (Drawable) proxyResult.result : themeColorManager.getApplyAllButtonDrawable(getContext());
    }

    /*********************************缩略提列表的adapter*********************************************/
    //列表item的vh
    public class CTFilterThumbVH extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView img;
        TextView nameTv;
        View mask, spaceView;
        CardView cardView;

        /**
         * Caches child views once per holder so bindData can reuse them.
         */
        public CTFilterThumbVH(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ct_filter_thumb_item_container);
            img = itemView.findViewById(R.id.edit_images_filter_item_iv);
            nameTv = itemView.findViewById(R.id.edit_images_filter_thumb_item_name);
            mask = itemView.findViewById(R.id.edit_images_filter_item_iv_mask);
            spaceView = itemView.findViewById(R.id.edit_images_filter_item_space_view);
            cardView = itemView.findViewById(R.id.edit_images_filter_item_cardview);
        }

        //设置缩略图列表的拼装数据的效果
        public void bindData(final int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33489, new Class[]{Integer.TYPE}).isSupported) {
                return;
            }
            cardView.setRadius(getFilterItemImageRadius());
            FilterModel model = filterModels.get(position);
            Drawable loadingStateDrawable = getIconLoadingStateDrawable();
            // Thumbnails are resized to the screen size, cached in memory only, and never shown
            // with tap-to-retry.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    //加载中、加载失败和空地址时都显示加载占位图
                    .setTapToRetryEnabled(false)
                    .setBitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnFail(loadingStateDrawable)
                    .showImageOnLoading(loadingStateDrawable)
                    .showImageForEmptyUri(loadingStateDrawable)
                    .cacheInMemory(true)
                    .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight()))
                    .cacheOnDisk(false)
                    .build();


            String qimg = ImageEditorExternalApiProvider.getFilterItemCoverImageUrl(model); //封面图地址由外部接口提供
            CtripImageLoader.getInstance().displayImage(qimg, img, options);

            nameTv.setText(CTImageEditorLanguageManager.getLanguageText(new CTImageEditorLanguageModel(model.getSharkKey(), model.getCtripName())));

            // The item is styled as selected when its senseName equals the cached filter name.
            // When "original" is selected, no item matches, so none is highlighted.
            String selectedFilterName = cacheFilterWidgetModel.getFilterName();
            String itemSenseName = model.senseName;
            //设置选中的样式
            boolean isShowBg = selectedFilterName != null && selectedFilterName.equals(itemSenseName);
            if (isShowBg) {
                mask.setVisibility(View.VISIBLE);
                mask.setBackground(getMaskBgDrawable());
                nameTv.setTextColor(getSelectedFilterNameTvColor());
            } else {
                mask.setVisibility(View.INVISIBLE);
                nameTv.setTextColor(getUnselectedFilterNameTvColor());
            }
            MultipleImagesEditUtil.setTextAppearance(nameTv, null);

            // A gap is shown before the first item of each group except position 0. With groups A,
            // A, B, position 2 gets a gap and position 0 does not.
            Integer groupMinFilterIndex = filterGroupNameMap.get(model.getGroupName());
            if (position > 0 && groupMinFilterIndex != null && groupMinFilterIndex == position) {
                spaceView.setVisibility(View.VISIBLE);
            } else {
                spaceView.setVisibility(View.GONE);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33490, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // isShowBg is captured at bind time, so tapping an item that is already
                    // selected does nothing. notifyDataSetChanged rebinds every item, which
                    // refreshes the captured value.
                    if (!isShowBg) {
                        cacheFilterWidgetModel.setFilterName(itemSenseName);
                        mFilterAdapter.notifyDataSetChanged();
                        onFilterChangedBimap(position);
                        // Centering happens 100 ms later. The tab and restore controls update
                        // right away, and the seek bar keeps the strength from the previous
                        // filter.
                        smoothToCenterPosition(position, false);
                        setSelectFilterTab(position);
                        setRestoreBtnEnabled(true);
                        setSeekBarProgress((int) (cacheFilterWidgetModel.getStrength() * maxProgress));
                        MultipleImagesEditLogUtil.fliterNameClickLog(ictMultipleImagesEdit.getBaseLogMap(), itemSenseName);
                        if (widgetListener != null) {
                            widgetListener.onFilterHasEdit(false, false);
                        }
                    }
                }
            });
        }
    }

    public class CTFilterThumbAdapter extends RecyclerView.Adapter<CTFilterThumbVH> {
        /**
         * The constructor is private, so only the widget itself creates the adapter.
         */
        private CTFilterThumbAdapter() {
        }

        @NonNull
        @Override
        public CTFilterThumbVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 33484, new Class[]{ViewGroup.class, Integer.TYPE});

            if (proxyResult.isSupported) {
                return (CTFilterThumbVH) proxyResult.result;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_edit_images_filter_item, parent, false);
                return new CTFilterThumbVH(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CTFilterThumbVH holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 33485, new Class[]{CTFilterThumbVH.class, Integer.TYPE}).isSupported) {
                return;
            }
            if (holder != null) {
                // Every binding reads filterModels and the cached filter name, so the adapter has
                // no state of its own.
                holder.bindData(position);
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33486, new Class[0]);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            } else {
                // Returns zero when the filter data failed to load, so the list stays empty
                // instead of reading a null list.
                return filterModels != null ? filterModels.size() : 0;
            }
        }
    }
}
