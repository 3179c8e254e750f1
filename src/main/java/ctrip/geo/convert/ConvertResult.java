/*
 * Return value of the GeoConvert calls: geoPoint holds the output point, or null when result is an
 * ERROR value.
 */
package ctrip.geo.convert;

import com.meituan.robust.ChangeQuickRedirect;

public class ConvertResult {
    public GeoPoint geoPoint;
    public Result result;

    public enum Result {
        /**
         * Codes run from 0 to 3 in declaration order, and each value carries a message and a code.
         */
        SUCCESS("转换成功", 0),
        ERROR_INVALIDATE_GEOPOINT("坐标非法", 1),
        ERROR_INVALIDATE_INPUT_TYPE("入参类型异常", 2),
        WARNING_INCORRECT_TARGET_GEOTYPE("Target为非WGS84，但坐标为WGS84坐标，直接返回WGS84类型坐标并警告提示", 3);

        String resultMsg;
        int resultCode;
        public static ChangeQuickRedirect changeQuickRedirect;

        Result(String resultMsg, int resultCode) {
            this.resultMsg = resultMsg;
            this.resultCode = resultCode;
        }
    }
}
