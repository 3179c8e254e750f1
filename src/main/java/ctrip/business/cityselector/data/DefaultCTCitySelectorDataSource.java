/*
 * Supplies the city selector with its city list and the user's location. startLoadCityListData
 * stores the model that the tab, index and vertical model getters read, and that model is null
 * until a load succeeds; without a configured downloader the config's own model is returned at
 * once. getCityFromLocation either delegates to a configured location handler or checks permission
 * and starts a locating request, whose listener and follow-up tasks update mLastLocationStatus.
 * getVerticalModelByTab reads that status when deciding whether to show empty location sections.
 * Initial indexes are worked out once from the selected flags and cached.
 */
package ctrip.business.cityselector.data;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.basecomponent.BaseComponent;
import ctrip.business.basecomponent.module.ILocationPermissionModule;
import ctrip.business.cityselector.CTCitySelectorUtils;
import ctrip.business.cityselector.custom.CTCitySelectorCityDataDownloader;
import ctrip.business.cityselector.custom.CTCitySelectorCityLocationHandler;
import ctrip.business.cityselector.custom.CTCtripCityTransformer;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class DefaultCTCitySelectorDataSource implements CTCitySelectorDataSource {
    /**
     * Timeout handed to the location manager for each locating request.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * Shared fallback returned by getVerticalModelByTab when an exception is caught outside test
     * environments; the same instance is returned each time.
     */
    private static final CTCitySelectorVerticalModel EMPTY_CITY_LIST = new CTCitySelectorVerticalModel();
    private static final String TAG = "DefaultCTCitySelectorDataSource";
    @NonNull
    private final CTCitySelectorCityDataDownloader mDataLoader;
    @Nullable
    final CTCtripCityTransformer mCityTransformer;
    @Nullable
    private final CTCitySelectorCityLocationHandler mLocationHandler;
    /**
     * Reset to LOCATING by each getCityFromLocation and written by the permission callbacks here
     * and by CityLocationListener, FailStatusTask and UnknownStatusTask.
     */
    LocationStatus mLastLocationStatus = LocationStatus.LOCATING;
    /**
     * Random tag of the latest locating request; setLastLocationStatus ignores any other tag, so
     * late results from an older request cannot overwrite the status.
     */
    private String mRequestTag;
    /**
     * Handle returned by startLocating, kept so cancelAllRequest can cancel the last request.
     */
    private Object mLocationToken;
    private CTCitySelectorModel mCTCitySelectorModel;
    /**
     * -1 means not worked out yet; getInitHorizontalIndex replaces it with the selected index or
     * 0.
     */
    private int mInitHorizontalIndex = -1;
    private int mInitVerticalIndex = 0;
    /**
     * Keyed by object identity, so equal vertical models keep separate entries; each holds a
     * model's anchor list as first seen, before filtering replaced it.
     */
    private final Map<CTCitySelectorVerticalModel, List<CTCitySelectorAnchorModel>> mOriginalAnchorModels = new IdentityHashMap<>();

    /**
     * Without a downloader, start reports SUCCESS with the config's model synchronously;
     * startLoadCityListData still turns a null model into FAIL.
     */
    public DefaultCTCitySelectorDataSource(@NonNull final CTCitySelectorConfig config) {
        CTCitySelectorCityDataDownloader dataLoader = config.getDataDownloader();
        if (dataLoader == null) {
            mDataLoader = new CTCitySelectorCityDataDownloader() {
                @Override
                public void start(Callback callback) {
                    callback.onResult(Status.SUCCESS, config.getCTCitySelectorModel());
                }

                @Override
                public void stop() {
                }
            };
        } else {
            mDataLoader = dataLoader;
        }
        mLocationHandler = config.getLocationHandler();
        mCityTransformer = config.getCTCityTransformer();
    }

    /**
     * True only when coarse location permission is granted and the location service is available.
     */
    private boolean checkLocationPermission(Activity activity) {
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PermissionChecker.PERMISSION_GRANTED &&
                CTLocationUtil.isLocationServiceAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the custom tab section should be dropped: it has no tab section model, or
     * its tab list is null or empty.
     */
    private boolean filterCustomTab(CTCitySelectorAnchorModel sectionModel) {
        CTCitySelectorTabSectionModel tabSectionModel = sectionModel.getTabSectionModel();
        if (tabSectionModel == null) {
            return true;
        }
        return tabSectionModel.tabModelList == null || tabSectionModel.tabModelList.isEmpty();
    }

    /**
     * Each call makes a new tag, so statuses from any earlier listener stop being accepted;
     * autoLocate picks the caller id and switches the location type between Force and Manual.
     */
    private void getLocationInfo(Activity activity, boolean autoLocate, CTCitySelectorCityLocationHandler.Callback callback) {
        mRequestTag = UUID.randomUUID().toString();
        mLocationToken = CTLocationManager.getInstance(activity).startLocating(autoLocate ? "Base_Business_CITYCHOOSE-559e9554" : "Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423", DEFAULT_TIMEOUT, autoLocate, new CityLocationListener(this, mRequestTag, callback), true, false, null, "", autoLocate ? CTLocationType.Force : CTLocationType.Manual);
    }

    /**
     * Picks the first selected vertical model in the given tab, or 0 when none is selected or the
     * list is null.
     */
    private void initVerticalIndex(CTCitySelectorHorizontalModel horizontalModel) {
        List<CTCitySelectorVerticalModel> citySelectorVerticalModels = horizontalModel.getCTCitySelectorVerticalModels();
        if (citySelectorVerticalModels != null) {
            int vSize = citySelectorVerticalModels.size();
            for (int i = 0; i < vSize; i++) {
                if (citySelectorVerticalModels.get(i).isSelected()) {
                    mInitVerticalIndex = i;
                    return;
                }
            }
        }
        mInitVerticalIndex = 0;
    }

    /**
     * Example: request A's tag is replaced by request B's, so A's late SUCCESS compares unequal
     * and is ignored.
     */
    final void setLastLocationStatus(LocationStatus status, String token) {
        if (Objects.equals(token, mRequestTag)) {
            mLastLocationStatus = status;
        }
    }

    /**
     * mLocationToken is not cleared here, so a later call cancels the same token again.
     */
    @Override
    public void cancelAllRequest() {
        mDataLoader.stop();
        CTLocationManager locationManager = CTLocationManager.getInstance();
        if (mLocationToken != null && locationManager != null) {
            locationManager.cancelLocating(mLocationToken);
        }

        if (mLocationHandler != null) {
            mLocationHandler.stop();
        }
    }

    public CTCitySelectorModel getCTCitySelectorModel() {
        return mCTCitySelectorModel;
    }

    @Override
    public void getCityFromLocation(Activity activity, boolean autoLocate, CTCitySelectorCityLocationHandler.Callback callback) {
        // Reset before either path so a previous result is not reported while this request runs.
        mLastLocationStatus = LocationStatus.LOCATING;
        if (mLocationHandler != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("AutoLocation", autoLocate);
            mLocationHandler.start(param, callback);
            return;
        }

        // The third argument is 1 for auto locating and 0 otherwise. Every outcome ends in
        // NO_PERMISSION with no city, except a grant, or a cancel while permission and the service
        // are already available.
        BaseComponent.getConfig().getLocationPermissionModule().handleLocationPermissionWithTimeRestrict(activity, true, autoLocate ? 1 : 0, new ILocationPermissionModule.OnHandleLocationPermissionWithTimeRestrictListener() {
            @Override
            public void onWithinTimeRestrict() {
                mLastLocationStatus = LocationStatus.NO_PERMISSION;
                callback.onResult(LocationStatus.NO_PERMISSION, null);
            }

            @Override
            public void onPermissionGranted() {
                getLocationInfo(activity, autoLocate, callback);
            }

            @Override
            public void onCanceled() {
                // A cancel still locates when permission and the location service are already
                // available.
                if (checkLocationPermission(activity)) {
                    getLocationInfo(activity, autoLocate, callback);
                } else {
                    mLastLocationStatus = LocationStatus.NO_PERMISSION;
                    callback.onResult(LocationStatus.NO_PERMISSION, null);
                }
            }

            @Override
            public void onHandled() {
                mLastLocationStatus = LocationStatus.NO_PERMISSION;
                callback.onResult(LocationStatus.NO_PERMISSION, null);
            }
        });
    }

    @Override
    public LocationStatus getCurrentLocationStatus() {
        return mLastLocationStatus;
    }

    @Override
    @NonNull
    public List<String> getHorizontalTabs() {
        return mCTCitySelectorModel.getHorizontalTabs();
    }

    /**
     * Worked out once: the first selected tab, else 0, which also sets mInitVerticalIndex for that
     * tab. Example: selected flags false, true, false give 1. A null model, or an empty tab list
     * (get(0) throws), lands in the catch and gives 0.
     */
    @Override
    public int getInitHorizontalIndex() {
        if (mInitHorizontalIndex != -1) {
            return mInitHorizontalIndex;
        }

        try {
            List<CTCitySelectorHorizontalModel> horizontalModelList = mCTCitySelectorModel.getCTCitySelectorHorizontalModels();
            int spread = horizontalModelList.size();
            for (int i = 0; i < spread; i++) {
                if (horizontalModelList.get(i).isSelected()) {
                    mInitHorizontalIndex = i;
                    break;
                }
            }
            if (mInitHorizontalIndex == -1) {
                mInitHorizontalIndex = 0;
            }
            initVerticalIndex(horizontalModelList.get(mInitHorizontalIndex));
        } catch (Exception e) {
            mInitHorizontalIndex = 0;
        }
        return mInitHorizontalIndex;
    }

    @Override
    public int getInitVerticalIndex() {
        // If the horizontal index was never worked out, the vertical index comes from the first
        // tab, not the selected one; calling getInitHorizontalIndex first gives the selected
        // tab's.
        if (mInitHorizontalIndex == -1) {
            List<CTCitySelectorHorizontalModel> horizontalModelList = mCTCitySelectorModel.getCTCitySelectorHorizontalModels();
            if (horizontalModelList != null && !horizontalModelList.isEmpty()) {
                initVerticalIndex(horizontalModelList.get(0));
            }
        }
        return mInitVerticalIndex;
    }

    @NonNull
    @Override
    public CTCitySelectorVerticalModel getVerticalModelByTab(int horizontalIndex, int verticalIndex) {
        try {
            List<CTCitySelectorHorizontalModel> horizontalModelList = mCTCitySelectorModel.getCTCitySelectorHorizontalModels();
            // Out-of-range indexes give a new empty model on each call, unlike the shared
            // EMPTY_CITY_LIST returned after an exception.
            if (horizontalModelList == null || horizontalModelList.size() <= horizontalIndex) {
                return new CTCitySelectorVerticalModel();
            }

            // 返回筛选过的组列表model
            List<CTCitySelectorVerticalModel> verticalModelList = horizontalModelList.get(horizontalIndex).getCTCitySelectorVerticalModels();
            if (verticalModelList.size() <= verticalIndex) {
                return new CTCitySelectorVerticalModel();
            }

            CTCitySelectorVerticalModel verticalModel = verticalModelList.get(verticalIndex);
            // Rebuilds the anchor list without the hidden sections and writes it back into the
            // stored model. Later calls filter again from the original list kept on first access.
            List<CTCitySelectorAnchorModel> originalList = mOriginalAnchorModels.get(verticalModel);
            if (originalList == null) {
                originalList = verticalModel.getCTCitySelectorAnchorModels();
                mOriginalAnchorModels.put(verticalModel, originalList);
            }
            List<CTCitySelectorAnchorModel> modelList = new ArrayList<>();
            for (CTCitySelectorAnchorModel anchorModel : originalList) {
                // Disabled anchors are dropped before any type check.
                if (anchorModel.isInnerDisable()) {
                    continue;
                }
                CTCitySelectorAnchorModel.Type type = anchorModel.getType();
                // A two-text custom section is dropped as a whole if any of its cities lacks
                // second-line text; in test environments this throws instead, and the catch below
                // rethrows it.
                if (type == CTCitySelectorAnchorModel.Type.SectionCustomTwoText) {
                    List<CTCitySelectorCityModel> cityModelList = anchorModel.getCTCitySelectorCityModels();
                    boolean ignore = false;
                    for (CTCitySelectorCityModel cityModel : cityModelList) {
                        if (StringUtil.isEmpty(cityModel.getSecondLineText())) {
                            // 有城市没有二级文案时不显示该组
                            ignore = true;
                            if (Env.isTestEnv()) {
                                throw new IllegalStateException("second line text is empty when type is 5");
                            }
                            break;
                        }
                    }
                    if (ignore) {
                        continue;
                    }
                } else if (CTCitySelectorUtils.isLocationType(type)) {
                    // Empty location sections are hidden only when the last status is UNKNOWN;
                    // with FAIL or NO_PERMISSION they stay visible.
                    if (mLastLocationStatus == LocationStatus.UNKNOWN && anchorModel.getCTCitySelectorCityModels().isEmpty()) {
                        continue;
                    }
                } else if (type == CTCitySelectorAnchorModel.Type.SectionCustomTab && filterCustomTab(anchorModel)) {
                    continue;
                }
                modelList.add(anchorModel);
            }
            verticalModel.setCTCitySelectorAnchorModels(modelList);
            return verticalModel;
        } catch (Exception e) {
            // Test environments see the exception; others get the shared empty model.
            if (Env.isTestEnv()) {
                throw e;
            } else {
                return EMPTY_CITY_LIST;
            }
        }
    }

    @NonNull
    @Override
    public List<String> getVerticalTabs(int horizontalIndex) {
        try {
            // A null model or an out-of-range index yields an empty list instead of throwing.
            return mCTCitySelectorModel.getCTCitySelectorHorizontalModels().get(horizontalIndex).getVerticalTabs();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void startLoadCityListData(final CTCitySelectorCityDataDownloader.Callback callback) {
        mDataLoader.start(new CTCitySelectorCityDataDownloader.Callback() {
            @Override
            public void onResult(CTCitySelectorCityDataDownloader.Status status, CTCitySelectorModel data) {
                // A null model counts as failure even when the downloader reports SUCCESS, and a
                // failure leaves any model stored earlier in place.
                if (status != CTCitySelectorCityDataDownloader.Status.SUCCESS || data == null) {
                    callback.onResult(CTCitySelectorCityDataDownloader.Status.FAIL, null);
                    return;
                }
                mCTCitySelectorModel = data;
                callback.onResult(CTCitySelectorCityDataDownloader.Status.SUCCESS, data);
            }
        });
    }
}
