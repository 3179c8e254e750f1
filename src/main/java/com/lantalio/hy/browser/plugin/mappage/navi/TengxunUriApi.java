/*
 * Builds a view intent for a route-planning web URI between two points, carrying travel type,
 * route policy and an optional referer. The constructor hands the points and names to UriApi and
 * normalizes the type through setMode. setPolicy may then change the policy, but only to an enum
 * that matches the current type, and createIntent reads all fields at call time.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;

/**
 * 腾讯map路线规划接口
 * 
 * url规则：http://apis.map.qq.com/uri/v1/routeplan?type=
 * drive&from=显示起点&fromcoord=纬度,经度&to=显示终点&tocoord=纬度,经度&policy=
 * 2&referer=mycompany
 */
public class TengxunUriApi extends UriApi {

    public static final String TYPE_BUS = "bus";
    public static final String TYPE_DRIVE = "drive";

    /**
     * Public, so it can be changed without setMode; setPolicy compares against it, so the type
     * should be settled before setPolicy is called.
     */
    public String type = TYPE_DRIVE;
    /**
     * 路线策略，仅在驾车和公交导航时有效。驾车取值：0／1／2（默认为0）：
     * 0：较快捷，1：无高速，2：距离较短 公交取值：0／1／2／3的某一个或某几个组合，组合间以“|”分隔：0:较快捷，1:较少换乘，2:较少步行，3:不坐地铁（默认为0）
     */
    private Enum policy = DrivePolicy.NOT_FREEWAY;

    public TengxunUriApi(double from_lat, double from_lng, String from,
            double to_lat, double to_lng, String to, String type) {
        super(from_lat, from_lng, from, to_lat, to_lng, to);
        setMode(type);
    }

    // pattern: 1 公交, 2 驾车
    @Override
    void setMode(Object type) {
        // Null or empty becomes drive with pattern 2, and bus gives 1. Any other non-empty string
        // is stored as given with pattern unchanged. After this call type is non-null, which
        // setPolicy depends on because it calls type.equals.
        this.type = (String) type;
        if (this.type == null || this.type.equals("")) {
            this.type = TYPE_DRIVE;
            pattern = 2;
        } else if (this.type.equals(TYPE_BUS)) {
            pattern = 1;
        } else if (this.type.equals(TYPE_DRIVE)) {
            pattern = 2;
        }
    }

    private boolean isTypeValid() {
        // Any non-empty type passes, not only the two TYPE_ constants.
        return type == null || type.equals("") ? false : true;
    }

    private boolean isPolicyValid() {
        // Also rejects null, since instanceof is false for null.
        return policy instanceof DrivePolicy || policy instanceof BusPolicy;
    }

    /**
     * 创建URI
     */
    @Override
    public Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder rst = new StringBuilder();
        // Coordinates are written latitude first: with fromLat 31.2 and fromLng 121.5 the start
        // reads fromcoord=31.2,121.5. Names are appended as given.
        rst.append("http://apis.map.qq.com/uri/v1/routeplan?").append("fromcoord=").append(fromLat).append(",").append(fromLng).append("&from=").append(fromName).append("&tocoord=").append(toLat).append(",").append(toLng).append("&to=").append(toName);

        // type
        if (isTypeValid()) {
            rst.append("&type=").append(type);
        }

        // policy
        if (isPolicyValid()) {
            // Written through the enum's toString digit, so the default NOT_FREEWAY gives
            // policy=1. It stays a drive policy even when type is bus, until a BusPolicy is set.
            rst.append("&policy=").append(policy);
        }

        // referer
        if (isSrcValid()) {
            // The inherited src is sent under the name referer.
            rst.append("&referer=").append(src);
        }

        intent.setData(Uri.parse(rst.toString()));
        return intent;
    }

    public void setPolicy(Enum policy) {

        // A policy of the other kind, or any type other than bus or drive, leaves the current
        // policy unchanged.
        if (type.equals(TYPE_BUS)) {
            if (policy instanceof BusPolicy) {
                this.policy = policy;
            }
        } else if (type.equals(TYPE_DRIVE)) {
            if (policy instanceof DrivePolicy) {
                this.policy = policy;
            }
        }

    }

    /**
     * 驾车取值：0／1／2：</br> 0：较快捷</br> 1:不走高速</br> 2:距离较短
     */
    public enum DrivePolicy {
        /**
         * Each constant stores the digit its toString prints; for example DISTANCE prints 2.
         */
        FASTER(0), NOT_FREEWAY(1), DISTANCE(2);

        private DrivePolicy(int policy) {
            this.policy = policy;
        }

        private int policy = 0;

        @Override
        public String toString() {
            StringBuilder rst = new StringBuilder("");

            switch (policy) {
                case 0:
                    rst.append("0");
                    break;
                case 1:
                    rst.append("1");
                    break;
                case 2:
                    rst.append("2");
                    break;
            }

            return rst.toString();
        }
    }

    /**
     * 公交取值：0／1／2／3的某一个或某几个组合，组合间以“|”分隔：</br> 0:较快捷</br> 1:较少换乘
     * 2:较少步行</br> 3:不坐地铁
     * 
     */
    public enum BusPolicy {
        /**
         * Each constant prints its own single digit; for example LESS_WALK prints 2.
         */
        FASTER(0), LESS_TRANSFER(1), LESS_WALK(2), NOT_SUBWAY(3);

        private BusPolicy(int policy) {
            this.policy = policy;
        }

        private int policy = 0;

        @Override
        public String toString() {
            StringBuilder rst = new StringBuilder("");

            switch (policy) {
                case 0:
                    // 0:较快捷
                    rst.append("0");
                    break;
                case 1:
                    // 较少换乘
                    rst.append("1");
                    break;
                case 2:
                    // 较少步行
                    rst.append("2");
                    break;
                case 3:
                    // 不坐地铁
                    rst.append("3");
                    break;

            }

            return rst.toString();
        }
    }
}
