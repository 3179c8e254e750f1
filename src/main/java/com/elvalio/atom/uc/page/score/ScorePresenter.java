/*
 * Rating flow behind ScoreFragment. createData builds the ScoreDao from the launch arguments.
 * checkMarket then rebuilds the list of installed markets from the init info and either ends the
 * page, goes straight to launchMarket, or shows the prompt. launchMarket picks a market or shows a
 * list, and openMarket opens it and reports the choice. The installed list and the recommended
 * package are shared state, rebuilt on each checkMarket, so launchMarket and openMarket depend on
 * checkMarket having run first.
 */
package com.elvalio.atom.uc.page.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.home.tip.ClearTipsRequest;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.model.net.dataholder.ScoreDao;
import com.elvalio.atom.uc.scheme.model.ScoreSchemeParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;

/**
 * Rating flow of ScoreFragment: finds the app markets from the init info that are installed,
 * shows the rating prompt (unless the scheme asks to skip it), opens the chosen market on this
 * app's page and reports to the server whether the user went to rate.
 */
public class ScorePresenter extends BasePresenter<ScoreFragment, ScoreDao> {

    /** An installed app market. */
    public static class AppDetails implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Drawable is not Serializable, so the icon is transient and comes back null when an
         * AppDetails is deserialized.
         */
        public transient Drawable appIcon;
        public String appName;
        /**
         * Package name of the market, later used as the target package of the market intent.
         */
        public String mPackage;

        public AppDetails(Drawable appIcon, String appName, String mPackage) {
            this.appIcon = appIcon;
            this.appName = appName;
            this.mPackage = mPackage;
        }
    }

    /**
     * Filled only by loadInstalledMarkets, in the order the init info lists the markets, and
     * handed to the view as the choice list.
     */
    private final List<AppDetails> installedMarkets = new ArrayList<>();
    /**
     * Package of an installed market whose cid equals this app's cid, or null. If several match,
     * the last one in the loop wins.
     */
    private String recommendedMarket;

    @Override
    public void createData(Bundle args) {
        // With null args or an unknown holder, a fresh ScoreDao with default fields is used. A
        // ScoreSchemeParam copies only scene and hideDialog into it, while a saved ScoreDao
        // replaces it whole.
        ScoreDao dao = new ScoreDao();
        Serializable holder = args == null ? null : args.getSerializable("key_bundle_data_holder");
        if (holder instanceof ScoreSchemeParam) {
            dao.scene = ((ScoreSchemeParam) holder).scene;
            dao.hideDialog = ((ScoreSchemeParam) holder).hideDialog;
        } else if (holder instanceof ScoreDao) {
            dao = (ScoreDao) holder;
        }
        setDataHolder(dao);
    }

    /** Looks for installed markets; with none the page ends, else the prompt (or the rating) follows. */
    public void checkMarket() {
        if (!isViewAttached()) {
            return;
        }
        // Clears and refills installedMarkets and recommendedMarket, so the checks below always
        // see the current state.
        loadInstalledMarkets(getContext2());
        if (installedMarkets.isEmpty()) {
            getView().onNoMarket();
        } else if (getDataHolder() != null && getDataHolder().hideDialog) {
            launchMarket();
        } else {
            getView().showDialogLayout();
        }
    }

    /** The recommended market when installed, else the only one, else a list to choose from. */
    public void launchMarket() {
        if (!isViewAttached()) {
            return;
        }
        // The recommendation wins even when several markets are installed. For example, with A and
        // B installed and only B matching the cid, B opens directly; with no match, the list of
        // both is shown.
        if (!TextUtils.isEmpty(recommendedMarket)) {
            openMarket(recommendedMarket);
        } else if (installedMarkets.size() == 1) {
            openMarket(installedMarkets.get(0).mPackage);
        } else {
            getView().showMarketLayout();
            getView().updateMarketList(installedMarkets);
        }
    }

    /** Opens this app's page in the market {@code marketPackage}. */
    public void openMarket(String marketPackage) {
        if (!isViewAttached()) {
            return;
        }
        // The marked status is sent before the launch is tried, so it goes out even when opening
        // the market then fails.
        sendMarkStatus(true);
        Activity activity = getView().getActivity();
        // A detached activity counts as a failed launch and ends in openMarketError.
        boolean opened = activity != null && openMarketPage(activity, marketPackage);
        if (getDataHolder() != null) {
            getDataHolder().openedMarket = opened;
        }
        if (opened) {
            getView().onSuccess();
        } else {
            getView().openMarketError();
        }
    }

    /** Tells the server the rating tip was handled: the user went to rate or declined. */
    public void sendMarkStatus(boolean marked) {
        ClearTipsRequest request = new ClearTipsRequest();
        request.source = marked ? ClearTipsRequest.APP_MARK_MARKED : ClearTipsRequest.APP_MARK_UNMARKED;
        // The scene serves as the request key, and it is null when no data holder exists.
        request.key = getDataHolder() == null ? null : getDataHolder().scene;
        CTHTTPRequest<UCBaseHttpResponse> httpRequest =
                CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, UCBaseHttpResponse.class);
        // No callback is passed, so the reply is ignored.
        CTHTTPClient.getInstance().sendRequest(httpRequest, null);
    }

    private void loadInstalledMarkets(Context context) {
        installedMarkets.clear();
        recommendedMarket = null;
        if (context == null) {
            return;
        }
        InitInfoResponse info = InitDataManager.getInstance().getInitInfo();
        // Missing init data leaves the list empty, and checkMarket then calls onNoMarket.
        if (info == null || info.data == null || info.data.adrMarkets == null) {
            return;
        }
        String cid = RCInfo.getInstance().getCid();
        PackageManager pm = context.getPackageManager();
        for (InitInfoResponse.MarketData market : info.data.adrMarkets) {
            if (market == null || TextUtils.isEmpty(market.mPackage)) {
                continue;
            }
            try {
                // Throws NameNotFoundException for a package that is not installed, which is how
                // uninstalled markets are skipped.
                ApplicationInfo app = pm.getApplicationInfo(market.mPackage, 0);
                // An empty configured name falls back to the label the system shows for the app.
                String name = TextUtils.isEmpty(market.appName) ? String.valueOf(pm.getApplicationLabel(app)) : market.appName;
                installedMarkets.add(new AppDetails(pm.getApplicationIcon(app), name, market.mPackage));
                // The cid match is only reached for installed markets, so an uninstalled market is
                // never recommended.
                if (!TextUtils.isEmpty(cid) && cid.equals(market.cid)) {
                    recommendedMarket = market.mPackage;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
    }

    private static boolean openMarketPage(Activity activity, String marketPackage) {
        // Points the market at this app's own package id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // With an empty package the intent stays implicit, and any app that handles market links
        // may open it.
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
