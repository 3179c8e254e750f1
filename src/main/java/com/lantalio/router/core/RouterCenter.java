/*
 * Stores routing entries by group, where a group is the text scheme + "://" + host, and dispatches
 * requests to them. Each group holds path entries, a group-wide entry used when no path matches,
 * and an optional manager. find returns a clone of the matched entry, not the stored one.
 * groupInit and groupIntercept hand work to the group's manager, and router either starts an
 * activity or runs an action, creating each target class reflectively.
 */
package com.lantalio.router.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.bean.RouterType;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterGroup;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.exception.ActionException;
import com.lantalio.router.exception.ActivityException;
import com.lantalio.router.exception.GroupException;
import com.lantalio.router.template.RouterAction;
import com.lantalio.router.template.RouterGroupManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RouterCenter {

    private Map<String, RouterGroup> routerGroupMap;
    /**
     * Group keys whose manager init has been tried. A key is added before the manager runs, so an
     * init that threw is not retried.
     */
    private HashSet<String> routerGroupInitSet;

    public RouterCenter(List<RouterMeta> routerMetaList) {
        routerGroupMap = new HashMap<>();
        routerGroupInitSet = new HashSet<>();
        init(routerMetaList);
    }

    private void init(List<RouterMeta> routerMetaList) {
        for (RouterMeta routerMeta : routerMetaList) {
            addRouterMeta(routerMeta);
        }
    }

    /**
     * 添加路由数据
     */
    private void addRouterMeta(RouterMeta routerMeta) {
        routerMeta.checkSelf();
        // 设置默认scheme和group
        if(TextUtils.isEmpty(routerMeta.getScheme())){
            // Reads the config through QRouter.getInstance, so QRouter.init must already have set
            // its flag and stored the config.
            routerMeta.setScheme(QRouter.getRouterConfig().getDefaultScheme());
        }
        routerMeta.setGroup(getGroup(routerMeta.getScheme(), routerMeta.getHost()));

        RouterGroup routerGroup = routerGroupMap.get(routerMeta.getGroup());
        if(routerGroup == null){
            routerGroup = new RouterGroup();
            routerGroupMap.put(routerMeta.getGroup(), routerGroup);
        }

        // A GROUP_MANAGER entry becomes the manager whatever its path. Otherwise an empty path
        // makes the entry group-wide, and a non-empty path is stored as a path entry.
        if (routerMeta.getType() == RouterType.GROUP_MANAGER) {
            routerGroup.setManagerRouterMeta(routerMeta);
        } else if (TextUtils.isEmpty(routerMeta.getPath())) {
            routerGroup.setGroupRouterMeta(routerMeta);
        } else {
            routerGroup.addRouteMetaData(routerMeta);
        }
    }

    /**
     * 查找路由数据
     */
    public RouterMeta find(Uri uri) {
        if (uri == null)
            return null;
        // Rebuilds the registration key from the uri's scheme and host, so a request matches only
        // with exactly the same text.
        String group = getGroup(uri);

        RouterGroup routerGroup = routerGroupMap.get(group);
        if (routerGroup == null)
            return null;

        // Example: in a group holding only an empty-path entry, any path falls through to that
        // group-wide entry.
        RouterMeta routeMetaData = routerGroup.getRouteMetaData(uri.getPath());
        if(routeMetaData == null){
            routeMetaData = routerGroup.getGroupRouterMeta();
        }
        if(routeMetaData != null){
            try {
                // If cloning is refused, the error is printed and null is returned, as if nothing
                // had matched.
                return (RouterMeta) routeMetaData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 路由分组初始化管理
     */
    public void groupInit(RouterData routerData) {
        String group = getGroup(routerData);
        boolean addOk = routerGroupInitSet.add(group);
        if(!addOk){
            return;
        }

        RouterGroup routerGroup = routerGroupMap.get(group);
        if(routerGroup == null){
            return;
        }

        if(routerGroup.getManagerRouterMeta() == null){
            return;
        }

        groupInit(routerGroup.getManagerRouterMeta());
    }

    /**
     * 拦截路由
     *
     * @param routerData 路由数据
     * @return 是否拦截
     */
    public boolean groupIntercept(RouterData routerData, InterceptHandler interceptHandler) {
        // A new manager instance is created on every call, so nothing set during init or an
        // earlier call is seen here. onIntercept runs only when shouldIntercept returns true. Any
        // exception, from creating the instance or from either call, becomes a GroupException
        // naming the group.
        String group = getGroup(routerData);
        RouterGroup routerGroup = routerGroupMap.get(group);
        if(routerGroup == null){
            return false;
        }

        if(routerGroup.getManagerRouterMeta() == null){
            return false;
        }

        try {
            RouterGroupManager targetObj = (RouterGroupManager)getTargetObj(routerGroup.getManagerRouterMeta());
            boolean shouldIntercept = targetObj.shouldIntercept(routerData);
            if(shouldIntercept){
                targetObj.onIntercept(routerData, interceptHandler);
            }
            return shouldIntercept;
        } catch (Exception e) {
            throw new GroupException(group + " group shouldIntercept exception", e);
        }
    }

    /**
     * 最终路由
     *
     * @param context  from Context
     * @param routerData 路由数据
     */
    public void router(RouterContext context, RouterData routerData, ResultCallback callback) {
        // Null data or a missing target returns without calling the callback.
        if (routerData == null)
            return;
        RouterMeta targetRouterMeta = routerData.getTargetRouterMeta();
        if (targetRouterMeta == null) {
            return;
        }
        // Only ACTIVITY and ACTION are dispatched; any other type returns without calling the
        // callback. For ACTIVITY the callback gets null right after the start request is made.
        // ACTION hands the callback to the action itself.
        switch (targetRouterMeta.getType()) {
            case ACTIVITY:
                this.startActivity(context, routerData);
                callback.onResult(null);
                break;
            case ACTION:
                this.actionRun(context, routerData, callback);
                break;
            default:
                break;
        }
    }

    public void routerByIntent(RouterContext context, RouterParams params, Intent intent, ResultCallback callback) {
        // Starts an intent the caller built instead of a resolved target, then reports null
        // straight away, without waiting for any activity result.
        context.startActivityForResult(intent, params);
        callback.onResult(null);
    }

    /**
     * 分组管理器初始化
     */
    private void groupInit(RouterMeta routerMeta) {
        try {
            ((RouterGroupManager)getTargetObj(routerMeta)).init();
        } catch (Exception e) {
            throw new GroupException(routerMeta.getGroup() + " group init exception", e);
        }
    }

    /**
     * 逻辑执行
     */
    private void actionRun(RouterContext context, RouterData routerData, ResultCallback callback) {
        // The action is a new instance on each run and is given the callback to call. Failures,
        // including a class that is not a RouterAction, become an ActionException naming the uri.
        try {
            ((RouterAction)getTargetObj(routerData.getTargetRouterMeta())).run(context,
                    routerData.getRouterParams(), callback);
        } catch (Exception e) {
            throw new ActionException(routerData.getRouterParams().getUri() + " uri action run exception", e);
        }
    }

    /**
     * 启动Activity
     *
     * @param context from Context
     */
    private void startActivity(RouterContext context, RouterData routerData) {
        RouterMeta routerMeta = routerData.getTargetRouterMeta();
        RouterParams routerParams = routerData.getRouterParams();
        try {
            // Only ClassNotFoundException is converted here; other exceptions from the context
            // pass through unchanged.
            context.startActivityForResult(getTargetCls(routerMeta), routerParams);
        } catch (ClassNotFoundException e) {
            throw new ActivityException(routerMeta.getTargetClsName() + " class not found. startActivity exception", e);
        }
    }

    private Object getTargetObj(RouterMeta routerMeta) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
        // constructor throws.
        Class cls = getTargetCls(routerMeta);
        return  cls.newInstance();
    }

    private Class getTargetCls(RouterMeta routerMeta) throws ClassNotFoundException {
        return Class.forName(routerMeta.getTargetClsName());
    }

    private String getGroup(RouterData routerData){
        // A null uri gives a null key. Registered keys are always built by concatenation and are
        // never null, so a null key never matches a group.
        return getGroup(routerData.getRouterParams().getUri());
    }

    private String getGroup(Uri uri){
        if(uri == null){
            return null;
        }
        return getGroup(uri.getScheme(), uri.getHost());
    }

    private String getGroup(String scheme, String host){
        return scheme + "://" + host;
    }



}
