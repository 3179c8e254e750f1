/*
 * Shows a floating hover button whose image jumps to a link. refreshContent hides the whole area
 * for invalid data. For valid data it shows the area, but displays the button only while the home
 * container is not flagged invalid. show and hide let callers toggle the button without a refresh.
 */
package com.elvalio.atom.uc.home.area;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.HoverButton;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.FloatingInfo;
import com.lantalio.spider.view.click.LogClickListener;

public class FloatingArea extends BaseArea<FloatingInfo> {

    private HoverButton hoverButton;

    public FloatingArea(HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_floating_view, this, true);
        hoverButton = findViewById(R.id.hover_button);
        //默认隐藏
        setVisibility(GONE);
    }

    @Override
    final void refreshContent() {
        if (!hasValidData()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        //只有当挂载的容器有效时才显示
        if (!context.getLayoutHelper().getHomeContainer().invalid) {
            hoverButton.show();
            hoverButton.getImageView().setImageUrl(data.img);
            LogClickListener.ClickInfo jumpInfo = new LogClickListener.ClickInfo();
            jumpInfo.jumpUrl = data.link;
            jumpInfo.logKey = "Home_floatingInfo_Click";
            // A new listener is set on every refresh so it carries the current link.
            hoverButton.setOnClickListener(createClickListener(jumpInfo));
        } else {
            // The area itself stays visible here; only the button is hidden.
            hoverButton.hide();
        }
    }

    @Override
    public FloatingInfo getConcreteData() {
        return context.getPageResponse().data.floatInfo;
    }

    public final void show() {
        hoverButton.show();
    }

    public final void hide() {
        hoverButton.hide();
    }
}
