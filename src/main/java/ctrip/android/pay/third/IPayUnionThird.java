package ctrip.android.pay.third;

/**
 * The UnionPay task's extra functions: cancel the session that queries the device's pay ways,
 * the names of the supported phone pay ways, and release on destroy.
 */
public interface IPayUnionThird {

    void cancelInitInfoSession();

    String getSupportPayWayName();

    void onDestroy();
}
