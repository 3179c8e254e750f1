/*
 * Shows the bottom strip of a picture picker in template mode: a title, a horizontal row of slots
 * with one per entry in the configured duration array, and a next button. initConfig fills the row
 * with empty slots and must run before refreshDataList, which returns early while no config is
 * set. refreshDataList puts the chosen images into the slots in order and pads with empty ones,
 * and updateNextBtn then reflects how many slots hold an image. The adapter calls back into
 * onDeleteBtnClick and onItemClick, which forward to the listener given to initConfig.
 */
package ctrip.business.pic.album.ui.creationtemplete;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.CreationTemplateConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AlbumThemeUtils;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片批量选择页 模板制作入口选择时，底部已选图片的展示view
 */
public class PicSelectCreationTemplateSelectedView extends FrameLayout implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by initConfig; while it is null, refreshDataList ignores every call.
     */
    private CreationTemplateConfig mTemplateConfig;
    /**
     * May stay null, in which case onClick and the two item callbacks do nothing.
     */
    private CreationTemplateSelectedViewEventListener mListener;
    private RecyclerView mRecyclerView;
    private PicSelectedTemplateListAdapter mAdapter;
    private TextView mNextBtn;
    /**
     * Read by updateNextBtn; it is still null during the first updateNextBtn call from init,
     * because initConfig has not run yet.
     */
    private AlbumConfig.AlbumTheme mAlbumTheme;
    private TextView mTitleTv;

    public PicSelectCreationTemplateSelectedView(@NonNull Context context) {
        super(context);
        init();
    }

    public PicSelectCreationTemplateSelectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicSelectCreationTemplateSelectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Counts slots that hold an image and skips empty placeholders, so three slots with two images
     * give 2. It reads the adapter's live list, so the result matches the last setDataList.
     */
    private int getSelectedPicCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40135, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int count = 0;
        for (PicSelectedTemplateModel model : mAdapter.getDataList()) {
            if (model.getImageInfo() != null) {
                count++;
            }
        }
        return count;
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40131, new Class[0]).isSupported) {
            return;
        }
        // Inflates into this FrameLayout itself (attachToRoot true), so the findViewById calls
        // below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.common_pic_select_creation_temp_selected_view, this, true);
        mTitleTv = findViewById(R.id.creation_template_title_tv);
        mRecyclerView = findViewById(R.id.creation_template_selected_rv);
        mNextBtn = findViewById(R.id.creation_template_next_btn);
        mNextBtn.setOnClickListener(this);

        // Horizontal, non-reversed row; the item decoration adds the edge margins and the gaps
        // between slots.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration());
        mAdapter = new PicSelectedTemplateListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mTitleTv.setText("");
        // Starts in the disabled button state because no slot holds an image yet.
        updateNextBtn(0);
    }

    /**
     * 初始化倍数填充为空白数据
     */
    private void initPlaceholder(float[] times) {
        if (PatchProxy.proxy(new Object[]{times}, this, changeQuickRedirect, false, 40133, new Class[]{float[].class}).isSupported) {
            return;
        }
        // A null array yields zero slots; otherwise there is one empty model per duration, so four
        // durations give four blank slots, and refreshDataList then pads to that count.
        int timesNumber = times != null ? times.length : 0;
        List<PicSelectedTemplateModel> dataList = new ArrayList<>();
        for (int i = 0; i < timesNumber; i++) {
            dataList.add(new PicSelectedTemplateModel());
        }
        mAdapter.setDataList(dataList);
        // setDataList only copies elements and does not notify, so the redraw has to be requested
        // here.
        mAdapter.notifyDataSetChanged();
    }

    private void updateNextBtn(int picNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(picNum)}, this, changeQuickRedirect, false, 40136, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Any positive count enables the button and puts the count in its label, so 2 shows the
        // label with "(2)"; zero or less disables it and applies the disabled text and background
        // colors.
        if (picNum > 0) {
            mNextBtn.setText("下一步(" + picNum + ")");
            mNextBtn.setClickable(true);
            mNextBtn.setTextColor(Color.WHITE);
            AlbumThemeUtils.setViewThemeBg(mAlbumTheme, 4, null, mNextBtn);
        } else {
            mNextBtn.setText("下一步");
            mNextBtn.setClickable(false);
            mNextBtn.setTextColor(AlbumThemeUtils.THEME_DISABLE_TEXT_COLOR);
            AlbumThemeUtils.setViewThemeBg(mAlbumTheme, 4, AlbumThemeUtils.THEME_DISABLE_COLOR, mNextBtn);
        }
    }

    /**
     * Needs a non-null config and must be called before refreshDataList has any effect. The
     * durations reach the adapter before the placeholders are built, so the redraw from
     * initPlaceholder already shows each slot's duration.
     */
    public void initConfig(AlbumConfig.AlbumTheme albumTheme, CreationTemplateConfig creationTemplateConfig, CreationTemplateSelectedViewEventListener listener) {
        if(PatchProxy.proxy(new Object[]{
                albumTheme, creationTemplateConfig, listener
        }, this, changeQuickRedirect, false, 40132,
                new Class[]{AlbumConfig.AlbumTheme.class, CreationTemplateConfig.class, CreationTemplateSelectedViewEventListener.class}
                ).isSupported){
            return;
        }
        mAlbumTheme = albumTheme;
        mTemplateConfig = creationTemplateConfig;
        mListener = listener;
        mAdapter.setConfigTimes(creationTemplateConfig.getTimes());
        mTitleTv.setText(creationTemplateConfig.getTitleTips());
        initPlaceholder(mTemplateConfig.getTimes());
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40137, new Class[]{View.class}).isSupported) {
            return;
        }
        // The next button is the only view registered with this listener; the check keeps any
        // other caller from firing the callback.
        if (v == mNextBtn) {
            if (mListener != null) {
                mListener.onNextBtnClick();
            }
        }
    }

    /**
     * Called by the adapter's delete button before that slot is emptied; the listener receives the
     * removed image.
     */
    void onDeleteBtnClick(ImageInfo imageInfo) {
        if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 40138, new Class[]{ImageInfo.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onDeleteBtnClick(imageInfo);
        }
    }

    /**
     * Called by the adapter when a filled slot is tapped; empty slots have no click listener.
     */
    void onItemClick(ImageInfo imageInfo) {
        if (PatchProxy.proxy(new Object[]{imageInfo}, this, changeQuickRedirect, false, 40139, new Class[]{ImageInfo.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onItemClick(imageInfo);
        }
    }

    /**
     * Builds a new list rather than editing slots in place: images come first in the given order,
     * then empty models until the previous slot count is reached. With 4 slots and 1 image the
     * result is 1 filled slot plus 3 empty; with 5 images and 4 slots nothing is padded, and the
     * list grows to 5, which later refreshes then pad to. A null list leaves everything unchanged.
     */
    public void refreshDataList(ArrayList<ImageInfo> imageInfos) {
        if (PatchProxy.proxy(new Object[]{imageInfos}, this, changeQuickRedirect, false, 40134, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (mTemplateConfig == null) {
            return;
        }
        // 刷新数据的时候，需要保持倍数占位符的数据长度。所以，这里逐个替换
        if (imageInfos != null) {
            int placeholderNumber = mAdapter.getDataList().size();
            List<PicSelectedTemplateModel> dataList = new ArrayList<>();
            for (ImageInfo imageInfo : imageInfos) {
                PicSelectedTemplateModel model = new PicSelectedTemplateModel();
                model.setImageInfo(imageInfo);
                dataList.add(model);
            }
            int needPadHolderNum = placeholderNumber - dataList.size();
            if (needPadHolderNum > 0) {
                for (int i = 0; i < needPadHolderNum; i++) {
                    dataList.add(new PicSelectedTemplateModel());
                }
            }
            mAdapter.setDataList(dataList);
            mAdapter.notifyDataSetChanged();
            // Recounted from the new list, so the button count covers only non-empty slots.
            updateNextBtn(getSelectedPicCount());
        }
    }

    /**
     * Callbacks for the page that hosts this view, fired by the next button and by taps or deletes
     * in the slot row.
     */
    public interface CreationTemplateSelectedViewEventListener {
        void onNextBtnClick();
        void onDeleteBtnClick(ImageInfo imageInfo);
        void onItemClick(ImageInfo imageInfo);
    }

    /**
     * Gives the first slot a 12dp left edge margin, the last slot 8dp spacing plus a 12dp right
     * edge margin, and every other slot 8dp spacing on its left.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int spacing = DeviceUtil.getPixelFromDip(8);
        private int marginLeftRight = DeviceUtil.getPixelFromDip(12);

        SpacingItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 40140, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            // A single slot takes this branch, so it gets the left margin but no right margin; a
            // view with no adapter position (-1) falls through to the middle-slot case.
            if (position == 0) {
                outRect.left = marginLeftRight;
                outRect.right = 0;
            } else if (position > 0 && position == totalCount - 1) {
                // 最后一个位置
                outRect.left = spacing;
                outRect.right = marginLeftRight;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        }
    }
}
