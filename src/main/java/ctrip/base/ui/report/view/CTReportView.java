/*
 * A panel with a bold title, a back button and a vertical list of report reasons. The list stays
 * empty until setDataParams stores the config, mode and callback and attaches the adapter. Tapping
 * an item first calls the view listener (in the dialog this dismisses and logs), then posts the
 * choice to the server when server mode is on, and finally calls the caller's callback. The back
 * button only forwards to the listener.
 */
package ctrip.base.ui.report.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.report.CTReportConfig;
import ctrip.base.ui.report.CTReportManager;
import ctrip.base.ui.report.model.CTReportModel;
import ctrip.base.ui.report.presenter.CTReportViewPresenter;
import ctrip.base.ui.report.view.adapter.CTReportViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CTReportView extends FrameLayout implements ICTReportView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ReportViewListener mReportViewListener;
    private CTReportViewPresenter mPresenter;
    private CTReportConfig mConfig;
    /**
     * When true, every selected item is also posted to the server by the presenter.
     */
    private boolean isWithServer;
    private CTReportManager.CTReportCallback mCallback;
    private CTReportViewAdapter mAdapter;
    private TextView mTitleTv;
    private View mBackBtn;

    public CTReportView(@NonNull Context context) {
        super(context);
        init();
    }

    public CTReportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTReportView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPresenter = new CTReportViewPresenter();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_report_view_layout, this, true);
        mBackBtn = rootView.findViewById(R.id.common_report_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleTv = rootView.findViewById(R.id.common_report_title_tv);
        setTextPaintBold(mTitleTv);
        mRecyclerView = rootView.findViewById(R.id.common_report_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created here but only attached in setDataParams, after its data is set.
        mAdapter = new CTReportViewAdapter();
        mAdapter.setOnItemClickListener(new CTReportViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CTReportModel model) {
                if (mReportViewListener != null) {
                    // The listener runs before the request is sent, so the dialog is dismissed at
                    // the moment of the tap rather than after the network call.
                    mReportViewListener.onItemSelected(model);
                }

                onReportSelectedRequest(model);
            }
        });
    }

    @Override
    public ArrayList<CTReportModel> getReportSourceData() {
        // A non-null list from the config is used as is, even if empty. Only a null list falls
        // back to the presenter's built-in reasons, which come back as a new list on each call.
        if (mConfig != null && mConfig.models != null) {
            return mConfig.models;
        } else {
            return mPresenter.getReportSourceData();
        }
    }

    public int getHeightWithCount(int count) {
        return 0;
    }

    @Override
    public void onReportSelectedRequest(CTReportModel model) {
        // The request is asynchronous, so the callback below runs right away without waiting for
        // the server reply. In local mode nothing is sent.
        if (isWithServer) {
            mPresenter.sendReportSelectedRequest(mConfig, model);
        }
        if (mCallback != null) {
            mCallback.onItemClick(model);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            if (mReportViewListener != null) {
                mReportViewListener.onBackBtnClick();
            }
        }
    }

    public void setReportViewListener(ReportViewListener listener) {
        this.mReportViewListener = listener;
    }

    public void setDataParams(CTReportConfig config, boolean isWithServer, CTReportManager.CTReportCallback callback) {
        this.mConfig = config;
        this.isWithServer = isWithServer;
        this.mCallback = callback;
        // Data is set before the adapter is attached, so the list first appears already filled.
        mAdapter.setData(getReportSourceData());
        mRecyclerView.setAdapter(mAdapter);
    }

    // Fake bold by stroking the glyphs slightly
    private static void setTextPaintBold(TextView textView) {
        TextPaint tp = textView.getPaint();
        if (tp != null) {
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            // The stroke is drawn in addition to the fill, so every glyph of the title is widened
            // by this extra width.
            tp.setStrokeWidth(0.6f);
        }
    }

    /**
     * Builds a new map on every call, because the log helpers add keys to the map they are given.
     * Values may be null, and the map is empty when no config is set.
     */
    public Map getBaseMap() {
        Map map = new HashMap();
        if (mConfig != null) {
            map.put("biztype", mConfig.biztype);
            map.put("contentType", mConfig.contentType);
            map.put("contentId", mConfig.contentId);
            map.put("ext", mConfig.ext);
        }
        return map;
    }

    /**
     * Implemented by CTReportDialog to close itself and log when an item is chosen or the back
     * button is tapped.
     */
    public interface ReportViewListener {
        void onItemSelected(CTReportModel model);

        void onBackBtnClick();
    }
}
