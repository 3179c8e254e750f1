/*
 * Declares the indoor positioning contract: a readiness check, a start call that streams fixes,
 * and a stop call, with outcomes delivered through IndoorLocationListener. Failures carry an
 * IndoorLocationFailedType whose string is a fixed snake_case code. Successes carry an
 * IndoorLocationResult, which only code in this package can build because its constructor and
 * fields are package-private.
 */
package ctrip.business.location;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;

/**
 * 室内定位SDK相关接口
 *
 */
public interface IIndoorLocationHelper {

    /**
     * 定位失败事件类型
     */
    enum IndoorLocationFailedType {
        NOT_FOREGROUND("not_foreground"),
        NOT_LOGIN("not_login"),
        NO_PERMISSION("no_permission"),
        INDOOR_LOCATION_NOT_SUPPORTED("indoor_location_not_supported");

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Fixed code returned by getMsg. For example, NOT_LOGIN gives "not_login".
         */
        private String msg;

        IndoorLocationFailedType(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * 定位结果
     */
    class IndoorLocationResult {
        /**
         * Static hook that PatchProxy consults in toString below.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        String buildingID;
        String buildingName;
        String floor;
        CtripMapLatLng coordinate;

        /**
         * There are no setters, so outside this package a result is read-only. Note that the
         * coordinate comes first here, unlike the field order.
         */
        IndoorLocationResult(CtripMapLatLng cooridnate, String buildingID, String buildingName, String floor) {
            this.coordinate = cooridnate;
            this.buildingID = buildingID;
            this.buildingName = buildingName;
            this.floor = floor;
        }

        public String getBuildingID() {
            return buildingID;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public CtripMapLatLng getCoordinate() {
            return coordinate;
        }

        public String getFloor() {
            return floor;
        }

        @Override
        public String toString() {
            // When PatchProxy reports the call as supported, its result is returned and the format
            // below is skipped.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38950, new Class[0]);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // String fields are single-quoted and the coordinate uses its own toString, for
            // example IndoorLocationResult{buildingID='b1', buildingName='Hall', floor='F2',
            // coordinate=...}.
            return "IndoorLocationResult{" +
                    "buildingID='" + buildingID + '\'' +
                    ", buildingName='" + buildingName + '\'' +
                    ", floor='" + floor + '\'' +
                    ", coordinate=" + coordinate +
                    '}';
        }
    }

    /**
     * 室内定位失败与成功回调
     */
    interface IndoorLocationListener {
        /**
         * Called once for each delivered fix; IndoorLocationManager sends nothing for the first
         * fix that switches on indoor mode.
         */
        void onIndoorLocationReceived(IndoorLocationResult result);

        /**
         * May be called more than once in a single check, for example NOT_FOREGROUND and then
         * NOT_LOGIN.
         */
        void onIndoorLocationFailed(IndoorLocationFailedType type);
    }

    /**
     * 当前环境是否满足启动条件
     * 第一次进入场景时，应先调用此方法检查，且应在启动定位前进行校验（实时定位期间无需再检验）。
     * 1^应用在前台运行
     * 2^用户为登录态
     *
     * @param cb 回调
     * @return 是否满足定位条件
     */
    boolean isReadyToLaunch(IIndoorLocationHelper.IndoorLocationListener cb);

    /**
     * 启动室内定位
     * 室内定位参数：
     * •	scanSpan=5000ms
     * •	coorType=bd09ll
     *
     * @param cb 回调
     */
    void startLocate(IIndoorLocationHelper.IndoorLocationListener cb);

    /**
     * 停止定位
     */
    void stop();
}
