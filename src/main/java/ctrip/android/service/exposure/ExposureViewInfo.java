/*
 * Holds one watched view's exposure state: its status, number of starts, start time and last
 * measured duration. startExposure, pauseExposure and endExposure update that state and pass a
 * copy made by getSnapshot to the listener. Starts go through onViewStartExposed, while pauses and
 * ends go through onViewExposed. Equality and hashing use only watchId, matching how the page maps
 * key their entries.
 */
package ctrip.android.service.exposure;

import android.util.Pair;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.UUID;

public class ExposureViewInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final View view;//暴光的view
    public final Map<String, String> userData;
    public final String watchId;//用户设置的监控
    /**
     * Set afresh for every instance, including each snapshot, so the start and end reports of one
     * exposure carry different values.
     */
    public final String uuid = UUID.randomUUID().toString();//每一次暴光的唯一标识
    private int exposureCount;//目前暴光的次数
    /**
     * Set by pause and end to the time since the latest start only, not a running total across
     * pauses.
     */
    private long exposureTime;//目前暴光的时长
    private long startExposureTime;
    private ViewExposureWeapon.ExpusureStatus expusureStatus = ViewExposureWeapon.ExpusureStatus.NOT_EXPOSURE;
    private ViewExposureWeapon.ViewExposureListener viewExposureListener;
    public String refId;

    /**
     * 创建一个暴光的对象
     *
     * @param watchId 用户设置监控
     * @param view    暴光的view对象
     */
    public ExposureViewInfo(String watchId, View view, Map<String, String> data, ViewExposureWeapon.ViewExposureListener viewExposureListener) {
        this.watchId = watchId;
        this.view = view;
        this.userData = data;
        this.viewExposureListener = viewExposureListener;
    }

    /**
     * 暴光开始时将暴光对象回调给监听者
     */

    private void postStartExposureToConsumer(ExposureViewInfo exposureViewInfo) {
        if (PatchProxy.proxy(new Object[]{exposureViewInfo}, this, changeQuickRedirect, false, 28300, new Class[]{ExposureViewInfo.class}).isSupported) {
            return;
        }
        if (viewExposureListener != null) {
            viewExposureListener.onViewStartExposed(exposureViewInfo);
        }
    }

    /**
     * 暴光结束或暂停时将暴光对象回调给监听者
     */
    private void postToConsumer(ExposureViewInfo exposureViewInfo) {
        if (PatchProxy.proxy(new Object[]{exposureViewInfo}, this, changeQuickRedirect, false, 28301, new Class[]{ExposureViewInfo.class}).isSupported) {
            return;
        }
        if (viewExposureListener != null) {
            viewExposureListener.onViewExposed(exposureViewInfo);
        }
    }

    /**
     * 结束暴光
     */
    void endExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28298, new Class[0]).isSupported) {
            return;
        }
        // E.g. an exposure started at 1000 ms and ended at 1350 ms gives 350.
        exposureTime = System.currentTimeMillis() - startExposureTime;
        expusureStatus = ViewExposureWeapon.ExpusureStatus.EXPOSURE_END;
        postToConsumer(getSnapshot());
    }

    /**
     * 暂停暴光
     */
    void pauseExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28299, new Class[0]).isSupported) {
            return;
        }
        exposureTime = System.currentTimeMillis() - startExposureTime;
        expusureStatus = ViewExposureWeapon.ExpusureStatus.EXPOSURE_PAUSE;

        postToConsumer(getSnapshot());
    }

    /**
     * 开始暴光
     */
    void startExposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28297, new Class[0]).isSupported) {
            return;
        }
        // Each start, including a resume after a pause, resets the start time and counts once;
        // start, pause, resume, pause, resume gives a count of 3.
        startExposureTime = System.currentTimeMillis();
        expusureStatus = ViewExposureWeapon.ExpusureStatus.IN_EXPOSURE;
        exposureCount++;
        postStartExposureToConsumer(getSnapshot());//每次开始暴光都将数据拷贝后提交给消费者

    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28303, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses watchId alone, so two infos with the same watch id are equal whatever their view or
        // state.
        return watchId.hashCode();

    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 28302, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (this == o) return true;
        if (!(o instanceof ExposureViewInfo)) return false;

        ExposureViewInfo viewInfo = (ExposureViewInfo) o;

        return watchId.equals(viewInfo.watchId);

    }

    /**
     * 获取目前暴光的次数
     */
    public int getExposureCount() {
        return exposureCount;
    }

    /**
     * 获取暴光的时长
     */
    public long getExposureTime() {
        return exposureTime;
    }

    boolean isInExposure() {
        return this.expusureStatus == ViewExposureWeapon.ExpusureStatus.IN_EXPOSURE;
    }

    boolean isInPauseExposure() {
        return this.expusureStatus == ViewExposureWeapon.ExpusureStatus.EXPOSURE_PAUSE;
    }

    /**
     * 将watchId拆分为viewId和用户设置的key，无法拆分时viewId为"-1"
     */
    public Pair<String, String> parseWatchId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28305, new Class[0]);
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        // Splits at the first underscore only: "12345_banner_top" gives ("12345", "banner_top"),
        // while "banner" has no underscore and gives ("-1", "banner").
        if (watchId != null && watchId.contains("_")) {
            String[] split = watchId.split("_", 2);
            if (split != null && split.length == 2) {
                return new Pair<>(split[0], split[1]);
            }
        }
        return new Pair<>("-1", watchId);
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    ExposureViewInfo getSnapshot() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28304, new Class[0]);
        if (proxyResult.isSupported) {
            return (ExposureViewInfo) proxyResult.result;
        }
        // The copy gets a null listener, so start or end calls on it report nothing. It also keeps
        // the default NOT_EXPOSURE status, because expusureStatus is not copied.
        ExposureViewInfo exposureViewInfo = new ExposureViewInfo(watchId, view, userData, null);
        //copy各个变量
        exposureViewInfo.exposureCount = exposureCount;
        exposureViewInfo.startExposureTime = startExposureTime;
        exposureViewInfo.exposureTime = exposureTime;
        exposureViewInfo.refId = refId;
        return exposureViewInfo;
    }
}
