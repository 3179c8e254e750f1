/*
 * Shows a praise toggle with an optional count for a gallery item. setPraiseData reads the item's
 * praise code: code 0 or no data hides the view, and any other code sets the count text and a
 * static selected or unselected icon. A click flips the local state and asks the registered
 * listener for the new count text. It then writes the code and count back into the same
 * GalleryUserInformation and plays the Lottie animation when praise is turned on. Clicks do
 * nothing until setOnClickPraiseListener has been called.
 */
package ctrip.base.ui.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.GalleryUserInformation;
import ctrip.base.ui.videoplayer.player.util.ContextUtil;

public class GalleryPraiseView extends FrameLayout implements View.OnClickListener {
    private TextView praiseCountView;
    private LottieAnimationView praiseIcon;
    private OnClickPraiseListener praiseListener;
    private boolean praised;
    private GalleryUserInformation userInfo;

    public interface OnClickPraiseListener {
        String onPraiseClick(boolean praised);
    }

    public GalleryPraiseView(Context context) {
        super(context);
        initView();
    }

    public GalleryPraiseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public GalleryPraiseView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflation happens only when the context resolves to an Activity; otherwise the child
        // views stay null and the hiding and click setup below are skipped as well.
        Activity activity = ContextUtil.getActivity(getContext());
        if (activity == null) {
            return;
        }
        View inflate = LayoutInflater.from(activity).inflate(R.layout.common_view_gallery_praise_view, this, true);
        this.praiseCountView = (TextView) inflate.findViewById(R.id.gallery_image_praise_count);
        this.praiseIcon = (LottieAnimationView) inflate.findViewById(R.id.gallery_image_praise_icon_animal);
        // The view stays hidden until setPraiseData supplies a nonzero
        // praise state.
        setVisibility(View.GONE);
        setOnClickListener(this);
    }

    public void setPraiseData(GalleryUserInformation galleryUserInformation) {
        this.userInfo = galleryUserInformation;
        GalleryUserInformation galleryUserInformation2 = this.userInfo;
        if (galleryUserInformation2 == null || galleryUserInformation2.getPraise() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(this.userInfo.getPriseCount())) {
            this.praiseCountView.setVisibility(View.VISIBLE);
            this.praiseCountView.setText(this.userInfo.getPriseCount());
        } else {
            this.praiseCountView.setVisibility(View.GONE);
        }
        // Code 2 means praised; any other nonzero code, such as 1, shows the unselected state.
        this.praised = this.userInfo.getPraise() == 2;
        updateIcon();
    }

    private void updateIcon() {
        // Cancelling first stops a like animation left over from an earlier click from drawing
        // over the static drawable set next.
        this.praiseIcon.cancelAnimation();
        if (this.praised) {
            this.praiseIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_selected));
        } else {
            this.praiseIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_unselected));
        }
    }

    private void refreshAnimation() {
        if (this.praised) {
            // A click while the animation is still running lets it finish instead of restarting
            // it.
            if (!this.praiseIcon.isAnimating()) {
                this.praiseIcon.setAnimation("lottie/common_gallery_like.json");
                this.praiseIcon.playAnimation();
                return;
            }
            return;
        }
        this.praiseIcon.cancelAnimation();
        this.praiseIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_gallery_praise_unselected));
    }

    @Override
    public void onClick(View view) {
        OnClickPraiseListener onClickPraiseListener;
        if (view == this && (onClickPraiseListener = this.praiseListener) != null) {
            // The state is flipped before the callback, so the listener receives the new state:
            // tapping an unpraised item passes true.
            boolean newPraised = !this.praised;
            this.praised = newPraised;
            // The listener's return value is the count text to show; it is stored and displayed as
            // given.
            String onPraiseClick = onClickPraiseListener.onPraiseClick(newPraised);
            GalleryUserInformation galleryUserInformation = this.userInfo;
            if (galleryUserInformation != null) {
                galleryUserInformation.setPriseCount(onPraiseClick);
                // Writes back the same codes setPraiseData reads, 2 for praised and 1 for not, so
                // binding this object again later shows the clicked state.
                this.userInfo.setPraise(this.praised ? 2 : 1);
            }
            this.praiseCountView.setText(onPraiseClick);
            refreshAnimation();
        }
    }

    public void setOnClickPraiseListener(OnClickPraiseListener onClickPraiseListener) {
        this.praiseListener = onClickPraiseListener;
    }
}
