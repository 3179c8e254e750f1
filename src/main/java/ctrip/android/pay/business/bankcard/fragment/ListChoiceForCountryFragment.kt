/*
 * Shows a half-screen country picker whose rows come from a caller-supplied cache or, when that
 * cache is null or empty, from the payment database. The rows are grouped under one-letter header
 * rows that feed both the list adapter and a side letter index. readDataFromDB builds data,
 * indexData and mIndexPosMap once, initListLayout and initIndexLayout render them, and
 * getPosByTouchIndex maps a touched letter back to its header row. Picking a country closes the
 * page and then passes that country to the listener.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.adapter.CountryAdapter
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

class ListChoiceForCountryFragment : ListChoiceHalfScreenFragment<CountryViewModel>() {

    /**
     * Makes readDataFromDB build the lists only once per fragment instance.
     */
    private var mIsDataLoaded = false
    /**
     * Shared with the caller: when it is non-null but empty, the rows read from the database are
     * copied into it.
     */
    private var mCountryCacheList: MutableList<CountryViewModel>? = null

    /**
     * Created only in newInstance, and initIndexData and getPosByTouchIndex dereference it with
     * !!.
     */
    private var mIndexPosMap: MutableMap<String, Int>? = null


    companion object {
        /**
         * Sets up data, indexData and the position map, which the other methods clear and refill
         * rather than create.
         */
        fun newInstance(countryCacheList: MutableList<CountryViewModel>, isDirectClose: Boolean): ListChoiceForCountryFragment {
            val fragment = ListChoiceForCountryFragment()
            fragment.data = arrayListOf()
            fragment.indexData = arrayListOf()
            fragment.mIndexPosMap = hashMapOf()
            fragment.mCountryCacheList = countryCacheList
            fragment.mIsDirectClose = isDirectClose
            return fragment
        }

    }

    override fun skipSearchPage() {

    }

    /**
     * 取选中的国家
     */
    override fun processItemClick(model: CountryViewModel) {
        if (listener != null) {
            // The page is closed before the listener is called, and mIsDirectClose chooses between
            // close-icon and back handling.
            if (mIsDirectClose) clickCloseIcon() else clickKeyBack()
            listener!!.onChoiceListener(model)
        }
    }

    /**
     * 获取国家列表，优先使用缓存，否则从数据库读取
     */
    private fun getCountriesData(): List<CountryViewModel?> {
        var countryInfoList: MutableList<CountryViewModel> = mutableListOf()
        // A non-empty cache is returned as the same list object, and the database is not queried.
        if (mCountryCacheList != null && mCountryCacheList!!.isNotEmpty()) {
            countryInfoList = mCountryCacheList!!
        } else try {
            val param = hashMapOf<String, Any>()
            param["language"] = 1
            // If no database is available or the query returns null, the empty list is kept; a
            // thrown exception also leaves it empty after the stack trace is printed.
            countryInfoList = PaymentDBUtil.getPayDB()?.selectListByBindsParams("getAllCountriesByLanguage", CountryViewModel::class.java, param)
                    ?: countryInfoList
            if (mCountryCacheList != null) {
                mCountryCacheList!!.clear()
                mCountryCacheList!!.addAll(countryInfoList)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return countryInfoList

    }

    /**
     * 按国家名首字母分组, 并在每组前加入字母标记位
     * 例:
     * A
     * 阿尔巴尼亚
     * 阿联酋
     * B
     * 巴哈马联邦
     * 巴巴多斯
     */
    private fun orderCountriesWithLabel(countries: List<CountryViewModel?>?) {
        data.clear()
        if (!countries.isNullOrEmpty()) {
            val countriesCnt = countries.size
            var preCountryFirstLtr: String? = null

            for (i in 0..(countriesCnt - 1)) {
                val country = countries[i]
                // A null country or one with an empty name gets "" as its letter, so it falls
                // under a header whose name is empty.
                var countryFirstLtr = if (country != null && !TextUtils.isEmpty(country.CountryName))
                    country.CountryName.substring(0, 1)
                else ""
                // A header is added only when the letter differs, ignoring case, from the previous
                // row's letter, so the input must already be sorted. For example, letters A, A, B,
                // A give headers A, B, A.
                if (preCountryFirstLtr == null || !preCountryFirstLtr.equals(countryFirstLtr, ignoreCase = true)) {
                    val tempCountry = CountryViewModel()
                    tempCountry.CountryName = countryFirstLtr
                    // -1 标记字母标题项
                    tempCountry.type = -1
                    data.add(tempCountry)
                    preCountryFirstLtr = countryFirstLtr
                }
                // A null entry adds no row of its own, but it can still have caused an empty-named
                // header above.
                country?.let { data.add(it) }
            }

        }
    }

    /**
     * 初始化侧边，修改位置标记Map
     */
    private fun initIndexData(countries: List<CountryViewModel>) {
        indexData.clear()
        mIndexPosMap!!.clear()
        val countriesCnt = countries.size
        for (i in 0..(countriesCnt - 1)) {
            val country = countries[i]
            // i indexes data, so each stored value is the list row of a header. For example, data
            // [A, 阿尔巴尼亚, 阿联酋, B] maps A to 0 and B to 3.
            if (country.type == -1) {
                indexData.add(country.CountryName)
                mIndexPosMap!!.put(country.CountryName, i)
            }
        }
    }


    override fun readDataFromDB() {
        // Later calls return at once and keep the lists built on the first call.
        if (mIsDataLoaded) return
        val sourceCountriesList = getCountriesData()
        orderCountriesWithLabel(sourceCountriesList)
        // Must run after orderCountriesWithLabel, because the header rows only exist in data at
        // that point.
        initIndexData(data)
        mIsDataLoaded = true
    }

    override fun initListLayout() {
        mChoiceAdapter?.setData(data)
        mChoiceAdapter?.notifyDataSetChanged()
    }

    override fun initIndexLayout() {
        // A height of 0 with weight 1 splits the index column's height equally among the letters.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0)
        lp.weight = 1F
        lp.gravity = Gravity.CENTER_HORIZONTAL
        mIndexLayout?.removeAllViews()
        mIndexLayout?.setPadding(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20), 0,
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_5), 0)
        // Without an activity no letter views are created, and the index stays empty after
        // removeAllViews.
        if (indexData.size > 0 && getActivity() != null) {
            for (i in 0 until indexData.size) {
                val indexView = TextView(activity)
                indexView.setText(indexData[i])
                indexView.setTextColor(PayResourcesUtil.getColor(R.color.color_079fde))
                indexView.setTextSize(PayResourcesUtil.getDimension(R.dimen.pay_dimen_6dp))
                indexView.layoutParams = lp
                mIndexLayout?.addView(indexView)
            }
        }
    }

    override fun getPosByTouchIndex(index: Int): Int {
        // An index inside the letter list returns the row of that letter's header in data.
        // Otherwise it returns -1.
        if (index < indexData.size) return mIndexPosMap!![indexData[index]]!!
        return -1
    }

    override fun initTopLayout() {
        // Hidden to match the TOP_LAYOUT_NOTHING type set in initTypeData.
        mTopLayout?.visibility = View.GONE
    }

    override fun initTypeData() {
        mTopLayoutType = ListChoiceHalfScreenFragment.TOP_LAYOUT_NOTHING
        mChoiceAdapter = CountryAdapter()
        // Passed to the base class together with the adapter and the top layout type.
        mIsNeedDismiss = false
    }

    override fun initPageData() {
    }

    override fun initView() {
        super.initView()
        mRootView?.titleView?.setTitle(getString(R.string.pay_choose_country),
                ctrip.android.pay.foundation.R.color.pay_color_333333)
        mRootView?.bottomView?.visibility = View.GONE

    }


}
