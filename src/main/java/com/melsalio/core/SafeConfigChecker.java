/*
 * Filters a server-supplied SafeConfigBean in place against the device, keeping only the entries
 * the device confirms and replacing their values with what was found. Four sections run in order:
 * files, the installed-app list, properties, then exec entries; each reaches the device through
 * SafeCheckProxy's reflected class. The same bean that was passed in is returned. With safe check
 * disabled, files of types 1 and 2, custom properties and exec entries are dropped, and the app
 * list is emptied.
 */
package com.melsalio.core;

import android.content.Context;

import com.evvemex.csg.lv5.sdk.safe.SafeConfigBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SafeConfigChecker {

    public static SafeConfigBean safeConfig;
    /**
     * Holds the FRAME_STACK property last seen by the backward scan, which is the first one in
     * list order. It is assigned before the keep-or-drop decision and is never cleared, so a later
     * config without FRAME_STACK keeps the earlier value.
     */
    public static SafeConfigBean.PropertyBean frameStackProperty;

    /**
     * safeConfigBean must be non-null, and the lists it returns must be modifiable, because
     * entries are removed and refilled in place.
     */
    public static SafeConfigBean checkSafeConfig(Context context, SafeConfigBean safeConfigBean) {
        SafeConfigBean safeConfig = safeConfigBean;
        List<SafeConfigBean.FilesBean> files = safeConfig.getFiles();
        if (files != null && files.size() > 0) {
            // Walks backwards so that removing the current entry does not shift the entries still
            // to be visited.
            for (int i = files.size() - 1; i >= 0; i--) {
                boolean blParseSuccess = true;
                SafeConfigBean.FilesBean filesBean = files.get(i);
                // getType must not be null; an entry whose type is neither 1 nor 2 is kept
                // untouched.
                if (filesBean.getType().equals("1")) {
                    Class<?> proxyClass = SafeCheckProxy.getInstance().proxyClass;
                    String path = filesBean.getPath();
                    // A type 1 entry is kept only when checkFileExist returns true; a disabled
                    // checker or a failed call counts as the file being absent.
                    blParseSuccess = false;
                    if (proxyClass != null) {
                        try {
                            blParseSuccess = (Boolean) proxyClass.getMethod("checkFileExist", String.class)
                                    .invoke(null, path);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (files.get(i).getType().equals("2")) {
                    Class<?> proxyClass = SafeCheckProxy.getInstance().proxyClass;
                    String path = filesBean.getPath();
                    List<String> content = filesBean.getContent();
                    List<String> list = new ArrayList<>();
                    if (proxyClass != null) {
                        try {
                            // getDeclaredMethod finds only methods declared in that class itself,
                            // unlike getMethod, which is used by the other lookups.
                            list = (List<String>) proxyClass.getDeclaredMethod("checkFilesByPath", String.class, List.class)
                                    .invoke(null, path, content);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    // A null or empty match list drops a type 2 entry; otherwise the entry's
                    // content is replaced by the matches.
                    if (list == null || list.size() == 0) {
                        blParseSuccess = false;
                    } else {
                        filesBean.getContent().clear();
                        filesBean.getContent().addAll(list);
                    }
                }
                if (!blParseSuccess) {
                    files.remove(filesBean);
                }
            }
        }

        List<String> appList = safeConfig.getAppList();
        if (appList != null && appList.size() > 0) {
            Class<?> proxyClass = SafeCheckProxy.getInstance().proxyClass;
            List<String> list = new ArrayList<>();
            if (proxyClass != null) {
                try {
                    list = (List<String>) proxyClass.getMethod("checkAppList", Context.class, List.class)
                            .invoke(null, context, appList);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // The app list is cleared and refilled with what checkAppList returned. For example, 3
            // requested packages with 1 found leaves 1; a disabled checker or a failed call leaves
            // the list empty.
            appList.clear();
            if (list != null && list.size() > 0) {
                appList.addAll(list);
            }
        }


        List<SafeConfigBean.PropertyBean> propertyList = safeConfig.getProperty();
        if (propertyList != null && propertyList.size() > 0) {
            for (int i = propertyList.size() - 1; i >= 0; i--) {
                boolean blParseSuccess = true;
                SafeConfigBean.PropertyBean propertyBean = propertyList.get(i);
                String name = propertyBean.getName();
                List<String> list = propertyBean.getDetail();
                if (name.equals("FRAME_STACK")) {
                    frameStackProperty = propertyBean;
                }

                // Names found in SystemPropertyKeys are read as system properties; any other name
                // goes to the custom lookup further down.
                String[] keys = SystemPropertyKeys.KEYS;
                int j = 0;
                while (j < keys.length) {
                    if (name.equals(keys[j])) {
                        Class<?> proxyClass = SafeCheckProxy.getInstance().proxyClass;
                        // Lowercases the name and turns underscores into dots, so RO_PRODUCT_MODEL
                        // becomes ro.product.model.
                        String propertyKey = name.toLowerCase().replace("_", ".");
                        String cachedProperty = "";
                        if (proxyClass != null) {
                            try {
                                cachedProperty = (String) proxyClass.getMethod("getProperty", String.class)
                                        .invoke(null, propertyKey);
                            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                        boolean matched = false;
                        // A null device value drops the property.
                        if (cachedProperty == null) {
                            blParseSuccess = false;
                            break;
                        }
                        // The entry is kept only if the device value contains at least one
                        // expected fragment. For example, the value userdebug matches the detail
                        // user, and the details then become just [userdebug].
                        Iterator<String> it = list.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (cachedProperty.contains(it.next())) {
                                    matched = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (!matched) {
                            blParseSuccess = false;
                            break;
                        }
                        list.clear();
                        list.add(cachedProperty);
                        // Every break leaves the key loop with j still below keys.length, which is
                        // what skips the custom lookup below, on success and on failure alike.
                        break;

                    }
                    j++;
                }
                // j reaches keys.length only when the name matched no key.
                if (j >= keys.length) {
                    // The current details are sent as candidates and replaced by what the lookup
                    // returns; a null or empty result drops the property.
                    List<String> list2 = SafeCheckProxy.getInstance().getCustomProperty(context, name, list);
                    if (list2 == null || list2.size() <= 0) {
                        blParseSuccess = false;
                    } else {
                        list.clear();
                        list.addAll(list2);
                    }
                }
                if (!blParseSuccess) {
                    propertyList.remove(propertyBean);
                }
            }
        }

        List<SafeConfigBean.ExecBean> execList = safeConfig.getExec();
        if (execList != null && execList.size() > 0) {
            // Uses the iterator's own remove, so entries can be dropped during the walk.
            Iterator<SafeConfigBean.ExecBean> it2 = execList.iterator();
            while (it2.hasNext()) {
                SafeConfigBean.ExecBean execBean = it2.next();
                String name2 = execBean.getName();
                List<String> list3 = execBean.getDetail();
                Class<?> proxyClass = SafeCheckProxy.getInstance().proxyClass;
                List<String> list2 = new ArrayList<>();
                if (proxyClass != null) {
                    try {
                        list2 = (List<String>) proxyClass.getMethod("", Context.class, String.class)
                                .invoke(null, context, name2);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                // An entry with no returned lines is removed; otherwise its detail list is
                // replaced by them.
                if (list2 == null || list2.size() <= 0) {
                    it2.remove();
                } else {
                    list3.clear();
                    list3.addAll(list2);
                }
            }
        }
        // Returns the argument itself, since the local alias above points to the same object.
        return safeConfigBean;
    }
}
