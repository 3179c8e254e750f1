/*
 * Reads one audio file on a pool thread and hands the listener a list of bar heights, or null on
 * failure. It uses cached gains from ReadFileAudioManager when present; otherwise it decodes the
 * file with ReadFileAudioUtil and caches a non-empty result, then reduces the gains to mLineCount
 * values with ReadFileAudioHandler.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.readfile;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 读取音频文件数据，异步线程
 */
public class ReadFileAudioTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private int mLineCount;
    private String mFilePath;
    /**
     * May be replaced by ReadFileAudioManager.addTask while run is in progress; the value read at
     * the end is the one notified.
     */
    private ReadFileAudioCallback mCallback;

    public ReadFileAudioTask(int lineCount, String filePath) {
        mLineCount = lineCount;
        mFilePath = filePath;
    }

    public void setReadFileAudioCallback(ReadFileAudioCallback callback) {
        mCallback = callback;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35186, new Class[0]).isSupported) {
            return;
        }
        int[] data = ReadFileAudioManager.getInstance().getCacheDataMap(mFilePath);
        if (data == null) {// 从缓存中获取音频数据，如果没有就直接读取
            try {
                // Any exception from decoding leaves data null, which ends in a null callback, and
                // nothing is cached.
                data = new ReadFileAudioUtil().ReadFile(new File(mFilePath));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ReadFileAudioUtil.InvalidInputException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
            if (data != null && data.length > 0) {// 读取成功，放入缓存中
                ReadFileAudioManager.getInstance().putCacheDataMap(mFilePath, data);//缓存数据
            }
        }
        List<Float> list = null;//音频频谱数组集合Float
        if (data != null && data.length > 0) {
            list = ReadFileAudioHandler.calFloatList(mLineCount, data);//归一化处理
        }
        // Deregistering before the callback means a request made from inside the callback starts a
        // new task, which will then find the cached data.
        ReadFileAudioManager.getInstance().removeTask(mFilePath);//任务结束
        // Only a list of exactly mLineCount values counts as success.
        if (list != null && list.size() > 0 && list.size() == mLineCount) {
            callback(list);
        } else {// 读取失败，返回null
            callback(null);
        }

    }

    /**
     * Called on the executor thread that runs the task, not on the main thread.
     */
    private void callback(List<Float> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 35187, new Class[]{List.class}).isSupported) {
            return;
        }
        if (mCallback != null) {
            mCallback.onResult(list);
        }
    }

}
