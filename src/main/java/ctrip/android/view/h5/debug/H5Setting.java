package ctrip.android.view.h5.debug;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.util.H5Global;
import ctrip.foundation.asynctask.CtripTaskLoader;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipException;

public class H5Setting extends CtripBaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
    /**
     * Shared by the PatchProxy.proxy calls in this class's own methods. The anonymous classes and
     * the adapter each declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String kLastTestUrlKey = "kLastTestUrlKey";
    /**
     * Key for the boolean behind the openLocal check box. The value is mirrored into
     * PackageUtil.kIs_Debug_Local on create and on every toggle.
     */
    public static final String h5DebugLocal = "H5DebugLocal";
    /**
     * Storage domain passed to every CTKVStorage call in this class.
     */
    public static final String h5SettingConfig = "H5SettingConfig";
    /**
     * Key for the environment int. The env button toggles it between 0 and 2. Any other value,
     * including the -1001 default, leaves both the stored value and the button label unchanged.
     */
    public static final String kFATKey = "kFATKey";
    public static final String kLPTKey = "kLPTKey";

    /**
     * Static, so the path box text outlives this activity within the process; only the load button
     * overwrites it.
     */
    private static String sLastUrl = "/rn_train/main.js?CRNModuleName=TrainCRN&CRNType=1";

    private CheckBox openLocal;
    private Button checkH5CallBack;
    private Button checkCallNative;
    private Button loadH5;
    private Button loadH5History;
    private Button envButton;

    private ListView listView;
    private EditText filterEdit;

    /**
     * List mode. True shows sCheeseStrings, and item clicks jump by URL. False shows the
     * nativeToH5 history, and item clicks go through goH5Container.
     */
    boolean toNative = true;
    private H5ListAdapter listAdapter;
    /**
     * Fixed deep links offered in jump mode. Some entries repeat, so the list can show the same
     * line more than once.
     */
    public static final String[] sCheeseStrings = {"ctrip://wireless/widget_invoice_main",
            "ctrip://wireless/widget_person_main", "ctrip://wireless/widget_address_main",
            "ctrip://wireless/myctrip_setconfig", "ctrip://wireless/myctrip_myaccount?c1=金牌贵宾",
            "ctrip://wireless/myctrip_myaccount?from=myctriphome",
            "ctrip://wireless/myctrip_myaccount?backFrom=T&needLoginOut=T",
            "ctrip://wireless/myctrip_myaccount?backFrom=T&needLoginOut=F",
            "ctrip://wireless/myctrip_myaccount?backFrom=F&needLoginOut=T",
            "ctrip://wireless/myctrip_myaccount?backFrom=F&needLoginOut=F", "ctrip://wireless/myctrip_myaccount_nomyctriphome",
            "ctrip://wireless/h5?extendSourceID=497&allianceID=4897&ouID=1234&sID=182042&utm_source=baidu&utm_medium=cpc&utm_campaign=baidu497&openapp=3&downapp=1", //MKT渠道相关的参数
            "ctrip://wireless/h5?path=monitor&page=index.html#index",
            "ctrip://wireless/h5?page=index.html#xxx&path=car&oid=xxxx&auth=xxxx&from=car_sms&c0=中华&ac=33",
            "ctrip://wireless/hotel_inland_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
            "ctrip://wireless/hotel_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
            "ctrip://wireless/hotel_oversea_inquire?c1=20140205&c2=20140206&c3=73&c4=0&c5=1&c6=华娜(amada)",
            "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c6=322&c7=七天&c8=0",
            "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c12=37&c13=客栈",
            "ctrip://wireless/hotel_oversea_list?c1=20150501&c2=20150502&c3=73&c4=0&c5=1&c6=5&c7=诺富特(Novotel)",
            "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c9=2&c10=31.249629&c11=121.451858",
            "ctrip://wireless/hotel_oversea_list?c1=20150501&c2=20150502&c3=73&c4=0&c5=1&c9=2&c10=1.3034&c11=103.90447",
            "ctrip://wireless/hotel_sale_list",
            "ctrip://wireless/hotel_wise_detail?c1=20140904&c2=20140905&c3=431545&c4=1",
            "ctrip://wireless/InlandHotel?checkInDate=20150501&checkOutDate=20140731&hotelId=47689&cityId=2&hotelDataType=1",
            "ctrip://wireless/InlandHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=3",
            "ctrip://wireless/OverseaHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=1",
            "ctrip://wireless/OverseaHotel?hotelId=71421&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=0",
            "ctrip://wireless/InlandHotel?hotelId=374685&cityId=2&checkInDate=20150413&checkOutDate=20150413&isBeforeDawn=1&source_from_tag=h5_kezhan",
            "ctrip://wireless/InlandHotel?checkInDate=20150418&checkOutDate=20150419&hotelId=419416&hotelDataType=1&source_from_tag=personalhome",
            "ctrip://wireless/HotelCommentSubmit?hotelId=77663&orderId=201110286&hotelName=酒店名称",
            "ctrip://wireless/hotel_inland_commentlist?c1=373052&c2=1&c9=上海浦东香格里拉大酒店", //酒店属性点评搜索
            "ctrip://wireless/hotel_inland_commentlist?c1=431538&c2=2&c3=惊喜&c4=4.0&c5=4.1&c6=4.2&c7=3.9&c8=3.6", //酒店点评搜索
            "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&hotelType=0",
            "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=0",
            "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=1",
            "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=2",
            "ctrip://wireless/OverseaHotelOrder?&orderId=1802798820",
            "ctrip://wireless/OverseaHotelOrder?&orderId=1802798820&uid=M00025083",
            "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&uid=M00025083",
            "ctrip://wireless/hotel_inland_detailmap?c1=测试用酒店名&c2=31.265655&c3=121.265623",
            "ctrip://wireless/hotel_inland_modifyorder?c1=900044147&c2=0",
            "ctrip://wireless/hotel_inland_modifyorder?c1=900044160&c2=1",
            "ctrip://wireless/hotel_inland_delayorder?c1=900064405",
            "ctrip://wireless/hotel_inland_voicelist?jsondata=%7B%22HotelType%22%3A+%221%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
            "ctrip://wireless/hotel_wise_voicelist?jsondata=%7B%22HotelType%22%3A+%223%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
            "ctrip://wireless/train_inquire?c1=5&c2=2&c3=20140204",
            "ctrip://wireless/train_list?c1=5&c2=2&c3=20140204",
            "ctrip://wireless/flight_inquire?c1=1&c2=1&c3=2&c4=20131225&c7=3",
            "ctrip://wireless/flight_inquire?c1=2&c2=1&c3=2&c4=20131225&c5=20131225&c7=2",
            "ctrip://wireless/flight_inland_singlelist?c1=1&c2=1&c3=2&c4=20131225&c6=5",
            "ctrip://wireless/flight_inland_tolist?c1=2&c2=1&c3=2&c4=20131225&c5=20131226&c6=1",  //往返国内票型
            "ctrip://wireless/flight_int_singlelist?c1=1&c2=1&c3=58&c4=20131225&c5=20131226&c7=4",
            "ctrip://wireless/flight_int_tolist?c1=2&c2=1&c3=58&c4=20131225&c5=20131226&c7=1",  //往返国际票型
            "ctrip://wireless/vacation_home",  //度假首页
            "ctrip://wireless/vacation_group_inquire?departCityId=1&arriveName=上海&travelDaysId=\"\"&levelId=\"\"",  //度假查询页
            "ctrip://wireless/vacation_group_inquire",  //度假查询页
            "ctrip://wireless/vacation_group_list?departCityId=1&arriveName=上海",  //度假列表页
            "ctrip://wireless/vacation_group_detail?departCityId=1&productId=95204",  //度假详情页
            "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
            "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
            "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
            "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
            "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
            "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
            "ctrip://wireless/train_inquire",
            "ctrip://wireless/train_list",
            "ctrip://wireless/train_list?c1=全部&c2=上海&c3=&c4=北京&c5=&c6=&c7=一等座",
            "ctrip://wireless/train_order?c1=1136900345",
            "ctrip://wireless/widget_pay_main?c1=123456&c2=0",
            "ctrip://wireless/ticket_inquire",
            "ctrip://wireless/ticket_list?c1=东方明珠",
            "ctrip://wireless/ticket_detail?c1=138822",
            "ctrip://wireless/hotel_groupon_inquire",
            "ctrip://wireless/hotel_groupon_list?c1=2",
            "ctrip://wireless/hotel_groupon_detail?c1=60907",
            "ctrip://wireless/groupon_hotelorder?c1=1097627",
            "ctrip://wireless/vacation_group_inquire",
            "ctrip://wireless/vacation_group_list?c1=2&c2=2&c3=上海&c4=三亚&c5=1", 	            // 跟团游列表
            "ctrip://wireless/vacation_group_detail?c1=2&c2=51542&c3=2",       // 跟团游详情
            "ctrip://wireless/hotel_inland_detailmap?c1=如家&c2=31.265655&c3=121.265623",
            "ctrip://wireless/hotel_inland_detailpicture?c1=422125&c2=20140425&c3=20140516",
            "ctrip://wireless/car_home",      // 用车首页
            "ctrip://wireless/wealth_home",     // 财富首页
            "ctrip://wireless/topshop_home",    // 顶价购首页
            "ctrip://wireless/zhoumoyou_home",  // 周末游首页
            "ctrip://wireless/cruise_home",     // 邮轮首页
            "ctrip://wireless/myctrip",
            "ctrip://wireless/voice",		// 语音搜索
            "ctrip://wireless/schedule",				// 提醒
            "ctrip://wireless/schedule?c1=3&c2=1136917412&c3=20140410070000&c4=12",  // 提醒 比较全的url
            "ctrip://wireless/widget_invoice_main"
    };

    /**
     * History of URLs added by goH5Container and onLoadFinished, in insertion order, with no entry
     * added twice. It is static, so it lasts across activity instances. Each change replaces it
     * with a new array instead of editing it in place.
     */
    public static String[] nativeToH5 = {};

    /**
     * Sets the env button label from the stored value. Only 0 and 2 have labels; for any other
     * value the button keeps its layout text.
     */
    private void refreshEnvButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28690, new Class[0]).isSupported) {
            return;
        }
        final int env = CTKVStorage.getInstance().getInt(h5SettingConfig, kFATKey, -1001);
        if (env == 0) {
            envButton.setText("当前FAT，点击切换UAT");
        } else if (env == 2) {
            envButton.setText("当前UAT，点击切换FAT");
        }
    }

    /**
     * Opens a URL and, unless it is a CRN URL, records it in the history. Empty input and local
     * paths whose folder and zip are both missing return without opening anything.
     */
    public void goH5Container(String urlString) {
        if (PatchProxy.proxy(new Object[]{urlString}, this, changeQuickRedirect, false, 28688, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(urlString)) {
            return;
        }
        boolean needToUnzip = false;
        // CRN URLs are saved and opened here, and they never enter the nativeToH5 history.
        if (CtripURLUtil.isCRNURL(urlString)) {
            CTKVStorage.getInstance().setString(h5SettingConfig, kLastTestUrlKey, urlString);
            HybridConfig.getHybridUrlConfig().openUrl(this, urlString, "");
            return;
        }

        if (urlString.toLowerCase().startsWith("http://") || urlString.toLowerCase().startsWith("https://")
                || urlString.toLowerCase().startsWith("ctrip://")) {
            CTKVStorage.getInstance().setString(h5SettingConfig, kLastTestUrlKey, urlString);
        } else if (urlString.startsWith("/")) {
            //方便测试，在sd卡上面的webapp是可以拖进去的。
            String[] substring = urlString.split("/");
            // For "/car/index.html" the split gives "", "car" and "index.html", so substring[1] is
            // the top folder "car". A URL with fewer than two parts skips the mapping and is used
            // unchanged.
            if (substring != null && substring.length > 1) {
                String fileName = FileUtil.getExternalDir() + File.separator + "webapp";
                String currentTestFile = fileName + File.separator + substring[1];
                File file = new File(currentTestFile);
                String fileUrl = "file://" + fileName + urlString;
                // When the folder already exists, needToUnzip stays false and the mapped file URL
                // opens directly below.
                if (!file.exists()) {
                    needToUnzip = true;
                    String currentZipFile = FileUtil.getExternalDir() + File.separator + substring[1] + ".zip";
                    File zipFile = new File(currentZipFile);
                    // The archive must sit at <external>/car.zip for the example above. If it is
                    // absent, the method shows a toast and returns, and nothing is added to the
                    // history.
                    if (!zipFile.exists()) {
                        CommonUtil.showToast("添加测试路径有误,请拷贝" + substring[1] + ".zip测试包到SD卡根目录中！");
                        return;
                    } else {
                        // Creates the target folder before the loader runs. From here on,
                        // file.exists() is true for later calls, so they open the file URL
                        // directly.
                        file.mkdirs();
                        Bundle bundle = new Bundle();
                        bundle.putString("root", fileName);
                        bundle.putString("src", zipFile.getAbsolutePath());
                        bundle.putString("text", urlString);
                        // Extraction runs in the loader; onLoadFinished opens the page. restartLoader
                        // replaces any existing loader with id 1 so the current bundle is used, and
                        // forceLoad runs it.
                        this.getSupportLoaderManager().restartLoader(1, bundle, this).forceLoad();
                        CTKVStorage.getInstance().setString(h5SettingConfig, kLastTestUrlKey, urlString);
                    }
                }
                // fileUrl is exactly the string the loader returns. When onLoadFinished later
                // checks the history, it finds this entry and adds no duplicate.
                urlString = fileUrl;
            }
        }

        // Appends to the history only if the URL is not already present, by rebuilding the whole
        // array.
        if (!StringUtil.emptyOrNull(urlString)) {
            List<String> data = new ArrayList<String>();
            data.addAll(Arrays.asList(nativeToH5));
            if (data.indexOf(urlString) == -1) {
                data.add(urlString);
                nativeToH5 = data.toArray(new String[data.size()]);
                // Only history mode has the history on screen. In jump mode, the next switch to
                // history passes the new array itself.
                if (!toNative) {
                    listAdapter.setData(nativeToH5);
                }
            }

            // When unzipping, opening is left to onLoadFinished, which uses the URL the loader
            // returns.
            if (!needToUnzip) {
                HybridConfig.getHybridUrlConfig().openUrl(this, urlString, "");
            }
        }
    }

    /**
     * Dispatches by view id. Each branch handles one of the buttons wired in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28691, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v.getId() == R.id.test_h5) {
            // Opens the fixed test page with the cache-disabling query parameter appended, titled
            // for the hybrid test frame.
            StringBuilder sb = new StringBuilder().append("http://qunit-test.example/htest/qunit/m.html?");
            HybridConfig.getHybridUrlConfig().goToH5Container(this, sb.append("disable_webview_cache_key=1").toString(), "Hybrid测试框架");
        } else if (v.getId() == R.id.test_h5_to_native) {
            // Switching to jump mode re-filters the fixed list with the current filter text.
            toNative = true;
            listView.setVisibility(View.VISIBLE);
            listAdapter.setData(sCheeseStrings);
        } else if (v.getId() == R.id.test_native_to_h5) {
            toNative = false;
            listView.setVisibility(View.VISIBLE);
            listAdapter.setData(nativeToH5);
        } else if (v.getId() == R.id.load_h5) {
            // Opens the typed text as is. This bypasses goH5Container, so there is no history
            // entry, no path mapping and no empty check.
            EditText et = (EditText) findViewById(R.id.h5_path);
            String text = et.getText().toString();
            sLastUrl = text;
            HybridConfig.getHybridUrlConfig().openUrl(this, text, "");
        } else if (v.getId() == R.id.env_btn) {
            // Same key and default as refreshEnvButton, so a click with an unknown value changes
            // nothing.
            int env = CTKVStorage.getInstance().getInt(h5SettingConfig, kFATKey, -1001);
            if (env == 0) {
                CTKVStorage.getInstance().setInt(h5SettingConfig, kFATKey, 2);
            } else if (env == 2) {
                CTKVStorage.getInstance().setInt(h5SettingConfig, kFATKey, 0);
            }
            refreshEnvButton();
        }
    }

    /**
     * Order matters here. envButton must be found before refreshEnvButton, and listAdapter must
     * exist before any click can call setData. filterEdit is found last, so the first setData runs
     * unfiltered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 28687, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_acitvity_h5setting_layout);
        this.openLocal = (CheckBox) this.findViewById(R.id.open_local);

        this.checkH5CallBack = (Button) this.findViewById(R.id.test_h5);

        this.checkCallNative = (Button) this.findViewById(R.id.test_h5_to_native);
        envButton = (Button) this.findViewById(R.id.env_btn);
        refreshEnvButton();
        this.loadH5 = (Button) findViewById(R.id.load_h5);

        this.loadH5History = (Button) findViewById(R.id.test_native_to_h5);

        listView = (ListView) this.findViewById(R.id.list_h5_native);
        // The row view is the TextView built in getView, so its text is the entry string itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 28693, new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                    return;
                }
                if (toNative) {
                    String uri = ((TextView) view).getText().toString();
                    // Jump mode hands the deep link to jumpByUrl. History mode re-opens the entry
                    // through goH5Container, which will not add it again.
                    HybridConfig.getHybridUrlConfig().jumpByUrl(uri);
                } else {
                    String text = ((TextView) view).getText().toString();
                    goH5Container(text);
                }
            }
        });
        // In history mode, a long press deletes the pressed entry from nativeToH5.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 28694, new Class[]{AdapterView.class, View.class, int.class, long.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Only history mode removes entries; in jump mode the fixed list is left alone.
                // Returning true in both modes consumes the long press, so no item click follows.
                if (!toNative) {
                    String text = ((TextView) view).getText().toString();
                    List<String> data = new ArrayList<String>();
                    data.addAll(Arrays.asList(nativeToH5));
                    // Removes the first match only. Since the history holds no duplicates, that
                    // removes the entry completely.
                    int index = data.indexOf(text);
                    if (index >= 0) {
                        data.remove(index);
                    }
                    nativeToH5 = data.toArray(new String[data.size()]);
                    listAdapter.setData(nativeToH5);
                }
                return true;
            }

        });
        listView.setVisibility(View.VISIBLE);
        // The screen opens in jump mode, with toNative initialised to true.
        listAdapter = new H5ListAdapter();
        listAdapter.setData(sCheeseStrings);

        listView.setAdapter(listAdapter);
        checkH5CallBack.setOnClickListener(this);
        checkCallNative.setOnClickListener(this);
        loadH5History.setOnClickListener(this);
        loadH5.setOnClickListener(this);
        envButton.setOnClickListener(this);

        // The stored value falls back to the current static flag when nothing has been saved yet.
        PackageUtil.kIs_Debug_Local = CTKVStorage.getInstance().getBoolean(h5SettingConfig, h5DebugLocal, PackageUtil.kIs_Debug_Local);
        // The box is checked before the listener is attached, so restoring the saved state does
        // not run the extraction below.
        if (PackageUtil.kIs_Debug_Local) {
            openLocal.setChecked(true);
        } else {
            openLocal.setChecked(false);
        }
        // Persists the flag on every toggle. Turning it on also unpacks webapp.zip synchronously
        // inside this callback.
        openLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28695, new Class[]{CompoundButton.class, Boolean.TYPE}).isSupported) {
                    return;
                }
                PackageUtil.kIs_Debug_Local = isChecked;
                CTKVStorage.getInstance().setBoolean(h5SettingConfig, h5DebugLocal, PackageUtil.kIs_Debug_Local);
                if (PackageUtil.kIs_Debug_Local) {
                    try {
                        // The archive is looked up under getExternalDirPath and unpacked into
                        // getExternalDir.
                        File myCacheFile = new File(FileUtil.getExternalDirPath() + File.separator + "webapp.zip");
                        if (myCacheFile.exists()) {
                            File outDir = new File(FileUtil.getExternalDir() + File.separator);
                            outDir.mkdirs();
                            FileUtil.unZipFile(myCacheFile, outDir);
                            // The archive is deleted only if unZipFile returns without throwing.
                            // After a failed extraction, the zip stays in place and the exception
                            // is just printed.
                            myCacheFile.delete();
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // show the last tested path, or a hint of the accepted formats
        EditText et = (EditText) this.findViewById(R.id.h5_path);
        // sLastUrl starts non-empty, so the hint appears only after the load button has stored
        // empty text.
        if (!StringUtil.emptyOrNull(sLastUrl)) {
            et.setText(sLastUrl);
        } else {
            et.setHint("http://,ctrip://,/car/index.html");
        }

        LogUtil.e("H5Global.h5WebViewCallbackString==" + H5Global.h5WebViewCallbackString);

        filterEdit = (EditText) this.findViewById(R.id.edit_address_filter);
        filterEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // On every edit, setData(null) keeps the adapter's current raw list and applies the
            // new filter to it.
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 28696, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                listAdapter.setData(null);
            }
        });
    }

    /**
     * The id is ignored. The bundle from goH5Container is captured by the loader and read when it
     * runs.
     */
    @Override
    public Loader<Object> onCreateLoader(final int arg0, final Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(arg0), bundle}, this, changeQuickRedirect, false, 28689, new Class[]{Integer.TYPE, Bundle.class});
        if (result.isSupported) {
            return (Loader) result.result;
        }
        Loader<Object> loader = new CtripTaskLoader<Object>(H5Setting.this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object loadInBackground(int what) {
                PatchProxyResult taskResult = PatchProxy.proxy(new Object[]{new Integer(what)}, this, changeQuickRedirect, false, 28697, new Class[]{Integer.TYPE});
                if (taskResult.isSupported) {
                    return taskResult.result;
                }
                // These keys match the ones goH5Container puts into the bundle.
                String root = bundle.getString("root");
                String src = bundle.getString("src");
                String text = bundle.getString("text");

                // Extraction failures are only printed, and the URL is returned anyway, so the
                // page opens even if unzipping failed.
                try {
                    FileUtil.unZipFile(new File(src), new File(root));
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return "file://" + FileUtil.getExternalDir() + File.separator + "webapp" + text;
            }
        };
        return loader;

    }

    /**
     * Receives the loader's URL, opens it with goToH5Container and adds it to the history if it is
     * absent.
     */
    @Override
    public void onLoadFinished(Loader<Object> arg0, Object data) {
        if (PatchProxy.proxy(new Object[]{arg0, data}, this, changeQuickRedirect, false, 28692, new Class[]{Loader.class, Object.class}).isSupported) {
            return;
        }
        // The loader always returns a String, so this cast holds for results of loader id 1.
        String text = (String) data;
        HybridConfig.getHybridUrlConfig().goToH5Container(this, text, "");
        List<String> datas = new ArrayList<String>();
        datas.addAll(Arrays.asList(nativeToH5));
        if (datas.indexOf(text) == -1) {
            datas.add(text);
            nativeToH5 = datas.toArray(new String[datas.size()]);
            if (!toNative) {
                // Passing null makes the adapter re-filter the array it already holds.
                listAdapter.setData(null);
            }
        }
    }

    /**
     * The result is a plain String, so nothing here needs releasing.
     */
    @Override
    public void onLoaderReset(Loader<Object> arg0) {

    }

    /**
     * Backs the list view. It keeps the last full list given and shows only the entries matching
     * filterEdit's text.
     */
    public class H5ListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Entries currently shown, after filtering. getCount, getItem and getView all index this
         * array.
         */
        private String[] mObjects = {};
        /**
         * Last non-null array passed to setData. Filtering reads from it and never changes it.
         */
        private String[] mRawObjects = {};

        private H5ListAdapter() {
        }

        public int getCount() {
            return mObjects.length;
        }

        public Object getItem(int position) {
            // Position refers to the filtered array, not the raw list.
            return mObjects[position];
        }

        /**
         * Uses the row position as the id. Ids are therefore not stable across filter changes.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView only when it is a TextView. Otherwise it inflates the platform's
         * single-text row, whose root is a TextView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View target = convertView;
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), target, parent}, this, changeQuickRedirect, false, 28699, new Class[]{Integer.TYPE, View.class, ViewGroup.class});
            if (result.isSupported) {
                return (View) result.result;
            }
            if (target == null || !(target instanceof TextView)) {
                target = View.inflate(H5Setting.this, android.R.layout.simple_list_item_1, null);
            }
            if (target instanceof TextView) {
                // The row text is the entry string, which the click listeners read back as the
                // URL.
                String name = (String) this.getItem(position);
                ((TextView) target).setText(name);
            }
            return target;
        }

        /**
         * Stores a new raw list if one is given, then rebuilds the shown list from the current
         * filter text and notifies the view.
         */
        public void setData(String[] strs) {
            if (PatchProxy.proxy(new Object[]{strs}, this, changeQuickRedirect, false, 28698, new Class[]{String[].class}).isSupported) {
                return;
            }
            // A null argument keeps the previous raw list, so callers can re-filter without
            // repeating the data.
            if (strs != null)
                mRawObjects = strs;
            // Null during the first call from onCreate, which runs before filterEdit is found, so
            // that call shows the raw list.
            String strFilter = filterEdit != null ? filterEdit.getText().toString() : null;
            // A filter made only of whitespace counts as no filter. Otherwise the original text,
            // spaces included, goes into the pattern.
            if (strFilter != null && !StringUtil.emptyOrNull(strFilter.replaceAll("\\s+", ""))) {
                StringBuilder reg = new StringBuilder();
                // The filter text is put into the pattern unescaped, so characters such as "?" or
                // "." act as regular-expression syntax, not literal text. "hotel" becomes
                // "^.*hotel.*$", which means "contains hotel". Text that is not a valid pattern is
                // matched literally.
                reg.append("^.*").append(strFilter).append(".*$");
                Pattern pattern;
                try {
                    pattern = Pattern.compile(reg.toString());
                } catch (PatternSyntaxException e) {
                    // For an unbalanced "(" the compile fails, and the quoted form matches entries
                    // containing "(".
                    pattern = Pattern.compile("^.*" + Pattern.quote(strFilter) + ".*$");
                }
                List<String> list = new ArrayList<String>();
                for (String s : mRawObjects) {
                    // Null entries are skipped, so they never reach getView.
                    if (s != null && pattern.matcher(s).matches()) {
                        list.add(s);
                    }
                }
                if (list.size() > 0) {
                    mObjects = list.toArray(new String[]{});
                } else {
                    mObjects = new String[]{};
                }

            } else {
                // Without a filter, the shown array is the raw array itself, not a copy.
                mObjects = mRawObjects;
            }
            // Notifies after every rebuild, so the list redraws even when the data stayed the
            // same.
            this.notifyDataSetChanged();
        }

    }
}
