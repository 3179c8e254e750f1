/*
 * Holds the state of a download call: its URL, key, type, file path, tag, remote size, and each
 * task's start, end and downloaded size. One constructor captures these from a live
 * DefaultDownloadCall. The other rebuilds them from stored values, checking every argument for
 * null except the tag and size. equals and hashCode compare every field except the tag, while
 * toString shows them all.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.utils.Precondition;

import java.util.Arrays;
import java.util.Map;

public final class CallSnapshot {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String mUrl;
    private final String mKey;
    private final String mType;
    private final String mFilePath;
    private final String mTag;
    private final long mRemoteSize;
    /**
     * The three arrays run in parallel: index i in each describes the same download task.
     */
    private final long[] mRangeStarts;
    private final long[] mRangeEnds;
    private final long[] mRangeLocals;

    /**
     * The file path is passed in by the caller rather than read from the call.
     */
    CallSnapshot(DefaultDownloadCall call, String filePath) {
        mUrl = call.getRequest().getUrl();
        mKey = call.getKey();
        mType = call.getType();
        mFilePath = filePath;
        mTag = call.getTag();
        mRemoteSize = call.getRemoteSize();
        Map<String, DownloadTask> tasks = call.getDownloadTasks();
        // The arrays are sized to the task count; a call with no tasks yields three empty arrays.
        int count = tasks.size();
        mRangeStarts = new long[count];
        mRangeEnds = new long[count];
        mRangeLocals = new long[count];
        int i = 0;
        // The slot order follows the map's iteration order. For example, if tasks a (start 0, end
        // 499) and b (start 500, end 999) iterate in that order, then starts are [0, 500] and ends
        // are [499, 999].
        for (final Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            DownloadTask task = entry.getValue();
            mRangeStarts[i] = task.getStart();
            mRangeEnds[i] = task.getEnd();
            mRangeLocals[i] = task.getDownloadSize();
            i++;
        }
    }

    CallSnapshot(String key, String type, String url, long[] rangeStarts, long[] rangeEnds, long[] rangeLocals, String filePath,
                 long remoteSize, String tag) {
        Precondition.checkNotNull(key);
        Precondition.checkNotNull(type);
        Precondition.checkNotNull(url);
        Precondition.checkNotNull(rangeStarts);
        Precondition.checkNotNull(rangeEnds);
        Precondition.checkNotNull(rangeLocals);
        Precondition.checkNotNull(filePath);
        mKey = key;
        mType = type;
        mUrl = url;
        mTag = tag;
        // The arrays are stored by reference as given, so later writes by the caller show through
        // in this snapshot.
        mRangeStarts = rangeStarts;
        mRangeEnds = rangeEnds;
        mRangeLocals = rangeLocals;
        mFilePath = filePath;
        mRemoteSize = remoteSize;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 38265, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallSnapshot that = (CallSnapshot) o;

        // The tag is left out, so two snapshots that differ only in tag are equal; hashCode leaves
        // it out too and stays consistent.
        if (mRemoteSize != that.mRemoteSize) return false;
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) return false;
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
        if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null) return false;
        // Arrays.equals compares element by element and in order, so the same ranges listed in a
        // different task order do not match.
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

    /**
     * The internal array itself is returned, not a copy.
     */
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
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 38266, new Class[]{});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Combines the same fields as equals with the usual multiply-by-31 scheme, treating null
        // strings as 0.
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mRangeStarts);
        result = 31 * result + Arrays.hashCode(mRangeEnds);
        result = 31 * result + Arrays.hashCode(mRangeLocals);
        result = 31 * result + (mFilePath != null ? mFilePath.hashCode() : 0);
        // Folds the 64-bit size into an int by xoring its high and low halves. For example,
        // 0x100000001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (mRemoteSize ^ (mRemoteSize >>> 32));
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38264, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        final StringBuilder sb = new StringBuilder("CallSnapshot{");
        sb.append("mKey='").append(mKey).append('\'');
        sb.append(", mType='").append(mType).append('\'');
        sb.append(", mUrl='").append(mUrl).append('\'');
        // The tag is printed here even though equals ignores it.
        sb.append(", mTag='").append(mTag).append('\'');
        sb.append(", mFilePath='").append(mFilePath).append('\'');
        sb.append(", mRangeStarts=").append(Arrays.toString(mRangeStarts));
        sb.append(", mRangeEnds=").append(Arrays.toString(mRangeEnds));
        sb.append(", mRangeLocals=").append(Arrays.toString(mRangeLocals));
        sb.append(", mRemoteSize=").append(mRemoteSize);
        sb.append('}');
        return sb.toString();
    }
}
