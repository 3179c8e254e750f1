/*
 * Base for the home page areas: each is a FrameLayout that builds its views once and redraws them
 * from the shared page response held by HomeContext. doRefresh copies the response's version and
 * this area's slice of data into fields, then calls the subclass's refreshContent. getData reads
 * the slice through getConcreteData only when the response and its data exist. Click listeners
 * made by createClickListener route back into handleLongClick and handleClick, which subclasses
 * override.
 */
package com.elvalio.atom.uc.home.area;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.BaseInfo;
import com.lantalio.spider.view.click.InterceptClickListener;
import com.lantalio.spider.view.click.LogClickListener;

public abstract class BaseArea<T extends BaseInfo> extends FrameLayout implements ViewPresenter<T> {

    protected final LayoutInflater inflater;
    protected final HomeContext context;
    private String dataVersion;
    public T data;
    public LayoutHelper layoutHelper;

    public BaseArea(HomeContext context) {
        super(context.getContext());
        this.context = context;
        this.layoutHelper = this.context.getLayoutHelper();
        inflater = LayoutInflater.from(context.getContext());
        // initView runs inside this constructor, before the subclass constructor body. Fields set
        // there must not have initializers in the subclass, since those would run afterwards and
        // overwrite them.
        initView();
    }

    protected HomeContext getGlobalContext() {
        return context;
    }

    @Override
    public void doRefresh() {
        // Without a response, data and dataVersion keep their earlier values, yet refreshContent
        // still runs.
        if (context.getPageResponse() != null && context.getPageResponse().data != null) {
            dataVersion = context.getPageResponse().data.version;
            data = getData();
        }
        refreshContent();
    }

    abstract void refreshContent();

    protected final boolean hasValidData() {
        T concreteData = getData();
        return concreteData != null && concreteData.isValid();
    }

    public T getData() {
        return (context.getPageResponse() == null || context.getPageResponse().data == null) ? null : getConcreteData();
    }

    protected String getDataVersion() {
        return dataVersion;
    }

    public LogClickListener getUCHomeClickListener() {
        return createClickListener(null);
    }

    /**
     * Every listener reports back to this area, so a subclass tells its views apart in handleClick
     * by comparing the view argument.
     */
    public final LogClickListener createClickListener(final LogClickListener.ClickInfo noInfo) {
        return new InterceptClickListener(noInfo) {
            @Override
            protected final boolean onInterceptClick(final View view, final LogClickListener.ClickInfo noInfo) {
                return BaseArea.this.handleLongClick(view, noInfo);
            }

            @Override
            protected final void onHandleClick(final View view, final LogClickListener.ClickInfo noInfo) {
                BaseArea.this.handleClick(view, noInfo);
            }
        };
    }

    public boolean handleLongClick(View view, LogClickListener.ClickInfo noInfo) {
        return false;
    }

    public void handleClick(View view, LogClickListener.ClickInfo noInfo) {

    }

    public abstract T getConcreteData();
}
