/*
 * Assembles what a React Native host needs: native modules, plugins, React packages, view managers
 * and a map from short module keys to package names. Each list is a fixed built-in set followed by
 * extras from CRNConfig's context config. Modules can also be registered at runtime as
 * CRNTurboModule objects in a shared static map. The TurboReactPackage from
 * provideTurboReactPackage checks that map first, both when creating a module by name and when
 * listing module infos, so a registered name overrides the built-in module of that name. Infos are
 * rebuilt from the registry on each call, so later registrations show up only in later listings.
 */
package ctrip.android.reactnative;

import android.text.TextUtils;

import com.BV.LinearGradient.LinearGradientPackage;
import com.brentvatne.react.ReactVideoViewManager;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.horcrux.svg.SvgPackage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.checkbox.ReactCheckBoxPackage;
import com.reactnativecommunity.imageeditor.ImageEditorPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.toolbarandroid.ReactToolbarPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedModule;

import ctrip.android.reactnative.modules.NativeABTestModule;
import ctrip.android.reactnative.modules.NativeApplicationModule;
import ctrip.android.reactnative.modules.NativeBaseLocateModule;
import ctrip.android.reactnative.modules.NativeBasePermissionModule;
import ctrip.android.reactnative.modules.NativeBirthdayPickerModule;
import ctrip.android.reactnative.modules.NativeCRNEventModule;
import ctrip.android.reactnative.modules.NativeCRNHTTPClientModule;
import ctrip.android.reactnative.modules.NativeCRNNativeCallModule;
import ctrip.android.reactnative.modules.NativeCallModule;
import ctrip.android.reactnative.modules.NativeChannelModule;
import ctrip.android.reactnative.modules.NativeDevelopModule;
import ctrip.android.reactnative.modules.NativeDeviceModule;
import ctrip.android.reactnative.modules.NativeDialogModule;
import ctrip.android.reactnative.modules.NativeEncryptModule;
import ctrip.android.reactnative.modules.NativeLoadingModule;
import ctrip.android.reactnative.modules.NativeLogModule;
import ctrip.android.reactnative.modules.NativeMobileConfigModule;
import ctrip.android.reactnative.modules.NativeNotificationModule;
import ctrip.android.reactnative.modules.NativePackageModule;
import ctrip.android.reactnative.modules.NativePageModule;
import ctrip.android.reactnative.modules.NativeResourceModule;
import ctrip.android.reactnative.modules.NativeSOTPCookieModule;
import ctrip.android.reactnative.modules.NativeSOTPModule;
import ctrip.android.reactnative.modules.NativeScreenModule;
import ctrip.android.reactnative.modules.NativeScreenShotModule;
import ctrip.android.reactnative.modules.NativeScreenshotFeedbackModule;
import ctrip.android.reactnative.modules.NativeStorageModule;
import ctrip.android.reactnative.modules.NativeTimeModule;
import ctrip.android.reactnative.modules.NativeToastModule;
import ctrip.android.reactnative.modules.NativeUBTModule;
import ctrip.android.reactnative.modules.NativeZipPluginModule;
import ctrip.android.reactnative.packages.CRNBaseReactPackage;
import ctrip.android.reactnative.packages.RNSoundModule;
import ctrip.android.reactnative.plugins.CRNEnvPlugin;
import ctrip.android.reactnative.plugins.CRNLogPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNToolsPlugin;
import ctrip.android.reactnative.views.LoadingViewManager;
import ctrip.android.reactnative.views.flash_list.ReactNativeFlashListPackage;
import ctrip.android.reactnative.views.htmltext.HtmlTextManager;
import ctrip.android.reactnative.views.picker.PickerViewModule;
import ctrip.android.reactnative.views.recyclerview.RecyclerHeaderViewManager;
import ctrip.android.reactnative.views.recyclerview.RecyclerViewManager;
import ctrip.android.reactnative.views.scroll.QReactScrollableViewManager;
import ctrip.android.reactnative.views.scrollview.CRNScrollParentViewManager;
import ctrip.android.reactnative.views.scrollview.CustomScrollViewManager;
import ctrip.android.reactnative.views.scrollview.ScrollFooterManager;
import ctrip.android.reactnative.views.scrollview.ScrollHeaderManager;
import ctrip.android.reactnative.views.swipeview.SwipeViewManager;
import ctrip.android.reactnative.views.tabbar.CustomerTabBarItemManager;
import ctrip.android.reactnative.views.tabbar.CustomerTabBarLayoutManager;
import ctrip.android.reactnative.views.tabbar.TabBarItemManager;
import ctrip.android.reactnative.views.tabbar.TabBarManager;
import ctrip.android.reactnative.views.tabbar.badgeview.CustomerTabBarManager;

import thirdparty.ExtPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method here first calls PatchProxy.proxy; when the returned result reports isSupported,
 * the method returns the patched result in place of its own body.
 */
public class CRNProvider {
    /**
     * Robust's patch hook field, which PatchProxy consults to decide whether a replacement
     * implementation is active for this class's methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Registry of runtime-added turbo modules keyed by module name. Every access shown here
     * synchronizes on the map itself, because registration and lookup can come from different
     * threads.
     */
    private static final Map<String, CRNTurboModule> sReactModuleMap = new HashMap();
    /**
     * Lazily built cache for provideResourceModuleConfig; it stays null until the first call fills
     * it and is then returned as-is on every later call.
     */
    private static HashMap<String, String> mResourceModuleConfigMap = null;

    /**
     * Reports whether registerCRNTurboModule has stored a module under this exact, case-sensitive
     * name.
     */
    public static boolean hasRegisterCRNTurboModule(String str) {
        boolean containsKey;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 25589, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // The check runs under the registry lock and its result is copied out, so the answer
            // reflects one consistent moment even if registration happens concurrently.
            synchronized (sReactModuleMap) {
                containsKey = sReactModuleMap.containsKey(str);
            }
            return containsKey;
        }
    }

    /**
     * Builds a new list on every call, so callers may modify the returned list without affecting
     * later calls.
     */
    public static List<NativeModule> provideNativeModules(ReactApplicationContext reactApplicationContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactApplicationContext}, null, changeQuickRedirect, true, 25583, new Class[]{ReactApplicationContext.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList arrayList = new ArrayList();
        // The three built-in modules always come first; entries from the context config follow in
        // the order that config returns them.
        arrayList.addAll(Arrays.asList(new PickerViewModule(reactApplicationContext), new RNSoundModule(reactApplicationContext), new ReanimatedModule(reactApplicationContext)));
        // Extra modules are created with the same application context, so they share the caller's
        // React instance.
        arrayList.addAll(CRNConfig.getContextConfig().getExtNativeModules(reactApplicationContext));
        return arrayList;
    }

    /**
     * Returns a fresh list of the tools, env and log plugins followed by any extra plugins from
     * the context config.
     */
    public static List<CRNPlugin> providePlugins() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25585, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(Arrays.asList(new CRNToolsPlugin(), new CRNEnvPlugin(), new CRNLogPlugin()));
        arrayList.addAll(CRNConfig.getContextConfig().getExtCRNPlugins());
        return arrayList;
    }

    /**
     * Builds a new package list each call, including a new instance of the turbo package from
     * provideTurboReactPackage.
     */
    public static List<ReactPackage> provideReactPackages() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25586, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList arrayList = new ArrayList();
        // The turbo package sits at the end of the fixed list, after MainReactPackage and the
        // community packages, and before any config-supplied extras.
        arrayList.addAll(Arrays.asList(new MainReactPackage(), new CRNBaseReactPackage(), new NetInfoPackage(), new ImageEditorPackage(), new CameraRollPackage(), new RNCViewPagerPackage(), new ARTPackage(), new SvgPackage(), new BlurViewPackage(), new LinearGradientPackage(), new ReactCheckBoxPackage(), new RNDateTimePickerPackage(), new ReactToolbarPackage(), new AsyncStoragePackage(), new RNGestureHandlerPackage(), new ReactNativeFlashListPackage(), new ExtPackage(), provideTurboReactPackage()));
        // Extra packages come last, after every built-in package.
        arrayList.addAll(CRNConfig.getContextConfig().getExtReactPackages());
        return arrayList;
    }

    /**
     * Maps a short resource module key to its Java package name, for example "hotelmap" to
     * "ctrip.android.hotel.map".
     */
    public static HashMap<String, String> provideResourceModuleConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25582, new Class[0]);
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        // After the first call the cached map is returned directly. It is the same mutable HashMap
        // each time, so a change made by one caller is seen by all later callers.
        HashMap<String, String> hashMap = mResourceModuleConfigMap;
        if (hashMap != null) {
            return hashMap;
        }
        // The map is built only when the cache is still null, and it is assigned to the field
        // before it is filled.
        mResourceModuleConfigMap = new HashMap<>();
        // Keys are lower-case names with no separators, while values are dotted package names.
        // Sub-areas get a combined key, such as "flightdispatch" mapping to
        // "ctrip.android.flight.dispatch".
        mResourceModuleConfigMap.put("main", "ctrip.android.view");
        mResourceModuleConfigMap.put("publicproduct", "ctrip.android.publicproduct");
        mResourceModuleConfigMap.put("flight", "ctrip.android.flight");
        mResourceModuleConfigMap.put("flightdispatch", "ctrip.android.flight.dispatch");
        mResourceModuleConfigMap.put("flightusecar", "ctrip.android.flight.usecar");
        mResourceModuleConfigMap.put("flightpassenger", "ctrip.android.flight.passenger");
        mResourceModuleConfigMap.put("hotel", "ctrip.android.hotel");
        mResourceModuleConfigMap.put("hotelmap", "ctrip.android.hotel.map");
        mResourceModuleConfigMap.put("hotelorder", "ctrip.android.hotel.order");
        mResourceModuleConfigMap.put("hoteldetail", "ctrip.android.hotel.detail");
        mResourceModuleConfigMap.put("hoteltool", "ctrip.android.hotel.tool");
        mResourceModuleConfigMap.put("destination", "ctrip.android.destination");
        mResourceModuleConfigMap.put("qrcode", "ctrip.android.qrcode");
        mResourceModuleConfigMap.put("myctrip", "ctrip.android.myctrip");
        mResourceModuleConfigMap.put("login", "ctrip.android.login");
        mResourceModuleConfigMap.put("schedule", "ctrip.android.schedule");
        mResourceModuleConfigMap.put("schedulejan", "ctrip.android.schedule.jan");
        mResourceModuleConfigMap.put("train", "ctrip.android.train");
        mResourceModuleConfigMap.put("trainpart", "ctrip.android.train.part");
        mResourceModuleConfigMap.put("search", "ctrip.android.search");
        mResourceModuleConfigMap.put("voice", "ctrip.android.voice");
        mResourceModuleConfigMap.put("call", "ctrip.android.call");
        mResourceModuleConfigMap.put("chat", "ctrip.android.chat");
        mResourceModuleConfigMap.put("pay", "ctrip.android.pay");
        mResourceModuleConfigMap.put("translator", "ctrip.android.translator");
        mResourceModuleConfigMap.put("webdav", "ctrip.android.webdav");
        mResourceModuleConfigMap.put("tour", "ctrip.android.tour");
        mResourceModuleConfigMap.put("debug", "ctrip.android.debug");
        // The "crn" key maps to this class's own package, ctrip.android.reactnative.
        mResourceModuleConfigMap.put("crn", "ctrip.android.reactnative");
        return mResourceModuleConfigMap;
    }

    /**
     * Each call creates a new anonymous TurboReactPackage. It holds no state of its own and reads
     * the shared registry whenever it is asked for a module or for module infos.
     */
    public static TurboReactPackage provideTurboReactPackage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25587, new Class[0]);
        if (result.isSupported) {
            return (TurboReactPackage) result.result;
        }
        return new TurboReactPackage() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Resolves a module name to a new module instance. A registered module is tried first,
            // then the fixed if/else chain of built-in names, and any unmatched name gives null.
            @Override
            public NativeModule getModule(String str, ReactApplicationContext reactApplicationContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{str, reactApplicationContext}, this, changeQuickRedirect, false, 25590, new Class[]{String.class, ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // With turbo modules turned off in ReactFeatureFlags, every name resolves to null,
                // including registered ones, so none of these modules can be created through this
                // package.
                if (!ReactFeatureFlags.useTurboModules) {
                    return null;
                }
                // An empty or null name is rejected before the registry lookup, matching the rule
                // that such names are never registered.
                if (TextUtils.isEmpty(str)) {
                    return null;
                }
                // Registered modules take precedence over the built-in ones
                synchronized (CRNProvider.sReactModuleMap) {
                    if (CRNProvider.sReactModuleMap.containsKey(str)) {
                        // The registered CRNTurboModule builds the module from the given context.
                        // The call happens inside the lock, so module construction holds up
                        // concurrent registrations.
                        return CRNProvider.sReactModuleMap.get(str).getModule(reactApplicationContext);
                    }
                }
                // Names are matched with case-sensitive equals, so "ScreenShot" and
                // "ScreenshotFeedback" pick different modules, and "screenshot" matches neither.
                if ("ABTest".equals(str)) {
                    return new NativeABTestModule(reactApplicationContext);
                } else if ("Application".equals(str)) {
                    return new NativeApplicationModule(reactApplicationContext);
                } else if ("BirthdayPicker".equals(str)) {
                    return new NativeBirthdayPickerModule(reactApplicationContext);
                } else if ("Channel".equals(str)) {
                    return new NativeChannelModule(reactApplicationContext);
                } else if ("CRNEvent".equals(str)) {
                    return new NativeCRNEventModule(reactApplicationContext);
                } else if ("CRNHTTPClient".equals(str)) {
                    return new NativeCRNHTTPClientModule(reactApplicationContext);
                } else if ("CRNNativeCall".equals(str)) {
                    return new NativeCRNNativeCallModule(reactApplicationContext);
                } else if ("Develop".equals(str)) {
                    return new NativeDevelopModule(reactApplicationContext);
                } else if ("Device".equals(str)) {
                    return new NativeDeviceModule(reactApplicationContext);
                } else if ("Dialog".equals(str)) {
                    return new NativeDialogModule(reactApplicationContext);
                } else if ("Encrypt".equals(str)) {
                    return new NativeEncryptModule(reactApplicationContext);
                } else if ("Loading".equals(str)) {
                    return new NativeLoadingModule(reactApplicationContext);
                } else if ("Log".equals(str)) {
                    return new NativeLogModule(reactApplicationContext);
                } else if ("Notification".equals(str)) {
                    return new NativeNotificationModule(reactApplicationContext);
                } else if ("Package".equals(str)) {
                    return new NativePackageModule(reactApplicationContext);
                } else if ("Page".equals(str)) {
                    return new NativePageModule(reactApplicationContext);
                } else if ("Screen".equals(str)) {
                    return new NativeScreenModule(reactApplicationContext);
                } else if ("ScreenshotFeedback".equals(str)) {
                    return new NativeScreenshotFeedbackModule(reactApplicationContext);
                } else if ("ScreenShot".equals(str)) {
                    return new NativeScreenShotModule(reactApplicationContext);
                } else if ("SOTPCookie".equals(str)) {
                    return new NativeSOTPCookieModule(reactApplicationContext);
                } else if ("Storage".equals(str)) {
                    return new NativeStorageModule(reactApplicationContext);
                } else if ("Toast".equals(str)) {
                    return new NativeToastModule(reactApplicationContext);
                } else if ("UBT".equals(str)) {
                    return new NativeUBTModule(reactApplicationContext);
                } else if ("ZipPlugin".equals(str)) {
                    return new NativeZipPluginModule(reactApplicationContext);
                } else if ("MobileConfig".equals(str)) {
                    return new NativeMobileConfigModule(reactApplicationContext);
                } else if ("Call".equals(str)) {
                    return new NativeCallModule(reactApplicationContext);
                } else if ("Permission".equals(str)) {
                    return new NativeBasePermissionModule(reactApplicationContext);
                } else if ("Location".equals(str)) {
                    return new NativeBaseLocateModule(reactApplicationContext);
                } else if ("NativeResource".equals(str)) {
                    return new NativeResourceModule(reactApplicationContext);
                } else if ("SOTP".equals(str)) {
                    return new NativeSOTPModule(reactApplicationContext);
                } else if ("TripTime".equals(str)) {
                    return new NativeTimeModule(reactApplicationContext);
                } else {
                    // Unknown names give null, which the React runtime takes to mean this package
                    // does not provide that module.
                    return null;
                }
            }

            // Supplies the metadata React uses to learn which module names this package offers,
            // built fresh on each request.
            @Override
            public ReactModuleInfoProvider getReactModuleInfoProvider() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25591, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfoProvider) result.result;
                }
                // The anonymous provider keeps no cached map, so every getReactModuleInfos call
                // reflects the registry as it is at that moment.
                return new ReactModuleInfoProvider() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Map<String, ReactModuleInfo> getReactModuleInfos() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25592, new Class[0]);
                        if (result.isSupported) {
                            return (Map) result.result;
                        }
                        // When turbo modules are off, this map stays empty and is returned as-is,
                        // so the package advertises no modules at all.
                        HashMap hashMap = new HashMap();
                        // The built-in names listed below are the same names getModule recognizes,
                        // so each advertised name can be created.
                        if (ReactFeatureFlags.useTurboModules) {
                            // The last constructor flag is true for every entry, marking each
                            // module as a TurboModule. The booleans before it vary per module;
                            // Application, Device, Page, Toast and UBT set the second one.
                            hashMap.put("ABTest", new ReactModuleInfo("ABTest", "NativeABTestModule", false, false, false, false, true));
                            hashMap.put("Application", new ReactModuleInfo("Application", "NativeApplicationModule", false, true, false, false, true));
                            hashMap.put("BirthdayPicker", new ReactModuleInfo("BirthdayPicker", "NativeBirthdayPickerModule", false, false, false, false, true));
                            hashMap.put("Channel", new ReactModuleInfo("Channel", "NativeChannelModule", false, false, false, false, true));
                            hashMap.put("CRNEvent", new ReactModuleInfo("CRNEvent", "NativeCRNEventModule", false, false, false, false, true));
                            hashMap.put("CRNHTTPClient", new ReactModuleInfo("CRNHTTPClient", "NativeCRNHTTPClientModule", false, false, false, false, true));
                            hashMap.put("CRNNativeCall", new ReactModuleInfo("CRNNativeCall", "NativeCRNNativeCallModule", false, true, false, false, true));
                            hashMap.put("Develop", new ReactModuleInfo("Develop", "NativeDevelopModule", false, false, false, false, true));
                            hashMap.put("Device", new ReactModuleInfo("Device", "NativeDeviceModule", false, true, false, false, true));
                            hashMap.put("Dialog", new ReactModuleInfo("Dialog", "NativeDialogModule", false, false, false, false, true));
                            hashMap.put("Encrypt", new ReactModuleInfo("Encrypt", "NativeEncryptModule", false, false, false, false, true));
                            hashMap.put("Loading", new ReactModuleInfo("Loading", "NativeLoadingModule", false, false, false, false, true));
                            hashMap.put("Log", new ReactModuleInfo("Log", "NativeLogModule", false, false, false, false, true));
                            hashMap.put("Notification", new ReactModuleInfo("Notification", "NativeNotificationModule", false, false, false, false, true));
                            hashMap.put("Package", new ReactModuleInfo("Package", "NativePackageModule", false, false, false, false, true));
                            hashMap.put("Page", new ReactModuleInfo("Page", "NativePageModule", false, true, false, false, true));
                            hashMap.put("Screen", new ReactModuleInfo("Screen", "NativeScreenModule", false, false, false, false, true));
                            hashMap.put("ScreenshotFeedback", new ReactModuleInfo("ScreenshotFeedback", "NativeScreenshotFeedbackModule", false, false, false, false, true));
                            hashMap.put("ScreenShot", new ReactModuleInfo("ScreenShot", "NativeScreenShotModule", false, false, false, false, true));
                            hashMap.put("SOTPCookie", new ReactModuleInfo("SOTPCookie", "NativeSOTPCookieModule", false, false, false, false, true));
                            hashMap.put("Storage", new ReactModuleInfo("Storage", "NativeStorageModule", false, false, false, false, true));
                            hashMap.put("Toast", new ReactModuleInfo("Toast", "NativeToastModule", false, true, false, false, true));
                            hashMap.put("UBT", new ReactModuleInfo("UBT", "NativeUBTModule", false, true, false, false, true));
                            hashMap.put("ZipPlugin", new ReactModuleInfo("ZipPlugin", "NativeZipPluginModule", false, false, false, false, true));
                            hashMap.put("MobileConfig", new ReactModuleInfo("MobileConfig", "NativeMobileConfigModule", false, false, false, false, true));
                            hashMap.put("Call", new ReactModuleInfo("Call", "NativeCallModule", false, false, false, false, true));
                            // Location and Permission are the only entries whose first two flags
                            // are both true. They are keyed by the same names getModule uses for
                            // its base locate and permission modules.
                            hashMap.put("Location", new ReactModuleInfo("Location", "NativeLocateModule", true, true, false, false, true));
                            hashMap.put("Permission", new ReactModuleInfo("Permission", "NativePermissionModule", true, true, false, false, true));
                            hashMap.put("NativeResource", new ReactModuleInfo("NativeResource", "NativeResourceModule", false, false, false, false, true));
                            hashMap.put("SOTP", new ReactModuleInfo("SOTP", "NativeSOTPModule", false, false, false, false, true));
                            hashMap.put("TripTime", new ReactModuleInfo("TripTime", "NativeTimeModule", false, false, false, false, true));
                            // Registered modules replace the built-in entries of the same name
                            synchronized (CRNProvider.sReactModuleMap) {
                                try {
                                    // First pass: drops every built-in entry whose name is also
                                    // registered, for example removing the built-in "Toast" info
                                    // if a "Toast" module was registered.
                                    for (Map.Entry entry : CRNProvider.sReactModuleMap.entrySet()) {
                                        if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && hashMap.containsKey(entry.getKey())) {
                                            hashMap.remove(entry.getKey());
                                        }
                                    }
                                } catch (Exception unused) {
                                }
                                // Second pass: adds the info each registered module reports about
                                // itself. Names that are not built in are added as new entries, so
                                // a custom name becomes visible to React alongside the built-ins.
                                for (Map.Entry entry2 : CRNProvider.sReactModuleMap.entrySet()) {
                                    if (!TextUtils.isEmpty((CharSequence) entry2.getKey()) && entry2.getValue() != null) {
                                        hashMap.put(entry2.getKey(), ((CRNTurboModule) entry2.getValue()).getReactModuleInfo());
                                    }
                                }
                            }
                        }
                        // The result holds the built-in names minus any overridden ones, plus one
                        // entry per registered module.
                        return hashMap;
                    }
                };
            }
        };
    }

    /**
     * Returns a fresh list of the built-in view managers followed by any managers the context
     * config creates for this context.
     */
    public static List<ViewManager> provideViewManagers(ReactApplicationContext reactApplicationContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactApplicationContext}, null, changeQuickRedirect, true, 25584, new Class[]{ReactApplicationContext.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList arrayList = new ArrayList();
        // Built-in managers are created new on every call; they cover HTML text, swipe, loading,
        // recycler, scroll, video and tab bar views.
        arrayList.addAll(Arrays.asList(new HtmlTextManager(), new SwipeViewManager(), new LoadingViewManager(), new RecyclerHeaderViewManager(), new RecyclerViewManager(), new QReactScrollableViewManager(), new ReactVideoViewManager(), new CustomScrollViewManager(), new ScrollHeaderManager(), new ScrollFooterManager(), new CRNScrollParentViewManager(), new TabBarManager(), new TabBarItemManager(), new CustomerTabBarItemManager(), new CustomerTabBarLayoutManager(), new CustomerTabBarManager()));
        // Config-supplied managers are appended last and get the same application context as the
        // caller.
        arrayList.addAll(CRNConfig.getContextConfig().getExtViewManagers(reactApplicationContext));
        return arrayList;
    }

    /**
     * Adds a turbo module to the shared registry under its own name. It must be registered before
     * the React host reads module infos to be advertised in that listing.
     */
    public static void registerCRNTurboModule(CRNTurboModule cRNTurboModule) {
        // Registration is skipped when a patch handles the call, when the module is null, or when
        // its name is empty, so the registry never holds null values or empty keys.
        if (!PatchProxy.proxy(new Object[]{cRNTurboModule}, null, changeQuickRedirect, true, 25588, new Class[]{CRNTurboModule.class}).isSupported && cRNTurboModule != null && !TextUtils.isEmpty(cRNTurboModule.getName())) {
            synchronized (sReactModuleMap) {
                // A module registered under a name that is already taken replaces the earlier one,
                // so the last registration wins.
                if (sReactModuleMap.containsKey(cRNTurboModule.getName())) {
                    sReactModuleMap.remove(cRNTurboModule.getName());
                }
                // The key is read again from getName(), so the module is expected to return the
                // same name on each call.
                sReactModuleMap.put(cRNTurboModule.getName(), cRNTurboModule);
            }
        }
    }
}
