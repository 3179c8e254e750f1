/*
 * Hosts the editor's clip and sticker-range panels and slides them in or out by animating their
 * height. Each panel is created lazily on first use and captures the player controller, and for
 * clip the config, passed to setData, so setData must come first. startViewPopAnimal is the entry
 * point: it picks the panel for the tab, drives its height from 0 to full or back over 300 ms, and
 * reports start and end to an OnActionViewListener. Three flags, also read by the panels'
 * listeners, track a running animation, the settled shown state and the target of the latest
 * animation.
 */
package ctrip.base.ui.videoeditorv2.acitons;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.base.ui.videoeditorv2.acitons.clip.CTMultipleVideoEditorClipWidget;
import ctrip.base.ui.videoeditorv2.acitons.clip.OnClipBottomMenuClickListener;
import ctrip.base.ui.videoeditorv2.acitons.sticker.CTMultipleVideoEditorStickerRangeWidget;
import ctrip.base.ui.videoeditorv2.acitons.sticker.OnStickerRangeEventListener;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;

public class CTMultipleVideoEditorDynamicActionsContainer extends FrameLayout {
    private CTMultipleVideoEditorClipWidget mClipWidget;
    private CTMultipleVideoEditorStickerRangeWidget mStickerRangeWidget;
    private CTMultipleVideoEditorConfig mConfig;
    private EditorPlayerController mPlayerController;
    /**
     * True while a height animation runs; startViewPopAnimal ignores every call until
     * onAnimationEnd clears it.
     */
    private boolean isAnimation = false;
    /**
     * Shown state after the last finished animation; panels read it through
     * isDynamicActionsDisplay.
     */
    private boolean isDisplayState = false;
    /**
     * Target state of the most recent animation, set as soon as it starts, so it can differ from
     * isDisplayState while an animation is running.
     */
    private boolean isPreDisplayState = false;
    /**
     * Panel chosen by the latest createView call; kept unchanged when the tab is neither CLIP nor
     * STICKER.
     */
    private IDynamicHeightWidget mCurrentDynamicHeightWidget;
    private OnActionViewListener mListener;

    public CTMultipleVideoEditorDynamicActionsContainer(@NonNull Context context) {
        this(context, null);
    }

    public CTMultipleVideoEditorDynamicActionsContainer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTMultipleVideoEditorDynamicActionsContainer(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        removeAllViews();
        mCurrentDynamicHeightWidget = null;
        // Clickable so touches on the container are consumed instead of reaching views beneath it.
        setClickable(true);
    }

    /**
     * 创建裁剪View即时没有展示出来
     **/
    private CTMultipleVideoEditorClipWidget createClipWidget(CTMultipleVideoEditorTabModel tabModel) {
        // Built once and reused; both the close and confirm buttons animate it out, using the
        // tabModel captured on the first call.
        if (mClipWidget == null) {
            mClipWidget = new CTMultipleVideoEditorClipWidget(getContext());
            mClipWidget.bindPlayer(mPlayerController);
            mClipWidget.setData(mConfig);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP;
            addView(mClipWidget, layoutParams);
            mClipWidget.setBottomMenuClickListener(new OnClipBottomMenuClickListener() {
                @Override
                public void onBottomCloseBtnClick() {
                    startViewPopAnimal(tabModel, false);
                }

                @Override
                public void onBottomConfirmBtnClick() {
                    startViewPopAnimal(tabModel, false);
                }

                @Override
                public boolean isDynamicActionsDisplay() {
                    return isDisplayState;
                }
            });
        }
        return mClipWidget;
    }


    /**
     * Created once; unlike the clip panel it receives no config, and besides close and confirm it
     * can request to be shown through doShow, which opens it with the same animation.
     */
    public CTMultipleVideoEditorStickerRangeWidget createStickerRangeWidget(CTMultipleVideoEditorTabModel tabModel) {
        if (mStickerRangeWidget == null) {
            mStickerRangeWidget = new CTMultipleVideoEditorStickerRangeWidget(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP;
            addView(mStickerRangeWidget, layoutParams);
            mStickerRangeWidget.bindPlayer(mPlayerController);
            mStickerRangeWidget.setOnStickerRangeBottomMenuClickListener(new OnStickerRangeEventListener() {
                @Override
                public void onBottomCloseBtnClick() {
                    startViewPopAnimal(tabModel, false);

                }

                @Override
                public void onBottomConfirmBtnClick() {
                    startViewPopAnimal(tabModel, false);
                }

                @Override
                public void doShow() {
                    startViewPopAnimal(tabModel, true);
                }

                @Override
                public boolean isDynamicActionsDisplay() {
                    return isDisplayState;
                }

                @Override
                public boolean isDynamicActionsPreDisplay() {
                    return isPreDisplayState;
                }
            });
        }
        return mStickerRangeWidget;
    }

    /**
     * Must be called before the first startViewPopAnimal, since each panel takes these objects
     * only when it is created.
     */
    public void setData(CTMultipleVideoEditorConfig config, EditorPlayerController controller) {
        mConfig = config;
        mPlayerController = controller;
    }

    /**
     * Maps CLIP and STICKER to their panel; any other tab leaves mCurrentDynamicHeightWidget as it
     * was, so the previous panel is returned, or null if none was made yet.
     */
    private IDynamicHeightWidget createView(CTMultipleVideoEditorTabModel model, boolean isDisplay) {
        if (model == CTMultipleVideoEditorTabModel.CLIP) {
            createClipWidget(model);
            mCurrentDynamicHeightWidget = mClipWidget;
        } else if (model == CTMultipleVideoEditorTabModel.STICKER) {
            createStickerRangeWidget(model);
            mCurrentDynamicHeightWidget = mStickerRangeWidget;
        }
        return mCurrentDynamicHeightWidget;
    }


    public void setOnActionViewListener(OnActionViewListener listener) {
        mListener = listener;
    }

    public interface OnActionViewListener {
        public void onActionViewOpenStart();

        public void onActionViewOpenEnd();

        public void onActionViewCloseEnd();
    }

    /**
     * Returns null and does nothing when an animation is running, when asked to show while already
     * shown, or when no panel exists for the tab; a hide request while already hidden still runs a
     * 1-to-0 animation.
     */
    public IDynamicHeightWidget startViewPopAnimal(final CTMultipleVideoEditorTabModel model, final boolean isShow) {
        if (isAnimation) {
            return null;
        }
        if (isShow && isDisplayState) {
            return null;
        }
        final IDynamicHeightWidget dynamicHeightWidget = createView(model, isShow);
        if (dynamicHeightWidget == null) {
            return null;
        }
        // Open-start callbacks run before the panel height is read and before the first animation
        // frame.
        if (isShow) {
            if (mListener != null) {
                mListener.onActionViewOpenStart();
            }
            dynamicHeightWidget.onOpenStart();
        }


        // Full height is read once; each frame sets height to it times the animated fraction, e.g.
        // 600 px at 0.5 gives 300, and the int cast truncates 0.999 × 600 to 599, which
        // onAnimationEnd corrects by setting the exact end height.
        final int finalVewHeight = dynamicHeightWidget.getViewHeight();
        isPreDisplayState = isShow;
        ValueAnimator animator = ValueAnimator.ofFloat(isShow ? 0 : 1, isShow ? 1 : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                dynamicHeightWidget.setLayoutParamsHeight((int) (finalVewHeight * animatedValue));
            }
        });
        // The panel learns its new showing state before any frame is drawn.
        dynamicHeightWidget.setShowing(isShow);
        isAnimation = true;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isDisplayState changes only here, so the already-shown guard compares against
                // finished animations only.
                isDisplayState = isShow;

                if (isShow) {
                    dynamicHeightWidget.setLayoutParamsHeight(finalVewHeight);
                } else {
                    dynamicHeightWidget.setLayoutParamsHeight(0);
                }
                if (mListener != null) {
                    if (isShow) {
                        mListener.onActionViewOpenEnd();
                    } else {
                        mListener.onActionViewCloseEnd();
                        // On close, the panel's onOpenEnd runs after the container's close-end
                        // callback, and only when a listener is set.
                        dynamicHeightWidget.onOpenEnd();
                    }
                }
                dynamicHeightWidget.whenAnimationUpdate(isShow, true);

                // Cleared last, so any startViewPopAnimal call made from the callbacks above is
                // still ignored.
                isAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        return dynamicHeightWidget;
    }

}
