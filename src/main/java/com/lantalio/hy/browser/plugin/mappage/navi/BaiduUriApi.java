package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.util.SparseArray;

import com.lantalio.tools.log.QLog;

import java.net.URISyntaxException;

/**
 * 百度Uri接口
 */
public class BaiduUriApi extends UriApi {

    /**
     * Written into the scheme part of the intent URI; together with packageName it picks the app
     * that should handle the route request.
     */
    private String scheme = "bdapp";
    private String packageName = "com.baidu.BaiduMap";

    public static final String MODE_DRIVING = "driving";
    public static final String MODE_WALKING = "walking";
    public static final String MODE_TRANSIT = "transit";

    /**
     * Public and reassignable without going through setMode, which is why createIntent checks it
     * again with isModeValid.
     */
    public String mode = MODE_DRIVING;
    public String region;
    public String originRegion;
    public String destinationRegion;

    /**
     * 坐标类型。表示起点，终点等经纬度的坐标系类型。目前支持四种 坐标系，取值说明： bd09ll：百度经纬度坐标，默认值
     * bd09mc：百度墨卡托米制坐标系 gcj02：国测局经纬度坐标系 wgs84：gps设备获取的经纬度坐标系
     * 
     */
    public enum CoordType {

        /**
         * Each constant carries the numeric code that toString switches on and that keys
         * coordTypeStrs; for example GCJ02 has code 2 and prints gcj02.
         */
        BD09LL(0), BD09MC(1), GCJ02(2), WGS84(3);

        private CoordType(int type) {
            this.type = type;
        }

        private int type = 0;

        @Override
        public String toString() {
            // An unmatched code would leave the builder empty and return an empty string, but each
            // of the four constants hits a case.
            StringBuilder rst = new StringBuilder("");
            switch (type) {
                case 0:
                    // 百度经纬度坐标系
                    rst.append("bd09ll");
                    break;
                case 1:
                    // 百度米制坐标系
                    rst.append("bd09mc");
                    break;
                case 2:
                    // 国测局经纬度坐标系
                    rst.append("gcj02");
                    break;
                case 3:
                    // gps设备获取的经纬度坐标系
                    rst.append("wgs84");
                    break;
            }
            return rst.toString();
        }

    }

    /**
     * Holds the text chosen by setCoordType and stays null until a CoordType is passed.
     */
    private String coordType;

    public BaiduUriApi(double fg, double fl, String fn, double tg,
            double tl, String tn, String mode) {
        super(fg, fl, fn, tg, tl, tn);
        setMode(mode);
        // Runs after super returns, so the field initializer has already created the SparseArray
        // this fills.
        initCoordTypeStrs();
    }

    /**
     * Maps each CoordType code to its text; it is filled once, from the constructor.
     */
    private SparseArray<String> coordTypeStrs = new SparseArray<String>();

    private void initCoordTypeStrs() {
        coordTypeStrs.put(CoordType.BD09LL.type, CoordType.BD09LL.toString());
        coordTypeStrs.put(CoordType.BD09MC.type, CoordType.BD09MC.toString());
        coordTypeStrs.put(CoordType.GCJ02.type, CoordType.GCJ02.toString());
        coordTypeStrs.put(CoordType.WGS84.type, CoordType.WGS84.toString());
    }

    // pattern: 1 公交, 2 驾车, 3 步行
    @Override
    void setMode(Object mode) {
        // A non-String argument throws ClassCastException here. Null or empty falls back to
        // driving with pattern 2, transit gives 1 and walking 3. Any other string is stored as
        // given with pattern left unchanged, and isModeValid later keeps it out of the URI.
        this.mode = (String) mode;
        if (this.mode == null || this.mode.equals("")) {
            this.mode = MODE_DRIVING;
            pattern = 2;
        } else if (this.mode.equals(MODE_TRANSIT)) {
            pattern = 1;
        } else if (this.mode.equals(MODE_DRIVING)) {
            pattern = 2;
        } else if (this.mode.equals(MODE_WALKING)) {
            pattern = 3;
        }
    }

    /**
     * 构造URI，返回协议内容
     * 
     * @return
     */
    @Override
    public Intent createIntent() {
        StringBuilder rst = new StringBuilder();
        // Each point goes in as latlng:lat,lng followed by |name:. With fromLat 39.9, fromLng
        // 116.4 and fromName A, the origin reads latlng:39.9,116.4|name:A. Names are appended as
        // given.
        rst.append("intent://map/direction?origin=latlng:").append(fromLat).append(",").append(fromLng).append("|name:").append(fromName).append("&destination=latlng:").append(toLat).append(",").append(toLng).append("|name:").append(toName);

        // region
        if (region != null && !region.equals("")) {
            rst.append("&region=").append(region);
        }

        // origin_region
        if (originRegion != null && !originRegion.equals("")) {
            rst.append("&origin_region=").append(originRegion);
        }

        // destination_region
        if (destinationRegion != null && !destinationRegion.equals("")) {
            rst.append("&destination_region=").append(destinationRegion);
        }

        // mode(required)
        if (isModeValid()) {
            rst.append("&mode=").append(mode);
        }

        // src(required)
        if (isSrcValid()) {
            // src is inherited from UriApi and is added only when isSrcValid passes.
            rst.append("&src=").append(src);
        }

        // scheme(required) & packagename
        rst.append("#Intent;").append("scheme=").append(scheme).append(";").append("package=").append(packageName).append(
                ";end");

        Intent intent = null;
        try {
            intent = Intent.parseUri(rst.toString(), 0);
        } catch (URISyntaxException ex) {
            // On a malformed URI the error is logged and createIntent returns null instead of
            // throwing.
            QLog.e(BaiduUriApi.class.getSimpleName(), ex);
        }
        return intent;
    }

    /**
     * 判断模式是否合法
     * 
     * @return
     */
    private boolean isModeValid() {
        // Null is invalid; otherwise only the three MODE_ constants pass.
        return mode == null ? false : mode.equals(MODE_TRANSIT)
                || mode.equals(MODE_DRIVING) || mode.equals(MODE_WALKING);
    }

    /**
     * 设置坐标类型 {@link CoordType}
     * 
     * @param coordType
     */
    public void setCoordType(Enum coordType) {
        // Any other enum type is ignored and the previous coordType is kept; a CoordType is turned
        // into text through the coordTypeStrs lookup.
        if (coordType instanceof CoordType) {
            this.coordType = coordTypeStrs.get(((CoordType) coordType).type);
        }
    }

}
