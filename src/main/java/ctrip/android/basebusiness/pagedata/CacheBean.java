package ctrip.android.basebusiness.pagedata;

/**
 * Page data kept in memory while a flow of pages runs, handed from page to page through
 * CtripPageExchangeModel, which files it under its hash code and class name.
 */
public class CacheBean extends ViewData {
    private static final long serialVersionUID = 1L;
}
