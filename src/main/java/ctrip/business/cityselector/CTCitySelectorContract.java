/*
 * Declares the two sides of the city list page. CityListView is a passive screen: it only shows or
 * hides titles, the city list, horizontal and vertical tabs, the location row, the search bar,
 * tips and a top row. CityListPresenter receives lifecycle calls and every user action, then
 * answers by calling the view. The view is handed its presenter through setPresenter, and the
 * presenter reaches the hosting activity through getActivity. Tab clicks carry only an index,
 * while city and location clicks carry the part name with a non-null city model.
 */
package ctrip.business.cityselector;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;

import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorDeleteModel;
import ctrip.business.cityselector.data.CTCitySelectorTopModel;
import ctrip.business.cityselector.data.LocationStatus;

/**
 * View/presenter contract of the city list page: CTCitySelectorListFragment shows what
 * CTCitySelectorPresenter decides.
 */
public interface CTCitySelectorContract {

    interface CityListView {
        FragmentActivity getActivity();

        void setPresenter(CityListPresenter cityListPresenter);

        void setTitle(String title);

        /**
         * Given the anchors that make up the whole list plus the city to mark as current; the
         * three flags decide relocation, the side index and scrolling back to the top.
         */
        void showCityList(boolean reLocationFlag, boolean isShowIndexView, List<CTCitySelectorAnchorModel> anchorModelList,
                          CTCitySelectorCityModel currentCityModel, boolean toScrollTop);

        void showErrorView();

        void showLoadingView();

        void hideLoadingView();

        void showHorizontalTabs(List<String> titleList, int position);

        void dismissHorizontalTabs();

        void showVerticalTabs(List<String> titleList, int position);

        void dismissVerticalTabs();

        void showLocationCity(LocationStatus status, @Nullable CTCitySelectorCityModel locationCityModel);

        void showSearchBar(boolean isShowSearch, String hintText);

        void showTipsView(String text, String jumpUrl);

        void dismissTipsView();

        void showTopView(CTCitySelectorTopModel topModel);
    }

    interface CityListPresenter {
        void onCreate();

        void onResume();

        void onPause();

        void onDestroy();

        /**
         * logMap carries extra trace fields for the tapped city, and partName tells which section
         * it was tapped in.
         */
        void onCityClick(String partName, @NonNull CTCitySelectorCityModel selectorCityModel, Map<String, Object> logMap);

        void onLocationClick(String partName, @NonNull CTCitySelectorCityModel selectorCityModel);

        void onDeleteHistoryClick(CTCitySelectorDeleteModel deleteModel);

        void onHorizontalTabClick(int horizontalIndex);

        void onVerticalTabClick(int verticalIndex);

        void onReLocationClick();

        void onTipsViewClick(Activity mActivity, String jumpUrl);

        /**
         * Restarts the city list load, as needed after showErrorView.
         */
        void reLoadCityListData();

        void toSearchView(@NonNull FragmentActivity activity, View searchBarView);
    }
}
