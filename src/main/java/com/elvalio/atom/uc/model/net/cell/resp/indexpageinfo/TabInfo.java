/*
 * Models the home page tab bar as a list of TabInfoItem entries, each holding a tab's id, label,
 * link, selected and unselected icons and colours, and flags for default selection, reload and
 * preload. getDefaultData builds a fallback instance by parsing the embedded JSON with fastjson,
 * but only when AppEnv.isJrApp() is true, and returns null otherwise. isValid treats an instance
 * as usable only when its list has at least one entry.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import com.alibaba.fastjson.JSON;
import com.lantalio.spider.base.env.AppEnv;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 首页的tab信息
 */
public class TabInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Bound by fastjson from the "infoList" array, keeping the array's order; it stays null when
     * the key is absent, which isValid reports as invalid.
     */
    public List<TabInfoItem> infoList;

    /**
     * Built-in fallback configuration with five tab entries whose keys match TabInfoItem field
     * names, so fastjson can bind them; only the HOME entry has anchor true, and only HOME and MY
     * have needPreLoad true.
     */
    private static final String JR_DEFAULT_DATA = "{\n"
            + "\t\t\"infoList\": [\n"
            + "\t\t\t{\n"
            + "\t\t\t\t\"productNo\": \"HOME\",\n"
            + "\t\t\t\t\"tabId\": \"home\",\n"
            + "\t\t\t\t\"tabName\": \"借钱\",\n"
            + "\t\t\t\t\"tabUrl\": \"\",\n"
            + "\t\t\t\t\"unChooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_cash_3x_normal.png\",\n"
            + "\t\t\t\t\"chooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_cash_3x_light.png\",\n"
            + "\t\t\t\t\"unChooseColor\": \"#9e9e9e\",\n"
            + "\t\t\t\t\"chooseColor\": \"#FF6914\",\n"
            + "\t\t\t\t\"reloadIfNotLogin\": false,\n"
            + "\t\t\t\t\"needPreLoad\": true,\n"
            + "\t\t\t\t\"processType\": null,\n"
            + "\t\t\t\t\"anchor\": true\n"
            + "\t\t\t},\n"
            + "\t\t\t{\n"
            + "\t\t\t\t\"productNo\": \"WEALTH\",\n"
            + "\t\t\t\t\"tabId\": \"wealth\",\n"
            + "\t\t\t\t\"tabName\": \"财富精选\",\n"
            + "\t\t\t\t\"tabUrl\": \"https://wealth.finance-app.example/m/wealth/page/home?bid=1003&cid=1100&pid=1100&mktype=Flicaitab&hideLeftArrow=YES\",\n"
            + "\t\t\t\t\"unChooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_welth_3x_normal.png\",\n"
            + "\t\t\t\t\"chooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_welth_3x_light.png\",\n"
            + "\t\t\t\t\"unChooseColor\": \"#9e9e9e\",\n"
            + "\t\t\t\t\"chooseColor\": \"#FF6914\",\n"
            + "\t\t\t\t\"reloadIfNotLogin\": false,\n"
            + "\t\t\t\t\"needPreLoad\": false,\n"
            + "\t\t\t\t\"processType\": \"wealth\",\n"
            + "\t\t\t\t\"anchor\": false\n"
            + "\t\t\t},\n"
            + "\t\t\t{\n"
            + "\t\t\t\t\"productNo\": \"IOUS\",\n"
            + "\t\t\t\t\"tabId\": \"iousMall\",\n"
            + "\t\t\t\t\"tabName\": \"分期商城\",\n"
            + "\t\t\t\t\"tabUrl\": \"/rn_fin_app_mall/_crn_config?CRNModuleName=finance_app_mall&CRNType=1&back=false&from=finapphometab\",\n"
            + "\t\t\t\t\"unChooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_Mall_3x_normal.png\",\n"
            + "\t\t\t\t\"chooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_Mall_3x_light.png\",\n"
            + "\t\t\t\t\"unChooseColor\": \"#9e9e9e\",\n"
            + "\t\t\t\t\"chooseColor\": \"#FF6914\",\n"
            + "\t\t\t\t\"reloadIfNotLogin\": false,\n"
            + "\t\t\t\t\"needPreLoad\": false,\n"
            + "\t\t\t\t\"processType\": null,\n"
            + "\t\t\t\t\"anchor\": false\n"
            + "\t\t\t},\n"
            + "\t\t\t{\n"
            + "\t\t\t\t\"productNo\": \"CARD\",\n"
            + "\t\t\t\t\"tabId\": \"card\",\n"
            + "\t\t\t\t\"tabName\": \"白金卡\",\n"
            + "\t\t\t\t\"tabUrl\": \"https://m.finance-app.example/webapp/ccard/financeIndex?position=5\",\n"
            + "\t\t\t\t\"unChooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_platinum%20Card_3x_normal.png\",\n"
            + "\t\t\t\t\"chooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_platinum%20Card_3x_light.png\",\n"
            + "\t\t\t\t\"unChooseColor\": \"#9e9e9e\",\n"
            + "\t\t\t\t\"chooseColor\": \"#FF6914\",\n"
            + "\t\t\t\t\"reloadIfNotLogin\": false,\n"
            + "\t\t\t\t\"needPreLoad\": false,\n"
            + "\t\t\t\t\"processType\": null,\n"
            + "\t\t\t\t\"anchor\": false\n"
            + "\t\t\t},\n"
            + "\t\t\t{\n"
            + "\t\t\t\t\"productNo\": \"MY\",\n"
            + "\t\t\t\t\"tabId\": \"my\",\n"
            + "\t\t\t\t\"tabName\": \"我的\",\n"
            + "                \"tabUrl\": \"/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1\",\n"
            + "\t\t\t\t\"unChooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_mine_3x_normal.png\",\n"
            + "\t\t\t\t\"chooseImg\": \"https://static.finance-app.example/fin_app/fin_app_tab/ic_mine_3x_light.png\",\n"
            + "\t\t\t\t\"unChooseColor\": \"#9e9e9e\",\n"
            + "\t\t\t\t\"chooseColor\": \"#FF6914\",\n"
            + "\t\t\t\t\"reloadIfNotLogin\": false,\n"
            + "\t\t\t\t\"needPreLoad\": true,\n"
            + "\t\t\t\t\"processType\": null,\n"
            + "\t\t\t\t\"anchor\": false\n"
            + "\t\t\t}]\n"
            + "}";

    /**
     * Parses the string again on every call, so each caller gets its own object and may change it;
     * returns null when AppEnv.isJrApp() is false or when parsing throws, because the exception is
     * printed and swallowed, so callers must check for null.
     */
    public static TabInfo getDefaultData() {
        if (AppEnv.isJrApp()) {
            try {
                return JSON.parseObject(JR_DEFAULT_DATA, TabInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lets fastjson create an empty instance and then fill the public infoList field.
     */
    public TabInfo() {
    }

    public TabInfo(List<TabInfoItem> infoList) {
        this.infoList = infoList;
    }

    /**
     * One tab entry; its public fields are filled directly by fastjson from the matching JSON
     * keys.
     */
    public static class TabInfoItem implements Serializable {

        public static final String TABID_HOME = "home";
        public static final String TABID_CASH = "cash";
        public static final String TABID_WEALTH = "wealth";
        public static final String TABID_MY = "my";

        private static final long serialVersionUID = 1L;

        public String productNo;// 产品id
        public boolean anchor; //是否默认选中tab页
        public String tabId;// 产品id tabId
        public String tabName;// 产品名称  按钮文案 tabName
        public String tabUrl;// 产品点击跳转链接 tabUrl
        public String unChooseImg;// 未选中图标 unchooseImg
        public String chooseImg;// 选中图标 chooseImg
        public String unChooseColor;//未选中颜色
        public String chooseColor;//选中颜色
        public boolean reloadIfNotLogin;//任意登录状态下，切换到该tab是否都需要重新加载，默认false
        public boolean needPreLoad;//是否预加载，默认false

        public TabInfoItem() {
        }

        /**
         * Sets only id, label, link and the two icons; productNo and both colours stay null, and
         * anchor, reloadIfNotLogin and needPreLoad stay false.
         */
        public TabInfoItem(String tabId, String tabName, String tabUrl, String unChooseImg,
                String chooseImg) {
            this.tabId = tabId;
            this.tabName = tabName;
            this.tabUrl = tabUrl;
            this.unChooseImg = unChooseImg;
            this.chooseImg = chooseImg;
        }
    }

    /**
     * Returns true only when ArrayUtils.isEmpty reports the list as non-empty; the default data,
     * with its five entries, passes.
     */
    @Override
    public boolean isValid() {
        return !ArrayUtils.isEmpty(infoList);
    }

}
