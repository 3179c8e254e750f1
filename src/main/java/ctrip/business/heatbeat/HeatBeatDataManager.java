/*
 * Reads heartbeat settings from the SOTP switch provider and builds and parses heartbeat frames.
 * newHeatBeat puts a two-byte zero header in front of the bytes of a fresh id from an instance
 * counter. parseHeatBeatData accepts a six-byte frame whose first byte has a zero high nibble and
 * reads the id back from after that header. When the provider is absent, heartbeats count as
 * disabled and the interval falls back to 15000.
 */
package ctrip.business.heatbeat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CommConfig;
import ctrip.business.util.ListUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class HeatBeatDataManager {
    private static final int HEAT_BEAT_DEFAULT_INTEVAL = 15000;
    private static final int HEAT_BEAT_INIT_VALUE = 10000;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Counter behind heartbeat ids; starting at 10000 makes the first id 10001.
     */
    private AtomicInteger heatBeatIdGenerator = new AtomicInteger(10000);

    public static boolean heatBeatEnable() {
        boolean z = true;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38565, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (CommConfig.getInstance().getSOTPSwitchProvider() == null || !CommConfig.getInstance().getSOTPSwitchProvider().isHeatBeatOpen()) {
            z = false;
        }
        return z;
    }

    public static long heatBeatInteval() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38566, new Class[0]);
        if (patchProxyResult.isSupported) {
            return ((Long) patchProxyResult.result).longValue();
        }
        // A missing provider or a negative setting gives 15000; otherwise the setting is
        // multiplied by 1000, so 20 yields 20000 and 0 yields 0.
        if (CommConfig.getInstance().getSOTPSwitchProvider() == null || CommConfig.getInstance().getSOTPSwitchProvider().heatBeatInteval() < 0) {
            return 15000;
        }
        return CommConfig.getInstance().getSOTPSwitchProvider().heatBeatInteval() * 1000;
    }

    public static HeatBeatData parseHeatBeatData(byte[] datas) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{datas}, null, changeQuickRedirect, true, 38563, new Class[]{byte[].class});
        if (patchProxyResult.isSupported) {
            return (HeatBeatData) patchProxyResult.result;
        }
        if (datas == null || datas.length != 6) {
            return null;
        }
        // Masking with 240 keeps the top four bits of the first byte, which must be zero: a first
        // byte of 0x05 passes, while 0x10 gives null.
        if (((byte) (((byte) (datas[0] & 240)) >> 4)) != 0) {
            return null;
        }
        HeatBeatData data2 = new HeatBeatData();
        data2.data = datas;
        data2.heatBeatId = ListUtil.fromByteArray(ListUtil.subByteArr(datas, 2));
        return data2;
    }

    public HeatBeatData newHeatBeat() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38564, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (HeatBeatData) patchProxyResult.result;
        }
        byte[] heatBeatDatas = new byte[2];
        heatBeatDatas[0] = 0;
        int currentHeatBeatId = this.heatBeatIdGenerator.addAndGet(1);
        // Near the int limit the counter resets to 10000 so later ids restart at 10001; the id
        // just taken is still used for this frame.
        if (currentHeatBeatId >= Integer.MAX_VALUE - 1) {
            this.heatBeatIdGenerator.set(10000);
        }
        byte[] datas = ListUtil.combineByteArr(heatBeatDatas, ListUtil.toBytes(currentHeatBeatId));
        HeatBeatData data = new HeatBeatData();
        data.heatBeatId = currentHeatBeatId;
        data.data = datas;
        return data;
    }
}
