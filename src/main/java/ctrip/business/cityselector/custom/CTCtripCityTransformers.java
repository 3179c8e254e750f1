/*
 * Builds one Htl and one Gs transformer when the class loads and hands out those same two objects
 * through htl() and gs() on every call; the private constructor blocks instantiation.
 */
package ctrip.business.cityselector.custom;

import com.meituan.robust.ChangeQuickRedirect;

public final class CTCtripCityTransformers {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final CTCtripCityTransformer HTL = new CTCtripCityHtlTransformer();
    private static final CTCtripCityTransformer GS = new CTCtripCityGsTransformer();

    private CTCtripCityTransformers() {
    }

    public static CTCtripCityTransformer gs() {
        return GS;
    }

    public static CTCtripCityTransformer htl() {
        return HTL;
    }
}
