/*
 * Builds a lookup from handler name to HandlerNameInfo by scanning classes for methods carrying
 * PluginAnnotation. Each annotated method yields one HandlerNameInfo recording the class, the
 * method name and the given authority. Every name in its '|'-separated annotation value maps to
 * that same object. All overloads merge into one HashMap, so a name seen again replaces the
 * earlier entry.
 */
package com.lantalio.hy.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginInfoUtil {
    public static Map<String, HandlerNameInfo> parseMethodAnnotation(String className,PluginAuthorityEnum pluginAuthority) throws ClassNotFoundException {

        // Loading by name throws ClassNotFoundException for an unknown class; in the list overload
        // this aborts the whole call and no map is returned.
        return parseMethodAnnotationCls(Class.forName(className), pluginAuthority);
    }
    public static Map<String, HandlerNameInfo> parseMethodAnnotation(List<String> classNames,PluginAuthorityEnum pluginAuthority) throws ClassNotFoundException {
        Map<String, HandlerNameInfo> ret = new HashMap<>();
        for (String className : classNames) {
            Map<String, HandlerNameInfo> handlerNameInfoMap = parseMethodAnnotation(className, pluginAuthority);
            ret.putAll(handlerNameInfoMap);
        }
        return ret;
    }

    public static Map<String, HandlerNameInfo> parseMethodAnnotationCls(Class classObject,PluginAuthorityEnum pluginAuthority){
        Map<String,HandlerNameInfo> ret = new HashMap<>();
        parseMethodAnnotationCls(classObject,ret, pluginAuthority);
        return ret;
    }

    public static void parseMethodAnnotationCls(Class classObject,Map<String,HandlerNameInfo> ret,PluginAuthorityEnum pluginAuthority) {
        // getDeclaredMethods covers only methods declared in this class, not inherited ones.
        for (Method method : classObject.getDeclaredMethods()) {
            if (method.isAnnotationPresent(PluginAnnotation.class)) {
                PluginAnnotation pluginAnnotation = method.getAnnotation(PluginAnnotation.class);

                HandlerNameInfo handlerNameInfo = new HandlerNameInfo();
                handlerNameInfo.setClassName(classObject.getName());
                handlerNameInfo.setFunction(method.getName());
                handlerNameInfo.setAuthority(pluginAuthority);
                // For example, a value of "open | close" splits into "open" and "close" after
                // trimming, and both keys point to one HandlerNameInfo.
                String[] names = pluginAnnotation.name().split("\\|");
                List<String> handlerNames = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    String name = names[i].trim();
                    ret.put(name, handlerNameInfo);
                    handlerNames.add(name);
                }
                handlerNameInfo.setHandlerNames(handlerNames);
            }
        }
    }

    public static Map<String,HandlerNameInfo> parseMethodAnnotationCls(List<Class> classObjects,PluginAuthorityEnum pluginAuthority){
        Map<String,HandlerNameInfo> ret = new HashMap<>();
        for (Class classObject : classObjects) {
            parseMethodAnnotationCls(classObject,ret, pluginAuthority);
        }
        return ret;
    }

}
