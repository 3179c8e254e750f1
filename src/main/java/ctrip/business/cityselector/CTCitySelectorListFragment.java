/*
 * Fragment that draws the city selector's list screen as the view side of a presenter contract:
 * the presenter pushes the title, search bar, top view, tabs, tips, location entries and a
 * sectioned city list through the show and dismiss methods, and every click comes back to the
 * presenter. onCreateView calls initView to bind all views and adapters, then calls the
 * presenter's onCreate. So setPresenter has to come before view creation, and the show and dismiss
 * methods must not run before initView. The city adapter's section head positions are shared
 * state. The scroll listener reads them to keep a sticky section header in sync, and the side
 * index reads them to jump to a section. Each method first goes through PatchProxy.proxy with its
 * own id and skips its body when the result reports isSupported.
 */
package ctrip.business.cityselector;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.cityselector.R;
import ctrip.android.view.h5.util.CheckDoubleClick;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorDeleteModel;
import ctrip.business.cityselector.data.CTCitySelectorTopModel;
import ctrip.business.cityselector.data.LocationStatus;
import ctrip.business.cityselector.widget.CTCitySelectorHorizontalTabItem;
import ctrip.business.cityselector.widget.CTCitySelectorHorizontalTabLayout;
import ctrip.business.cityselector.widget.CTCitySelectorIndexView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: The City Selector List Fragment.
 */
public class CTCitySelectorListFragment extends CtripBaseFragment implements CTCitySelectorContract.CityListView {

    static final String TAG = "CTCitySelectorListFragment";
    /**
     * Passed to every PatchProxy.proxy call in this class, including the calls inside its
     * anonymous listeners, which resolve to this static field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Height of the city sticky header.
     */
    private final static int CITY_STICKY_HEAD_HEIGHT = DeviceUtil.getPixelFromDip(24);
    // Sticky head;
    private TextView mStickyHeadTv;
    private TextView mTitleTv;
    private CtripLoadingLayout mLoadingLayout;
    /**
     * Built in initView only to carry error code 10001 into the loading layout's showErrorInfo
     * call.
     */
    private ResponseModel mResponseModel;
    private LinearLayout mSearchBarLl;
    private TextView mSearchTv;
    private RecyclerView mCityListLayout;
    private RecyclerView mVerticalTabLayout;
    private FrameLayout mTopViewLayout;
    private View mHorizontalTabShadowView;
    private CTCitySelectorHorizontalTabLayout mHorizontalTabLayout;
    private CTCitySelectorVerticalTabAdapter mVerticalTabAdapter;
    private CTCitySelectorCityAdapter mCitySelectorCityAdapter;
    private CTCitySelectorIndexView mCityTitleIndexView;
    private TextView mCityTitleTextTv;
    /**
     * Used without a null check by every click listener, so those listeners assume setPresenter
     * has already run.
     */
    private CTCitySelectorContract.CityListPresenter mPresenter;
    /**
     * Kept so the side index and showCityList can call scrollToPositionWithOffset directly.
     */
    private LinearLayoutManager mCityListLayoutManager;
    /**
     * Stays null until showTopView runs, so showHorizontalTabs shows the split line only when the
     * top view was set up first.
     */
    private View mTopSplitView;
    /**
     * Adapter position of the first visible row at the end of the previous onScrolled pass. It
     * starts at -1, so the first real position always counts as a change and binds the sticky
     * header.
     */
    private int mLastFirstVisibleItem = -1;
    /**
     * Keeps the floating header showing the section that holds the first visible row, and pushes
     * it upward as the next section's own header row reaches it.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 37133, new Class[]{RecyclerView.class, int.class, int.class}).isSupported) {
                super.onScrolled(recyclerView, dx, dy);
                // On reaches to the top of city list.
                if (dy <= 0 && !recyclerView.canScrollVertically(-1)) {
                    mStickyHeadTv.setVisibility(View.INVISIBLE);
                    return;
                }
                mStickyHeadTv.setVisibility(View.VISIBLE);
                // RecyclerView returns -1 (NO_POSITION) here when no child is laid out.
                int topPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int currentHeadPos = 0;
                int nextHeadPos = -1;
                // Treats the section head list as ascending. currentHeadPos ends as the last head
                // at or before topPos, and nextHeadPos as the first head after it. For example,
                // heads [0, 5, 12] with topPos 7 give current 5 and next 12. Past the last head,
                // next stays -1.
                for (int headPos : mCitySelectorCityAdapter.getSectionHeadPosList()) {
                    if (topPos < headPos) {
                        nextHeadPos = headPos;
                        break;
                    } else {
                        currentHeadPos = headPos;
                    }
                }
                List<CTCitySelectorCityAdapter.DataHolder> list = mCitySelectorCityAdapter.getCityList();
                // Head positions are used as indices into the adapter's list. An empty list leaves
                // currentHeadPos at 0 and returns here, and mLastFirstVisibleItem is not updated.
                if (currentHeadPos >= list.size()) {
                    return;
                }
                // Different the first visible item, set the sections of sticky head.
                if (mLastFirstVisibleItem != topPos && nextHeadPos != 0) {
                    mStickyHeadTv.setTranslationY(0);
                    CTCitySelectorCityAdapter.DataHolder holder = list.get(currentHeadPos);
                    setStickyHead(holder.mTitle, holder.mType);
                }
                // With the tips row shown, row 0 is a head and the next head is row 1. While row 0
                // is on top, the header background is cleared, and setStickyHead restores it when
                // the top row changes.
                if (mCitySelectorCityAdapter.isTipsShow() && (topPos == 0 && currentHeadPos == 0 && (nextHeadPos == 1))) {
                    // Tips shown at the top: make the sticky head transparent.
                    mStickyHeadTv.setBackgroundColor(0);
                }

                // Move the next section while there will sticky head to be covered.
                if (nextHeadPos == topPos + 1) {
                    View firstVisibleItem = recyclerView.getChildAt(0);
                    if (firstVisibleItem != null) {
                        int bottom = firstVisibleItem.getBottom();

                        if (bottom < CITY_STICKY_HEAD_HEIGHT) {
                            float translationY = bottom - CITY_STICKY_HEAD_HEIGHT;
                            mStickyHeadTv.setTranslationY(translationY);
                        } else {
                            mStickyHeadTv.setTranslationY(0);
                        }
                    }
                }
                mLastFirstVisibleItem = topPos;
            }
        }
    };

    /**
     * Binds every view field and sets up both lists. It must run before any show or dismiss
     * method, because those use these fields without null checks. onCreateView is its only caller.
     */
    private void initView(View parent) {
        if (PatchProxy.proxy(new Object[]{parent}, this, changeQuickRedirect, false, 37114, new Class[]{View.class}).isSupported) {
            return;
        }
        // Init header of City Selector List.
        parent.findViewById(R.id.city_selector_search_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37139, new Class[]{View.class}).isSupported) {
                    // Casts the host to CTCitySelectorActivity, so this fragment only works inside
                    // that activity. onCancel is called before finish.
                    CTCitySelectorActivity activity = (CTCitySelectorActivity) getActivity();
                    activity.onCancel();
                    activity.finish();
                }
            }
        });
        mTitleTv = parent.findViewById(R.id.city_selector_title_tv);
        mStickyHeadTv = parent.findViewById(R.id.city_selector_sticky_section_head_tv);
        mStickyHeadTv.setVisibility(View.INVISIBLE);
        mLoadingLayout = parent.findViewById(R.id.city_selector_loading_layout);
        mLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37140, new Class[]{View.class}).isSupported) {
                    // The retry action of the loading layout asks the presenter to load the city
                    // data again.
                    mPresenter.reLoadCityListData();
                }
            }
        });
        // Prepares the loading layout's error content ahead of time from a response model with
        // error code 10001, passing false to showErrorInfo. showErrorView later only switches to
        // it.
        mResponseModel = new ResponseModel();
        mResponseModel.setErrorCode(10001);
        mLoadingLayout.showErrorInfo(mResponseModel, false);
        mCityTitleIndexView = parent.findViewById(R.id.city_selector_city_section_index_view);
        mCityTitleTextTv = parent.findViewById(R.id.city_selector_city_section_index_tv);

        // Init header of list;
        mSearchBarLl = parent.findViewById(R.id.city_selector_search_ll);
        mSearchTv = parent.findViewById(R.id.city_selector_search_tv);
        mHorizontalTabShadowView = parent.findViewById(R.id.city_selector_horizontal_tab_shadow_view);
        mHorizontalTabLayout = parent.findViewById(R.id.city_selector_horizontal_tab_layout);

        // Init list;
        mCityListLayout = parent.findViewById(R.id.city_selector_city_list_layout);
        // With the item animator removed, notifyItemChanged and notifyDataSetChanged redraw rows
        // at once, with no change animation.
        mCityListLayout.setItemAnimator(null);
        mCityListLayoutManager = new LinearLayoutManager(getContext());
        mCityListLayout.setLayoutManager(mCityListLayoutManager);
        // The adapter is assigned before the scroll listener is added, because the listener reads
        // its section head list on every scroll.
        mCitySelectorCityAdapter = new CTCitySelectorCityAdapter();
        mCityListLayout.setAdapter(mCitySelectorCityAdapter);
        mCityListLayout.addOnScrollListener(mOnScrollListener);

        mVerticalTabLayout = parent.findViewById(R.id.city_selector_vertical_tab_layout);
        mVerticalTabLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        mVerticalTabAdapter = new CTCitySelectorVerticalTabAdapter();
        mVerticalTabLayout.setAdapter(mVerticalTabAdapter);
        mVerticalTabLayout.setItemAnimator(null);
        // Top layout;
        mTopViewLayout = parent.findViewById(R.id.city_selector_top_layout);
        View statusBarView = parent.findViewById(R.id.city_selector_list_status_bar);
        // The status bar placeholder view is passed with the host activity to
        // CTCitySelectorUtils.setStatusBar.
        CTCitySelectorUtils.setStatusBar(statusBarView, getActivity());
    }

    /**
     * Builds the side letter index from the anchor models and maps a touch on entry i to the
     * adapter position in getSectionHeadPosList().get(i). This assumes the adapter makes exactly
     * one section head per anchor model, in the same order.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setCityTitleIndexLayout(final List<CTCitySelectorAnchorModel> anchorModels) {
        if (PatchProxy.proxy(new Object[]{anchorModels}, this, changeQuickRedirect, false, 37128, new Class[]{List.class}).isSupported) {
            return;
        }
        final List<String> indexList = new ArrayList<>();
        // Each label is the anchor text if it is non-empty, otherwise the title. A null title
        // becomes "", so label indices stay aligned with the anchor models.
        for (CTCitySelectorAnchorModel anchorModel : anchorModels) {
            String text;
            if (StringUtil.isNotEmpty(anchorModel.getAnchorText())) {
                text = anchorModel.getAnchorText();
            } else {
                text = anchorModel.getTitle();
            }
            if (text == null) {
                text = "";
            }
            indexList.add(text);
        }
        mCityTitleIndexView.setIndexList(indexList);
        mCityTitleIndexView.setOnSelectedListener(new CTCitySelectorIndexView.OnSelectedListener() {
            @Override
            public void onResult(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 37135, new Class[]{int.class}).isSupported) {
                    return;
                }
                // Stops any running fling so it cannot carry the list away from the section that
                // is about to be jumped to.
                mCityListLayout.stopScroll();
                // A negative position hides the floating letter only later, through
                // ThreadUtils.runOnUiThread with a delay of 20. It is hidden only if the index
                // view's current position is still negative by then, so a quick new touch keeps it
                // visible. The fast-index action is logged on the same path.
                if (position < 0) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37136, new Class[0]).isSupported) {
                                if (mCityTitleIndexView.getCurrentPosition() < 0) {
                                    mCityTitleTextTv.setVisibility(View.GONE);
                                }
                                UBTLogUtil.logAction("c_city_select_fastindex", CTCitySelectorUtils.getLogMap());
                            }
                        }
                    }, 20);
                    return;
                } else {
                    mCityTitleTextTv.setVisibility(View.VISIBLE);
                }
                // Puts the chosen section's head row at the very top with offset 0. The scroll
                // listener then binds the sticky header.
                int pos = mCitySelectorCityAdapter.getSectionHeadPosList().get(position);
                mCityListLayoutManager.scrollToPositionWithOffset(pos, 0);
                String title = indexList.get(position);
                // The floating bubble shows at most two characters: "ABC" becomes "AB" and is
                // drawn at 20dp. A one-character or empty label is drawn at 25dp.
                if (title.length() > 2) {
                    title = title.substring(0, 2);
                }
                if (title.length() == 2) {
                    mCityTitleTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getPixelFromDip(20));
                } else {
                    mCityTitleTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getPixelFromDip(25));
                }
                mCityTitleTextTv.setText(title);
                // Before its first layout the bubble reports height 0, so the dimension resource
                // is used for the centering math below.
                int height = mCityTitleTextTv.getHeight();
                if (height <= 0) {
                    height = getResources().getDimensionPixelSize(R.dimen.city_selector_list_tip_height);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCityTitleTextTv.getLayoutParams();
                // Centers the bubble on the touched index entry: text offset + position × entry
                // height + 30dp + (entry height − bubble height) / 2, using integer division. For
                // example, offset 10, entry 40, position 3, 30dp = 90px and bubble 120 give 10 +
                // 120 + 90 − 40 = 180.
                layoutParams.topMargin = mCityTitleIndexView.getTextOffset()
                        + position * mCityTitleIndexView.getSingleTextHeight()
                        + DeviceUtil.getPixelFromDip(30) + (mCityTitleIndexView.getSingleTextHeight() - height) / 2;
                mCityTitleTextTv.setLayoutParams(layoutParams);
                LogUtil.d(TAG, "scroll to position: " + pos);
            }
        });
    }

    /**
     * Sets the floating header's text only when it differs from what is shown, then styles it by
     * section type. City and pure-station sections get the gray background with 555555 text, and
     * every other type gets white with black text. This also overrides the transparent background
     * set for the tips case.
     */
    private void setStickyHead(String title, CTCitySelectorAnchorModel.Type type) {
        if (PatchProxy.proxy(new Object[]{title, type}, this, changeQuickRedirect, false, 37129, new Class[]{String.class, CTCitySelectorAnchorModel.Type.class}).isSupported) {
            return;
        }
        if (!mStickyHeadTv.getText().toString().equals(title)) {
            mStickyHeadTv.setText(title);
        }
        if (type == CTCitySelectorAnchorModel.Type.SectionCity || type == CTCitySelectorAnchorModel.Type.SectionPureStation) {
            mStickyHeadTv.setBackgroundColor(CTCitySelectorConstants.COLOR_GRAY);
            mStickyHeadTv.setTextColor(CTCitySelectorConstants.COLOR_555555);
        } else {
            mStickyHeadTv.setBackgroundColor(Color.WHITE);
            mStickyHeadTv.setTextColor(CTCitySelectorConstants.COLOR_BLACK);
        }
    }

    /**
     * Hides only the tab layout. The shadow view and the top split line keep the visibility that
     * showHorizontalTabs gave them.
     */
    @Override
    public void dismissHorizontalTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37122, new Class[0]).isSupported) {
            return;
        }
        mHorizontalTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void dismissTipsView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37126, new Class[0]).isSupported) {
            return;
        }
        // The adapter exists only after initView, so before view creation this call does nothing.
        if (mCitySelectorCityAdapter != null) {
            mCitySelectorCityAdapter.hideTips();
            // A full refresh is used because removing the tips row shifts the positions of the
            // rows after it.
            mCitySelectorCityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismissVerticalTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37124, new Class[0]).isSupported) {
            return;
        }
        mVerticalTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37118, new Class[0]).isSupported) {
            return;
        }
        mLoadingLayout.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 37106, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    /**
     * Inflates the layout and binds the views, then lets the presenter start, so its first show
     * calls find the views ready. If setPresenter has not run yet, the presenter's onCreate is
     * never called. Each time the view is recreated, the presenter's onCreate runs again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 37110, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        LogUtil.d(TAG, "onCreateView");
        View contentView = inflater.inflate(R.layout.fragment_city_selector_list, container, false);
        initView(contentView);
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
        return contentView;
    }

    /**
     * super.onDestroy runs first, and the presenter is then told to release its work, if one was
     * set.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37111, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37113, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37112, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 37109, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37108, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37107, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    /**
     * The only method here with no proxy guard. It stores the presenter that the lifecycle calls
     * and every listener use.
     */
    @Override
    public void setPresenter(CTCitySelectorContract.CityListPresenter cityListPresenter) {
        mPresenter = cityListPresenter;
    }

    @Override
    public void setTitle(String title) {
        if (!PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 37116, new Class[]{String.class}).isSupported) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Replaces the list data, listeners, sticky header and side index together. A null or empty
     * anchor list leaves all of them as they were.
     */
    @Override
    public void showCityList(boolean reLocationFlag, boolean isShowIndexView, List<CTCitySelectorAnchorModel> anchorModelList,
                             CTCitySelectorCityModel currentCityModel, boolean toScrollTop) {
        if (PatchProxy.proxy(new Object[]{new Byte(reLocationFlag ? (byte) 1 : (byte) 0), new Byte(isShowIndexView ? (byte) 1 : (byte) 0), anchorModelList, currentCityModel, new Byte(toScrollTop ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37127, new Class[]{Boolean.TYPE, Boolean.TYPE, List.class, CTCitySelectorCityModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (anchorModelList != null && !anchorModelList.isEmpty()) {
            // Stops scrolling and jumps to row 0 before the data is swapped, so the new list opens
            // at its top.
            if (toScrollTop) {
                mCityListLayout.stopScroll();
                mCityListLayoutManager.scrollToPositionWithOffset(0, 0);
            }
            mCitySelectorCityAdapter.setCurrentCityModel(currentCityModel);
            mCitySelectorCityAdapter.setCityList(anchorModelList, reLocationFlag);
            // The click and delete-history listeners are set again on every call and forward
            // straight to the presenter.
            mCitySelectorCityAdapter.setCityClickListener(new CTCitySelectorCityAdapter.CityClickWithLogListener() {
                @Override
                public void onClick(String text, CTCitySelectorCityModel cityModel, Map<String, Object> logMap) {
                    if (!PatchProxy.proxy(new Object[]{text, cityModel, logMap}, this, changeQuickRedirect, false, 37146, new Class[]{String.class, CTCitySelectorCityModel.class, Map.class}).isSupported) {
                        mPresenter.onCityClick(text, cityModel, logMap);
                    }
                }
            });
            mCitySelectorCityAdapter.setDeleteHistoryClickListener(new CTCitySelectorCityAdapter.DeleteHistoryClickListener() {
                @Override
                public void onClick(CTCitySelectorDeleteModel deleteModel) {
                    if (!PatchProxy.proxy(new Object[]{deleteModel}, this, changeQuickRedirect, false, 37134, new Class[]{CTCitySelectorDeleteModel.class}).isSupported) {
                        mPresenter.onDeleteHistoryClick(deleteModel);
                    }
                }
            });
            // When jumping to the top, the header comes straight from the first anchor model.
            // Otherwise the scroll listener is run by hand. At that point the adapter already
            // holds the new list, but the child views still come from the old layout, because
            // notifyDataSetChanged has not yet been called.
            if (toScrollTop) {
                setStickyHead(anchorModelList.get(0).getTitle(), anchorModelList.get(0).getType());
            } else {
                mOnScrollListener.onScrolled(mCityListLayout, mCityListLayout.getScrollX(), mCityListLayout.getScrollY());
            }
            mCitySelectorCityAdapter.notifyDataSetChanged();
            // The index is rebuilt after the adapter has the new list. Its touch handler reads the
            // section heads at touch time, so both stay in step.
            setCityTitleIndexLayout(anchorModelList);
            mCityTitleIndexView.setVisibility(isShowIndexView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches the loading layout to its error state, prepared in initView, and then hides the
     * spinner.
     */
    @Override
    public void showErrorView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37119, new Class[0]).isSupported) {
            return;
        }
        mLoadingLayout.showError();
        mLoadingLayout.hideLoading();
    }

    /**
     * Shows the shadow and the tab layout, sets the items before the selected index, and forwards
     * tab selections to the presenter by position. The split line below the top view appears only
     * if showTopView ran earlier. showTopView hides the line again, so calling it after this
     * method removes the line.
     */
    @Override
    public void showHorizontalTabs(List<String> titleList, int position) {
        if (PatchProxy.proxy(new Object[]{titleList, new Integer(position)}, this, changeQuickRedirect, false, 37121, new Class[]{List.class, Integer.TYPE}).isSupported) {
            return;
        }
        mHorizontalTabShadowView.setVisibility(View.VISIBLE);
        mHorizontalTabLayout.setVisibility(View.VISIBLE);
        mHorizontalTabLayout.setTabItems(titleList);
        mHorizontalTabLayout.setCurrentIndex(position);
        mHorizontalTabLayout.setOnTabSelectedListener(new CTCitySelectorHorizontalTabLayout.OnTabSelectedListener() {
            @Override
            public void tabSelected(CTCitySelectorHorizontalTabItem tabItem, int position) {
                if (!PatchProxy.proxy(new Object[]{tabItem, new Integer(position)}, this, changeQuickRedirect, false, 37143, new Class[]{CTCitySelectorHorizontalTabItem.class, Integer.TYPE}).isSupported) {
                    mPresenter.onHorizontalTabClick(position);
                }
            }
        });
        if (mTopSplitView != null) {
            mTopSplitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37117, new Class[0]).isSupported) {
            return;
        }
        mLoadingLayout.showLoading();
    }

    /**
     * Gives the adapter the location state and the listeners for choosing the location city and
     * for locating again. With UNKNOWN status the data is stored but no rows are redrawn. For any
     * other status, each row the adapter reports as a location row is refreshed by itself.
     */
    @Override
    public void showLocationCity(LocationStatus status, @Nullable CTCitySelectorCityModel locationCityModel) {
        if (PatchProxy.proxy(new Object[]{status, locationCityModel}, this, changeQuickRedirect, false, 37130, new Class[]{LocationStatus.class, CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        mCitySelectorCityAdapter.setLocationCity(status, locationCityModel);
        mCitySelectorCityAdapter.setLocationClickListener(new CTCitySelectorCityAdapter.LocationClickListener() {
            @Override
            public void onClick(String text, CTCitySelectorCityModel cityModel) {
                if (!PatchProxy.proxy(new Object[]{text, cityModel}, this, changeQuickRedirect, false, 37137, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    mPresenter.onLocationClick(text, cityModel);
                }
            }
        });
        mCitySelectorCityAdapter.setReLocationClickListener(new CTCitySelectorCityAdapter.ReLocationClickListener() {
            @Override
            public void onClick() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37138, new Class[0]).isSupported) {
                    mPresenter.onReLocationClick();
                }
            }
        });
        if (status == LocationStatus.UNKNOWN) {
            return;
        }
        for (int position : mCitySelectorCityAdapter.getLocationPosition()) {
            mCitySelectorCityAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Shows either the search bar with its hint or the plain title, never both. Search clicks are
     * dropped while CheckDoubleClick reports a fast double click. The presenter is called first,
     * and the search-bar action is logged after it.
     */
    @Override
    public void showSearchBar(boolean isShowSearch, String hintText) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShowSearch ? (byte) 1 : (byte) 0), hintText}, this, changeQuickRedirect, false, 37115, new Class[]{Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        if (isShowSearch) {
            mTitleTv.setVisibility(View.GONE);
            mSearchBarLl.setVisibility(View.VISIBLE);
            mSearchTv.setText(hintText);
            mSearchBarLl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37141, new Class[]{View.class}).isSupported && !CheckDoubleClick.isFastDoubleClick()) {
                        mPresenter.toSearchView(getActivity(), v);
                        UBTLogUtil.logAction("c_city_select_searchbar", CTCitySelectorUtils.getLogMap());
                    }
                }
            });
        } else {
            mSearchBarLl.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the tips row into the list and redraws everything. The click handler ignores the text
     * it receives and passes the jumpUrl captured from this call to the presenter.
     */
    @Override
    public void showTipsView(String text, String jumpUrl) {
        if (PatchProxy.proxy(new Object[]{text, jumpUrl}, this, changeQuickRedirect, false, 37125, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (mCitySelectorCityAdapter != null) {
            mCitySelectorCityAdapter.setTips(text, jumpUrl);
            mCitySelectorCityAdapter.setTipsClickListener(new CTCitySelectorCityAdapter.TipsClickListener() {
                @Override
                public void onClick(String text) {
                    if (!PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 37145, new Class[]{String.class}).isSupported) {
                        mPresenter.onTipsViewClick(getActivity(), jumpUrl);
                    }
                }
            });
            mCitySelectorCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the top banner with a prefix and a tappable city name. Tapping the name or the arrow
     * sends that city to the presenter with empty text and the shared log map. It expects topModel
     * and its city model to be non-null. The banner's split line is stored and hidden here.
     */
    @Override
    public void showTopView(final CTCitySelectorTopModel topModel) {
        if (PatchProxy.proxy(new Object[]{topModel}, this, changeQuickRedirect, false, 37120, new Class[]{CTCitySelectorTopModel.class}).isSupported) {
            return;
        }
        mTopViewLayout.setVisibility(View.VISIBLE);
        final CTCitySelectorCityModel cityModel = topModel.getCityModel();
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37142, new Class[]{View.class}).isSupported) {
                    mPresenter.onCityClick("", cityModel, CTCitySelectorUtils.getLogMap());
                }
            }
        };
        TextView prefixTv = mTopViewLayout.findViewById(R.id.city_selector_top_prefix_tv);
        prefixTv.setText(topModel.getPrefixText());
        TextView cityTv = mTopViewLayout.findViewById(R.id.city_selector_top_city_tv);
        cityTv.setText(cityModel.getName());
        cityTv.setOnClickListener(clickListener);
        // Caps the prefix width to what is left beside the city name: screen width, minus the
        // measured name text, minus twice the padding, minus twice the arrow size. For example,
        // 1080 − 150 − 2×30 − 2×24 = 822px. The name's text is set first so that measureText sees
        // the current name.
        int width = (int) (DeviceUtil.getScreenWidth() - cityTv.getPaint().measureText(cityTv.getText().toString())
                - getResources().getDimensionPixelSize(R.dimen.city_selector_list_top_padding) * 2
                - getResources().getDimensionPixelSize(R.dimen.city_selector_list_top_arrow) * 2);
        prefixTv.setMaxWidth(width);
        View arrowView = mTopViewLayout.findViewById(R.id.city_selector_top_arrow_view);
        arrowView.setOnClickListener(clickListener);
        mTopSplitView = mTopViewLayout.findViewById(R.id.city_selector_top_split_view);
        mTopSplitView.setVisibility(View.GONE);
    }

    /**
     * Resets the side tab list to its first row, then loads the titles with the selected position
     * and redraws the whole list. A tap forwards the tapped position to the presenter.
     */
    @Override
    public void showVerticalTabs(List<String> titleList, int position) {
        if (PatchProxy.proxy(new Object[]{titleList, new Integer(position)}, this, changeQuickRedirect, false, 37123, new Class[]{List.class, Integer.TYPE}).isSupported) {
            return;
        }
        mVerticalTabLayout.setVisibility(View.VISIBLE);
        mVerticalTabLayout.scrollToPosition(0);
        mVerticalTabAdapter.setTabs(titleList, position);
        mVerticalTabAdapter.notifyDataSetChanged();
        mVerticalTabAdapter.setOnTabClickListener(new CTCitySelectorVerticalTabAdapter.OnTabClickListener() {
            @Override
            public void onClick(int position) {
                if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 37144, new Class[]{Integer.TYPE}).isSupported) {
                    mPresenter.onVerticalTabClick(position);
                }
            }
        });
    }
}
