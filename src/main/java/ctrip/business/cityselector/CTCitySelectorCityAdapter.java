/*
 * Turns a list of section anchor models into one flat row list and renders it in a RecyclerView.
 * City sections expand into a title row plus one row per city, and every other section becomes a
 * single row drawn by its own holder, often with a nested grid adapter. setCityList builds
 * mCityList together with the head and location index lists; getItemViewType maps each row to a
 * view-type constant, onCreateViewHolder builds the matching holder, and onBindViewHolder sends it
 * to a bind method. Nested grids route clicks back through onCityClicked to one log-aware
 * listener. Setters only store state, so the caller must set tips before setCityList and notify
 * after changing location or the current city.
 */
package ctrip.business.cityselector;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.cityselector.R;
import ctrip.business.cityselector.business.section.startendtext.CSStartEndTextWidget;
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.CTCitySelectorDeleteModel;
import ctrip.business.cityselector.data.CTCitySelectorHeaderJumpModel;
import ctrip.business.cityselector.data.LocationStatus;
import ctrip.business.cityselector.holder.CustomTabViewHolder;
import ctrip.business.cityselector.widget.purestation.CTCitySelectorStationWidget;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are DataHolder entries. Most methods, including those of the nested holders,
 * first call PatchProxy.proxy and return its result unchanged when that result reports
 * isSupported; the code after that check is the normal path.
 */
public class CTCitySelectorCityAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every PatchProxy.proxy call in the outer class. Each anonymous listener and holder
     * class declares its own field of the same name, which its own calls use instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pixel size of one dip, computed once when the class loads. Every DP_ constant is a multiple
     * of it, for example DP_65 = 65 * ONE_DP, so any rounding in the one-dip value is multiplied
     * as well.
     */
    private static final int ONE_DP = DeviceUtil.getPixelFromDip(1);
    private static final int DP_65 = 65 * ONE_DP;
    private static final int DP_85 = 85 * ONE_DP;
    private static final int DP_13 = 13 * ONE_DP;
    private static final int DP_20 = 20 * ONE_DP;
    private static final int DP_24 = 24 * ONE_DP;
    private static final int DP_40 = 40 * ONE_DP;
    private static final int DP_80 = 80 * ONE_DP;

    /**
     * View types for anchored rows. getItemViewType returns anchorModel.getType().getValue()
     * without mapping, so these numbers must equal the values of the matching anchor types.
     */
    private static final int SECTION_CITY = 0;
    private static final int SECTION_USER_LOCATION_SMALL = 1;
    private static final int SECTION_USER_LOCATION_BIG = 2;
    private static final int SECTION_CUSTOM_PURE_TEXT = 3;
    private static final int SECTION_CUSTOM_IMAGE_TEXT = 4;
    private static final int SECTION_CUSTOM_TWO_TEXT = 5;
    private static final int SECTION_TIPS = 6;
    private static final int SECTION_BIG_TWO_TEXT = 7;
    private static final int SECTION_CUSTOM_TAB = 8;
    private static final int SECTION_STATION = 9;
    private static final int SECTION_PURE_STATION = 10;
    private static final int SECTION_USER_LOCATION_SMALL_TWO_LINE = 11;
    private static final int SECTION_START_END_TEXT = 12;
    private static final int SECTION_CUSTOM_IMAGE_TEXT_MIX_MORE = 13;

    /**
     * Returned only for rows that have neither an anchor model nor a city model, which are the
     * title rows of city sections.
     */
    private static final int SECTION_CITY_TITLE = 100;

    /**
     * 城市列表数据 {@link CTCitySelectorCityAdapter#setCityList(List, boolean)}
     */
    private List<DataHolder> mCityList = new ArrayList<>();
    /**
     * 定位对应的section索引，列表
     */
    private List<Integer> mLocationPosition = new ArrayList<>();
    /**
     * section的头部 列表中的索引
     */
    private List<Integer> mSectionHeadPosList = new ArrayList<>();
    /**
     * Static, so the value from the latest setCityList call on any instance is seen by every
     * instance. The static nested holders read it directly because they cannot reach instance
     * fields.
     */
    private static boolean mIsShowVerticalTab = true;
    /**
     * Receives every city click from flat city rows and nested grids, together with the log map
     * that onCityClicked builds.
     */
    private CityClickWithLogListener mCityClickListener;
    private ReLocationClickListener mReLocationClickListener;
    private LocationClickListener mLocationClickListener;
    private DeleteHistoryClickListener mDeleteHistoryClickListener;
    private TipsClickListener mTipsClickListener;
    /**
     * 定位状态
     */
    private LocationStatus mLocationStatus = LocationStatus.LOCATING;
    /**
     * 定位的城市
     */
    private CTCitySelectorCityModel mLocationCityModel = new CTCitySelectorCityModel();
    /**
     * 当前选中的城市
     */
    private CTCitySelectorCityModel mCurrentCityModel;
    /**
     * 提示文案
     */
    private String mTips;
    /**
     * 提示跳转url
     */
    private String mTipsJumpUrl;

    /**
     * show tips
     */
    private boolean tipsShow = false;

    /**
     * Package-private with no arguments. All data and listeners arrive later through the setters.
     */
    CTCitySelectorCityAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When the proxy handles the call, its result is used as the holder, and no inflation
        // takes place.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 37031, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        RecyclerView.ViewHolder viewHolder;

        View view;
        // SECTION_USER_LOCATION_SMALL and SECTION_USER_LOCATION_SMALL_TWO_LINE share one layout
        // and holder. SECTION_CUSTOM_PURE_TEXT uses the same layout with a different holder class,
        // so the two are bound differently.
        switch (viewType) {
            case SECTION_CITY_TITLE:
                view = inflateView(parent, R.layout.list_item_city_selector_title_city);
                viewHolder = new SectionCityTitleHolder(view);
                break;
            case SECTION_CITY:
                view = inflateView(parent, R.layout.list_item_city_selector_section_city);
                viewHolder = new CityHolder(view);
                break;
            case SECTION_USER_LOCATION_SMALL://小定位
            case SECTION_USER_LOCATION_SMALL_TWO_LINE://小定位二行
                view = inflateView(parent, R.layout.list_item_city_selector_section_pure_text);
                viewHolder = new SmallLocationHolder(view);
                break;
            case SECTION_USER_LOCATION_BIG://大定位
                view = inflateView(parent, R.layout.list_item_city_selector_section_big_location);
                viewHolder = new BigLocationHolder(view);
                break;
            case SECTION_CUSTOM_PURE_TEXT://自定义的纯文本
                view = inflateView(parent, R.layout.list_item_city_selector_section_pure_text);
                viewHolder = new PureTextHolder(view);
                break;
            case SECTION_CUSTOM_IMAGE_TEXT://自定义的图片和文本
                view = inflateView(parent, R.layout.list_item_city_selector_section_image_text);
                viewHolder = new ImageTextHolder(view);
                break;
            case SECTION_CUSTOM_IMAGE_TEXT_MIX_MORE://自定义的图片和文本混排，带更多
                view = inflateView(parent, R.layout.list_item_city_selector_section_image_text_mix_with_more);
                viewHolder = new ImageTextMixWithMoreHolder(view);
                break;
            case SECTION_CUSTOM_TWO_TEXT://自定义的两行文本
                view = inflateView(parent, R.layout.list_item_city_selector_section_two_text);
                viewHolder = new TwoTextHolder(view);
                break;
            case SECTION_TIPS://提示
                view = inflateView(parent, R.layout.list_item_city_selector_section_tips);
                viewHolder = new SectionTipsHolder(view);
                break;
            case SECTION_BIG_TWO_TEXT://自定义的两行文本
                view = inflateView(parent, R.layout.list_item_city_selector_section_big_two_text);
                viewHolder = new BigTwoTextHolder(view);
                break;
            case SECTION_CUSTOM_TAB ://自定义tab
                view = inflateView(parent, R.layout.list_item_city_selector_section_tab);
                // The tab holder gets this adapter so it can call back into it; its binding is
                // done by its own onBind.
                viewHolder = new CustomTabViewHolder(view, this);
                break;
            case SECTION_PURE_STATION://自定义纯站点
                view = inflateView(parent, R.layout.city_selector_section_pure_station_holder);
                viewHolder = new PureStationHolder(view);
                break;
            case SECTION_STATION://站点
                view = inflateView(parent, R.layout.city_selector_section_station_holder);
                viewHolder = new StationHolder(view);
                break;
            case SECTION_START_END_TEXT:
                // Built in code instead of inflated. Width -1 is MATCH_PARENT and height -2 is
                // WRAP_CONTENT, so the widget spans the list and sizes itself to its content.
                CSStartEndTextWidget widget = new CSStartEndTextWidget(parent.getContext());
                widget.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                viewHolder = new StartEndTextHolder(widget);
                break;
            // Any anchor type whose value has no case here throws. A new section type needs a case
            // here, a holder class and a branch in onBindViewHolder.
            default://不可能进入这里
                throw new RuntimeException("not support type");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37033, new Class[]{RecyclerView.ViewHolder.class, int.class}).isSupported) {
            return;
        }
        // None of the holder classes extends another, so the order of these instanceof tests does
        // not change which branch runs. The tab and start-end rows are bound inline with their
        // anchor model; the tips holder needs no position because its text comes from adapter
        // fields.
        if (holder instanceof SectionCityTitleHolder) {
            bindSectionCityTitle((SectionCityTitleHolder) holder, position);
        } else if (holder instanceof CityHolder) {
            bindSectionCity((CityHolder) holder, position);
        } else if (holder instanceof ImageTextHolder) {
            bindImageTextHolder((ImageTextHolder) holder, position);
        } else if (holder instanceof PureTextHolder) {
            bindPureTextHolder((PureTextHolder) holder, position);
        } else if (holder instanceof BigLocationHolder) {
            bindBigLocationHolder((BigLocationHolder) holder, position);
        } else if (holder instanceof SmallLocationHolder) {
            bindSmallLocationHolder((SmallLocationHolder) holder, position);
        } else if (holder instanceof TwoTextHolder) {
            bindTwoTextHolder((TwoTextHolder) holder, position);
        } else if (holder instanceof SectionTipsHolder) {
            bindTipsHolder((SectionTipsHolder) holder);
        } else if (holder instanceof BigTwoTextHolder) {
            bindDetailHolder((BigTwoTextHolder) holder, position);
        } else if (holder instanceof CustomTabViewHolder) {
            ((CustomTabViewHolder) holder).onBind(mCityList.get(position).mAnchorModel);
        } else if (holder instanceof PureStationHolder) {
            bindPureStationHolder((PureStationHolder) holder, position);
        } else if (holder instanceof StationHolder) {
            bindStationHolder((StationHolder) holder, position);
        } else if (holder instanceof StartEndTextHolder) {
            ((StartEndTextHolder) holder).widget.onBind(mCityList.get(position).mAnchorModel, mCurrentCityModel, this);
        } else if (holder instanceof ImageTextMixWithMoreHolder) {
            bindImageTextMixWithMoreHolder((ImageTextMixWithMoreHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, including the tips row and the title rows of city sections, not only
        // cities.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37050, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return mCityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 37051, new Class[]{int.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Tips rows are tested first because they carry no anchor model and no city model. Without
        // this test they would fall into the null-anchor branch and be shown as city section
        // titles.
        DataHolder dataHolder = mCityList.get(position);
        if (dataHolder.mType == CTCitySelectorAnchorModel.Type.SectionTips) {
            return SECTION_TIPS;
        }
        CTCitySelectorAnchorModel anchorModel = dataHolder.mAnchorModel;
        if (anchorModel == null) {
            // setCityList leaves mCityModel null only on the title row of a city section. Example:
            // for a section with two cities, the rows are title (100), city (0), city (0).
            if (dataHolder.mCityModel == null) {//null表示是分组的标题，
                return SECTION_CITY_TITLE;
            } else {//分组的城市数据
                return SECTION_CITY;
            }
        } else {
            // The enum's numeric value doubles as the view type, for example a start-end text
            // anchor gives 12.
            return anchorModel.getType().getValue();
        }
    }

    private void bindSectionCityTitle(SectionCityTitleHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37044, new Class[]{SectionCityTitleHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        DataHolder dataHolder = mCityList.get(position);
        // Title rows carry only the section title copied from the anchor model by setCityList.
        holder.mTitleTv.setText(dataHolder.mTitle);
    }

    private void bindSectionCity(CityHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37045, new Class[]{CityHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // setCityList puts a non-null city model on every row that reaches this method, because
        // rows without one are typed as titles.
        DataHolder dataHolder = mCityList.get(position);
        CTCitySelectorCityModel cityModel = dataHolder.mCityModel;
        holder.mCityNameTv.setText(getCityName(cityModel));
        String cityEName = getCityEName(cityModel);
        if (StringUtil.isNotEmpty(cityEName)) {
            holder.mCityENameTv.setVisibility(View.VISIBLE);
            holder.mCityENameTv.setText(cityEName);
        } else {
            holder.mCityENameTv.setVisibility(View.GONE);
        }

        // Each optional badge adds its width to the space subtracted below, so the city name is
        // narrowed only by badges that are actually shown.
        int cityTagWidth = 0;
        String tagText = cityModel.getTagText();
        if (StringUtil.isNotEmpty(tagText)) {
            // The tag is shortened with limit 4 before it is measured, so the measured width
            // matches the text that is displayed.
            tagText = StringUtil.cutStringByNum(tagText, 4, null);
            // Tag width is the measured text width plus 13dp of padding.
            cityTagWidth = (int) holder.mCityTagTv.getPaint().measureText(tagText) + DP_13;
            holder.mCityTagTv.setVisibility(View.VISIBLE);
            holder.mCityTagTv.setText(tagText);
        } else {
            holder.mCityTagTv.setVisibility(View.GONE);
        }

        int hotCityWidth = 0;
        if (cityModel.isHotCity()) {
            hotCityWidth = DP_20;
            holder.mHotView.setVisibility(View.VISIBLE);
        } else {
            holder.mHotView.setVisibility(View.GONE);
        }

        // The selected mark appears when this row's city matches the current city by
        // CTCitySelectorUtils.isEquals, and it reserves 40dp.
        boolean isSelect = CTCitySelectorUtils.isEquals(mCurrentCityModel, cityModel);
        int currentSelectCityWidth = isSelect ? DP_40 : 0;
        holder.mSelectedView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        int sectionWidth = CTCitySelectorCityAdapter.mIsShowVerticalTab ? DP_80 : 0;
        // Example with a 1080px screen and ONE_DP = 3: vertical tab 240, tag measured at 90 plus
        // 39 gives 129, hot 60, selected 120, margin 72, so the max width is 1080 - 240 - 129 - 60
        // - 120 - 72 = 459px.
        int maxWidth = DeviceUtil.getScreenWidth() - sectionWidth - cityTagWidth - hotCityWidth - currentSelectCityWidth - DP_24;
        holder.mCityNameTv.setMaxWidth(maxWidth);

        // A divider shows only when the next row exists and has a city model. The last city of a
        // section, which is followed by a title, an anchored row or the end of the list, gets
        // none.
        int pos = position + 1;
        boolean hasDivider = true;
        if (pos >= mCityList.size()) {//已经是最后一项
            hasDivider = false;
        } else {
            DataHolder tempDataHolder = mCityList.get(pos);
            if (tempDataHolder.mCityModel == null) {
                hasDivider = false;
            }
        }
        holder.mDividerView.setVisibility(hasDivider ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind, so a recycled view always reports the city of the
        // row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37064, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Flat city rows use the two-argument overload, which logs ispicture as "no".
                onCityClicked(dataHolder.mTitle, cityModel);
            }
        });
    }

    /**
     * Uses the short name when it is non-empty and otherwise falls back to the full name. For
     * example, an empty name with full name "X City" shows "X City".
     */
    private static String getCityName(CTCitySelectorCityModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 37048, new Class[]{CTCitySelectorCityModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (StringUtil.isNotEmpty(model.getName())) {
            return model.getName();
        } else {
            return model.getFullName();
        }
    }

    /**
     * Same fallback for the English label. If both values are empty, bindSectionCity hides the
     * English text view.
     */
    private static String getCityEName(CTCitySelectorCityModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 37049, new Class[]{CTCitySelectorCityModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (StringUtil.isNotEmpty(model.getEName())) {
            return model.getEName();
        } else {
            return model.getEFullName();
        }
    }

    private void bindBigLocationHolder(BigLocationHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37035, new Class[]{BigLocationHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The status, location city and anchor are copied into finals for the listeners created
        // below. Those listeners keep these values until the next bind, except for the LOCATING
        // check, which reads the live field.
        final LocationStatus locationStatus = mLocationStatus;
        final CTCitySelectorCityModel locationCityModel = mLocationCityModel;
        final CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        // With UNKNOWN status the whole location block is hidden, but the section grid below is
        // still bound.
        if (locationStatus == LocationStatus.UNKNOWN) {
            holder.mLocationLayout.setVisibility(View.GONE);
        } else {
            // Removes the located city from this section's own list before the grid is filled
            // further down, so the city is not shown both as the location and in the grid.
            removeRedundantCity(anchorModel, locationCityModel);
            setLocationInfo(locationStatus, locationCityModel, holder.mLocationStatusView, holder.mLocationNameTv);
            // Any status other than SUCCESS gets a 65dp block without refresh button or sub name.
            // SUCCESS gets an 85dp block with the refresh button.
            if (locationStatus != LocationStatus.SUCCESS) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mLocationLayout.getLayoutParams();
                params.height = DP_65;
                holder.mLocationLayout.setLayoutParams(params);
                holder.mRefreshLocationView.setVisibility(View.GONE);
                holder.mLocationSubNameTv.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mLocationLayout.getLayoutParams();
                params.height = DP_85;
                holder.mLocationLayout.setLayoutParams(params);
                holder.mRefreshLocationView.setVisibility(View.VISIBLE);
                // The sub name line appears only when the located city has a non-empty full name.
                if (StringUtil.isEmpty(locationCityModel.getFullName())) {
                    holder.mLocationSubNameTv.setVisibility(View.GONE);
                } else {
                    holder.mLocationSubNameTv.setVisibility(View.VISIBLE);
                    holder.mLocationSubNameTv.setText(locationCityModel.getFullName());
                }
            }
            if (CTCitySelectorUtils.isEquals(mLocationCityModel, mCurrentCityModel)) {
                holder.mCurrentSelectedView.setVisibility(View.VISIBLE);
            } else {
                holder.mCurrentSelectedView.setVisibility(View.GONE);
            }
            // The refresh button calls back and logs reason "refresh" under the unusual-location
            // action.
            if (mReLocationClickListener != null) {
                holder.mRefreshLocationView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37067, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        mReLocationClickListener.onClick();
                        final Map<String, Object> logMap = CTCitySelectorUtils.getLogMap();
                        logMap.put("reason", "refresh");
                        UBTLogUtil.logAction("c_city_select_unusuallocation", logMap);
                    }
                });
            }
            if (mLocationClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37068, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        // Reads the live status, so taps are ignored for as long as a location
                        // request is running, even if this row was bound earlier.
                        if (mLocationStatus == LocationStatus.LOCATING) {
                            return;
                        }
                        // With no location city the tap asks for a new location. The logged reason
                        // is "fail" for FAIL, "close" for NO_PERMISSION and empty otherwise,
                        // judged from the status copied at bind time.
                        if (locationCityModel == null) {
                            mReLocationClickListener.onClick();
                            final Map<String, Object> logMap = CTCitySelectorUtils.getLogMap();
                            logMap.put("reason", locationStatus == LocationStatus.FAIL ? "fail" : (locationStatus == LocationStatus.NO_PERMISSION ? "close" : ""));
                            UBTLogUtil.logAction("c_city_select_unusuallocation", logMap);
                        } else {
                            // With a location city the tap reports it under this section's title.
                            mLocationClickListener.onClick(anchorModel.getTitle(), locationCityModel);
                        }
                    }
                });
            }
        }
        // Filled only after removeRedundantCity, so the grid already lacks the located city.
        holder.setSection(anchorModel);
        holder.mCityAdapter.setCurrentCity(mCurrentCityModel);
        holder.mCityAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37069, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel);
            }
        });

        // Deleting history here keeps the row, because the location block still belongs to it. The
        // section is disabled, its city list emptied and only the nested grid reloaded.
        showDeleteHistoryUnified(anchorModel.getDeleteModel(), holder, new OnDeleteBtnClickInnerListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDeleteClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37070, new Class[0]).isSupported) {
                    return;
                }
                anchorModel.setInnerDisable(true);
                anchorModel.setCTCitySelectorCityModels(new ArrayList<CTCitySelectorCityModel>());
                holder.refresh(anchorModel);
            }
        });
    }

    /**
     * The big two-line rows forward grid clicks with ispicture "no" and have no delete or
     * header-jump handling.
     */
    private void bindDetailHolder(BigTwoTextHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37034, new Class[]{BigTwoTextHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        holder.setSection(anchorModel);
        holder.mBigTwoTextAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37056, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel);
            }
        });

    }

    /**
     * Image grid clicks are sent through the three-argument overload with isPicture true.
     */
    private void bindImageTextHolder(ImageTextHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37038, new Class[]{ImageTextHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        holder.setSection(anchorModel);
        holder.mCityAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37073, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel, true);
            }
        });
    }

    /**
     * Both the image grid and the text grid of this row report isPicture true, so the text cities
     * are also logged as pictures.
     */
    private void bindImageTextMixWithMoreHolder(ImageTextMixWithMoreHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37037, new Class[]{ImageTextMixWithMoreHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        holder.setSection(anchorModel);
        holder.mImageAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37071, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel, true);
            }
        });

        holder.mCityAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37072, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel, true);
            }
        });
    }

    /**
     * Pure-text sections support a header jump and deleting history. Deleting removes the whole
     * row because nothing else is left to show.
     */
    private void bindPureTextHolder(PureTextHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37040, new Class[]{PureTextHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        holder.setSection(anchorModel);
        holder.mCityAdapter.setCurrentCity(mCurrentCityModel);
        holder.mCityAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37059, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel);
            }
        });
        showHeaderJump(anchorModel.getHeaderJumpModel(), holder);
        showDeleteHistoryUnified(anchorModel.getDeleteModel(), holder, new OnDeleteBtnClickInnerListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDeleteClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37060, new Class[0]).isSupported) {
                    return;
                }
                // The anchor model is disabled and its list emptied, which keeps the section empty
                // if it is used to rebuild the list later.
                anchorModel.setInnerDisable(true);
                anchorModel.setCTCitySelectorCityModels(new ArrayList<CTCitySelectorCityModel>());
                //在页面上移除
                removeRow(position);
                // A full refresh follows because the row was removed and recorded indexes shifted.
                // Rebinding also recreates these listeners, so each one captures the current
                // position rather than one from before the removal.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the row at position and moves every recorded row index after it up by one.
     */
    private void removeRow(int position) {
        // The recorded index lists must shift along with the row list, or callers of
        // getSectionHeadPosList and getLocationPosition would point one row too far for every row
        // after the removed one.
        mCityList.remove(position);
        shiftIndexesAfterRemoval(mSectionHeadPosList, position);
        shiftIndexesAfterRemoval(mLocationPosition, position);
    }

    /**
     * Moves every recorded row index that lies after the removed row up by one.
     */
    private static void shiftIndexesAfterRemoval(List<Integer> indexes, int removed) {
        // Entries at or before the removed index stay as they are. Example: heads [0, 2, 5] with
        // row 3 removed become [0, 2, 4].
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.get(i);
            if (index > removed) {
                indexes.set(i, index - 1);
            }
        }
    }

    private void bindSmallLocationHolder(SmallLocationHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37039, new Class[]{SmallLocationHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        boolean hasLocation = false;
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        // Every status except UNKNOWN counts as having a location, including LOCATING and FAIL.
        // The nested grid then gets the status and city so it can draw the location cell.
        if (mLocationStatus != LocationStatus.UNKNOWN) {//包含定位城市
            hasLocation = true;
            final CTCitySelectorCityModel locationCityModel = mLocationCityModel;
            holder.mCityAdapter.setLocationCity(mLocationStatus, locationCityModel);
            holder.mCityAdapter.setLocationClickListener(new LocationClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                    if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37074, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                        return;
                    }
                    // A location cell with no city asks for a new location, and one with a city
                    // reports it. Both listeners are null-checked here.
                    if (cityModel == null) {
                        if (mReLocationClickListener != null) {
                            mReLocationClickListener.onClick();
                        }
                    } else {
                        if (mLocationClickListener != null) {
                            mLocationClickListener.onClick(sectionTitle, cityModel);
                        }
                    }
                }
            });
            // Runs after the nested adapter has the location and before setSection fills the grid,
            // so the located city is not listed twice.
            removeRedundantCity(anchorModel, locationCityModel);
        }
        holder.mCityAdapter.setCurrentCity(mCurrentCityModel);
        holder.mCityAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37057, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel);
            }
        });
        // Bound last so the grid is filled with the listeners, the current city and the pruned
        // list already in place.
        holder.setSection(anchorModel, hasLocation);

        showDeleteHistoryUnified(anchorModel.getDeleteModel(), holder, new OnDeleteBtnClickInnerListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDeleteClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37058, new Class[0]).isSupported) {
                    return;
                }
                // If the nested grid still shows a location cell, the row stays: the section is
                // kept enabled, its list emptied and only the grid rebound. Otherwise the section
                // is disabled and its row removed like a pure-text section.
                if (holder.mCityAdapter.hasLocation()) {//有位置则刷新
                    anchorModel.setInnerDisable(false);
                    anchorModel.setCTCitySelectorCityModels(new ArrayList<CTCitySelectorCityModel>());
                    holder.setSection(anchorModel, holder.mCityAdapter.hasLocation());
                } else {
                    anchorModel.setInnerDisable(true);
                    anchorModel.setCTCitySelectorCityModels(new ArrayList<CTCitySelectorCityModel>());
                    //在页面上移除
                    removeRow(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void bindPureStationHolder(PureStationHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37053, new Class[]{PureStationHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Pure station rows show only a title and the station widget, which gets the anchor, the
        // current city and this adapter.
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        holder.tvTitle.setText(anchorModel.getTitle());
        holder.mStationWidget.onBind(anchorModel, mCurrentCityModel, this);
    }

    private void bindStationHolder(StationHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37054, new Class[]{StationHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;

        holder.mTitleTv.setText(anchorModel.getTitle());
        holder.pureStationWidget.onBind(anchorModel, mCurrentCityModel, this);

        // The bottom line shows only when the next row is also a station section, which separates
        // consecutive station blocks.
        int pos = position + 1;
        boolean hasBottomLine = false;
        if (pos < mCityList.size()) {//还有下一个数据
            DataHolder tempDataHolder = mCityList.get(pos);
            if (tempDataHolder.mType == CTCitySelectorAnchorModel.Type.SectionStation) {
                hasBottomLine = true;
            }
        }
        holder.bottomLine.setVisibility(hasBottomLine ? View.VISIBLE : View.GONE);

        // Deleting history removes the station row entirely and refreshes the list.
        showDeleteHistoryUnified(anchorModel.getDeleteModel(), holder, new OnDeleteBtnClickInnerListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDeleteClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37065, new Class[0]).isSupported) {
                    return;
                }
                anchorModel.setInnerDisable(true);
                anchorModel.setCTCitySelectorCityModels(new ArrayList<CTCitySelectorCityModel>());
                //在页面上移除
                removeRow(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Two-line text rows mark the current city and forward clicks with ispicture "no".
     */
    private void bindTwoTextHolder(TwoTextHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 37042, new Class[]{TwoTextHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTCitySelectorAnchorModel anchorModel = mCityList.get(position).mAnchorModel;
        holder.setSection(anchorModel);
        holder.mCityAdapter.setCurrentCity(mCurrentCityModel);
        holder.mCityAdapter.setCityClickListener(new CityClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(String sectionTitle, CTCitySelectorCityModel cityModel) {
                if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37062, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
                    return;
                }
                CTCitySelectorCityAdapter.this.onCityClicked(sectionTitle, cityModel);
            }
        });
    }

    private void bindTipsHolder(SectionTipsHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 37043, new Class[]{SectionTipsHolder.class}).isSupported) {
            return;
        }
        // Text is set only when non-empty; otherwise the layout keeps whatever text the view
        // already had.
        if (!TextUtils.isEmpty(mTips)) {
            holder.tvCitySelectorTips.setText(mTips);
        }
        // The click listener is attached only when a jump URL exists. The click passes the URL
        // stored in the field at click time.
        if (!TextUtils.isEmpty(mTipsJumpUrl)) {
            holder.llCitySelectorTips.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37063, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    if (mTipsClickListener != null) {
                        mTipsClickListener.onClick(mTipsJumpUrl);
                    }
                }
            });
        }

    }

    /**
     * 设置定位状态和定位城市
     */
    void setLocationCity(LocationStatus locationStatus, CTCitySelectorCityModel locationCityModel) {
        // Only stores the values; rows show them on their next bind, so the caller must notify the
        // adapter after this call.
        mLocationStatus = locationStatus;
        mLocationCityModel = locationCityModel;
    }

    /**
     * 设置城市点击事件
     */
    void setCityClickListener(CityClickWithLogListener cityClickListener) {
        this.mCityClickListener = cityClickListener;
    }

    /**
     * 设置定位城市点击事件
     */
    void setLocationClickListener(LocationClickListener locationClickListener) {
        this.mLocationClickListener = locationClickListener;
    }

    /**
     * 设置当前选中的城市
     */
    void setCurrentCityModel(CTCitySelectorCityModel currentCityModel) {
        // Read by city rows and nested grids on their next bind to mark the selected city.
        this.mCurrentCityModel = currentCityModel;
    }

    /**
     * 设置定位失败时，重新定位点击事件
     */
    void setReLocationClickListener(ReLocationClickListener reLocationClickListener) {
        this.mReLocationClickListener = reLocationClickListener;
    }

    void setDeleteHistoryClickListener(DeleteHistoryClickListener listener) {
        this.mDeleteHistoryClickListener = listener;
    }

    /**
     * 设置提示
     */
    void setTips(String tips, String tipsJumpUrl) {
        // The tips row is added only by the next setCityList call, so setTips must come before it
        // to take effect.
        mTips = tips;
        mTipsJumpUrl = tipsJumpUrl;
        tipsShow = true;
    }

    void setTipsClickListener(TipsClickListener listener) {
        mTipsClickListener = listener;
    }

    /**
     * 设置城市列表数据
     */
    void setCityList(List<CTCitySelectorAnchorModel> originCityList, boolean aIsShowVerticalTab) {
        // Rebuilds all three lists but does not notify; the caller must call a notify method
        // afterwards.
        if (PatchProxy.proxy(new Object[]{originCityList, new Byte(aIsShowVerticalTab ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37030, new Class[]{List.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Example: with tips shown and anchors [pure text, city section A with 2 cities, city
        // section B with 1 city], the rows become 0 tips, 1 pure text, 2 A title, 3 and 4 cities,
        // 5 B title, 6 city, and the heads are [1, 2, 5].
        mCityList.clear();//holder的数据
        mLocationPosition.clear();
        mSectionHeadPosList.clear();
        mIsShowVerticalTab = aIsShowVerticalTab;

        // The tips row, when present, is always at index 0 and is never recorded as a section
        // head.
        if (tipsShow) {
            DataHolder dataHolder = new DataHolder();
            dataHolder.mType = CTCitySelectorAnchorModel.Type.SectionTips;
            mCityList.add(dataHolder);
        }
        for (CTCitySelectorAnchorModel anchorModel : originCityList) {
            CTCitySelectorAnchorModel.Type type = anchorModel.getType();
            // A city section becomes its title row followed by one row per city. Only the title's
            // index is recorded as the section head, and every row keeps the section title so
            // clicks can report it.
            if (type == CTCitySelectorAnchorModel.Type.SectionCity) { //城市类型，添加分组标题
                //添加分组标题
                mSectionHeadPosList.add(mCityList.size());
                String title = anchorModel.getTitle();
                DataHolder titleCityHolder = new DataHolder();
                titleCityHolder.mTitle = title;
                titleCityHolder.mCityModel = null;
                titleCityHolder.mType = type;
                mCityList.add(titleCityHolder);
                //添加分组数据
                List<CTCitySelectorCityModel> cityModelList = anchorModel.getCTCitySelectorCityModels();
                // An empty city list leaves just the title row.
                for (CTCitySelectorCityModel cityModel : cityModelList) {
                    DataHolder cityHolder = new DataHolder();
                    cityHolder.mCityModel = cityModel;
                    cityHolder.mTitle = title;
                    cityHolder.mType = type;
                    mCityList.add(cityHolder);
                }
            } else {
                // Every other anchor becomes one row that keeps its anchor model, which
                // getItemViewType later uses to choose the view type.
                DataHolder dataHolder = new DataHolder();
                dataHolder.mAnchorModel = anchorModel;
                dataHolder.mType = type;
                dataHolder.mTitle = anchorModel.getTitle();
                // Location sections are recorded twice, in the location list and in the section
                // heads, both at the row's own index.
                if (CTCitySelectorUtils.isLocationType(type)) { //定位类型
                    mLocationPosition.add(mCityList.size());
                }
                //添加分组标题
                mSectionHeadPosList.add(mCityList.size());
                mCityList.add(dataHolder);
            }
        }
    }

    /**
     * 从分组中删除与定位城市重复的城市
     */
    private static void removeRedundantCity(CTCitySelectorAnchorModel anchorModel, CTCitySelectorCityModel locationCityModel) {
        if (PatchProxy.proxy(new Object[]{anchorModel, locationCityModel}, null, changeQuickRedirect, true, 37036, new Class[]{CTCitySelectorAnchorModel.class, CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        // Removes only the first city equal to the location city and changes the anchor's own
        // list, so the removal persists across rebinds. The merge trace is logged whenever a
        // location city exists, even if nothing matched.
        if (locationCityModel != null) {
            List<CTCitySelectorCityModel> data = anchorModel.getCTCitySelectorCityModels();
            int existPosition = -1;
            for (int i = 0, size = data.size(); i < size; i++) {
                CTCitySelectorCityModel cityModel = data.get(i);
                if (CTCitySelectorUtils.isEquals(locationCityModel, cityModel)) {
                    existPosition = i;
                    break;
                }
            }
            if (existPosition != -1) {
                data.remove(existPosition);
            }
            // 记录合并定位城市的埋点
            Map traceMap = new HashMap<>();
            traceMap.put("locationGlobalId", locationCityModel.getGlobalId());
            traceMap.put("locationGeoCategoryId", locationCityModel.getGeoCategoryId());
            UBTLogUtil.logDevTrace("o_city_select_merge_city", traceMap);
        }
    }

    /**
     * 当点击了城市
     *
     * @param sectionTitle 所在区域标题
     * @param cityModel    点击的城市
     * @param isPicture    是否图片形式的城市
     */
    public void onCityClicked(String sectionTitle, CTCitySelectorCityModel cityModel, boolean isPicture) {
        if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel, new Byte(isPicture ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37046, new Class[]{String.class, CTCitySelectorCityModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // With no listener set, a click does nothing and nothing is logged. Otherwise the shared
        // log map gets ispicture "yes" or "no".
        if (mCityClickListener != null) {
            final Map<String, Object> logMap = CTCitySelectorUtils.getLogMap();
            logMap.put("ispicture", isPicture ? "yes" : "no");
            mCityClickListener.onClick(sectionTitle, cityModel, logMap);
        }
    }

    public void onCityClicked(String sectionTitle, CTCitySelectorCityModel cityModel) {
        if (PatchProxy.proxy(new Object[]{sectionTitle, cityModel}, this, changeQuickRedirect, false, 37047, new Class[]{String.class, CTCitySelectorCityModel.class}).isSupported) {
            return;
        }
        // Non-picture sections use this overload, which always logs ispicture "no".
        onCityClicked(sectionTitle, cityModel, false);
    }

    /**
     * Returns the live row list, not a copy, so changes made through it affect what the adapter
     * shows.
     */
    List<DataHolder> getCityList() {
        return mCityList;
    }

    /**
     * Indices into the row list, as recorded by the last setCityList call and shifted by
     * removeRow.
     */
    List<Integer> getLocationPosition() {
        return mLocationPosition;
    }

    /**
     * Indices of section heads, as recorded by the last setCityList call and shifted by
     * removeRow.
     */
    List<Integer> getSectionHeadPosList() {
        return mSectionHeadPosList;
    }

    public void showHeaderJump(CTCitySelectorHeaderJumpModel uiModel, SectionGroupHolder holder) {
        if (PatchProxy.proxy(new Object[]{uiModel, holder}, this, changeQuickRedirect, false, 37041, new Class[]{CTCitySelectorHeaderJumpModel.class, SectionGroupHolder.class}).isSupported) {
            return;
        }
        // Layouts without a jump container leave the field null from findViewById, and this method
        // then does nothing.
        if (holder.mHeadJumpTitleContainer == null) {
            return;
        }
        // The jump link shows only when the model, its text and its URL are all non-empty;
        // otherwise it is hidden so a recycled view does not keep an old link.
        if (uiModel != null && !TextUtils.isEmpty(uiModel.getText()) && !TextUtils.isEmpty(uiModel.getUrl())) {
            holder.mHeadJumpTitleContainer.setVisibility(View.VISIBLE);
            holder.mHeadJumpTitleTv.setText(uiModel.getText());
            holder.mHeadJumpTitleContainer.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37061, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The URL is read from the model at click time and opened with the clicked
                    // view's context.
                    CTRouter.openUri(v.getContext(), uiModel.getUrl());
                }
            });
        } else {
            holder.mHeadJumpTitleContainer.setVisibility(View.GONE);
        }
    }

    public void showDeleteHistoryUnified(CTCitySelectorDeleteModel uiModel, SectionGroupHolder holder, OnDeleteBtnClickInnerListener innerListener) {
        if (PatchProxy.proxy(new Object[]{uiModel, holder, innerListener}, this, changeQuickRedirect, false, 37055, new Class[]{CTCitySelectorDeleteModel.class, SectionGroupHolder.class, OnDeleteBtnClickInnerListener.class}).isSupported) {
            return;
        }
        // Holders whose layout lacks a delete container skip the whole feature.
        if (holder.mDeleteHistoryContainer == null) {
            return;
        }
        if (uiModel == null || TextUtils.isEmpty(uiModel.getTitle())) {
            holder.mDeleteHistoryContainer.setVisibility(View.GONE);
        } else {
            // The show trace is logged once per delete model, because the flag lives on the model
            // and survives rebinds and scrolling.
            if (!uiModel.innerHasLogShow()) {
                uiModel.putInnerHasLogShow(true);
                UBTLogUtil.logTrace("c_select_clean_show", null);
            }

            holder.mDeleteHistoryContainer.setVisibility(View.VISIBLE);
            holder.mDeleteHistoryTitleTv.setText(uiModel.getTitle());
            holder.mDeleteHistoryContainer.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37066, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // On a click the trace is logged first, then the outer listener gets the
                    // model, then the inner listener changes or removes the row. Both listeners
                    // are null-checked.
                    UBTLogUtil.logTrace("c_select_clean_click", null);

                    if (mDeleteHistoryClickListener != null) {
                        mDeleteHistoryClickListener.onClick(uiModel);
                    }
                    if (innerListener != null) {
                        innerListener.onDeleteClick();
                    }
                }
            });
        }
    }

    /**
     * 隐藏提示
     */
    void hideTips() {
        // Only clears the flag; the tips row disappears at the next setCityList call, not right
        // away.
        tipsShow = false;
    }

    /**
     * @return true 显示提示
     */
    public boolean isTipsShow() {
        return tipsShow;
    }

    /**
     * 提示栏
     */
    public static class SectionTipsHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up by id in the tips layout; the click target is the whole tips
         * layout.
         */
        LinearLayout llCitySelectorTips;//tips布局
        TextView tvCitySelectorTips;//文本框

        public SectionTipsHolder(@NonNull View itemView) {
            super(itemView);
            llCitySelectorTips = itemView.findViewById(R.id.ll_city_selector_tips);
            tvCitySelectorTips = itemView.findViewById(R.id.tv_city_selector_tips);
        }
    }

    /**
     * Views of a flat city row. The English name, tag, hot mark, selected mark and divider are
     * each shown or hidden on every bind.
     */
    public static class CityHolder extends RecyclerView.ViewHolder {
        /**
         * 城市名称
         */
        TextView mCityNameTv;
        TextView mCityENameTv;
        TextView mCityTagTv;
        View mHotView;
        View mSelectedView;
        View mDividerView;

        CityHolder(View itemView) {
            super(itemView);
            mCityNameTv = itemView.findViewById(R.id.city_selector_city_title_tv);
            mCityENameTv = itemView.findViewById(R.id.city_selector_city_e_title_tv);
            mCityTagTv = itemView.findViewById(R.id.city_selector_city_tag_view);
            mHotView = itemView.findViewById(R.id.city_selector_city_hot_view);
            mSelectedView = itemView.findViewById(R.id.city_selector_city_selected_view);
            mDividerView = itemView.findViewById(R.id.city_selector_city_divider_view);
        }
    }

    /**
     * Base holder for section rows. The delete and header-jump views are optional and may be null,
     * which showDeleteHistoryUnified and showHeaderJump check before use.
     */
    public static class SectionGroupHolder extends RecyclerView.ViewHolder {
        protected TextView mTitleTv;
        View mTitleTvContainer;

        View mDeleteHistoryContainer;
        /**
         * 删除历史记录
         */
        TextView mDeleteHistoryTitleTv;
        /**
         * 跳转
         */
        View mHeadJumpTitleContainer;
        TextView mHeadJumpTitleTv;

        public SectionGroupHolder(View itemView) {
            super(itemView);
            mTitleTvContainer = itemView.findViewById(R.id.city_selector_section_title_container);
            mTitleTv = itemView.findViewById(R.id.city_selector_section_title_tv);
            mDeleteHistoryContainer = itemView.findViewById(R.id.city_selector_section_deletehistory_container);
            mDeleteHistoryTitleTv = itemView.findViewById(R.id.city_selector_section_deletehistory_title_tv);
            mHeadJumpTitleContainer = itemView.findViewById(R.id.city_selector_section_head_jump);
            mHeadJumpTitleTv = itemView.findViewById(R.id.city_selector_location_item_head_jump_tv);
            // Section titles are always bold.
            CTCitySelectorUtils.setBold(mTitleTv, true);
        }
    }

    public static class SectionCityTitleHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;

        SectionCityTitleHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.city_selector_section_title_tv);
        }
    }

    /**
     * 本地的定位城市 item数据
     */
    public static class SmallLocationHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        RecyclerView mCityRv;
        CTCitySelectorTextCityAdapter mCityAdapter;

        SmallLocationHolder(View itemView) {
            super(itemView);
            mCityRv = itemView.findViewById(R.id.city_selector_section_city_rv);
            // Nested scrolling is off and the grid is not focusable, so the outer list handles
            // scrolling and the inner grid does not take focus.
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mCityAdapter = new CTCitySelectorTextCityAdapter();
            mCityRv.setAdapter(mCityAdapter);
        }

        void setSection(CTCitySelectorAnchorModel anchorModel, boolean hasLocation) {
            if (PatchProxy.proxy(new Object[]{anchorModel, new Byte(hasLocation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 37081, new Class[]{CTCitySelectorAnchorModel.class, Boolean.TYPE}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());
            // A new three-column grid manager is set on every bind, before the data is loaded.
            mCityRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // hasLocation tells the nested adapter whether to include the location cell set
            // through setLocationCity.
            mCityAdapter.setData(anchorModel, hasLocation);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    public static class TwoTextHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        RecyclerView mCityRv;
        CTCitySelectorTwoTextCityAdapter mCityAdapter;

        TwoTextHolder(View itemView) {
            super(itemView);
            mCityRv = itemView.findViewById(R.id.city_selector_section_city_rv);
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mCityAdapter = new CTCitySelectorTwoTextCityAdapter();
            mCityRv.setAdapter(mCityAdapter);
        }

        void setSection(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37082, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());
            mCityRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            mCityAdapter.setData(anchorModel);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    public static class PureTextHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        RecyclerView mCityRv;
        CTCitySelectorTextCityAdapter mCityAdapter;

        PureTextHolder(View itemView) {
            super(itemView);
            mCityRv = itemView.findViewById(R.id.city_selector_section_city_rv);
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mCityAdapter = new CTCitySelectorTextCityAdapter();
            mCityRv.setAdapter(mCityAdapter);
        }

        void setSection(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37080, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());
            mCityRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // Always false, so the pure-text grid never shows a location cell.
            mCityAdapter.setData(anchorModel, false);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    public static class ImageTextHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        RecyclerView mCityRv;
        CTCitySelectorImageCityAdapter mCityAdapter;

        ImageTextHolder(View itemView) {
            super(itemView);
            mCityRv = itemView.findViewById(R.id.city_selector_section_image_rv);
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mCityAdapter = new CTCitySelectorImageCityAdapter(itemView);
            mCityRv.setAdapter(mCityAdapter);
        }

        void setSection(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37078, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());
            // Three columns, or two when the vertical tab takes screen width; the static flag also
            // reaches the nested adapter.
            int spanCount = 3;//列数
            if (mIsShowVerticalTab) {//减少1列
                spanCount = 2;
            }
            mCityRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));
            mCityAdapter.setData(anchorModel, mIsShowVerticalTab);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    public static class ImageTextMixWithMoreHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        RecyclerView mImageRv;
        CTCitySelectorImageCityMixAdapter mImageAdapter;

        RecyclerView mCityRv;//固定3列
        CTCitySelectorTextCityAdapter mCityAdapter;

        ImageTextMixWithMoreHolder(View itemView) {
            super(itemView);
            mImageRv = itemView.findViewById(R.id.city_selector_section_image_rv);
            mImageRv.setNestedScrollingEnabled(false);
            mImageRv.setFocusable(false);
            mImageAdapter = new CTCitySelectorImageCityMixAdapter(itemView);
            mImageRv.setAdapter(mImageAdapter);

            mCityRv = itemView.findViewById(R.id.city_selector_section_city_rv);
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mCityAdapter = new CTCitySelectorTextCityAdapter();
            mCityRv.setAdapter(mCityAdapter);
        }

        void setSection(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37079, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());

            // The image grid and the text grid both use three columns. The text grid is also told
            // it has more items.
            int spanCount = 3;
            mImageRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));
            mImageAdapter.setData(anchorModel, mIsShowVerticalTab);
            mImageAdapter.notifyDataSetChanged();

            mCityRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));
            mCityAdapter.setData(anchorModel, false);
            mCityAdapter.setHasMore(true);
            mCityAdapter.notifyDataSetChanged();
        }
    }


    public static class BigTwoTextHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        RecyclerView mCityRv;
        CTCitySelectorBigTwoTextCityAdapter mBigTwoTextAdapter;

        BigTwoTextHolder(View itemView) {
            super(itemView);
            mCityRv = itemView.findViewById(R.id.city_selector_section_detail_rv);
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mBigTwoTextAdapter = new CTCitySelectorBigTwoTextCityAdapter();
            mCityRv.setAdapter(mBigTwoTextAdapter);
        }

        void setSection(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37077, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());
            // Big two-line entries are listed vertically with a linear layout rather than a grid.
            mCityRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mBigTwoTextAdapter.setData(anchorModel);
            mBigTwoTextAdapter.notifyDataSetChanged();
        }
    }


    public static class BigLocationHolder extends SectionGroupHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        RecyclerView mCityRv;
        CTCitySelectorTextCityAdapter mCityAdapter;

        View mRefreshLocationView;
        View mLocationStatusView;
        View mCurrentSelectedView;
        FrameLayout mLocationLayout;
        TextView mLocationNameTv;
        TextView mLocationSubNameTv;

        BigLocationHolder(View itemView) {
            super(itemView);
            mCityRv = itemView.findViewById(R.id.city_selector_section_city_rv);
            mCityRv.setNestedScrollingEnabled(false);
            mCityRv.setFocusable(false);
            mCityAdapter = new CTCitySelectorTextCityAdapter();
            mCityRv.setAdapter(mCityAdapter);

            mRefreshLocationView = itemView.findViewById(R.id.city_selector_section_location_refresh_view);
            mLocationStatusView = itemView.findViewById(R.id.city_selector_section_location_status_view);
            mCurrentSelectedView = itemView.findViewById(R.id.city_selector_section_location_city_selected_view);
            mLocationLayout = itemView.findViewById(R.id.city_selector_section_location_layout);
            mLocationNameTv = itemView.findViewById(R.id.city_selector_section_location_name_tv);
            mLocationSubNameTv = itemView.findViewById(R.id.city_selector_section_location_sub_name_tv);
        }

        /**
         * Reloads only the grid data, leaving the title and the layout manager as they are; used
         * after history is deleted.
         */
        void refresh(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37076, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mCityAdapter.setData(anchorModel, false);
            mCityAdapter.notifyDataSetChanged();
        }

        void setSection(CTCitySelectorAnchorModel anchorModel) {
            if (PatchProxy.proxy(new Object[]{anchorModel}, this, changeQuickRedirect, false, 37075, new Class[]{CTCitySelectorAnchorModel.class}).isSupported) {
                return;
            }
            mTitleTv.setText(anchorModel.getTitle());
            mCityRv.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            // Location is always false here; the big holder draws the location in its own block
            // instead of as a grid cell.
            mCityAdapter.setData(anchorModel, false);
            mCityAdapter.notifyDataSetChanged();
        }
    }


    static void setLocationInfo(LocationStatus locationStatus, CTCitySelectorCityModel locationCityModel, View locationStatusView, TextView locationNameTv) {
        if (PatchProxy.proxy(new Object[]{locationStatus, locationCityModel, locationStatusView, locationNameTv}, null, changeQuickRedirect, true, 37052, new Class[]{LocationStatus.class, CTCitySelectorCityModel.class, View.class, TextView.class}).isSupported) {
            return;
        }
        // Each known status sets its own icon and label. SUCCESS shows the city's short name, and
        // any other status leaves both views unchanged.
        if (locationStatus == LocationStatus.LOCATING) {
            locationStatusView.setBackgroundResource(R.drawable.common_city_selector_locating_icon);
            locationNameTv.setText("定位中…");
        } else if (locationStatus == LocationStatus.SUCCESS) {
            locationStatusView.setBackgroundResource(R.drawable.common_city_selector_location_success_icon);
            locationNameTv.setText(locationCityModel.getName());
        } else if (locationStatus == LocationStatus.FAIL) {
            locationStatusView.setBackgroundResource(R.drawable.common_city_selector_location_failed_icon);
            locationNameTv.setText("定位失败");
        } else if (locationStatus == LocationStatus.NO_PERMISSION) {
            locationStatusView.setBackgroundResource(R.drawable.common_city_selector_location_no_permission_icon);
            locationNameTv.setText("定位未开");
        }
    }

    private static View inflateView(ViewGroup parent, int layoutId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(layoutId)}, null, changeQuickRedirect, true, 37032, new Class[]{ViewGroup.class, Integer.TYPE});
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // passed only so the layout params come out right.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Row-level delete step that runs after the outer DeleteHistoryClickListener, so the adapter
     * can change its own rows.
     */
    public interface OnDeleteBtnClickInnerListener {

        void onDeleteClick();
    }

    public static class StartEndTextHolder extends RecyclerView.ViewHolder {
        CSStartEndTextWidget widget;

        /**
         * The item view is the widget itself, kept typed for onBind.
         */
        public StartEndTextHolder(@NonNull CSStartEndTextWidget itemView) {
            super(itemView);
            widget = itemView;
        }
    }

    /**
     * A plain ViewHolder with no delete or header-jump views, unlike StationHolder.
     */
    public static class PureStationHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        CTCitySelectorStationWidget mStationWidget;

        PureStationHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.city_selector_section_title_tv);
            mStationWidget = itemView.findViewById(R.id.cs_pure_station_widget);
        }
    }

    /**
     * Extends SectionGroupHolder so station sections can show the delete-history button.
     */
    public static class StationHolder extends SectionGroupHolder {
        CTCitySelectorStationWidget pureStationWidget;
        View bottomLine;

        public StationHolder(View itemView) {
            super(itemView);
            pureStationWidget = itemView.findViewById(R.id.cs_pure_station_widget);
            bottomLine = itemView.findViewById(R.id.cs_station_bottom_line);
        }
    }

    /**
     * Gets the section title and the located city when a location entry with a city is tapped.
     */
    public interface LocationClickListener {
        void onClick(String sectionTitle, CTCitySelectorCityModel cityModel);
    }

    /**
     * Fired to ask for a new location from the refresh button or from a location cell that has no
     * city.
     */
    public interface ReLocationClickListener {
        void onClick();
    }

    /**
     * Gets the delete model of the section whose delete button was tapped, before the row itself
     * changes.
     */
    public interface DeleteHistoryClickListener {
        void onClick(CTCitySelectorDeleteModel uiModel);
    }

    /**
     * Callback used by the nested grids; every implementation here forwards to onCityClicked.
     */
    public interface CityClickListener {
        void onClick(String sectionTitle, CTCitySelectorCityModel cityModel);
    }

    /**
     * Final receiver of city clicks, with the log map carrying ispicture.
     */
    public interface CityClickWithLogListener {
        void onClick(String sectionTitle, CTCitySelectorCityModel cityModel, Map<String, Object> logMap);
    }

    /**
     * Gets the tips jump URL.
     */
    public interface TipsClickListener {
        void onClick(String url);
    }

    /**
     * One row of the flat list. A tips row sets only mType; a city title row has type and title; a
     * city row adds mCityModel; an anchored row has the anchor model, type and title.
     */
    public static class DataHolder {
        /**
         * 数据类型
         */
        CTCitySelectorAnchorModel.Type mType;
        /**
         * 分组模型
         */
        CTCitySelectorAnchorModel mAnchorModel;
        /**
         * 分组标题
         */
        String mTitle;
        /**
         * 城市模型
         */
        CTCitySelectorCityModel mCityModel;
    }
}
