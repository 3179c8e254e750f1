package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;

/**
 * 贴纸视图行为接口
 */
public interface CTImageEditStickerV2Portrait {

    /**
     * 获取外部传递进来的贴纸数据源
     */
    ICTImageEditStickerV2EventProvider getStickerV2DataProvider();

    /**
     * 外部触发显示
     */
    boolean show();
    /**
     * 外部触发删除
     */
    boolean remove();
    /**
     * 获取贴纸框架大小
     */
    RectF getFrame();

    /**
     * 绘制贴纸
     */
    void onSticker(Canvas canvas);

    /**
     * 注册回调
     */
    void registerCallback(Callback callback);

    /**
     * 解绑回调
     */
    void unregisterCallback(Callback callback);

    /**
     * 获取当前编辑状态
     */
    boolean isShowing();

    /**
     * 取消编辑
     */
    boolean dismiss();

    /**
     * 事件回调
     */
    interface Callback {
        /**
         * 当前编辑状态
         */
         boolean isShowing();

        /**
         * 显示
         */
         <V extends View & CTImageEditEditStickerV2> void onShowing(V mesage);

        /**
         * 隐藏（取消编辑）
         */
         <V extends View & CTImageEditEditStickerV2> void onDismiss(V view, boolean isConfirm);

        /**
         * 删除
         */
         <V extends View & CTImageEditEditStickerV2> boolean onRemove(V mesage);

        /**
         * 处理其他选项
         */
         boolean onDoOtherOption(StickerV2PopupWindowOptionsView.Option option);

        /**
         * 编辑事件
         */
         void onEdit();

        /**
         * 缩放事件
         */
         void onScale();

        /**
         * 点击事件结束
         */
         void onTouchUp();
    }
}
