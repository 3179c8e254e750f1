/*
 * Resolves an Intent to the class name of a component in the app and returns it as a ComponentInfo
 * that holds a class name plus an activity, service or receiver type. Each lookup is wrapped in an
 * OnMappingResult callback. getMappingComponent(Intent, OnMappingResult) runs that callback once.
 * If nothing matched and priority schemes are set, it runs the callback again with the data URI's
 * scheme replaced by each one in turn. The callback tries the DispatcherManager authority map
 * first, then PackageManager activities, and for component lookups also services and broadcast
 * receivers. Each method first offers its call to PatchProxy, and a supported proxy result
 * replaces the method body.
 */
package com.elvalio.base.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SchemeManager {
    private static final String TAG = "SchemeManager";
    /**
     * Passed into every PatchProxy.proxy call in this class. When the returned result reports
     * isSupported, its value is returned and the rest of the method does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared static state that stays null until setPriorityMatchSchemeHeaders runs. While it is
     * null the scheme retry is skipped. Any set, even an empty one, turns the retry on.
     */
    private static Set<String> priorityMatchSchemeHeaderSet;

    /**
     * Default class name removed from PackageManager activity matches, so a query that resolves to
     * DispatcherActivity does not report it as the target.
     */
    static final String ignoreActivityName = DispatcherActivity.class.getName();

    /**
     * Value returned by a lookup: a class name and one of the three type constants. The
     * no-argument constructor leaves clsName null and type 0, which no isActivity, isService or
     * isReceiver check accepts; getMappingComponentInfo returns that instance when nothing
     * matches.
     */
    public static class ComponentInfo {
        public static final int TYPE_ACTIVITY = 1;
        public static final int TYPE_SERVICE = 2;
        public static final int TYPE_RECEIVER = 3;
        public static ChangeQuickRedirect changeQuickRedirect;

        private String clsName;
        private int type;
        public ComponentInfo(){}
        public ComponentInfo(String clsName, int type) {
            this.clsName = clsName;
            this.type = type;
        }

        public String getClsName() {
            return clsName;
        }

        public int getType() {
            return type;
        }

        public boolean isActivity() {
            return type == TYPE_ACTIVITY;
        }

        public boolean isService() {
            return type == TYPE_SERVICE;
        }

        public boolean isReceiver() {
            return type == TYPE_RECEIVER;
        }

        public void setClsName(String clsName) {
            this.clsName = clsName;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4638, new Class[]{Object.class});
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Equality needs both the same type and the same null-aware class name, and hashCode
            // uses the same two fields. That lets assertMatchedList's HashSet collapse exact
            // duplicates, while one class reported under two types stays as two entries.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ComponentInfo that = (ComponentInfo) o;
            return type == that.type &&
                    Objects.equals(clsName, that.clsName);
        }

        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4639, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return  Objects.hash(clsName, type);
        }
    }

    /**
     * Performs one lookup for the given intent and may be called several times with modified
     * copies. The caller calls isEmpty on the returned list directly, so it must not be null.
     */
    public interface OnMappingResult {
        List<ComponentInfo> onResult(Intent intent);
    }

    /**
     * 根据传入的意图查找匹配的Activity
     */
    public static String getMappingActivity(Context context, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 4623, new Class[]{Context.class, Intent.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // With maxNum 1, two distinct PackageManager matches make parseInnerComponentList throw,
        // and the default route adds at most one entry. So the list holds zero or one entry, and
        // zero yields null.
        List<ComponentInfo> componentInfos = getMappingActivity(context, intent, 1, ignoreActivityName);
        if (componentInfos.size() == 1) {
            return componentInfos.get(0).getClsName();
        }
        return null;
    }

    /**
     * 根据传入的意图查找匹配的组件
     */
    public static String getMappingComponent(Context context, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 4624, new Class[]{Context.class, Intent.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Uses the same single-result rule as getMappingActivity, but the lookup falls back to
        // services and broadcast receivers. DispatcherActivity is still removed from the activity
        // matches.
        List<ComponentInfo> componentInfos = getMappingComponent(context, intent, 1);
        if (componentInfos.size() == 1) {
            return componentInfos.get(0).getClsName();
        }
        return null;
    }

    /**
     * 使用从AndroidManifest中注册的接收器、服务或Activity
     */
    public static ComponentInfo getMappingComponentInfo(Context context, Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 4625, new Class[]{Context.class, Intent.class});
        if (result.isSupported) {
            return (ComponentInfo) result.result;
        }
        // Returns the whole ComponentInfo so callers can branch on its type instead of only
        // getting the class name.
        List<ComponentInfo> componentInfos = getMappingComponent(context, intent, 1);
        if (componentInfos.size() == 1) {
            return componentInfos.get(0);
        }
        return new ComponentInfo();
    }


    /**
     * Wraps getMappingActivityReal in a callback so that a scheme retry reruns only the activity
     * lookup. maxNum and the ignore name are captured and reused for every rerun.
     */
    static List<ComponentInfo> getMappingActivity(Context context, Intent intent, final int maxNum, final String ignoreActivityName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent, new Integer(maxNum), ignoreActivityName}, null, changeQuickRedirect, true, 4627, new Class[]{Context.class, Intent.class, Integer.TYPE, String.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        return getMappingComponent(intent, new OnMappingResult() {
            @Override
            public List<ComponentInfo> onResult(Intent intent) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4637, new Class[]{Intent.class});
                if (result.isSupported) {
                    return (List) result.result;
                }
                return getMappingActivityReal(context, intent, maxNum, ignoreActivityName);
            }
        });
    }

    /**
     * Wraps the lookup the same way as the activity variant, but every run, including each scheme
     * retry, goes through getMappingComponentReal and so queries activities, services and
     * receivers in that order.
     */
    static List<ComponentInfo> getMappingComponent(Context context, Intent intent, final int maxNum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent, new Integer(maxNum)}, null, changeQuickRedirect, true, 4626, new Class[]{Context.class, Intent.class, Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        return getMappingComponent(intent, new OnMappingResult() {
            @Override
            public List<ComponentInfo> onResult(Intent intent) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4636, new Class[]{Intent.class});
                if (result.isSupported) {
                    return (List) result.result;
                }
                return getMappingComponentReal(context, intent, maxNum);
            }
        });
    }


    static List<ComponentInfo> getMappingComponent(Intent intent, OnMappingResult mappingResult) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent, mappingResult}, null, changeQuickRedirect, true, 4629, new Class[]{Intent.class, OnMappingResult.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        // The unmodified intent is tried first, and the priority scheme loop runs only when this
        // first result is empty.
        List<ComponentInfo> componentInfos = mappingResult.onResult(intent);
        if (priorityMatchSchemeHeaderSet != null && componentInfos.isEmpty()) {
            if (intent.getData() != null) {
                //尝试优先匹配数据
                for (String scheme : priorityMatchSchemeHeaderSet) {
                    Intent schemeIntent = new Intent(intent);
                    schemeIntent.setData(intent.getData().buildUpon().scheme(scheme).build());
                    List<ComponentInfo> mappingActivityName = mappingResult.onResult(schemeIntent);
                    if (!mappingActivityName.isEmpty()) {
                        return mappingActivityName;
                    }
                }
            }
            // Reached when there is no data, the priority set is empty, or no scheme produced a
            // match; each case gives a new empty list.
            return new ArrayList<>();
        }
        return componentInfos;
    }

    /**
     * Groups the match limit, the class name to drop, and the intent. The intent's data string is
     * used only in the too-many-matches error message.
     */
    public static class ParseParams {
        Intent intent;
        int maxNum;
        String ignoreName;

        public ParseParams(Intent intent, int maxNum, String ignoreName) {
            this.intent = intent;
            this.maxNum = maxNum;
            this.ignoreName = ignoreName;
        }
    }

    /**
     * Enforces maxNum on the list in place. Duplicates are collapsed only when the count exceeds
     * maxNum, and the list order then follows the HashSet. With maxNum 1, [A, A] becomes [A] and
     * passes, while [A, B] throws a RuntimeException listing both class names and the intent's
     * data string.
     */
    private static void assertMatchedList(ParseParams params, List<ComponentInfo> resultList) {
        if (PatchProxy.proxy(new Object[]{params, resultList}, null, changeQuickRedirect, true, 4635, new Class[]{ParseParams.class, List.class}).isSupported) {
            return;
        }
        if (resultList != null && resultList.size() > params.maxNum) {
            HashSet set = new HashSet(resultList);
            resultList.clear();
            resultList.addAll(set);
            if (resultList.size() > params.maxNum) {
                StringBuilder classes = new StringBuilder("[");
                for (ComponentInfo clsName : resultList) {
                    classes.append(clsName.getClsName()).append(",");
                }
                classes.append("]");
                throw new RuntimeException("匹配到了多个组件! " + classes.toString() + "==scheme:" + params.intent.getDataString());
            }
        }
    }

    /**
     * The type comes from the caller, not from which field is filled. Activity and receiver
     * results from PackageManager carry activityInfo, and services carry serviceInfo. A
     * ResolveInfo with neither field set yields null, which parseInnerComponentList skips.
     */
    private static ComponentInfo getComponentName(ResolveInfo info, int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{info, new Integer(type)}, null, changeQuickRedirect, true, 4634, new Class[]{ResolveInfo.class, Integer.TYPE});
        if (result.isSupported) {
            return (ComponentInfo) result.result;
        }
        if (info.activityInfo != null) {
            return new ComponentInfo(info.activityInfo.name, type);
        } else if (info.serviceInfo != null) {
            return new ComponentInfo(info.serviceInfo.name, type);
        }
        return null;
    }

    /**
     * 获取映射到指定Intent的组件类名的名称列表。
     *
     * @param context         Android上下文
     * @param intent          要匹配的Intent
     * @param maxNum          返回的最大匹配项数
     * @param ignoreActivityName 忽略的Activity类名
     * @return 匹配的组件类名名称列表
     */
    public static List<String> getMappingActivityName(Context context, Intent intent, int maxNum, String ignoreActivityName) {
        // Goes through getMappingActivity, so the scheme retry applies here too. More than maxNum
        // distinct PackageManager matches, counted after the ignore name is removed, throw from
        // assertMatchedList instead of being truncated.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent, new Integer(maxNum), ignoreActivityName}, null, changeQuickRedirect, true, 4628, new Class[]{Context.class, Intent.class, Integer.TYPE, String.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        
        // 创建一个用于存放匹配的Activity类名名称的列表
        List<String> names = new ArrayList<>();
        
        // 获取映射到指定Intent的组件信息列表
        List<ComponentInfo> componentInfos = SchemeManager.getMappingActivity(context, intent, maxNum, ignoreActivityName);
        
        // 遍历组件信息列表
        for (ComponentInfo componentInfo : componentInfos) {
            // 获取组件信息中的类名，并添加到names列表中
            names.add(componentInfo.getClsName());
        }
        
        // 返回匹配的Activity类名名称列表
        return names;
    }
    
    /**
     * 获取映射到指定Intent的Activity组件信息列表。
     *
     * @param context           Android上下文
     * @param intent            要匹配的Intent
     * @param maxNum            返回的最大匹配项数
     * @param ignoreActivityName 忽略的Activity类名
     * @return 匹配的Activity组件信息列表
     */
    static List<ComponentInfo> getMappingActivityReal(Context context, Intent intent, int maxNum, String ignoreActivityName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent, new Integer(maxNum), ignoreActivityName}, null, changeQuickRedirect, true, 4631, new Class[]{Context.class, Intent.class, Integer.TYPE, String.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        
        // 尝试解析默认Activity组件
        List<ComponentInfo> list = parseDefaultActivityComponent(intent);
        
        // A default-route hit returns at once, without the ignore-name filter or the maxNum check.
        // It holds one entry because parseDefaultActivityComponent stops at the first matching map
        // entry.
        if (list.size() > 0) {
            // 如果解析成功，输出日志并返回结果
            LogUtil.d(TAG, "默认路由匹配成功: " + list.get(0).getClsName());
            return list;
        }
        
        // 使用系统的PackageManager查询匹配的Activity
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 means the query is not limited to activities that declare the DEFAULT category.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        
        // 解析匹配的Activity信息
        list = parseInnerComponentList(new ParseParams(intent, maxNum, ignoreActivityName), resolveInfoList, ComponentInfo.TYPE_ACTIVITY);
        
        if (!list.isEmpty()) {
            // 如果解析成功，输出日志并返回结果
            LogUtil.d(TAG, "queryIntentActivities 匹配成功: " + list.get(0).getClsName());
            return list;
        }
        
        // 如果未找到匹配的Activity，返回空列表
        return new ArrayList<>();
    }

    /**
     * Tries activities first, with DispatcherActivity removed, then services, then receivers. Each
     * stage returns its first non-empty result, so a service is reported only when no activity
     * matched and a receiver only when neither did.
     */
    static List<ComponentInfo> getMappingComponentReal(Context context, Intent intent, int maxNum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent, new Integer(maxNum)}, null, changeQuickRedirect, true, 4630, new Class[]{Context.class, Intent.class, Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ComponentInfo> list = getMappingActivityReal(context, intent, maxNum, ignoreActivityName);
        if (!list.isEmpty()) {
            return list;
        }
        PackageManager packageManager = context.getPackageManager();
        // A null ignoreName skips the removal step in parseInnerComponentList. maxNum still
        // applies to services and receivers, each checked on its own.
        ParseParams params = new ParseParams(intent, maxNum, null);

        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
        list = parseInnerComponentList(params, resolveInfos, ComponentInfo.TYPE_SERVICE);
        if (!list.isEmpty()) {
            return list;
        }

        List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(intent, 0);
        list = parseInnerComponentList(params, infos, ComponentInfo.TYPE_RECEIVER);
        if (!list.isEmpty()) {
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the shared set itself, or null before setPriorityMatchSchemeHeaders has run.
     */
    public static Set<String> getPriorityMatchSchemeHeaderSet() {
        return priorityMatchSchemeHeaderSet;
    }

    /** Schemes tried in turn when an intent's own scheme matches no component. */
    public static void setPriorityMatchSchemeHeaders(String... schemes) {
        // Builds a new set and replaces the field in one assignment, discarding earlier schemes.
        // Null and empty strings are skipped and duplicates merge. A call with no arguments leaves
        // an empty, non-null set, which enables the retry path with nothing to try.
        Set<String> set = new HashSet<>();
        for (String scheme : schemes) {
            if (!TextUtils.isEmpty(scheme)) {
                set.add(scheme);
            }
        }
        priorityMatchSchemeHeaderSet = set;
    }

    private static List<ComponentInfo> parseDefaultActivityComponent(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, 4632, new Class[]{Intent.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ComponentInfo> list = new ArrayList<>();
        if (intent != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().getAuthority())) {
            // 获取intent中携带的uri及其authority
            Uri uri = intent.getData();
            LogUtil.d(TAG, "intent uri: " + uri);
            String authority = uri.getAuthority();
            // 获取默认组件注册信息
            Map<String, List<String>> defaultComponentsActivity = DispatcherManager.getInstance().getDefaultComponentsActivityMap();
            // Each map key is used as an activity class name and each value as its list of
            // authorities. The first entry in the map's iteration order that lists this authority
            // wins.
            for (Map.Entry<String, List<String>> entry : defaultComponentsActivity.entrySet()) {
                if (entry.getValue().contains(authority)) {
                    list.add(new ComponentInfo(entry.getKey(), ComponentInfo.TYPE_ACTIVITY));
                    break;
                }
            }
        }
        return list;
    }

    private static List<ComponentInfo> parseInnerComponentList(ParseParams params, List<ResolveInfo> resolveInfos, int componentType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params, resolveInfos, new Integer(componentType)}, null, changeQuickRedirect, true, 4633, new Class[]{ParseParams.class, List.class, Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ComponentInfo> resultList = new ArrayList<>();
        // A null query result is treated as no matches.
        if (resolveInfos != null) {
            for (ResolveInfo info : resolveInfos) {
                ComponentInfo componentInfo = getComponentName(info, componentType);
                if (componentInfo != null) {
                    resultList.add(componentInfo);
                }
            }
        }
        // Removes only the first entry equal to ignoreName. A second copy of that class stays in
        // the list and is merged by assertMatchedList only if the count exceeds maxNum.
        if (params.ignoreName != null && !resultList.isEmpty()) {
            Iterator<ComponentInfo> iterator = resultList.iterator();
            while (iterator.hasNext()) {
                ComponentInfo info = iterator.next();
                if (params.ignoreName.equals(info.getClsName())) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Runs after the ignore filter, so the removed class does not count toward maxNum.
        assertMatchedList(params, resultList);
        return resultList;
    }

}
