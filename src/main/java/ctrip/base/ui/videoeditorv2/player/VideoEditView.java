/*
 * Hosts sticker views laid over the video and sizes itself like the player texture view, using its
 * own measure helper fed with the video size and rotation. Adding, finding, showing, dismissing
 * and removing stickers, and exporting their properties, are handed to a sticker helper that gets
 * this view as both of its constructor arguments. getAllStickersV2 returns the live list held
 * here, not a copy, and whenAnimationUpdate walks that same list.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditStickerV2Helper;
import ctrip.base.ui.imageeditor.multipleedit.editview.ICTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;

import java.util.ArrayList;
import java.util.List;

public class VideoEditView extends FrameLayout implements ICTMulImageEditView {
    private static final String TAG = "VideoEditView";
    /**
     * Live list of sticker views; callers of getAllStickersV2 get this very list, so changes made
     * through it show here.
     */
    private List<CTImageEditEditStickerV2View> allStickersV2 = new ArrayList<>();
    private CTMulImageEditStickerV2Helper stickerV2Helper;
    private EditorPlayerMeasureHelper mMeasureHelper;

    public VideoEditView(Context context) {
        this(context, null);
    }

    public VideoEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        stickerV2Helper = new CTMulImageEditStickerV2Helper(this, this);
        // FrameLayout skips drawing by default; this turns drawing on for the view.
        setWillNotDraw(false);
        mMeasureHelper = new EditorPlayerMeasureHelper();

        // A tap that no child takes dismisses the stickers.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllStickersV2Dismiss();
            }
        });
    }
    @Override
    public List<CTImageEditEditStickerV2View> getAllStickersV2() {
        return allStickersV2;
    }

    @Override
    public RectF getFrame() {
        // getX and getY include translation, so the frame is the view's visible bounds in parent
        // coordinates; a 100 by 50 view at x 10, y 20 gives 10, 20 to 110, 70.
        return new RectF(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight());
    }

    @Override
    public void setMode(CTMulImageEditMode mode) {

    }

    public CTImageEditEditStickerV2View addStickerV2(StickerTemplateBaseView templateBaseView, StickerItemModel itemModel, StickerItemPropertyModel stickerItemRotate, ICTImageEditStickerV2EventProvider tEventCallBack) {
        return stickerV2Helper.addStickerV2(templateBaseView, itemModel, stickerItemRotate, tEventCallBack);
    }
    public boolean setAllStickersV2Dismiss(){
        return stickerV2Helper.setAllStickersV2Dismiss();
    }

    @Override
    public void onEdit() {
        
    }

    public void whenAnimationUpdate(boolean h, boolean v) {
        // Every sticker's size helper gets the same horizontal and vertical flags.
        for (CTImageEditEditStickerV2View view : this.getAllStickersV2()) {
            view.getDynamicSizeHelper().whenAnimationUpdate(h, v);
        }
    }

    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        return stickerV2Helper.getStickersV2PropertyData();
    }

    public void removeAllStickerV2View(){
        // Stickers are dismissed before removal so none is left selected.
        setAllStickersV2Dismiss();
        stickerV2Helper.removeAllStickerV2View();
    }

    public void setVideoSize(int videoWidth, int videoHeight, int videoRotation) {
        
        // Zero or negative sizes are ignored, keeping the previous size, rotation and layout.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight, videoRotation);
            setRotation(videoRotation);
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children are measured against the parent's specs; the helper's
        // result then replaces only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mMeasureHelper!=null){
            int[] measuredDimension = mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredDimension[0], measuredDimension[1]);
        }
    }

    public CTImageEditEditStickerV2View findStickerV2ViewByStickerItemModel(StickerItemModel itemModel) {
        return stickerV2Helper.findStickerV2ViewByStickerItemModel(itemModel);
    }

    public void showStickerItemView(StickerItemModel itemModel) {
        stickerV2Helper.showStickerItemView(itemModel);
    }

}
