package ctrip.android.basebusiness.pagedata;

/**
 * Holds the answer of the last H5 pipe request sent through the pay service: its result code
 * (0 for success, -1 after a failure), message, head and body.
 */
public class H5PipeCachebean extends CacheBean {
    private static final long serialVersionUID = 1L;

    public int result = 0;
    public String resultMessage = "";
    public String resultHead = "";
    public String resultBody = "";
}
