/*
 * Turns the per-frame gain values of an audio file into a fixed number of bar heights between 0
 * and 1 for the spectrum view. calFloatList scales each value by the largest one, cuts the scaled
 * values into consecutive groups of equal size and averages each group, using the two private
 * helpers for the maximum and the mean.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.readfile;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐文件数据读取，辅助类
 */
public class ReadFileAudioHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Seeds the maximum with the first element, so the list must not be empty.
     */
    private static float findMaxNum(List<Float> data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 35178, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        float max = data.get(0);
        for (int i = 0; i < data.size(); i++) {
            float value = data.get(i);
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private static int findMaxNum(int[] data) {
        int max = data[0];
        for (int i = 0; i < data.length; i++) {
            int value = data[i];
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Arithmetic mean; it is called only with a full group of everyNum values, so the divisor is
     * at least 1.
     */
    private static float findAverageNum(List<Float> data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 35179, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        float sum = 0;
        for (int i = 0; i < data.size(); i++) {
            sum += data.get(i);
        }
        return sum / data.size();
    }

    public static List<Float> calFloatList(int columnCount, int[] data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(columnCount), data}, null, changeQuickRedirect, true, 35180, new Class[]{int.class, int[].class});
        if (proxyResult.isSupported) {
            return (List<Float>) proxyResult.result;
        }
        if (data == null || data.length == 0) {
            return null;
        }
        // Group size is rounded down, so trailing values that don't fill a group are dropped: 10
        // values and 3 columns give groups of 3 and ignore the last value. Fewer values than
        // columns returns null.
        int everyNum = data.length / columnCount;
        if (everyNum <= 0) {
            return null;
        }
        List<Float> result = new ArrayList<>();
        List<Float> temp = new ArrayList<>();
        int maxNum = findMaxNum(data);
        for (int i = 0; i < data.length; i++) {
            temp.add((float) data[i] / maxNum);
            if (temp.size() == everyNum) {
                result.add(findAverageNum(temp));
                temp.clear();
            }
            // Because everyNum * columnCount never exceeds data.length, exactly columnCount
            // averages are produced once the checks above pass.
            if (result.size() == columnCount) {
                break;
            }
        }
        return result;
    }

}
