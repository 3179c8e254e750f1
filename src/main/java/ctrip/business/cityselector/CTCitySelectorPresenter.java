/*
 * Runs the city selector screen: it builds a data source from the config, loads city data, then
 * pushes the horizontal tabs, vertical tabs, tips and the city list for the current tab pair to
 * the view. Tab clicks, city clicks, location requests, search and extra-action pages all pass
 * through here. A chosen city goes back to the hosting CTCitySelectorActivity, and clicks and
 * timings are logged through UBTLogUtil. The current tab indices and tab lists are shared state
 * read by refresh, logging and model lookups. onCreate must run first because it starts loading
 * and records the time that onDestroy checks; onDestroy sets a flag that turns later load and
 * location callbacks into no-ops.
 */
package ctrip.business.cityselector;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.cityselector.R;
import ctrip.business.basecomponent.BaseComponent;
import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader;
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler;
import ctrip.business.cityselector.custom.CTCitySelectorExtraActionCrnFragment;
import ctrip.business.cityselector.custom.CTCitySelectorSearchCrnFragment;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorConfig;
import ctrip.business.cityselector.data.CTCitySelectorDeleteModel;
import ctrip.business.cityselector.data.CTCitySelectorExtraActionModel;
import ctrip.business.cityselector.data.CTCitySelectorHorizontalModel;
import ctrip.business.cityselector.data.CTCitySelectorModel;
import ctrip.business.cityselector.data.CTCitySelectorSearchModel;
import ctrip.business.cityselector.data.CTCitySelectorTopModel;
import ctrip.business.cityselector.data.CTCitySelectorVerticalModel;
import ctrip.business.cityselector.data.DefaultCTCitySelectorDataSource;
import ctrip.business.cityselector.data.LocationStatus;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCitySelectorPresenter implements CTCitySelectorContract.CityListPresenter {
    /**
     * Static hook read by every PatchProxy.proxy guard below; when a call is reported as
     * supported, the method returns early, or returns the proxy's result, instead of running its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CTCitySelectorPresenter";
    private CTCitySelectorContract.CityListView mView;
    private CTCitySelectorConfig mCTCitySelectorConfig;
    private DefaultCTCitySelectorDataSource mDataSource;
    /**
     * Stays -1 until onCreate runs; onDestroy treats -1 as "never created" and skips both the
     * duration trace and the teardown.
     */
    private long mCreateTime = -1;
    private List<String> mHorizontalTabs;
    private List<String> mVerticalTabs;
    /**
     * Index into mHorizontalTabs; it stays 0 when no horizontal tabs exist, so data lookups such
     * as getVerticalTabs(0) still use the first horizontal group.
     */
    private int mCurrentHorizontalIndex = 0;
    /**
     * Index into mVerticalTabs; onHorizontalTabClick resets it to 0 whenever the horizontal tab
     * changes, because the vertical tab list is replaced.
     */
    private int mCurrentVerticalIndex = 0;

    /**
     * Passed to showCityList so the view can lay the list out with or without the vertical tab
     * column.
     */
    private boolean mHasVerticalTab = false;
    /**
     * Set in onDestroy and checked inside every UI-thread callback, so a load or location result
     * that arrives after teardown never touches the view.
     */
    private boolean mIsDestroy = false;

    /**
     * Writes the static CTCitySelectorUtils.sCurrentBizType, so the most recently built presenter
     * decides the biz type seen by every reader, including the duration trace in onDestroy.
     */
    CTCitySelectorPresenter(CTCitySelectorContract.CityListView view, CTCitySelectorConfig config) {
        mView = view;
        mCTCitySelectorConfig = config;
        mDataSource = new DefaultCTCitySelectorDataSource(config);
        CTCitySelectorUtils.sCurrentBizType = config.getBizType();
    }

    /**
     * The view's activity must be a CTCitySelectorActivity, because the cast here hands the chosen
     * city to that activity's onSelected.
     */
    private void callbackResult(@NonNull CTCitySelectorCityModel selectorCityModel) {
        if (PatchProxy.proxy(new Object[]{selectorCityModel}, this, changeQuickRedirect, false, 37164, new Class[]{CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        ((CTCitySelectorActivity) mView.getActivity()).onSelected(selectorCityModel);
    }

    /**
     * Runs on the UI thread only after a successful load. Horizontal tabs are resolved first
     * because the vertical tabs are fetched for mCurrentHorizontalIndex, which this step may
     * change.
     */
    private void initCityListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37153, new Class[0]).isSupported) {
            return;
        }
        mView.hideLoadingView();
        mHorizontalTabs = mDataSource.getHorizontalTabs();
        if (mHorizontalTabs.isEmpty()) {
            mView.dismissHorizontalTabs();
        } else {
            int initIndex = mDataSource.getInitHorizontalIndex();
            mCurrentHorizontalIndex = initIndex;
            mView.showHorizontalTabs(mHorizontalTabs, initIndex);
        }

        // If no horizontal tabs were shown, mCurrentHorizontalIndex keeps its earlier value (0 on
        // first load), and that value still selects the vertical tab group.
        mVerticalTabs = mDataSource.getVerticalTabs(mCurrentHorizontalIndex);
        if (mVerticalTabs.isEmpty()) {
            mHasVerticalTab = false;
            mView.dismissVerticalTabs();
        } else {
            mHasVerticalTab = true;
            int initIndex = mDataSource.getInitVerticalIndex();
            mCurrentVerticalIndex = initIndex;
            mView.showVerticalTabs(mVerticalTabs, initIndex);
        }
        // Tips appear only when both tab rows are empty and the config has tip text. For example,
        // empty tabs plus the tips "abc" call showTipsView("abc", jumpUrl), while any visible tab
        // row hides the tips.
        if (mHorizontalTabs.isEmpty() && mVerticalTabs.isEmpty()){
            String tips = mCTCitySelectorConfig.getTips();
            if (!TextUtils.isEmpty(tips)) {
                String tipsJumpUrl = mCTCitySelectorConfig.getTipsJumpUrl();
                mView.showTipsView(tips,tipsJumpUrl);
            }else{
                mView.dismissTipsView();
            }
        }else{
            mView.dismissTipsView();
        }
        // The first draw after loading may start an automatic location request if the list
        // contains a location anchor.
        refreshCityList();
    }

    /**
     * Also used by reLoadCityListData as a retry. The loading view is shown first and is hidden in
     * initCityListView on success; on failure it is replaced by the error view.
     */
    private void loadCityListData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37149, new Class[0]).isSupported) {
            return;
        }
        mView.showLoadingView();
        mDataSource.startLoadCityListData(new CTCitySelectorCityDataDownloader.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(@NonNull final CTCitySelectorCityDataDownloader.Status status, @Nullable CTCitySelectorModel model) {
                if (PatchProxy.proxy(new Object[]{status, model}, this, changeQuickRedirect, false, 37173, new Class[]{CTCitySelectorCityDataDownloader.Status.class, CTCitySelectorModel.class}).isSupported) {
                    return;
                }
                // The downloader may call back off the main thread, so view updates are posted to
                // the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37174, new Class[0]).isSupported) {
                            return;
                        }
                        // Checked inside the posted runnable rather than in onResult, because
                        // onDestroy can run between posting and running.
                        if (mIsDestroy) {
                            return;
                        }
                        if (status == CTCitySelectorCityDataDownloader.Status.SUCCESS) {
                            initCityListView();
                        } else {
                            mView.showErrorView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends two events: a fixed "source=list" action, and the list-selection action built on the
     * caller's map. That map is modified in place, so callers should pass a map they own.
     */
    private void logSelectedSource(String partName, CTCitySelectorCityModel selectorCityModel, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{partName, selectorCityModel, map}, this, changeQuickRedirect, false, 37161, new Class[]{String.class, CTCitySelectorCityModel.class, Map.class}).isSupported) {
            return;
        }
        Map<String, Object> sourceMap = new HashMap<>();
        sourceMap.put("source", "list");
        UBTLogUtil.logAction("c_city_select_source", sourceMap);

        map.put("partname", partName);
        map.put("cityname", selectorCityModel.getName());
        map.put("cityid", selectorCityModel.getGlobalId());
        map.put("geocategoryid", selectorCityModel.getGeoCategoryId());
        // Tab names come from the current indices at click time, so they describe the tab pair the
        // city was chosen from.
        map.put("htabname", CTCitySelectorUtils.getStringFromList(mHorizontalTabs, mCurrentHorizontalIndex));
        map.put("ztabname", CTCitySelectorUtils.getStringFromList(mVerticalTabs, mCurrentVerticalIndex));
        UBTLogUtil.logAction("c_city_select_list", map);
    }

    /**
     * Adds the fragment over android.R.id.content instead of replacing it, so the list stays
     * underneath. The back-stack entry lets Back pop the page with the reverse animation.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    private void openSecondPage(@NonNull Fragment fragment, @NonNull FragmentActivity activity) {
        if (PatchProxy.proxy(new Object[]{fragment, activity}, this, changeQuickRedirect, false, 37163, new Class[]{Fragment.class, FragmentActivity.class}).isSupported) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.city_selector_second_page_in, R.anim.city_selector_second_page_out,
                R.anim.city_selector_second_page_in, R.anim.city_selector_second_page_out);
        ft.add(android.R.id.content, fragment, "SECOND_PAGE_TAG");
        ft.addToBackStack("SECOND_PAGE_TAG");
        ft.commitAllowingStateLoss();
    }

    /**
     * Default refresh, used after loading and after tab changes, which may start an automatic
     * location request.
     */
    private void refreshCityList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37165, new Class[0]).isSupported) {
            return;
        }
        refreshCityList(true);
    }

    /**
     * Redraws the list for the current tab pair. needRequestLocationInfo is false only after a
     * location attempt ended as UNKNOWN, so that redraw does not start another request.
     */
    private void refreshCityList(boolean needRequestLocationInfo) {
        if (PatchProxy.proxy(new Object[]{new Byte(needRequestLocationInfo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37166, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        int horizontalIndex = mCurrentHorizontalIndex;
        int verticalIndex = mCurrentVerticalIndex;
        LogUtil.d(TAG,"refreshCityList horizontalTab: " + horizontalIndex + " verticalTab: " + verticalIndex);

        final CTCitySelectorVerticalModel selectorVerticalModel = mDataSource.getVerticalModelByTab(horizontalIndex, verticalIndex);
        final List<CTCitySelectorAnchorModel> anchorList = selectorVerticalModel.getCTCitySelectorAnchorModels();

        mView.showCityList(mHasVerticalTab, selectorVerticalModel.isShowAnchorTabs(), anchorList, mCTCitySelectorConfig.getCurrentCityModel(), needRequestLocationInfo);

        if (!needRequestLocationInfo) {
            return;
        }

        // Scans anchors for one that shows location while the data source is still LOCATING. The
        // break means at most one automatic request per refresh, even if several anchors show
        // location.
        for (int index = 0, size = anchorList.size(); index < size; index++) {
            CTCitySelectorAnchorModel anchorModel = anchorList.get(index);
            if (anchorModel != null && anchorModel.hasLocation() && mDataSource.getCurrentLocationStatus() == LocationStatus.LOCATING) {
                requestLocationInfo(true);
                break;
            }
        }
    }

    /**
     * isAutoRequest is true for refresh-driven and onResume requests and false for the user's
     * re-locate click, and it is passed on to the data source. The view shows LOCATING at once,
     * before the result arrives.
     */
    private void requestLocationInfo(final boolean isAutoRequest) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAutoRequest ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37167, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        final long start = System.currentTimeMillis();
        mView.showLocationCity(LocationStatus.LOCATING, null);
        mDataSource.getCityFromLocation(mView.getActivity(), isAutoRequest, new CTCitySelectorCityLocationHandler.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(@NonNull final LocationStatus locationStatus, @Nullable final CTCitySelectorCityModel citySelectorCityModel) {
                if (PatchProxy.proxy(new Object[]{locationStatus, citySelectorCityModel}, this, changeQuickRedirect, false, 37175, new Class[]{LocationStatus.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37176, new Class[0]).isSupported) {
                            return;
                        }
                        if (mIsDestroy) {
                            return;
                        }
                        LocationStatus finalStatus = locationStatus;
                        // A SUCCESS with no city is treated as UNKNOWN. UNKNOWN also redraws the
                        // list with refreshCityList(false), so the location anchor is rebuilt
                        // without looping back into another request.
                        if (finalStatus == LocationStatus.SUCCESS && citySelectorCityModel == null) {
                            finalStatus = LocationStatus.UNKNOWN;
                        }
                        if (finalStatus == LocationStatus.UNKNOWN) {
                            mView.showLocationCity(LocationStatus.UNKNOWN, null);
                            refreshCityList(false);
                        } else {
                            mView.showLocationCity(finalStatus, citySelectorCityModel);
                        }
                    }
                });
                // Metric logging runs on the callback's own thread right after the UI update is
                // posted, not after it runs. It also runs even when the presenter has already been
                // destroyed.
                Map<String, Object> logMap = new HashMap<>();
                logMap.put("biztype", mCTCitySelectorConfig.getBizType());
                // type is "0" when the config has no custom location handler and "1" when it
                // supplies one.
                if (mCTCitySelectorConfig.getLocationHandler() == null) {
                    logMap.put("type", "0");
                } else {
                    logMap.put("type", "1");
                }
                // Elapsed time in seconds since the request began; for example, 1500 ms gives
                // 1.5f.
                float during = (System.currentTimeMillis() - start) / 1000.0f;
                // Uses the raw locationStatus, not finalStatus, so a SUCCESS with a null city
                // still logs as a success. Failure reasons are "0" for no permission, "1" for fail
                // and "2" for unknown; any other status logs no metric.
                if (locationStatus == LocationStatus.SUCCESS) {
                    UBTLogUtil.logMetric("o_bbz_city_select_location_success", during, logMap);
                } else if (locationStatus == LocationStatus.FAIL) {
                    logMap.put("reason", "1");
                    UBTLogUtil.logMetric("o_bbz_city_select_location_fail", during, logMap);
                } else if (locationStatus == LocationStatus.NO_PERMISSION) {
                    logMap.put("reason", "0");
                    UBTLogUtil.logMetric("o_bbz_city_select_location_fail", during, logMap);
                } else if (locationStatus == LocationStatus.UNKNOWN) {
                    logMap.put("reason", "2");
                    UBTLogUtil.logMetric("o_bbz_city_select_location_fail", during, logMap);
                }
            }
        });
    }

    @Override
    public void onCityClick(String partName, @NonNull CTCitySelectorCityModel selectorCityModel, Map<String, Object> logMap) {
        if (PatchProxy.proxy(new Object[]{partName, selectorCityModel, logMap}, this, changeQuickRedirect, false, 37160, new Class[]{String.class, CTCitySelectorCityModel.class, Map.class}).isSupported) {
            return;
        }
        Class<? extends Fragment> clz = null;
        String crnUrl = null;
        CTCitySelectorExtraActionModel actionModel = mCTCitySelectorConfig.getExtraActionModel();
        if (actionModel != null) {
            crnUrl = actionModel.getCrnUrl();
            if (StringUtil.isNotEmpty(crnUrl)) {
                clz = CTCitySelectorExtraActionCrnFragment.class;
            } else {
                clz = actionModel.getCustomFragmentClz();
            }
        }
        if (clz != null && selectorCityModel.isNeedExtraAction()) {
            // If createFragment returns null, the click is dropped with no result and no log. The
            // class must produce a CTCitySelectorExtraActionFragment, or the cast fails.
            CTCitySelectorExtraActionFragment fragment = (CTCitySelectorExtraActionFragment) CTCitySelectorUtils.createFragment(clz);
            if (fragment == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("KEY_EXTRA_SHOW_TYPE", selectorCityModel.getExtraShowType());
            if (StringUtil.isNotEmpty(crnUrl)) {
                // The city is serialized to JSON and Base64-encoded with NO_WRAP, so there are no
                // line breaks. appendQueryParameter then percent-encodes the value into the
                // cityselectorlocation query parameter.
                String location = Base64.encodeToString(selectorCityModel.toFastJsonObject().toJSONString().getBytes(), Base64.NO_WRAP);
                Uri uri = Uri.parse(crnUrl);
                uri = uri.buildUpon().appendQueryParameter("cityselectorlocation", location).build();
                crnUrl = uri.toString();
                bundle.putString("KEY_CRN_URL", crnUrl);
            }
            fragment.setArguments(bundle);

            // The show type goes both into the fragment's arguments and to openExtraPage.
            CTCitySelectorUtils.openExtraPage(fragment, (CTCitySelectorActivity) mView.getActivity(), selectorCityModel.getExtraShowType());
        } else {
            // The result is delivered before logging. The caller's logMap gains "islocation=no"
            // and then the fields added in logSelectedSource.
            callbackResult(selectorCityModel);
            logMap.put("islocation", "no");
            logSelectedSource(partName, selectorCityModel, logMap);
        }
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37148, new Class[0]).isSupported) {
            return;
        }
        mCreateTime = System.currentTimeMillis();

        CTCitySelectorSearchModel searchModel = mCTCitySelectorConfig.getCTCitySelectorSearchModel();
        if (searchModel != null) {
            String hintText = searchModel.getHintText();
            mView.showSearchBar(true, hintText);
        } else {
            mView.showSearchBar(false, "");

            mView.setTitle(mCTCitySelectorConfig.getTitle());
        }

        CTCitySelectorTopModel topModel = mCTCitySelectorConfig.getTopModel();
        if (topModel != null) {
            CTCitySelectorCityModel cityModel = topModel.getCityModel();
            // The top view needs all three of these: non-blank prefix text, a city model, and a
            // non-blank city name. Missing any of them leaves the view untouched.
            if (StringUtil.isNotBlank(topModel.getPrefixText()) && cityModel != null && StringUtil.isNotBlank(cityModel.getName())) {
                mView.showTopView(topModel);
            }
        }

        // Loading starts last, after the static header parts are shown.
        loadCityListData();
    }

    @Override
    public void onDeleteHistoryClick(CTCitySelectorDeleteModel deleteModel) {
        if (PatchProxy.proxy(new Object[]{deleteModel}, this, changeQuickRedirect, false, 37152, new Class[]{CTCitySelectorDeleteModel.class}).isSupported) {
            return;
        }
        ((CTCitySelectorActivity) mView.getActivity()).onDeleteHistoryClick(deleteModel);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37155, new Class[0]).isSupported) {
            return;
        }
        if (mCreateTime == -1) {
            return;
        }
        Map<String, Object> durationMap = new HashMap<>();
        durationMap.put("biztype", CTCitySelectorUtils.sCurrentBizType);
        // Time on screen in seconds, computed from mCreateTime; for example, 12 000 ms gives
        // 12.0f.
        durationMap.put("duration", (System.currentTimeMillis() - mCreateTime) / 1000.0f);
        UBTLogUtil.logTrace("o_city_select_duration", durationMap);

        // The flag is set before the requests are cancelled, so any callback already posted to the
        // UI thread finds it and returns.
        mIsDestroy = true;

        mDataSource.cancelAllRequest();
    }

    @Override
    public void onHorizontalTabClick(int horizontalIndex) {
        if (PatchProxy.proxy(new Object[]{horizontalIndex}, this, changeQuickRedirect, false, 37156, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mCurrentHorizontalIndex == horizontalIndex) {
            return;
        }
        mCurrentHorizontalIndex = horizontalIndex;
        mVerticalTabs = mDataSource.getVerticalTabs(horizontalIndex);
        if (mVerticalTabs.isEmpty()) {
            mCurrentVerticalIndex = 0;
            mHasVerticalTab = false;
            mView.dismissVerticalTabs();
        } else {
            mCurrentVerticalIndex = 0;
            mHasVerticalTab = true;
            mView.showVerticalTabs(mVerticalTabs, 0);
        }
        // Redrawing may start an automatic location request, just as on first load.
        refreshCityList();

        // The click is logged after the refresh, using the name of the tab that was clicked.
        Map<String, Object> logMap = CTCitySelectorUtils.getLogMap();
        logMap.put("name", CTCitySelectorUtils.getStringFromList(mHorizontalTabs, horizontalIndex));
        UBTLogUtil.logAction("c_city_select_htab", logMap);
    }

    @Override
    public void onLocationClick(String partName, @NonNull CTCitySelectorCityModel selectorCityModel) {
        if (PatchProxy.proxy(new Object[]{partName, selectorCityModel}, this, changeQuickRedirect, false, 37158, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        callbackResult(selectorCityModel);
        Map<String, Object> logMap = CTCitySelectorUtils.getLogMap();
        logMap.put("islocation", "yes");
        logSelectedSource(partName, selectorCityModel, logMap);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onReLocationClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37159, new Class[0]).isSupported) {
            return;
        }
        requestLocationInfo(false);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37154, new Class[0]).isSupported) {
            return;
        }
        if (mDataSource.getCurrentLocationStatus() == LocationStatus.NO_PERMISSION
                && PermissionChecker.checkSelfPermission(mView.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
            requestLocationInfo(true);
        }
    }

    @Override
    public void onTipsViewClick(Activity mActivity, String jumpUrl) {
        if (PatchProxy.proxy(new Object[]{mActivity, jumpUrl}, this, changeQuickRedirect, false, 37151, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(jumpUrl)){
            return;
        }
        BaseComponent.getConfig().getRouterModule().openUrl(mActivity,jumpUrl,null);
    }

    @Override
    public void onVerticalTabClick(int verticalIndex) {
        if (PatchProxy.proxy(new Object[]{verticalIndex}, this, changeQuickRedirect, false, 37157, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (verticalIndex == mCurrentVerticalIndex) {
            return;
        }
        mCurrentVerticalIndex = verticalIndex;
        refreshCityList();

        Map<String, Object> logMap = CTCitySelectorUtils.getLogMap();
        logMap.put("name", CTCitySelectorUtils.getStringFromList(mVerticalTabs, verticalIndex));
        UBTLogUtil.logAction("c_city_select_ztab", logMap);
    }

    @Override
    public void reLoadCityListData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37150, new Class[0]).isSupported) {
            return;
        }
        loadCityListData();
    }

    @Override
    public void toSearchView(@NonNull FragmentActivity activity, View searchBarView) {
        if (PatchProxy.proxy(new Object[]{activity, searchBarView}, this, changeQuickRedirect, false, 37162, new Class[]{FragmentActivity.class, View.class}).isSupported) {
            return;
        }

        CTCitySelectorSearchModel searchModel = null;
        if (mCTCitySelectorConfig.getCTCitySelectorModel() != null) {
            int horizontalIndex;
            List<CTCitySelectorHorizontalModel> horizontalModels = mCTCitySelectorConfig.getCTCitySelectorModel().getCTCitySelectorHorizontalModels();
            // The index is bounds-checked in both directions before the get; if it is out of
            // range, the config-level search model is used.
            if (horizontalModels != null && (horizontalIndex = mCurrentHorizontalIndex) >= 0 && horizontalIndex < horizontalModels.size()) {
                CTCitySelectorHorizontalModel horizontalModel = horizontalModels.get(mCurrentHorizontalIndex);
                if (horizontalModel != null && horizontalModel.getSearchModel() != null) {
                    searchModel = horizontalModel.getSearchModel();
                }
            }
        }
        if (searchModel == null) {
            searchModel = mCTCitySelectorConfig.getCTCitySelectorSearchModel();
        }
        Class<? extends Fragment> clz;

        Bundle bundle = new Bundle();
        bundle.putString("KEY_SEARCH_HINT", searchModel.getHintText());
        // A CRN search URL takes precedence over the custom search fragment class. Either way, the
        // chosen class goes into the bundle for the search page to use.
        if (StringUtil.isNotEmpty(searchModel.getCrnSearchUrl())) {
            clz = CTCitySelectorSearchCrnFragment.class;
            bundle.putSerializable("KEY_FRAGMENT_CLZ", clz);
            bundle.putString("KEY_CRN_URL", searchModel.getCrnSearchUrl());
        } else {
            clz = searchModel.getSearchFragmentClz();
            bundle.putSerializable("KEY_FRAGMENT_CLZ", clz);
        }
        String extension = searchModel.getExtension();
        if (StringUtil.isNotEmpty(extension)) {
            bundle.putString("KEY_SEARCH_EXTENSION", extension);
        }

        // The extra-action URL and class are passed to the search page as well, so a city picked
        // in search can get the same extra step.
        CTCitySelectorExtraActionModel actionModel = mCTCitySelectorConfig.getExtraActionModel();
        if (actionModel != null) {
            String crnUrl = actionModel.getCrnUrl();
            bundle.putString("KEY_EXTRA_CRN_URL", crnUrl);
            Class<? extends Fragment> extraClz = actionModel.getCustomFragmentClz();
            bundle.putSerializable("KEY_EXTRA_FRAGMENT_CLZ", extraClz);
        }
        bundle.putSerializable("key_hide_search_page_when_empty_search", searchModel.isHideSearchPageWhenEmptySearch());
        // The search page gets this presenter, so its actions come back through the same instance
        // and state.
        CTCitySelectorBaseSearchFragment fragment = new CTCitySelectorBaseSearchFragment();
        fragment.setPresenter(this);
        fragment.setArguments(bundle);

        openSecondPage(fragment, activity);
    }

    @Nullable
    public CTCitySelectorHorizontalModel getCurrentSelectorHorizontalModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37169, new Class[0]);
        if (result.isSupported) {
            return (CTCitySelectorHorizontalModel) result.result;
        }
        return getCurrentSelectorHorizontalModel(true);
    }

    @Nullable
    private CTCitySelectorHorizontalModel getCurrentSelectorHorizontalModel(boolean ignoreWhenDismissHorizontalMode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(ignoreWhenDismissHorizontalMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37170, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (CTCitySelectorHorizontalModel) result.result;
        }
        CTCitySelectorModel selectorModel = mDataSource.getCTCitySelectorModel();
        if (selectorModel == null) {
            return null;
        }

        // When the flag is false, the group is returned even while horizontal tabs are hidden.
        // getCurrentSelectorVerticalModel relies on this.
        if (ignoreWhenDismissHorizontalMode && !selectorModel.isShowHorizontalTabs()) {
            return null;
        }

        List<CTCitySelectorHorizontalModel> horizontalModels = selectorModel.getCTCitySelectorHorizontalModels();
        if (horizontalModels == null) {
            return null;
        }

        if (mCurrentHorizontalIndex >= horizontalModels.size()) {
            return null;
        }

        return horizontalModels.get(mCurrentHorizontalIndex);
    }

    @Nullable
    public CTCitySelectorVerticalModel getCurrentSelectorVerticalModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37168, new Class[0]);
        if (result.isSupported) {
            return (CTCitySelectorVerticalModel) result.result;
        }
        CTCitySelectorHorizontalModel horizontalModel = getCurrentSelectorHorizontalModel(false);
        if (horizontalModel == null) {
            return null;
        }

        if (!horizontalModel.isShowVerticalTabs()) {
            return null;
        }

        List<CTCitySelectorVerticalModel> verticalModels = horizontalModel.getCTCitySelectorVerticalModels();
        if (verticalModels == null) {
            return null;
        }

        if (mCurrentVerticalIndex >= verticalModels.size()) {
            return null;
        }

        return verticalModels.get(mCurrentVerticalIndex);
    }
}
