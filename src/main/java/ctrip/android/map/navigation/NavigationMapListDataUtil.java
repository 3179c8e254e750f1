/*
 * Builds the ordered list of installed third-party map apps shown in a navigation chooser, and
 * remembers the order of the user's picks. getShowMapDialogDataList drives the pipeline:
 * getInstalledMapListWidthSDKType collects installed types, filterMapByJudgeOversea drops TENCENT
 * when the request's coordinates count as overseas, and sort reorders the result by keys stored in
 * CTKVStorage. saveCurrentSelectedMap writes that key list with the picked type first, so the next
 * sort call puts it at the top. Every method first asks PatchProxy and, when the call is reported
 * as supported, returns its result instead of running the body.
 */
package ctrip.android.map.navigation;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.android.map.navigation.model.CTMapPoiMarkerModel;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.widget.NavigationMapItemModel;
import ctrip.foundation.storage.CTKVStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class NavigationMapListDataUtil {
    /**
     * Storage domain and key shared by saveCurrentSelectedMap, which writes the JSON key list, and
     * sort, which reads it back; both must name the same entry.
     */
    private static final String MAPKEYS_DOMAIN = "navigation_mapkeys_domain";
    private static final String MAPKEYS_KEY = "navigation_mapkeys_key2";
    public static ChangeQuickRedirect changeQuickRedirect;

    NavigationMapListDataUtil() {
    }

    /**
     * Compares by identity, which is enough because NavigationMapType values are compared as enum
     * constants; an empty list gives false.
     */
    private static boolean contains(List<NavigationMapType> types, NavigationMapType mapType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{types, mapType}, null, changeQuickRedirect, true, 12243, new Class[]{List.class, NavigationMapType.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        for (NavigationMapType navigationMapType : types) {
            if (mapType == navigationMapType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list in the input order, leaving the input untouched; TENCENT is removed only
     * when isOverseaByParams is true, and every other type is always kept.
     */
    private static List<NavigationMapType> filterMapByJudgeOversea(List<NavigationMapType> list, Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, obj}, null, changeQuickRedirect, true, 12236, new Class[]{List.class, Object.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        boolean isOverseaByParams = isOverseaByParams(obj);
        ArrayList arrayList = new ArrayList();
        for (NavigationMapType navigationMapType : list) {
            if (!isOverseaByParams || navigationMapType != NavigationMapType.TENCENT) {
                arrayList.add(navigationMapType);
            }
        }
        return arrayList;
    }

    /**
     * The result follows the declaration order of NavigationMapType.values(); TENCENT is skipped
     * when the international SDK is in use, even if its app is installed.
     */
    static List<NavigationMapType> getInstalledMapListWidthSDKType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12235, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        NavigationMapType[] valuesCustom = NavigationMapType.values();
        for (int i = 0; i < valuesCustom.length; i++) {
            if (CTNavigationExternalApiProvider.isAppInstalled(valuesCustom[i].getPackageName())) {
                if (!(CTNavigationExternalApiProvider.isInternationalSDK() && valuesCustom[i] == NavigationMapType.TENCENT)) {
                    arrayList.add(valuesCustom[i]);
                }
            }
        }
        return arrayList;
    }

    /**
     * Wraps each type from getShowMapList in a NavigationMapItemModel, keeping the sorted order.
     */
    static List<NavigationMapItemModel> getShowMapDialogDataList(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 12233, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        for (NavigationMapType navigationMapType : getShowMapList(obj)) {
            arrayList.add(new NavigationMapItemModel(navigationMapType));
        }
        return arrayList;
    }

    private static List<NavigationMapType> getShowMapList(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 12234, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Filtering runs before sorting, so the stored order never brings back a type that was
        // dropped as overseas or not installed.
        return sort(filterMapByJudgeOversea(getInstalledMapListWidthSDKType(), obj));
    }

    /**
     * Only the two model types are recognised; any other object, including null, counts as not
     * overseas, so TENCENT stays in the list.
     */
    private static boolean isOverseaByParams(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 12237, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (obj instanceof CTMapNavigationModel) {
            CTMapNavigationModel navigationModel = (CTMapNavigationModel) obj;
            // The start point is ignored when navigation starts from the user's own location.
            return isOverseaNavigate(navigationModel.getFromLatLng(), navigationModel.getToLatLng(), navigationModel.isNavigateFromUserLocation());
        }
        if (obj instanceof CTMapPoiMarkerModel) {
            return isOverseaLatLng(((CTMapPoiMarkerModel) obj).getLatLng());
        }
        return false;
    }

    /**
     * A null point counts as not overseas. The Taiwan check alone returns true whatever the
     * coordinate type; otherwise a point is overseas only if its type is not GCJ02 and
     * isOverseaLocation agrees, so a GCJ02 point can pass only through the first check.
     */
    private static boolean isOverseaLatLng(CTMapNavigationLatLng cTMapNavigationLatLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTMapNavigationLatLng}, null, changeQuickRedirect, true, 12240, new Class[]{CTMapNavigationLatLng.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (cTMapNavigationLatLng == null) {
            return false;
        }
        CTCoordinate2D createCTCoordinate2DFroMapLatLng = GeoConvertCoreFroNavigation.createCTCoordinate2DFroMapLatLng(cTMapNavigationLatLng);
        if (CTLocationUtil.isTaiwanLocation(createCTCoordinate2DFroMapLatLng)) {
            return true;
        }
        return !GeoConvertCoreFroNavigation.isGCJ02(cTMapNavigationLatLng.getCoordinateType()) && CTLocationUtil.isOverseaLocation(createCTCoordinate2DFroMapLatLng);
    }

    /**
     * The boolean means navigation starts from the user's location, in which case only the
     * destination is tested. Points that fail isValidCoordinate are skipped, so when both are null
     * or (0,0) the answer is false; one overseas point is enough for true.
     */
    static boolean isOverseaNavigate(CTMapNavigationLatLng cTMapNavigationLatLng, CTMapNavigationLatLng cTMapNavigationLatLng2, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTMapNavigationLatLng, cTMapNavigationLatLng2, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12238, new Class[]{CTMapNavigationLatLng.class, CTMapNavigationLatLng.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        ArrayList arrayList = new ArrayList();
        if (!z && isValidCoordinate(cTMapNavigationLatLng)) {
            arrayList.add(cTMapNavigationLatLng);
        }
        if (isValidCoordinate(cTMapNavigationLatLng2)) {
            arrayList.add(cTMapNavigationLatLng2);
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (isOverseaLatLng((CTMapNavigationLatLng) it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the exact pair (0,0) counts as unset; a point such as latitude 0, longitude 100 is
     * still valid.
     */
    private static boolean isValidCoordinate(CTMapNavigationLatLng cTMapNavigationLatLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cTMapNavigationLatLng}, null, changeQuickRedirect, true, 12239, new Class[]{CTMapNavigationLatLng.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (cTMapNavigationLatLng == null) {
            return false;
        }
        return (cTMapNavigationLatLng.getLatitude() == 0.0d && cTMapNavigationLatLng.getLongitude() == 0.0d) ? false : true;
    }

    /**
     * Writes the selected type's key first, then the keys of the other list entries in list order,
     * skipping null types and the selected one. A null selected type makes getKey throw inside the
     * try, so nothing is written.
     */
    static void saveCurrentSelectedMap(List<NavigationMapItemModel> list, NavigationMapType navigationMapType) {
        if (PatchProxy.proxy(new Object[]{list, navigationMapType}, null, changeQuickRedirect, true, 12241, new Class[]{List.class, NavigationMapType.class}).isSupported) {
            return;
        }
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(navigationMapType.getKey());
            for (NavigationMapItemModel navigationMapItemModel : list) {
                if (navigationMapItemModel.mapType != null && navigationMapItemModel.mapType != navigationMapType) {
                    arrayList.add(navigationMapItemModel.mapType.getKey());
                }
            }
            // Stored as a JSON array of key strings, the format sort parses back.
            CTKVStorage.getInstance().setString(MAPKEYS_DOMAIN, MAPKEYS_KEY, JSON.toJSONString(arrayList));
        } catch (Exception e) {
        }
    }

    /**
     * Returns a fresh empty list for null or empty input. The stored keys go into a LinkedHashSet,
     * so duplicates collapse and each key keeps its first position. If the value is missing,
     * unparsable or empty, the input list itself is returned unchanged.
     */
    private static List<NavigationMapType> sort(List<NavigationMapType> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 12242, new Class[]{List.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        try {
            String string = CTKVStorage.getInstance().getString(MAPKEYS_DOMAIN, MAPKEYS_KEY, null);
            List parseArray = string != null ? JSON.parseArray(string, String.class) : null;
            if (parseArray != null) {
                linkedHashSet.addAll(parseArray);
            }
        } catch (Exception e) {
        }
        if (linkedHashSet.isEmpty()) {
            return list;
        }
        // Types matching stored keys come first in stored order, then the rest in input order.
        // Example: stored ["b","a"] with input types keyed a, b, c gives b, a, c; stored keys of
        // uninstalled apps are ignored.
        ArrayList arrayList = new ArrayList();
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            for (NavigationMapType navigationMapType : list) {
                if (str != null && str.equals(navigationMapType.getKey())) {
                    arrayList.add(navigationMapType);
                }
            }
        }
        for (NavigationMapType navigationMapType2 : list) {
            if (!contains(arrayList, navigationMapType2)) {
                arrayList.add(navigationMapType2);
            }
        }
        return arrayList;
    }
}
