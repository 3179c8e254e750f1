/*
 * Shows two operating images side by side, left and right, from OperatingInfo. refreshContent
 * loads both images and attaches click listeners that carry each side's link and a fixed event
 * name. handleClick then either shows that side's text in a dialog or passes the click on to the
 * base link handling. initView must run before refreshContent to look up the two image views.
 */
package com.elvalio.atom.uc.home.area;

import android.text.TextUtils;
import android.view.View;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.UCAlertDialog;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.OperatingInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.UrlInfo;
import com.elvalio.atom.uc.utils.BitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.spider.track.click.ClickTracker;

/**
 * @desc 运营位
 */
public class OperatingArea extends BaseArea<OperatingInfo> {

    private SimpleDraweeView leftImage, rightImage;

    public OperatingArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    final void refreshContent() {
        if (hasValidData()) {
            // Event names end in 0 for the left image and 1 for the right.
            bindImage(leftImage, data.left.img, data.left.link, "Home_operatingInfo_Click_0");
            bindImage(rightImage, data.right.img, data.right.link, "Home_operatingInfo_Click_1");
        }
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_operating_view, this, true);
        leftImage = findViewById(R.id.atom_uc_operating_left_image);
        rightImage = findViewById(R.id.atom_uc_operating_right_image);
    }

    @Override
    public OperatingInfo getConcreteData() {
        return context.getPageResult().data.operatingInfo;
    }

    /**
     * Loads the image and replaces any earlier click listener, so rebinding on each refresh leaves
     * one listener per image.
     */
    private void bindImage(SimpleDraweeView iv, String imgUrl, UrlInfo urlInfo, String eventName) {
        BitmapUtils.loadImage(iv, imgUrl);
        ClickTracker.ClickParam param = new ClickTracker.ClickParam();
        param.link = urlInfo;
        param.eventName = eventName;
        iv.setOnClickListener(createClickListener(param));
    }

    /**
     * When the tapped image has text, it is shown in a dialog. Otherwise the tap goes through the
     * base class's link handling.
     */
    @Override
    public final void handleClick(View targetView, ClickTracker.ClickParam param) {
        // Views are matched by identity against the two bound image views. Any other view goes
        // straight to the base handling.
        if (targetView == leftImage) {
            // 点击展示对应的图文
            if (!TextUtils.isEmpty(data.left.text)) {
                showTextAlert(data.left.text);
                return;
            }
        } else if (targetView == rightImage) {
            // 点击展示对应的图文
            if (!TextUtils.isEmpty(data.right.text)) {
                showTextAlert(data.right.text);
                return;
            }
        }
        super.handleClick(targetView, param);
    }

    /**
     * The single acknowledge button has an empty handler, so pressing it does nothing beyond what
     * the dialog itself does on a button press.
     */
    private void showTextAlert(String textData) {
        new UCAlertDialog.Builder()
                .setMessage(textData)
                .setPositiveButton(getGlobalContext().getActivity().getString(R.string.atom_uc_have_known), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .show(getGlobalContext().getActivity());
    }

}
