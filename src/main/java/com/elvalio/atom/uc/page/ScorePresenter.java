/*
 * Decides how the rating flow goes for ScoreFragment and launches the chosen app store. start
 * builds a MarketResolver, which matches the store list from the app's init data against the
 * activities that can open a store page for this app. It then goes straight to rateApp, shows the
 * dialog, or reports that no store was found. rateApp picks the recommended store or the only
 * installed one, or else asks the fragment to list them. Opening a store or cancelling sends a
 * ClearTipsCell request tagged marked or unmarked, keyed by the scene from ScoreDao.
 */
package com.elvalio.atom.uc.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.cell.ClearTipsCell;
import com.elvalio.atom.uc.model.net.cell.req.ClearTipsParam;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.atom.uc.model.net.dataholder.ScoreDao;
import com.elvalio.atom.uc.utils.UCHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 评分流程
 */
public final class ScorePresenter extends BasePresenter<ScoreFragment, ScoreDao> {

    // 目标应用包名
    private String packageName;
    // 应用市场信息
    private MarketResolver marketResolver;

    @Override
    public final void onMsgSearchComplete(NetworkParam networkParam) {
    }

    protected final void start() {
        // The app's own package is the one being rated: the resolver builds the store URI from it,
        // and openMarket passes it to UCHelper.appDetail.
        packageName = getContext2().getPackageName();
        String cid = RCInfo.getInstance().getCid();
        marketResolver = new MarketResolver();
        // A false load means no configured store is installed or none is configured, so the page
        // ends with an error; otherwise hideDialog decides whether the user sees the dialog first.
        if (marketResolver.load(packageName, cid)) {
            if (((ScoreDao) getDataHolder()).hideDialog) {
                rateApp();
            } else {
                getView().showDialog();
            }
        } else {
            getView().showMarketNotFound();
        }
    }

    public final void rateApp() {
        // Order of preference is the installed store whose cid matches the cid from RCInfo, then
        // the only installed store, then the grid. For example, two installed stores with neither
        // recommended give a two-item grid in config order.
        if (marketResolver.recommendedInstalled) {
            openMarket(marketResolver.recommendedPackage);
        } else if (marketResolver.installedApps.size() == 1) {
            openMarket(marketResolver.installedApps.get(0).mPackage);
        } else {
            getView().showMarketList();
            getView().showMarkets(marketResolver.installedApps);
        }
    }

    protected final void openMarket(String mPackage) {
        // Tips are cleared as marked before the launch, whether or not the launch succeeds.
        clearTips(true);
        ((ScoreDao) getDataHolder()).openedMarket = UCHelper.appDetail(getView(), packageName, mPackage);
        // The result of appDetail stays in ScoreDao so the fragment's onResume can end the page
        // after the user returns; on false the page ends with an error instead.
        if (!((ScoreDao) getDataHolder()).openedMarket) {
            getView().showOpenMarketError();
        }
    }

    protected final void clearTips(boolean isMarked) {
        ClearTipsParam clearTipsParm = new ClearTipsParam();
        // The source tells the tips request whether the flow ended with a store opened (marked) or
        // cancelled (unmarked).
        clearTipsParm.source = (isMarked ? "app.mark.marked" : "app.mark.unmarked");
        clearTipsParm.key = ((ScoreDao) getDataHolder()).scene;
        NetDispatcher.startRequest(new ClearTipsCell(clearTipsParm), null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public static final class MarketResolver {

        private String selfPackage;
        private String cid;
        /**
         * Package of the last configured market whose cid matches, or null when none does.
         */
        private String recommendedPackage;
        /**
         * appNames and packages are parallel lists built from the same market entries, so the same
         * index gives one market's name and package.
         */
        List<String> appNames;
        List<String> packages;

        private boolean recommendedInstalled;
        private List<ScorePresenter.AppDetails> installedApps;

        /**
         * Only ScorePresenter creates resolvers, and load must run before rateApp reads
         * recommendedInstalled and installedApps.
         */
        private MarketResolver() {
            // 私有
        }

        public final boolean load(String selfPackage, String cid) {
            // 目标应用包名
            this.selfPackage = selfPackage;
            this.cid = cid;
            // 查询基础数据
            InitResult initResult = InitDataManager.getInstance().getInitResult();
            List<InitResult.MarketData> markets = new ArrayList<>();
            // Missing init data or an empty adrMarkets list leaves markets empty, which makes
            // buildMarketLists return false and skips the installed-app query.
            if (initResult != null && initResult.data != null && !ArrayUtils.isEmpty(initResult.data.adrMarkets)) {
                markets.addAll(initResult.data.adrMarkets);
            }
            if (buildMarketLists(markets)) {
                return queryInstalledMarkets();
            }
            return false;
        }

        private boolean buildMarketLists(List<InitResult.MarketData> markets) {
            appNames = new ArrayList<>();
            packages = new ArrayList<>();
            recommendedPackage = null;
            // 先构建两个包名数组，用于查询
            if (!ArrayUtils.isEmpty(markets)) {
                for (InitResult.MarketData item : markets) {
                    appNames.add(item.appName);
                    packages.add(item.mPackage);
                    // The loop keeps overwriting, so with markets A (cid x), B (cid y), C (cid x)
                    // and cid x, the recommendation is C's package.
                    if (cid.equalsIgnoreCase(item.cid)) {
                        recommendedPackage = item.mPackage;
                    }
                }
            }
            return !appNames.isEmpty();
        }

        private boolean queryInstalledMarkets() {
            // 根据包名查询应用市场应用信息
            installedApps = new ArrayList<>();
            // Both results are reset on every query so a repeated load does not keep earlier
            // matches.
            recommendedInstalled = false;
            try {
                // Every activity able to view this app's store page is found, and only those whose
                // package is in the configured list are kept; each kept entry is named from the
                // config rather than from the system label.
                Uri uri = Uri.parse("market://details?id=" + selfPackage);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                PackageManager pm = QApplication.getApplication().getPackageManager();
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                if (!ArrayUtils.isEmpty(resolveInfos)) {
                    PackageManager pm2 = QApplication.getApplication().getPackageManager();
                    for (ResolveInfo res : resolveInfos) {
                        String mPackage = res.activityInfo.packageName;
                        int id = packages.indexOf(mPackage);
                        if (id != -1) {
                            installedApps.add(new ScorePresenter.AppDetails(res.loadIcon(pm2), appNames.get(id), mPackage));
                        }
                        // recommendedInstalled is set only when a resolved activity's package
                        // equals the recommended one.
                        if (!TextUtils.isEmpty(recommendedPackage) && recommendedPackage.equals(mPackage)) {
                            recommendedInstalled = true;
                        }
                    }
                    // Results are put back into configured order: with packages [p1, p2, p3] and
                    // matches found as p3 then p1, the list becomes p1, p3.
                    if (installedApps.size() > 1) {
                        final List<String> packages = this.packages;
                        Collections.sort(installedApps, new Comparator() {
                            @Override
                            public final int compare(Object a, Object b) {
                                ScorePresenter.AppDetails appDetailsA = (ScorePresenter.AppDetails) a;
                                ScorePresenter.AppDetails appDetailsB = (ScorePresenter.AppDetails) b;
                                return packages.indexOf(appDetailsA.mPackage) > packages.indexOf(appDetailsB.mPackage) ? 1 : -1;
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception is logged, and the method still returns true when at least one
                // store was collected before it.
                QLog.e(e);
            }
            return !installedApps.isEmpty();
        }
    }

    /**
     * One grid entry: the store's icon from its ResolveInfo, its configured name, and the package
     * passed to openMarket when the cell is tapped.
     */
    public static class AppDetails implements Serializable {
        private static final long serialVersionUID = 1L;

        public Drawable appIcon;
        public String appName;
        public String mPackage;

        public AppDetails(Drawable appIcon, String appName, String mPackage) {
            this.appIcon = appIcon;
            this.appName = appName;
            this.mPackage = mPackage;
        }
    }
}
