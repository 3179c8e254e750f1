/*
 * Shows a praise (like) toggle for one gallery item as an animated icon plus a count, kept in step
 * with a GalleryUserInformation record. setPraiseData binds a record and sets visibility, count
 * text and the starting selected state. A tap on the view flips that state, asks the
 * OnClickPraiseListener for the new count, writes both back into the bound record and then
 * animates the icon. The view stays hidden until a record whose praise state is not
 * PRAISE_STATE_DEFAULT is bound. Each method first asks PatchProxy whether the call is redirected,
 * and if so returns that result without running its own body.
 */
package ctrip.base.ui.videoplayer.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;

import java.io.InputStream;

public class GalleryPraiseView extends FrameLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView countTv;
    private LottieAnimationView praiseAnimationView;

    private GalleryUserInformation information;

    /**
     * Current praise state of the icon; set from the record in setPraiseData and flipped once per
     * handled tap.
     */
    private boolean mCurrentIsSelected;

    /**
     * With no listener set, onClick does nothing, so the state, count and icon stay as they are.
     */
    private OnClickPraiseListener onClickPraiseListener;

    public interface OnClickPraiseListener {
        /**
         * 点击回调，返回新的点赞数
         *
         * @param isSelected true,selected false,UnSelected
         */
        String onPraiseClick(boolean isSelected);
    }

    public GalleryPraiseView(@NonNull Context context) {
        super(context);
        init();
    }

    public GalleryPraiseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryPraiseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * If the context does not resolve to an Activity, this returns before inflating, so the child
     * views stay unset and no click listener is attached.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36732, new Class[0]).isSupported) {
            return;
        }
        Activity activity = CTVideoPlayerUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        View rootView = LayoutInflater.from(activity).inflate(R.layout.common_view_gallery_praise_view, this, true);
        countTv = rootView.findViewById(R.id.gallery_image_praise_count);
        praiseAnimationView = rootView.findViewById(R.id.gallery_image_praise_icon_animal);

        // Passing null lets the shared text-style helper apply its default look to the count.
        CTVideoPlayerTextStyleUtil.setTextAppearance(countTv, null);
        // Starts hidden; only setPraiseData with a non-default praise state makes it visible.
        setVisibility(GONE);

        // The whole view is the tap target, which is why onClick checks v == this.
        setOnClickListener(this);
    }

    /**
     * Probes for an asset by opening it and closing the stream at once; any exception from open,
     * such as a missing file, gives false.
     */
    private boolean isAssetFileExit(String desFilePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{desFilePath}, this, changeQuickRedirect, false, 36736, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        InputStream desFileStream;
        try {
            desFileStream = getResources().getAssets().open(desFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (desFileStream == null) {
            if (desFileStream != null) {
                try {
                    desFileStream.close();
                } catch (Exception ex) {
                }
            }
            return false;
        }
        try {
            desFileStream.close();
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Runs after onClick has already flipped mCurrentIsSelected, so it reacts to the new state.
     */
    private void onClickPraiseAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36735, new Class[0]).isSupported) {
            return;
        }
        if (mCurrentIsSelected) {
            // A like animation that is still running is left alone, so quick repeated taps do not
            // restart it; if the asset is missing the static selected drawable is shown instead.
            if (!praiseAnimationView.isAnimating()) {
                if (isAssetFileExit("lottie/common_gallery_like.json")) {
                    praiseAnimationView.setAnimation("lottie/common_gallery_like.json");
                    praiseAnimationView.playAnimation();
                } else {
                    praiseAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_selected));
                }
            }
        } else {
            // Cancel first so a running like animation cannot keep drawing over the unselected
            // icon.
            praiseAnimationView.cancelAnimation();
            praiseAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_unselected));
        }
    }

    /**
     * Shows the static icon for the bound state with no animation; cancelling first stops an
     * animation from an earlier bind carrying over onto the new item.
     */
    private void refreshPraiseIconState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36734, new Class[0]).isSupported) {
            return;
        }
        praiseAnimationView.cancelAnimation();
        if (mCurrentIsSelected) {
            praiseAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_selected));
        } else {
            praiseAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_unselected));
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36737, new Class[]{View.class}).isSupported) {
            return;
        }
        // State flips before the callback so the listener gets the new state, e.g. unselected plus
        // a tap calls onPraiseClick(true).
        if (v == this && onClickPraiseListener != null) {
            mCurrentIsSelected = !mCurrentIsSelected;
            String count = onClickPraiseListener.onPraiseClick(mCurrentIsSelected);
            // Writing back into the record means a later setPraiseData with the same object
            // restores the toggled state and count.
            if (information != null) {
                information.setPriseCount(count);
                information.setPraise(mCurrentIsSelected ? GalleryUserInformation.PRAISE_STATE_SELECTED : GalleryUserInformation.PRAISE_STATE_UNSELECTED);
            }
            // Only the text changes here; if binding hid the count because it was empty, it stays
            // hidden even when the listener returns a number.
            countTv.setText(count);
            onClickPraiseAnimation();
        }
    }

    public void setOnClickPraiseListener(OnClickPraiseListener onClickPraiseListener) {
        this.onClickPraiseListener = onClickPraiseListener;
    }

    public void setPraiseData(GalleryUserInformation information) {
        if (PatchProxy.proxy(new Object[]{information}, this, changeQuickRedirect, false, 36733, new Class[]{GalleryUserInformation.class}).isSupported) {
            return;
        }
        this.information = information;
        // A null record and PRAISE_STATE_DEFAULT both hide the whole view.
        if (information != null && information.getPraise() != GalleryUserInformation.PRAISE_STATE_DEFAULT) {
            setVisibility(VISIBLE);
            // The count text hides for a null or empty count while the icon still shows.
            if (!TextUtils.isEmpty(this.information.getPriseCount())) {
                countTv.setVisibility(VISIBLE);
                countTv.setText(this.information.getPriseCount());
            } else {
                countTv.setVisibility(GONE);
            }
            // Any non-default state other than PRAISE_STATE_SELECTED, including values outside 1
            // to 2, is treated as unselected.
            if (this.information.getPraise() == GalleryUserInformation.PRAISE_STATE_SELECTED) {
                mCurrentIsSelected = true;
            } else {
                mCurrentIsSelected = false;
            }
            refreshPraiseIconState();
        } else {
            setVisibility(GONE);
        }
    }
}
