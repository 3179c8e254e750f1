/*
 * Provides a debug screen for opening hybrid pages, jumping to native pages by app-scheme URL, and
 * switching the test environment. Two lists share one ListView and adapter: a fixed array of
 * sample URLs and a growing in-memory history of URLs opened through goH5Container. The toNative
 * flag records which list is shown and decides what an item click does. Root-relative paths such
 * as "/module/page" resolve to files under the external webapp directory, and a module's zip is
 * unpacked through a loader whose result is opened in onLoadFinished. The environment choice, the
 * last tested URL and the local-debug flag are kept in key-value storage.
 */
package ctrip.android.view.h5v2.debug;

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

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.HybridConfigV2;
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
import java.util.zip.ZipException;

/**
 * Acts as the click listener for its buttons and as the loader callbacks for unpacking a module
 * zip.
 */
public class H5Setting extends CtripBaseActivity
    implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
    /**
     * Sample app-scheme URLs shown when the list is in toNative mode; a click on one passes its
     * text to jumpByUrl.
     */
    public static final String[] sCheeseStrings =
            {
 "ctrip://wireless/widget_invoice_main",
                "ctrip://wireless/widget_person_main",
                "ctrip://wireless/widget_address_main",
                "ctrip://wireless/myctrip_setconfig",
                "ctrip://wireless/myctrip_myaccount?c1=金牌贵宾",
                "ctrip://wireless/myctrip_myaccount?from=myctriphome",
                "ctrip://wireless/myctrip_myaccount?backFrom=T&needLoginOut=T",
                "ctrip://wireless/myctrip_myaccount?backFrom=T&needLoginOut=F",
                "ctrip://wireless/myctrip_myaccount?backFrom=F&needLoginOut=T",
                "ctrip://wireless/myctrip_myaccount?backFrom=F&needLoginOut=F",
                "ctrip://wireless/myctrip_myaccount_nomyctriphome",
                "ctrip://wireless/h5?extendSourceID=497&allianceID=4897&ouID=1234&sID=182042&utm_source=baidu&"
                        + "utm_medium=cpc&utm_campaign=baidu497&openapp=3&downapp=1",
                "ctrip://wireless/h5?path=monitor&page=index.html#index",
                "ctrip://wireless/h5?page=index.html#xxx&path=car&oid=xxxx&auth=xxxx&from=car_sms&c0=中华&ac=33",

                //hotel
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
                "ctrip://wireless/hotel_inland_commentlist?c1=373052&c2=1&c9=上海浦东香格里拉大酒店",
                "ctrip://wireless/hotel_inland_commentlist?c1=431538&c2=2&c3=惊喜&c4=4.0&c5=4.1&c6=4.2&c7=3.9&c8=3.6",

                //hotel order
                "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&hotelType=0",
                "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=0",
                "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=1",
                "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=2",
                "ctrip://wireless/OverseaHotelOrder?&orderId=1802798820",
                "ctrip://wireless/OverseaHotelOrder?&orderId=1802798820&uid=M00025083",
                "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&uid=M00025083",

                //hotel detail map
                "ctrip://wireless/hotel_inland_detailmap?c1=测试用酒店名&c2=31.265655&c3=121.265623",
                //hotel modify order
                "ctrip://wireless/hotel_inland_modifyorder?c1=900044147&c2=0",
                "ctrip://wireless/hotel_inland_modifyorder?c1=900044160&c2=1",
                "ctrip://wireless/hotel_inland_delayorder?c1=900064405",
                //hotel list voice
                "ctrip://wireless/hotel_inland_voicelist?" +
                "jsondata=%7B%22HotelType%22%3A+%221%22%2C+%22IsAroundMe%22%3A+false%2C"
                + "%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22"
                + "%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22"
                + "%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22"
                + "OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22"
                + "%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530"
                + "000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22"
                + "%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4"
                + "%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32"
                + "%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%"
                + "22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit"
                + "%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22"
                + "%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99"
                + "%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&"
                + "voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
                //hotel wise list voice
                "ctrip://wireless/hotel_wise_voicelist?jsondata=%7B%22HotelType%22%3A+%223%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C"
                + "%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C"
                + "%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116"
                + ".40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4"
                + "%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22Tra"
                + "inStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%"
                + "22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
                //train
                "ctrip://wireless/train_inquire?c1=5&c2=2&c3=20140204",
                "ctrip://wireless/train_list?c1=5&c2=2&c3=20140204",

                //flight
                "ctrip://wireless/flight_inquire?c1=1&c2=1&c3=2&c4=20131225&c7=3",
                "ctrip://wireless/flight_inquire?c1=2&c2=1&c3=2&c4=20131225&c5=20131225&c7=2",
                "ctrip://wireless/flight_inland_singlelist?c1=1&c2=1&c3=2&c4=20131225&c6=5",
                "ctrip://wireless/flight_inland_tolist?c1=2&c2=1&c3=2&c4=20131225&c5=20131226&c6=1",
                "ctrip://wireless/flight_int_singlelist?c1=1&c2=1&c3=58&c4=20131225&c5=20131226&c7=4",
                "ctrip://wireless/flight_int_tolist?c1=2&c2=1&c3=58&c4=20131225&c5=20131226&c7=1",

                //vacation
                "ctrip://wireless/vacation_home",
                "ctrip://wireless/vacation_group_inquire?departCityId=1&arriveName=上海&travelDaysId=\"\"&levelId=\"\"",
                "ctrip://wireless/vacation_group_inquire",
                "ctrip://wireless/vacation_group_list?departCityId=1&arriveName=上海",
                "ctrip://wireless/vacation_group_detail?departCityId=1&productId=95204",
                "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
                "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
                "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
                "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
                "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
                "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
                //train
                "ctrip://wireless/train_inquire",
                "ctrip://wireless/train_list",
                "ctrip://wireless/train_list?c1=全部&c2=上海&c3=&c4=北京&c5=&c6=&c7=一等座",
                "ctrip://wireless/train_order?c1=1136900345",

                "ctrip://wireless/widget_pay_main?c1=123456&c2=0",
                //ticket
                "ctrip://wireless/ticket_inquire",
                "ctrip://wireless/ticket_list?c1=东方明珠",
                "ctrip://wireless/ticket_detail?c1=138822",
                //groupon
                "ctrip://wireless/hotel_groupon_inquire",
                "ctrip://wireless/hotel_groupon_list?c1=2",
                "ctrip://wireless/hotel_groupon_detail?c1=60907",
                //order detail
                "ctrip://wireless/groupon_hotelorder?c1=1097627",

                "ctrip://wireless/vacation_group_inquire",
                "ctrip://wireless/vacation_group_list?c1=2&c2=2&c3=上海&c4=三亚&c5=1",
                "ctrip://wireless/vacation_group_detail?c1=2&c2=51542&c3=2",

                "ctrip://wireless/hotel_inland_detailmap?c1=如家&c2=31.265655&c3=121.265623",
                "ctrip://wireless/hotel_inland_detailpicture?c1=422125&c2=20140425&c3=20140516",

                "ctrip://wireless/car_home",
                "ctrip://wireless/wealth_home",
                "ctrip://wireless/topshop_home",
                "ctrip://wireless/zhoumoyou_home",
                "ctrip://wireless/cruise_home",
                "ctrip://wireless/myctrip",
                "ctrip://wireless/voice",
                "ctrip://wireless/schedule",
                "ctrip://wireless/schedule?c1=3&c2=1136917412&c3=20140410070000&c4=12",
                "ctrip://wireless/widget_invoice_main",};
    /**
     * Storage key under which goH5Container saves the last URL it handled; it is only written in
     * this class.
     */
    private static final String kLastTestUrlKey = "kLastTestUrlKey";
    /**
     * Storage key for the persisted local-debug checkbox state, mirrored into
     * PackageUtil.kIs_Debug_Local.
     */
    public static final String h5DebugLocal = "H5DebugLocal";
    public static final String h5SettingConfig = "H5SettingConfig";
    /**
     * Storage key for the environment value; refreshEnvButton and the env button only act on the
     * values 0 and 2.
     */
    public static final String kFATKey = "kFATKey";
    public static final String kLPTKey = "kLPTKey";
    /**
     * Static, so the URL typed into the path box survives a new instance of this screen within the
     * same process; onCreate puts it back into the box.
     */
    private static String sLastUrl = "/rn_train/main.js?CRNModuleName=TrainCRN&CRNType=1";

    /**
     * Static history of URLs opened from this screen, compared by exact string and never repeated;
     * it is not persisted.
     */
    public static String[] nativeToH5 = new String[0];

    /**
     * True while the sample list is shown and false while the history list is shown; the item
     * click and long-click handlers branch on it.
     */
    boolean toNative = true;
    private ListView listView;
    private EditText filterEdit;
    private Button checkH5CallBack;
    private Button checkCallNative;
    private Button loadH5History;
    private Button loadH5;
    private Button envButton;
    private CheckBox openLocal;
    private H5ListAdapter listAdapter;

    /**
     * Labels the env button from the stored value; the default -1001 matches neither branch, so
     * the text from the layout stays until a value of 0 or 2 is stored.
     */
    private void refreshEnvButton() {
        int value = CTKVStorage.getInstance().getInt(h5SettingConfig, kFATKey, -1001);
        // A value of 0 shows the first label and 2 shows the second, matching the toggle in
        // onClick.
        if (value == 0) {
            envButton.setText("当前FAT，点击切换UAT");
        } else if (value == 2) {
            envButton.setText("当前UAT，点击切换FAT");
        }
    }

    /**
     * Holds the full array for the current mode and a filtered view of it that the list actually
     * shows.
     */
    public class H5ListAdapter extends BaseAdapter {

        /**
         * Entries currently displayed, either the same array as mRawObjects or a new filtered
         * array.
         */
        private String[] mObjects = new String[0];
        /**
         * Unfiltered source array for the current mode; a null argument to setData leaves it
         * unchanged.
         */
        private String[] mRawObjects = new String[0];

        private H5ListAdapter() {
        }

        /**
         * Passing null reapplies the current filter text to the existing source array, which is
         * how the filter box and onLoadFinished refresh the list.
         */
        public void setData(String[] data) {
            // Stores the caller's array itself, not a copy, so later edits to that array object
            // would show here.
            if (data != null) {
                mRawObjects = data;
            }

            // The adapter is first filled in onCreate before filterEdit is looked up, so the field
            // can still be null here.
            String filterStr = filterEdit != null ? filterEdit.getText().toString() : null;

            // Filter text made only of whitespace counts as empty and shows every entry.
            if (filterStr != null && !StringUtil.emptyOrNull(filterStr.replaceAll("\\s+", ""))) {
                // The filter text is placed into a regular expression, so characters like '.' or
                // '?' act as regex syntax; for example, "hotel" becomes ^.*hotel.*$ and keeps any
                // entry containing "hotel".
                String pattern = "^.*" + filterStr + ".*$";

                ArrayList<String> values = new ArrayList<String>();
                for (String value : mRawObjects) {
                    if (value != null && value.matches(pattern)) {
                        values.add(value);
                    }
                }
                // When nothing matches, the list becomes an empty array, so the list view shows no
                // rows rather than the full list.
                if (values.size() > 0) {
                    mObjects = values.toArray(new String[0]);
                } else {
                    mObjects = new String[0];
                }
            } else {
                // With no filter, both fields point to the same array.
                mObjects = mRawObjects;
            }

            notifyDataSetChanged();
        }

        public int getCount() {
            return mObjects.length;
        }

        public Object getItem(int position) {
            return mObjects[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row is the platform simple_list_item_1 layout, whose root is a TextView; the click
         * handlers in onCreate cast the row view to TextView and read its text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a TextView; otherwise a new row is inflated.
            if (convertView == null
                    || !(convertView instanceof TextView)) {
                convertView = View.inflate(H5Setting.this,
                        android.R.layout.simple_list_item_1, null);
            }
            if (convertView instanceof TextView) {
                Object obj = getItem(position);
                String text = (String) obj;
                ((TextView) convertView).setText(text);
            }

            return convertView;
        }
    }

    /**
     * Turns the input into the URL to open, records it in history and opens it, unless the
     * module's zip must first be unpacked. In that case the loader callbacks finish the job.
     */
    public void goH5Container(String url) {
        if (StringUtil.emptyOrNull(url)) {
            return;
        }

        // set while the local package is still being unzipped; the loader opens it when done
        boolean isOfflineUrl = false;
        // CRN URLs are saved and opened at once, so they bypass the history list and the path
        // handling below.
        if (CtripURLUtil.isCRNURL(url)) {
            CTKVStorage.getInstance().setString(h5SettingConfig, kLastTestUrlKey, url);
            HybridConfigV2.getHybridUrlConfig().openUrl(this, url, "");
            return;
        }
        // Web and app-scheme URLs are saved as the last test URL and then go on unchanged to the
        // history and open steps.
        if (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://")
                || url.toLowerCase().startsWith("ctrip://")) {
            CTKVStorage.getInstance().setString(h5SettingConfig, kLastTestUrlKey, url);

        } else if (url.startsWith("/")) {
            // For "/car/index.html" the split gives "", "car", "index.html", so subs[1] is the
            // module name "car"; a bare "/" yields fewer than two parts and the URL is passed on
            // as typed.
            String[] subs = url.split("/");
            if (subs != null && subs.length > 1) {
                // Module directory, for example <externalDir>/webapp/car.
                String strPath = FileUtil.getExternalDir() + File.separator
                        + "webapp" + File.separator + subs[1];
                File file = new File(strPath);
                String arg = "file://" + FileUtil.getExternalDir()
                        + File.separator + "webapp" + url;
                // Only a missing module directory triggers the zip lookup; an existing directory
                // is used as it is.
                if (!file.exists()) {
                    String zipPath = FileUtil.getExternalDir()
                            + File.separator + subs[1]
                            + ".zip";
                    //解压
                    File zipFile = new File(zipPath);
                    if (zipFile.exists()) {
                        isOfflineUrl = true;
                        // Creating the directory before unpacking means a later call for the same
                        // module finds it and goes straight to the file URL.
                        file.mkdirs();
                        Bundle bundle = new Bundle();
                        bundle.putString("root", FileUtil.getExternalDir()
                                + File.separator + "webapp");
                        bundle.putString("src", zipFile.getAbsolutePath());
                        bundle.putString("text", url);
                        // Loader id 1 with the bundle carrying the target root, the zip path and
                        // the original relative URL; forceLoad starts the loading, and
                        // onLoadFinished receives the file URL.
                        this
                                .getSupportLoaderManager()
                                .initLoader(1, bundle, this).forceLoad();
                        CTKVStorage.getInstance().setString(h5SettingConfig, kLastTestUrlKey, url);
                    } else {
                        // Without the module directory or its zip there is nothing to open, so the
                        // method stops after the toast and records no history.
                        CommonUtil
                                .showToast("添加测试路径有误,请拷贝"
                                        + subs[1] + ".zip测试包到SD卡根目录中！");
                        return;

                    }
                }
                // From here on the file URL, not the typed path, is what gets stored in history
                // and opened.
                url = arg;
            }
        }
        if (StringUtil.emptyOrNull(url))
            return;
        // Copies the static array into a list so a new URL can be appended, then writes the array
        // back.
        List<String> set = new ArrayList<String>();
        set.addAll(Arrays.asList(nativeToH5));
        // A URL already in the history is not added again, so each entry stays unique.
        if (set.indexOf(url) == -1) {
            set.add(url);
            nativeToH5 = set.toArray(new String[set.size()]);
            if (!toNative) {
                ((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
            }
        }

        // In the unzip case opening is left to onLoadFinished; every other path opens the URL
        // here.
        if (!isOfflineUrl) {
            HybridConfigV2.getHybridUrlConfig().openUrl(H5Setting.this, url, "");
        }
    }

    /**
     * Handles the test page button, the two list mode buttons, loading the typed path and toggling
     * the environment.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.test_h5) {
            String url = "http://hybrid-test.example/htest/qunit/m.html?disable_webview_cache_key=1";
            HybridConfigV2.getHybridUrlConfig().goToH5Container(this, url, "Hybrid测试框架");
        } else if (view.getId() == R.id.test_h5_to_native) {
            // Sample mode: item clicks jump natively instead of going through goH5Container.
            toNative = true;
            listView.setVisibility(View.VISIBLE);
            listAdapter.setData(sCheeseStrings);
        } else if (view.getId() == R.id.test_native_to_h5) {
            // History mode: the adapter is given the current history array, and item clicks reopen
            // entries through goH5Container.
            toNative = false;
            listView.setVisibility(View.VISIBLE);
            listAdapter.setData(nativeToH5);
        } else if (view.getId() == R.id.load_h5) {
            // Reads the path box directly and opens it without goH5Container, so this path adds
            // nothing to history and unpacks no zip.
            EditText urlView = (EditText) findViewById(R.id.h5_path);
            String url = urlView.getText().toString();
            // Kept in the static field so onCreate can refill the box next time.
            sLastUrl = url;
            HybridConfigV2.getHybridUrlConfig().openUrl(H5Setting.this, url, "");
        } else if (view.getId() == R.id.env_btn) {
            // Toggles only between 0 and 2; any other stored value, including the default -1001,
            // leaves the storage unchanged.
            int value = CTKVStorage.getInstance().getInt(h5SettingConfig, kFATKey, -1001);
            if (value == 0) {
                CTKVStorage.getInstance().setInt(h5SettingConfig, kFATKey, 2);
            } else if (value == 2) {
                CTKVStorage.getInstance().setInt(h5SettingConfig, kFATKey, 0);
            }
            // Relabels the button from storage after the write.
            refreshEnvButton();
        }
    }

    /**
     * Binds the views and listeners, starts in sample mode, restores the local-debug flag and the
     * last path, and wires the filter box to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_acitvity_h5setting_layout);
        openLocal = (CheckBox) findViewById(R.id.open_local);
        checkH5CallBack = (Button) findViewById(R.id.test_h5);
        checkCallNative = (Button) findViewById(R.id.test_h5_to_native);
        envButton = (Button) findViewById(R.id.env_btn);
        refreshEnvButton();
        loadH5 = (Button) findViewById(R.id.load_h5);
        loadH5History = (Button) findViewById(R.id.test_native_to_h5);
        listView = (ListView) findViewById(R.id.list_h5_native);
        // The row's displayed text is used as the URL, so the click acts on what the filtered list
        // shows, not on an index into either array.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
                if (toNative) {
                    String url = ((TextView) view).getText().toString();
                    HybridConfigV2.getHybridUrlConfig().jumpByUrl(url);
                } else {
                    String url = ((TextView) view).getText().toString();
                    goH5Container(url);
                }
            }
        });
        // Long-pressing an entry in history mode removes it from the history array; in sample mode
        // it does nothing.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View view, int index, long id) {
                if (!toNative) {
                    String url = ((TextView) view).getText().toString();
                    List<String> set = new ArrayList<String>();
                    set.addAll(Arrays.asList(nativeToH5));
                    // Only the first exact match is removed, and since history entries are unique
                    // this is the whole entry.
                    int deleteIdx = set.indexOf(url);
                    if (deleteIdx >= 0) {
                        set.remove(deleteIdx);
                    }
                    nativeToH5 = set.toArray(new String[set.size()]);
                    ((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        listView.setVisibility(View.VISIBLE);
        listAdapter = new H5ListAdapter();
        // Fills the adapter before filterEdit is found further down; setData copes with the null
        // field.
        listAdapter.setData(sCheeseStrings);
        listView.setAdapter(listAdapter);
        checkH5CallBack.setOnClickListener(this);
        checkCallNative.setOnClickListener(this);
        loadH5History.setOnClickListener(this);
        loadH5.setOnClickListener(this);
        envButton.setOnClickListener(this);
        // The stored value wins, and the current static flag is only the default when nothing has
        // been stored yet.
        boolean mIsDebugLocal = CTKVStorage.getInstance().getBoolean(h5SettingConfig,h5DebugLocal,PackageUtil.kIs_Debug_Local);
        PackageUtil.kIs_Debug_Local = mIsDebugLocal;
        if (mIsDebugLocal) {
            openLocal.setChecked(true);
        } else {
            openLocal.setChecked(false);
        }
        // Each change is written to both the static flag and storage, so it applies at once and is
        // restored by later onCreate calls.
        openLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PackageUtil.kIs_Debug_Local = isChecked;
                CTKVStorage.getInstance().setBoolean(h5SettingConfig,h5DebugLocal,PackageUtil.kIs_Debug_Local);
                if (PackageUtil.kIs_Debug_Local) {
                    try {
                        // When the box is checked and webapp.zip exists, it is unpacked into the
                        // external directory and then deleted.
                        File webZIP = new File(FileUtil.getExternalDirPath() + File.separator + "webapp.zip");
                        if (webZIP.exists()) {
                            File dest = new File(FileUtil.getExternalDir() + File.separator);
                            dest.mkdirs();
                            // If unpacking throws, the delete below is skipped and the zip stays
                            // for a later attempt.
                            FileUtil.unZipFile(webZIP, dest);
                            webZIP.delete();
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Shows the last typed path, or a hint listing the accepted forms when there is none.
        TextView testPathTextView = (EditText) findViewById(R.id.h5_path);
        if (!StringUtil.emptyOrNull(sLastUrl)) {
            testPathTextView.setText(sLastUrl);
        } else {
            testPathTextView.setHint("http://,ctrip://,/car/index.html");
        }

        // Logs the current H5Global callback string to the error log each time the screen is
        // created.
        LogUtil.e("H5Global.h5WebViewCallbackString==" + H5Global.h5WebViewCallbackString);

        // Every edit reapplies the filter to the array of the current mode.
        filterEdit = (EditText) findViewById(R.id.edit_address_filter);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null keeps the current source array and refilters it with the new text.
                listAdapter.setData(null);
            }
        });
    }

    /**
     * Builds the loader that unpacks the module zip described by the bundle from goH5Container;
     * the bundle is captured by the anonymous class.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        return new CtripTaskLoader<Object>(this) {

            @Override
            public Object loadInBackground(int identity) {
                String root = bundle.getString("root");
                String src = bundle.getString("src");
                String text = bundle.getString("text");

                try {
                    // Unpacking errors are only printed, and the file URL is still returned, so
                    // the page is opened even if unpacking failed.
                    FileUtil.unZipFile(new File(src), new File(root));
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Rebuilds the same file URL that goH5Container computed as arg for this path.
                return ("file://" + FileUtil
                        .getExternalDir() + File.separator
                        + "webapp" + text);
            }
        };
    }

    /**
     * Opens the unpacked page and adds its file URL to history, completing the deferred path of
     * goH5Container.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        String url = (String) data;
        // Opens with goToH5Container and an empty title, unlike goH5Container, which uses openUrl.
        HybridConfigV2.getHybridUrlConfig().goToH5Container(this, url, "");
        List<String> set = new ArrayList<String>();
        set.addAll(Arrays.asList(nativeToH5));
        // Same rule as in goH5Container: a URL already in history is not added again.
        if (set.indexOf(url) == -1) {
            set.add(url);
            nativeToH5 = set.toArray(new String[set.size()]);
            // In history mode the adapter refilters its current source array.
            if (!toNative) {
                listAdapter.setData(null);
            }
        }
    }

    /**
     * Nothing is held from the loader's result, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
