package ctrip.android.basebusiness.pagedata;

/**
 * Cache bean that belongs to one page or screen flow, as opposed to data shared app-wide.
 */
public class PageCacheBean extends CacheBean {
    private static final long serialVersionUID = 1L;
}
