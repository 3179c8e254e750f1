/*
 * Binds slot models to item views for the template strip: each slot shows either an empty
 * placeholder or a thumbnail with a delete button, plus its duration label from the configured
 * array. The owning view supplies the list through setDataList and the durations through
 * setConfigTimes, then requests redraws. The adapter reports taps and deletions back to that view.
 * The first empty slot is recomputed and highlighted on every bind, so the highlight moves as
 * slots are filled or emptied.
 */
package ctrip.business.pic.album.ui.creationtemplete;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PicSelectedTemplateListAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Live list shared with the owning view through getDataList; setDataList replaces its
     * elements, but the field itself is never reassigned.
     */
    private List<PicSelectedTemplateModel> mDataList = new ArrayList<>();
    private PicSelectCreationTemplateSelectedView mTargetView;
    /**
     * Durations indexed by slot position; may be null or shorter than the list.
     */
    private float[] mTimes;

    /**
     * Returns the index of the first slot without an image, or -1 when every slot is filled or the
     * list is empty; for example, [image, empty, empty] gives 1. The scan runs once per bound
     * item.
     */
    private int getHighlightPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40145, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        boolean isAllHasImgPath = true;
        Integer firstPosition = null;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getImageInfo() != null) {
                isAllHasImgPath = true;
            } else {
                if (firstPosition == null) {
                    firstPosition = i;
                }
                isAllHasImgPath = false;
            }
        }
        if(firstPosition == null){
            if(isAllHasImgPath){
                return -1;
            }else{
                return 0;
            }
        }else{
            return firstPosition;
        }
    }

    /**
     * Returns the internal list itself, so the owning view's count also sees in-place edits such
     * as a delete clearing a slot.
     */
    public List<PicSelectedTemplateModel> getDataList(){
        return mDataList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 40147, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The cast relies on onCreateViewHolder building its holders through onCreateViewHolder_2.
        onBindViewHolder((PicItemViewHolder) viewHolder, i);
    }

    public PicSelectedTemplateListAdapter(PicSelectCreationTemplateSelectedView targetView) {
        mTargetView = targetView;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40146, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return mDataList.size();
    }

    /**
     * Keeps the caller's array reference and reads it at bind time.
     */
    public void setConfigTimes(float[] times){
        this.mTimes = times;
    }

    public void setDataList(List<PicSelectedTemplateModel> _dataList) {
        if (PatchProxy.proxy(new Object[]{_dataList}, this, changeQuickRedirect, false, 40142, new Class[]{List.class}).isSupported) {
            return;
        }
        // A null list is ignored and the current slots stay. No redraw is requested here, so the
        // caller must notify afterwards.
        if (_dataList != null) {
            mDataList.clear();
            mDataList.addAll(_dataList);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 40148, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        return onCreateViewHolder_2(viewGroup, i);
    }

    /**
     * Holds the views of one slot. The placeholder and image views are toggled on each bind, while
     * the highlight frame and duration label are used in both states.
     */
    public class PicItemViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ImageView imageView;
        private View deleteBtn;
        private TextView timeTv;
        private View highlightView;
        private View placeholderView;
        private View coverBg;

        PicItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pic_select_creation_pic_iv);
            deleteBtn = itemView.findViewById(R.id.pic_select_creation_pic_delete_btn);
            timeTv = itemView.findViewById(R.id.pic_select_creation_pic_time_tv);
            highlightView = itemView.findViewById(R.id.pic_select_creation_pic_highlight);
            placeholderView = itemView.findViewById(R.id.pic_select_creation_pic_placeholder);
            coverBg = itemView.findViewById(R.id.pic_select_creation_pic_cover_bg);
        }
    }

    public void onBindViewHolder(@NonNull PicItemViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 40144, new Class[]{PicItemViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Compared against this position on each bind, so a full redraw is what moves the
        // highlight after a slot changes.
        boolean shouldHighlight = getHighlightPosition() == i;
        // 是否高亮
        viewHolder.highlightView.setVisibility(shouldHighlight ? View.VISIBLE : View.INVISIBLE);
        PicSelectedTemplateModel model = mDataList.get(i);
        boolean isEmpty = model.getImageInfo() == null;
        if(isEmpty){
            viewHolder.placeholderView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.deleteBtn.setVisibility(View.GONE);
            viewHolder.coverBg.setVisibility(View.GONE);
            // Listeners are cleared because holders are recycled; a holder that last showed an
            // image would otherwise still fire delete and item taps for it.
            viewHolder.deleteBtn.setOnClickListener(null);
            viewHolder.itemView.setOnClickListener(null);
        }else{
            ImageInfo imageInfo = model.getImageInfo();
            viewHolder.placeholderView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.coverBg.setVisibility(View.VISIBLE);
            // 加载图片
            String targetImagePath = imageInfo.thumbPath;
            if (TextUtils.isEmpty(targetImagePath)) {
                targetImagePath = imageInfo.allPath;
            }
            if (!TextUtils.isEmpty(imageInfo.editPath)) {
                targetImagePath = imageInfo.editPath;
            }
            // One light grey drawable stands in while loading, on failure and for an empty path.
            // The image is resized to 60dp square for the slot.
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f4f4f4"));
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .setTapToRetryEnabled(false)
                    .showImageOnFail(colorDrawable)
                    .showImageOnLoading(colorDrawable)
                    .showImageForEmptyUri(colorDrawable)
                    .setImageResizeOptions(
                            new ImageResizeOptions(DeviceUtil.getPixelFromDip(60), DeviceUtil.getPixelFromDip(60))
                    )
                    .build();
            // The paths are local files, so the file scheme is prefixed before loading.
            CtripImageLoader.getInstance().displayImage("file://" + targetImagePath, viewHolder.imageView, imageOptions);
            // 绑定事件
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40149, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The owning view's listener hears about the image first. The slot is then
                    // emptied in place so it keeps its position and duration, and the full redraw
                    // moves the highlight to the first empty slot.
                    mTargetView.onDeleteBtnClick(imageInfo);
                    model.setImageInfo(null);
                    notifyDataSetChanged();
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40150, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    mTargetView.onItemClick(imageInfo);
                }
            });
        }
        // 更新倍数和颜色
        float time = 0;
        if(mTimes != null && mTimes.length > i){
            time = mTimes[i];
        }
        // String.valueOf on a float keeps a decimal part, so a duration of 3 shows as 3.0s.
        viewHolder.timeTv.setText(String.valueOf(time) + "s");
        viewHolder.timeTv.setVisibility(time > 0 ? View.VISIBLE : View.INVISIBLE);
        int timeColor = Color.WHITE;
        // The highlight color takes priority over the grey used for empty slots; filled slots that
        // are not highlighted stay white.
        if(shouldHighlight){
            timeColor = Color.parseColor("#0086F6");
        }else if(isEmpty){
            timeColor = Color.parseColor("#666666");
        }
        viewHolder.timeTv.setTextColor(timeColor);
    }

    @NonNull
    public PicItemViewHolder onCreateViewHolder_2(@NonNull ViewGroup viewGroup, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 40143, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (PicItemViewHolder) proxyResult.result;
        }
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new PicItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_pic_selected_creation_temp_selected_item, viewGroup, false));
    }
}
