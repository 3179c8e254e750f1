/*
 * Records one download call: its key, type, URL, tag, local file path and remote size, plus for
 * each download range its start, end and bytes already downloaded, in three parallel arrays where
 * one index describes one range. One constructor takes these values directly after null checks,
 * the other reads them from a live DefaultDownloadCall and its tasks. Equality and hashing cover
 * every field except the tag.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.utils.Precondition;

import java.util.Arrays;
import java.util.Map;

public final class CallSnapshot {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String mKey;
    private final String mType;
    private final String mUrl;
    private final String mTag;
    private final String mFilePath;

    private final long[] mRangeStarts;
    private final long[] mRangeEnds;
    private final long[] mRangeLocals;
    private final long mRemoteSize;

    /**
     * Arrays are stored as given and the getters return them unchanged, so a later change by the
     * caller shows through the snapshot. Tag and remote size are not checked, so a null tag is
     * accepted.
     */
    CallSnapshot(String key, String type, String url, long[] rangeStart, long[] rangeEnd,
                 long[] rangeLocal, String filePath, long remoteSize, String tag) {
        Precondition.checkNotNull(key);
        Precondition.checkNotNull(type);
        Precondition.checkNotNull(url);
        Precondition.checkNotNull(rangeStart);
        Precondition.checkNotNull(rangeEnd);
        Precondition.checkNotNull(rangeLocal);
        Precondition.checkNotNull(filePath);

        mKey = key;
        mType = type;
        mUrl = url;
        mTag = tag;
        mRangeStarts = rangeStart;
        mRangeEnds = rangeEnd;
        mRangeLocals = rangeLocal;
        mFilePath = filePath;
        mRemoteSize = remoteSize;
    }

    /**
     * Fills the three arrays in the order the tasks map yields its entries, with one index i so
     * position k in each array describes the same task. Example: tasks (0, 499, 200 downloaded)
     * and (500, 999, 0) give starts [0, 500], ends [499, 999], locals [200, 0]. An empty map gives
     * three empty arrays.
     */
    CallSnapshot(DefaultDownloadCall call, String fileLocalPath) {
        mUrl = call.getRequest().getUrl();
        mKey = call.getKey();
        mType = call.getType();
        mFilePath = fileLocalPath;
        mTag = call.getTag();
        mRemoteSize = call.getRemoteSize();

        final Map<String, DownloadTask> tasks = call.getDownloadTasks();
        final int taskCount = tasks.size();
        mRangeStarts = new long[taskCount];
        mRangeEnds = new long[taskCount];
        mRangeLocals = new long[taskCount];

        int i = 0;
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            final DownloadTask task = entry.getValue();
            mRangeStarts[i] = task.getStart();
            mRangeEnds[i] = task.getEnd();
            mRangeLocals[i] = task.getDownloadSize();
            i++;
        }
    }


    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4946, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CallSnapshot that = (CallSnapshot) o;

        // The tag is never compared, so two snapshots that differ only in tag are equal; hashCode
        // omits it as well, keeping the two consistent.
        if (mRemoteSize != that.mRemoteSize) return false;
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) return false;
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
        if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null) return false;
        // Arrays.equals compares element by element, so the same ranges in separate arrays match,
        // but the same ranges in another order do not.
        if (!Arrays.equals(mRangeStarts, that.mRangeStarts)) return false;
        if (!Arrays.equals(mRangeEnds, that.mRangeEnds)) return false;
        if (!Arrays.equals(mRangeLocals, that.mRangeLocals)) return false;
        return mFilePath != null ? mFilePath.equals(that.mFilePath) : that.mFilePath == null;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getKey() {
        return mKey;
    }

    long[] getRangeEnds() {
        return mRangeEnds;
    }

    long[] getRangeLocals() {
        return mRangeLocals;
    }

    long[] getRangeStarts() {
        return mRangeStarts;
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    public String getTag() {
        return mTag;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4947, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        // Combines the same fields equals compares, each step multiplying the running result by 31
        // before adding the next field's hash.
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mRangeStarts);
        result = 31 * result + Arrays.hashCode(mRangeEnds);
        result = 31 * result + Arrays.hashCode(mRangeLocals);
        result = 31 * result + (mFilePath != null ? mFilePath.hashCode() : 0);
        // Folds the long into an int by XORing its high and low halves: for 2^32 + 5 the shift
        // gives 1, the XOR gives 2^32 + 4, and the cast keeps 4.
        result = 31 * result + (int) (mRemoteSize ^ (mRemoteSize >>> 32));
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4945, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Unlike equals and hashCode, the text includes the tag.
        return "CallSnapshot{" +
                "mKey='" + mKey + '\'' +
                ", mType='" + mType + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTag='" + mTag + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mRangeStarts=" + Arrays.toString(mRangeStarts) +
                ", mRangeEnds=" + Arrays.toString(mRangeEnds) +
                ", mRangeLocals=" + Arrays.toString(mRangeLocals) +
                ", mRemoteSize=" + mRemoteSize +
                '}';
    }
}
