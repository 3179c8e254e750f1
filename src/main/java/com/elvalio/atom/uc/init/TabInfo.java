package com.elvalio.atom.uc.init;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app2.AppFlavor;

/**
 * 接口返回处为TabInfo，业务命名为TabInfoItem
 */
public class TabInfo extends UCBaseHttpResponse {
    /**
     * Static hook shared by both static methods below. When a patch installs an implementation
     * here that supports a method, PatchProxy.proxy returns that result and the method body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The fixed value lets serialized instances be read back as long as the fields stay
     * compatible, because Java compares this number on deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Filled from the JSON key infoList when getDefaultData parses a built-in string; it stays
     * null if that key is missing.
     */
    public List<TabInfoItem> infoList;

    /**
     * Gives fastjson a way to create the object before assigning parsed fields in getDefaultData.
     */
    public TabInfo() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes through either reference
     * are seen by both.
     */
    public TabInfo(List<TabInfoItem> infoList) {
        this.infoList = infoList;
    }

    /**
     * One bottom-tab entry; fastjson fills its public fields by matching JSON keys to field names.
     */
    public static class TabInfoItem implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * tabId values are compared against these strings, yet the built-in sets also use ids such
         * as repay, sme and iousMall that have no constant here, while cash and wealth appear in
         * neither built-in set.
         */
        public static final String TABID_HOME = "home";
        public static final String TABID_LOAN = "loan";
        public static final String TABID_CASH = "cash";
        public static final String TABID_WEALTH = "wealth";
        public static final String TABID_MY = "my";

        public String tabId;
        public String tabName;
        /**
         * In the built-in sets this is either a relative route starting with a slash or a full web
         * address.
         */
        public String tabUrl;
        /**
         * Icon address for the unselected state; in the built-in sets each value is also a key in
         * getDefaultTabIconUrlMap, so the two must stay identical character for character.
         */
        public String unChooseImg;
        public String chooseImg;
        /**
         * In each built-in set exactly one item is true: home in the JD set and loan in the JR
         * set.
         */
        public boolean anchor;
        /**
         * The built-in sets use hex colour strings: grey when unselected and a brand colour when
         * selected.
         */
        public String unChooseColor;
        public String chooseColor;
        public String productNo;
        public boolean reloadIfNotLogin;
        /**
         * Varies per tab in the JR set, where the sme and iousMall items are false while home,
         * loan and my are true.
         */
        public boolean needPreLoad;

        public TabInfoItem() {
        }

        /**
         * Leaves anchor, the colours, productNo and both flags at their defaults of false or null,
         * so an item built this way has no highlight colours.
         */
        public TabInfoItem(String tabId, String tabName, String tabUrl, String unChooseImg, String chooseImg) {
            this.tabId = tabId;
            this.tabName = tabName;
            this.tabUrl = tabUrl;
            this.unChooseImg = unChooseImg;
            this.chooseImg = chooseImg;
        }
    }

    /**
     * Built-in JD tab set with three items in this order: home, repay and my. The processType key
     * has no matching field in TabInfoItem, and fastjson ignores unknown keys by default.
     */
    private static final String JD_DEFAULT_DATA = "{\"infoList\":[" +
            "{" +
            "\"productNo\":\"HOME\"," +
            "\"tabId\":\"home\"," +
            "\"tabName\":\"借钱\"," +
            "\"tabUrl\":\"/rn_finance_cano/_crn_config?CRNModuleName=finance_cano&CRNType=1&initialPage=HOME_LOAN\"," +
            "\"unChooseImg\":\"https://pages.ctrip.com/ElvaLio/cano/home/homeBar/grey_bar/loan.png\"," +
            "\"chooseImg\":\"https://pages.ctrip.com/ElvaLio/cano/home/homeBar/loan/img_11.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#345FFF\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":true," +
            "\"processType\":null," +
            "\"anchor\":true" +
            "}," +
            "{" +
            "\"productNo\":\"repay\"," +
            "\"tabId\":\"repay\"," +
            "\"tabName\":\"还款\"," +
            "\"tabUrl\":\"https://finance.example/m/cano/page/finance/repay/allProductRepay?mktype=loanAppRepayBar&isHideNavBar" +
            "=YES\"," +
            "\"unChooseImg\":\"https://pages.ctrip.com/ElvaLio/cano/home/homeBar/grey_bar/repay.png\"," +
            "\"chooseImg\":\"https://pages.ctrip.com/ElvaLio/cano/home/homeBar/repay/img_11.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#345FFF\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":true," +
            "\"processType\":null," +
            "\"anchor\":false" +
            "}," +
            "{" +
            "\"productNo\":\"MY\"," +
            "\"tabId\":\"my\"," +
            "\"tabName\":\"我的\"," +
            "\"tabUrl\":\"https://finance.example/m/finweb/page/finapp/myCash\"," +
            "\"unChooseImg\":\"https://pages.ctrip.com/ElvaLio/cano/home/homeBar/grey_bar/mine.png\"," +
            "\"chooseImg\":\"https://pages.ctrip.com/ElvaLio/cano/home/homeBar/mine/img_12.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#345FFF\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":true," +
            "\"processType\":null," +
            "\"anchor\":false" +
            "}" +
            "]" +
            "}";

    /**
     * Built-in JR tab set with five items in this order: home, sme, loan, iousMall and my. Some
     * addresses are split across literals, and compile-time concatenation joins them back into one
     * string before parsing.
     */
    private static final String JR_DEFAULT_DATA = "{\"infoList\":[" +
            "{" +
            "\"productNo\":\"HOME\"," +
            "\"tabId\":\"home\"," +
            "\"tabName\":\"推荐\"," +
            "\"tabUrl\":\"/rn_fin_app_home/_crn_config?CRNModuleName=finance_app_home&CRNType=1&initialPage=union\"," +
            "\"unChooseImg\":\"https://pages.c-ctrip.com/ElvaLio/Finance_APP/new_tab/tuijian_out.png\"," +
            "\"chooseImg\":\"https://pages.c-ctrip.com/ElvaLio/Finance_APP/new_tab/tuijian_in.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#FF6914\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":true," +
            "\"processType\":null," +
            "\"anchor\":false" +
            "}," +
            "{" +
            "\"productNo\":\"SME\"," +
            "\"tabId\":\"sme\"," +
            "\"tabName\":\"小微专区\"," +
            "\"tabUrl\":\"https://finance.example/m/sme/page/finance/home?mktype=FinappBar&isHideNavBar=YES\"," +
            "\"unChooseImg\":\"https://pages.c-ctrip.com/ElvaLio/sme/smeIcon/FinAppIcon.png\"," +
            "\"chooseImg\":\"https://pages.c-ctrip.com/ElvaLio/sme/smeIcon/FinappIconLightup.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#FF6914\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":false," +
            "\"processType\":null," +
            "\"anchor\":false" +
            "}," +
            "{" +
            "\"productNo\":\"LOAN\"," +
            "\"tabId\":\"loan\"," +
            "\"tabName\":\"借钱\"," +
            "\"tabUrl\":\"/rn_finance_cano/_crn_config?CRNModuleName=finance_cano&CRNType=1&initialPage=HOME_LOAN\"," +
            "\"unChooseImg\":\"https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_web/F_loan_tab_not_click.png\"," +
            "\"chooseImg\":\"https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_web/F_loan_tab_click.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#FF6914\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":true," +
            "\"processType\":null," +
            "\"anchor\":true" +
            "}," +
            "{" +
            "\"productNo\":\"IOUS\"," +
            "\"tabId\":\"iousMall\"," +
            "\"tabName\":\"分期旅行\"," +
            "\"tabUrl\":\"/rn_fin_app_mall/_crn_config?CRNModuleName=finance_app_mall&CRNType=1&back=false&from=finapphometab\"," +
            "\"unChooseImg\":\"https://pages.ctrip.com/stagingmall/th/weixuanzhong.png\"," +
            "\"chooseImg\":\"https://pages.ctrip.com/stagingmall/th/xuanzhong.png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#FF6914\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":false," +
            "\"processType\":null," +
            "\"anchor\":false" +
            "}," +
            "{" +
            "\"productNo\":\"MY\"," +
            "\"tabId\":\"my\"," +
            "\"tabName\":\"我的\"," +
            "\"tabUrl\":\"https://finance.example/m/finweb/page/commonMy?clientsource=finance&mktype=f_union_bar" +
            "&statusbarstyle=transparent\"," +
            "\"unChooseImg\":\"https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_app/fin_app_tab/ic_mine_3x_normal" +
            ".png\"," +
            "\"chooseImg\":\"https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_app/fin_app_tab/ic_mine_3x_light" +
            ".png\"," +
            "\"unChooseColor\":\"#9e9e9e\"," +
            "\"chooseColor\":\"#FF6914\"," +
            "\"reloadIfNotLogin\":false," +
            "\"needPreLoad\":true," +
            "\"processType\":null," +
            "\"anchor\":false" +
            "}" +
            "]" +
            "}";

    /**
     * Returns a freshly parsed TabInfo chosen by flavor, so each call yields new objects that
     * callers may change without affecting later calls.
     */
    public static TabInfo getDefaultData() {
        // The target is null and the static flag is true because there is no instance to patch.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2040, new Class[0]);
        if (result.isSupported) {
            return (TabInfo) result.result;
        }
        // A parse failure is caught, printed and turned into the null return below instead of
        // propagating.
        try {
            // The JR check runs first, so if both flavor checks held, the JR set would be
            // returned.
            if (AppFlavor.isJrApp()) {
                return JSON.parseObject(JR_DEFAULT_DATA, TabInfo.class);
            } else if (AppFlavor.isJdApp()) {
                return JSON.parseObject(JD_DEFAULT_DATA, TabInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither flavor matches or parsing threw, so callers must handle a null
        // TabInfo.
        return null;
    }

    /**
     * The unchecked warning is suppressed for the cast of the patch's Object result to the generic
     * map type.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> getDefaultTabIconUrlMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2041, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Integer>) result.result;
        }
        // A new HashMap is built on every call, with 18 entries pairing icon addresses with
        // bundled drawable resource ids. Lookup is exact string equality, so an address differing
        // in host, case or path returns null from get.
        Map<String, Integer> tabConfigModelMap = new HashMap<>();
        //首页推荐
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/new_tab/tuijian_out.png",
                R.drawable.atom_home_icon_home_normal);
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/new_tab/tuijian_in.png",
                R.drawable.atom_home_icon_home_select);
        //理财
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/new_tab/licai_out.png",
                R.drawable.atom_home_icon_wealth_normal);
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/new_tab/licai_in.png",
                R.drawable.atom_home_icon_wealth_select);
        //小微专区
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/sme/smeIcon/FinAppIcon.png",
                R.drawable.atom_home_icon_sme_normal);
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/sme/smeIcon/FinappIconLightup.png",
                R.drawable.atom_home_icon_sme_select);
        //借钱
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_web/F_loan_tab_not_click" +
                        ".png",
                R.drawable.atom_home_icon_loan_normal);
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_web/F_loan_tab_click.png",
                R.drawable.atom_home_icon_loan_select);
        //分期
        tabConfigModelMap.put(
                "https://pages.ctrip.com/stagingmall/th/weixuanzhong.png",
                R.drawable.atom_home_icon_ious_normal);
        tabConfigModelMap.put(
                "https://pages.ctrip.com/stagingmall/th/xuanzhong.png",
                R.drawable.atom_home_icon_ious_select);
        //我的
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_app/fin_app_tab" +
                        "/ic_mine_3x_normal.png",
                R.drawable.atom_home_icon_my_normal);
        tabConfigModelMap.put(
                "https://pages.c-ctrip.com/ElvaLio/Finance_APP/fin_app/fin_app_tab" +
                        "/ic_mine_3x_light.png",
                R.drawable.atom_home_icon_my_select);
        //Jd
        tabConfigModelMap.put(
                "https://pages.ctrip.com/ElvaLio/cano/home/homeBar/grey_bar/loan.png",
                R.drawable.atom_home_icon_jd_loan);
        tabConfigModelMap.put(
                "https://pages.ctrip.com/ElvaLio/cano/home/homeBar/loan/img_11.png",
                R.drawable.atom_home_icon_jd_home_select);
        tabConfigModelMap.put(
                "https://pages.ctrip.com/ElvaLio/cano/home/homeBar/grey_bar/repay.png",
                R.drawable.atom_home_icon_jd_repay);
        tabConfigModelMap.put(
                "https://pages.ctrip.com/ElvaLio/cano/home/homeBar/repay/img_11.png",
                R.drawable.atom_home_icon_jd_repay_select);
        tabConfigModelMap.put(
                "https://pages.ctrip.com/ElvaLio/cano/home/homeBar/grey_bar/mine.png",
                R.drawable.atom_home_icon_jd_my);
        tabConfigModelMap.put(
                "https://pages.ctrip.com/ElvaLio/cano/home/homeBar/mine/img_12.png",
                R.drawable.atom_home_icon_jd_my_select);
        // The map is returned to the caller directly; nothing else keeps a reference, so changes
        // made by the caller stay local to that copy.
        return tabConfigModelMap;
    }
}
