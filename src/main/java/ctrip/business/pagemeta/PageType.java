package ctrip.business.pagemeta;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Page container kinds. Each type string equals its constant's name and is stored as
 * PageMetaInfo's page type.
 */
public enum PageType {

    Native("Native"), H5("H5"), CRN("CRN"), Flutter("Flutter");

    public static ChangeQuickRedirect changeQuickRedirect;
    public String type;

    PageType(String type) {
        this.type = type;
    }
}
