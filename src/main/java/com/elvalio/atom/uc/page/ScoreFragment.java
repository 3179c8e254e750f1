/*
 * Shows a rating prompt over a transparent page and ends the page with a result bundle once the
 * user rates, cancels or hits an error. The fragment owns the views and forwards clicks to
 * ScorePresenter. The presenter decides whether to show the confirmation dialog or a grid of
 * installed app stores, or to open a store directly, and calls back into the show methods here.
 * ScoreDao, built from the scheme bundle, is the shared state: scene and hideDialog steer the
 * flow, and openedMarket tells onResume to finish once the user returns from a store.
 */
package com.elvalio.atom.uc.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterFragment;
import com.elvalio.atom.uc.common.views.UCGridView;
import com.elvalio.atom.uc.common.views.adapter.BaseViewHolder;
import com.elvalio.atom.uc.common.views.adapter.ItemAdapter;
import com.elvalio.atom.uc.common.views.adapter.ScoreMakertItemViewHolder;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.ScoreDao;
import com.elvalio.atom.uc.scheme.model.ScoreSchemeParam;
import com.elvalio.atom.uc.utils.AnimUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.spider.common.config.TipsConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 评分页
 */

public class ScoreFragment extends UCBasePresenterFragment {

    // 根布局
    private View rootView;
    // 对话框
    private LinearLayout dialogLayout;
    private ActButton dialogAction;
    private TextView dialogCancel;
    // 可选的应用市场
    private View marketLayout;
    private UCGridView marketsGrid;
    /**
     * Created on the first showMarkets call and reused by later calls, which only swap its list.
     */
    private ItemAdapter<ScorePresenter.AppDetails> adapter;
    /**
     * Close control of the market list; a tap on it takes the same cancel path as the dialog's
     * cancel button.
     */
    private View closeView;
    // 提示信息
    private TextView tipsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_uc_fragment_score, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view is looked up and every listener set before the presenter starts, because
        // start can call showDialog, rateApp, showMarketList or showMarketNotFound right away, and
        // those touch these fields.
        rootView = getView().findViewById(R.id.atom_uc_score_root);
        // 对话框
        dialogLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_score_dialog_layout);
        dialogAction = (ActButton) getView().findViewById(R.id.atom_uc_score_dialog_action);
        dialogCancel = (TextView) getView().findViewById(R.id.atom_uc_score_dialog_cancel);
        // 可选的应用市场
        marketLayout = getView().findViewById(R.id.atom_uc_score_market_layout);
        marketsGrid = (UCGridView) getView().findViewById(R.id.atom_uc_score_markets);
        closeView = getView().findViewById(R.id.atom_uc_score_close);
        // 提示信息
        tipsView = (TextView) getView().findViewById(R.id.atom_uc_score_tips);
        tipsView.setText(TipsConfig.getScoreTips());
        // The page starts fully transparent; showDialog and showMarketList darken it only once
        // there is something to show.
        rootView.setBackgroundColor(getResources().getColor(R.color.atom_uc_atom_pub_transparent));
        // 设置监听
        closeView.setOnClickListener(this);
        dialogAction.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);
        // 初始化
        ((ScorePresenter) getPresenter()).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // openedMarket is set only by openMarket after a store was launched, so this fires when
        // the user comes back from it and ends the page with exit code 0 and result code -1.
        if (((ScoreDao) getDataHolder()).openedMarket) {
            Bundle data = buildExitBundle(0, null);
            qBackForResult(-1, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The close button and the dialog's cancel both end in cancel, which logs Score_Cancel;
        // the cancel button also logs its own popup event first.
        if (view.equals(closeView)) {
            cancel();
        } else if (view.equals(dialogAction)) {
            LogEngine.getInstance().log("AppStoreScore_SelfDefinedPopup_FiveStars");
            ((ScorePresenter) getPresenter()).rateApp();
        } else if (view.equals(dialogCancel)) {
            LogEngine.getInstance().log("AppStoreScore_SelfDefinedPopup_Cancel");
            cancel();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back takes the same path as the close button, so the exit is reported with code 1 and
        // the tips are cleared as unmarked.
        cancel();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ScorePresenter) getPresenter()).onDestroy();
    }

    // 初始化页面

    protected final void showMarkets(List<ScorePresenter.AppDetails> installed) {
        if (adapter == null) {
            // Each grid cell has its views looked up once in bindView and refreshed from its item
            // in setView.
            adapter = new ItemAdapter<ScorePresenter.AppDetails>(installed, getActivity(), R.layout.atom_uc_score_gridview_item, ScoreMakertItemViewHolder.class.getName()) {
                @Override
                public final void bindView(BaseViewHolder holder, View convertView) {
                    ScoreMakertItemViewHolder vh = (ScoreMakertItemViewHolder) holder;
                    vh.appIcon = (ImageView) convertView.findViewById(R.id.atom_uc_score_gridview_item_icon);
                    vh.appName = (TextView) convertView.findViewById(R.id.atom_uc_score_gridview_item_name);
                }

                @Override
                public final void setView(BaseViewHolder holder, final List<ScorePresenter.AppDetails> lists, int position) {
                    final ScorePresenter.AppDetails ad = lists.get(position);
                    ScoreMakertItemViewHolder vh = (ScoreMakertItemViewHolder) holder;
                    vh.appIcon.setImageDrawable(ad.appIcon);
                    vh.appName.setText(ad.appName);
                    ((View) vh.appName.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ScorePresenter) getPresenter()).openMarket(ad.mPackage);
                        }
                    });
                }
            };
            marketsGrid.setAdapter(adapter);
        } else {
            // Later calls reuse the adapter and only replace its data, so the grid keeps the same
            // adapter instance.
            adapter.setLists(installed);
            adapter.notifyDataSetChanged();
        }
    }

    public final void showMarketNotFound() {
        String message = getString(R.string.atom_uc_score_dont_find_has_jr_market);
        // The page is ended with exit code 2 before the toast, and the toast only appears when
        // hideDialog is set, that is when no dialog was shown first.
        finishWithError(message);
        // 通过配置关闭对话框直接进入流程
        if (((ScoreDao) getDataHolder()).hideDialog) {
            ToastMaker.showToast(message);
        }
    }

    public final void showOpenMarketError() {
        String message = getString(R.string.atom_uc_score_open_market_error);
        // Unlike showMarketNotFound, this always shows the toast after ending the page.
        finishWithError(message);
        ToastMaker.showToast(message);
    }

    public final void showDialog() {
        LogEngine.getInstance().log("AppStoreScore_SelfDefinedPopup");
        // The half-transparent black background is applied only when the dialog actually appears.
        rootView.setBackgroundColor(getView().getResources().getColor(R.color.atom_uc_atom_pub_half_transparent_black));
        dialogLayout.setVisibility(View.VISIBLE);
    }

    public final void showMarketList() {
        rootView.setBackgroundColor(getView().getResources().getColor(R.color.atom_uc_atom_pub_half_transparent_black));
        dialogLayout.setVisibility(View.GONE);
        // The dialog is hidden before the list is shown; runViewAnimation is called with true here
        // and with false plus an end listener in cancel.
        marketLayout.setVisibility(View.VISIBLE);
        AnimUtils.runViewAnimation(marketLayout, true, null);
    }

    // 流程结束

    private void cancel() {
        ((ScorePresenter) getPresenter()).clearTips(false);
        LogEngine.getInstance().log("Score_Cancel");
        // Tips are cleared as unmarked and the cancel is logged before any view changes.
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
        }
        if (marketLayout.getVisibility() == View.VISIBLE) {
            // When the market list is showing, the exit is deferred to onAnimationEnd so the hide
            // animation can run first; otherwise the page exits at once. Either way the result is
            // exit code 1 with result code 0.
            AnimUtils.runViewAnimation(marketLayout, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    marketLayout.setVisibility(View.GONE);
                    Bundle data = buildExitBundle(1, null);
                    qBackForResult(0, data);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Bundle data = buildExitBundle(1, null);
            qBackForResult(0, data);
        }
    }

    private void finishWithError(String errorMsg) {
        // Errors exit with code 2, carry the message under errorMsg, and use result code -1, the
        // same result code as the return from a store in onResume.
        Bundle data = buildExitBundle(2, errorMsg);
        qBackForResult(-1, data);
    }

    private Bundle buildExitBundle(int errorCode, String errorMsg) {
        // errorMsg is added only when non-empty, so the cancel and success exits carry no message.
        // Each call also logs one Score_Exit event with the DAO's log for this code and message.
        Bundle data = ScorePresenter.createResultBundle(errorCode);
        // 错误信息
        if (!TextUtils.isEmpty(errorMsg)) {
            data.putString("errorMsg", errorMsg);
        }
        LogEngine.getInstance().log("Score_Exit", ((ScoreDao) getDataHolder()).getLog(errorCode, errorMsg));
        return data;
    }

    @Override
    protected final BaseDao createDataHolder(BaseDao osDao) {
        ScoreDao dao = new ScoreDao();
        // Only a ScoreSchemeParam stored under this key sets scene and hideDialog; with any other
        // value or none, the new ScoreDao keeps its own defaults.
        Serializable scheme = myBundle.getSerializable("key_bundle_scheme_data_holder");
        if (scheme != null && scheme instanceof ScoreSchemeParam) {
            ScoreSchemeParam schemeParam = (ScoreSchemeParam) scheme;
            dao.scene = schemeParam.scene;
            dao.hideDialog = schemeParam.hideDialog;
        }
        return dao;
    }

    /* no base-class hook of this name in UCBaseFragment; kept as the page's own flag */
    protected final boolean isDefaultBehavior() {
        return false;
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new ScorePresenter();
    }

}
