/*
 * Shows a promotional image on the home page that the user can dismiss. The area stays hidden
 * until refreshContent finds valid data, then loads the image and wires a click that jumps to its
 * link. Clicking either the image or the close button hides the area. It also sends a clear-tips
 * request that names which view was pressed and is keyed by the activity id.
 */
package com.elvalio.atom.uc.home.area;

import android.view.View;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.ClearTipsCell;
import com.elvalio.atom.uc.model.net.cell.req.ClearTipsParam;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.CCInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.spider.view.click.LogClickListener;

public class CCInfoArea extends BaseArea<CCInfo> {

    private SimpleDraweeView image;
    private SimpleDraweeView closeButton;

    public CCInfoArea(HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_ccinfo_view, this, true);
        image = findViewById(R.id.atom_uc_ccinfo_image);
        closeButton = findViewById(R.id.atom_uc_ccinfo_close);

        LogClickListener.ClickInfo info = new LogClickListener.ClickInfo();
        info.logKey = "Home_CCInfo_Click_Close";
        // The close listener is set once here, while the image listener is replaced on each
        // refresh so it carries the current link.
        closeButton.setOnClickListener(createClickListener(info));

        setVisibility(GONE);
    }

    @Override
    final void refreshContent() {
        // Invalid data leaves the visibility unchanged: the area stays hidden if it was never
        // shown, or keeps showing its last image.
        if (!hasValidData()) return;
        setVisibility(VISIBLE);
        //显示图片
        image.setImageUrl(data.img);

        LogClickListener.ClickInfo noInfo = new LogClickListener.ClickInfo();
        noInfo.logKey = "Home_CCInfo_Click";
        noInfo.jumpUrl = data.link;
        image.setOnClickListener(createClickListener(noInfo));
    }

    @Override
    public CCInfo getConcreteData() {
        return context.getPageResponse().data.ccInfo;
    }

    @Override
    public final void handleClick(View view, LogClickListener.ClickInfo noInfo) {
        // The image and the close button share this handler; the view reference picks the source
        // string sent with the request.
        if (view == image) {
            dismissWithSource("home.cc.clickJump");
        } else if (view == closeButton) {
            dismissWithSource("home.cc.clickClose");
        }
    }

    private void dismissWithSource(String source) {
        setVisibility(GONE);
        sendClearTipsRequest(source);
    }

    /**
     * 发送清除提示请求
     *
     * @param source 关闭位置，取值：
     *               home.cc.clickClose 点击【关闭】标签
     *               home.cc.clickJump 点击图片
     */
    private void sendClearTipsRequest(String source) {
        ClearTipsParam reqParam = new ClearTipsParam();
        reqParam.source = source;
        // key comes from the data snapshot taken in doRefresh and is null when there was none; the
        // request is started with no callback.
        reqParam.key = data != null ? data.activityId : null;
        ClearTipsCell cell = new ClearTipsCell(reqParam);
        NetDispatcher.startRequest(cell, null);
    }
}
