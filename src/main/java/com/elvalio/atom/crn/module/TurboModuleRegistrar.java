/*
 * Registers eighteen native modules with CRNProvider as TurboModules, one anonymous CRNTurboModule
 * per module, all inside the single static registerTurboModules call. Each wrapper pairs a
 * JavaScript-facing name from getName with a factory in getModule and a ReactModuleInfo
 * descriptor. That descriptor repeats the name as moduleName and uses the module class's simple
 * name as className. Registration only hands over the wrappers; each module object is built later,
 * when the host calls getModule with a ReactApplicationContext. Every method except getName first
 * asks PatchProxy for a replacement result, returns it when isSupported is set, and otherwise runs
 * its built-in body.
 */
package com.elvalio.atom.crn.module;

import com.elvalio.base.location.guide.crn.NativeLocationGuideModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNTurboModule;
import ctrip.business.crn.NativeCitySelectorModule;
import ctrip.business.plugin.crn.calendar.NativeCalendarModule;
import ctrip.business.plugin.crn.module.NativeInputPannelModule;
import ctrip.business.plugin.crn.module.NativePhotoBrowserModule;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.business.plugin.crn.module.NativeVideoPlayerModule;

/**
 * TurboModule注册类
 */
public class TurboModuleRegistrar {
    /**
     * Redirect hook read by the PatchProxy check at the start of registerTurboModules. Each
     * anonymous wrapper below declares its own field of the same name, which shadows this one
     * inside the wrapper's body, so setting this field affects only the outer method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds each wrapper and passes it to CRNProvider.registerCRNTurboModule one after another,
     * AddressBook first and InputPannel last. No module object is created here, because each
     * wrapper defers construction to its getModule; that is why this method needs no
     * ReactApplicationContext.
     */
    public static void registerTurboModules() {
        // When PatchProxy reports isSupported, the method returns at once and none of the eighteen
        // registrations below happen. The receiver is null and the static flag true because this
        // method is static. No two PatchProxy calls in this file pass the same number.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 266, new Class[0]).isSupported) {
            return;
        }
        // AddressBook wrapper. NativeAddressBookModule has no import, so by Java's rules it is
        // resolved in this class's own package, as are several other module classes below.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            // Per-wrapper redirect hook. Because it is declared inside the anonymous class, it is
            // the field that both proxy calls in this wrapper read, not the outer one of the same
            // name.
            public static ChangeQuickRedirect changeQuickRedirect;

            // Called by the host when it needs the module. The context goes both to the proxy, as
            // its only argument, and to the constructor. This method keeps no instance, so a
            // second call in the default path yields a second module object.
            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                // The wrapper itself is the receiver and false marks an instance call, unlike the
                // outer check, which passes null and true. The Class array lists
                // ReactApplicationContext to match the single argument.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 267, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                return new NativeAddressBookModule(reactContext);
            }

            // getName has no proxy check, so the registered name cannot be redirected. It must
            // match the moduleName literal in getReactModuleInfo below; JavaScript reaches the
            // module by this name, not by the class name.
            @Override
            public String getName() {
                return "AddressBook";
            }

            // Descriptor telling the host how to treat the module. With needsEagerInit false the
            // module is created on first use. With canOverrideExistingModule false it does not
            // replace an already registered module of the same name.
            @Override
            public ReactModuleInfo getReactModuleInfo() {
                // The method takes no parameters, so both the argument array and the Class array
                // are empty. A supported result is cast to ReactModuleInfo before being returned.
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 268, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // className comes from getSimpleName, so here it is "NativeAddressBookModule"
                // while moduleName is "AddressBook". Renaming the class changes only className,
                // never the name JavaScript uses.
                return new ReactModuleInfo(
                        "AddressBook",                  // moduleName
                        NativeAddressBookModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        // AlertDialog wrapper, with the same lazy, non-overriding flags as AddressBook.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                // Only reactContext is forwarded to the proxy. A supported result is cast to
                // NativeModule, so a redirect that returns some other type fails with
                // ClassCastException at this cast.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 287, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                return new NativeAlertDialogModule(reactContext);
            }

            @Override
            public String getName() {
                return "AlertDialog";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 288, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // In every descriptor in this file, hasConstants and isCxxModule are false and
                // isTurboModule is true. Only canOverrideExistingModule and needsEagerInit vary,
                // and only the Location and Permission wrappers set them to true.
                return new ReactModuleInfo(
                        "AlertDialog",                  // moduleName
                        NativeAlertDialogModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        // The registered name is "Location" but the class is NativeLocateModule. A text search for
        // one string therefore misses the other.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 289, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                return new NativeLocateModule(reactContext);
            }

            @Override
            public String getName() {
                return "Location";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 290, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // One of two descriptors, with Permission, that set canOverrideExistingModule and
                // needsEagerInit to true. The host may let this module replace an existing one
                // named "Location", and it builds the module eagerly rather than on the first
                // JavaScript access. As a result, getModule above can run before any script asks
                // for it.
                return new ReactModuleInfo(
                        "Location",                  // moduleName
                        NativeLocateModule.class.getSimpleName(), // className
                        true,         // canOverrideExistingModule
                        true,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        // LocationGuide wrapper. It sits next to Location but keeps the default flags, so unlike
        // Location it is not created eagerly.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 291, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // This module comes from another package,
                // com.elvalio.base.location.guide.crn, while the registration flags follow
                // the lazy, non-overriding default.
                return new NativeLocationGuideModule(reactContext);
            }

            // "LocationGuide" must stay equal to the moduleName in the descriptor below. Both are
            // separate literals, so editing one alone splits the name the wrapper reports from the
            // name its descriptor reports.
            @Override
            public String getName() {
                return "LocationGuide";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 292, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "LocationGuide",                  // moduleName
                        NativeLocationGuideModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        // Permission wrapper, the second and last one registered with the eager, overriding flags.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 293, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                return new NativePermissionModule(reactContext);
            }

            @Override
            public String getName() {
                return "Permission";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 294, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // Same true, true pair as Location. These two wrappers are the only ones whose
                // getModule the host may call during startup instead of on demand.
                return new ReactModuleInfo(
                        "Permission",                  // moduleName
                        NativePermissionModule.class.getSimpleName(), // className
                        true,         // canOverrideExistingModule
                        true,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 295, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // "Device" maps to NativeDeviceExtModule, an unimported class and so one from this
                // package. The constructor receives only the context.
                return new NativeDeviceExtModule(reactContext);
            }

            @Override
            public String getName() {
                return "Device";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 296, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // Here className becomes "NativeDeviceExtModule". It keeps an "Ext" part that the
                // registered name "Device" lacks, so the two cannot be derived from each other.
                return new ReactModuleInfo(
                        "Device",                  // moduleName
                        NativeDeviceExtModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 297, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                return new NativeEventExtModule(reactContext);
            }

            @Override
            public String getName() {
                // This is the only registered name that carries a "CRN" prefix, and its class,
                // NativeEventExtModule, carries no such prefix. Scripts must use "CRNEvent"
                // exactly.
                return "CRNEvent";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 298, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "CRNEvent",                  // moduleName
                        NativeEventExtModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 299, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // NativeBusinessModule is unimported and so lives in this package. If it were
                // moved, this file would need a matching import to keep compiling.
                return new NativeBusinessModule(reactContext);
            }

            @Override
            public String getName() {
                return "Business";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 300, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "Business",                  // moduleName
                        NativeBusinessModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 301, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // Nothing here catches exceptions, so if constructing NativeShareModule throws,
                // the exception propagates out of getModule to the host.
                return new NativeShareModule(reactContext);
            }

            @Override
            public String getName() {
                return "Share";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 302, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "Share",                  // moduleName
                        NativeShareModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 269, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // "URL" is all capitals in both getName and moduleName. getSimpleName returns the
                // class name unchanged as "NativeURLModule".
                return new NativeURLModule(reactContext);
            }

            @Override
            public String getName() {
                return "URL";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 270, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // Default lazy, non-overriding flags. The proxy numbers used in this wrapper do
                // not follow the source order of the blocks.
                return new ReactModuleInfo(
                        "URL",                  // moduleName
                        NativeURLModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 271, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // Unlike the eager Location and Permission modules, NativeUserModule is built only
                // when the host requests it, because its descriptor keeps needsEagerInit false.
                return new NativeUserModule(reactContext);
            }

            @Override
            public String getName() {
                return "User";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 272, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "User",                  // moduleName
                        NativeUserModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 273, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // NativeCalendarModule is the one class imported from the calendar plugin package.
                // Apart from that import, the wrapper follows the same pattern as the local
                // modules.
                return new NativeCalendarModule(reactContext);
            }

            @Override
            public String getName() {
                return "Calendar";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 274, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "Calendar",                  // moduleName
                        NativeCalendarModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 275, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // NativeCitySelectorModule comes from yet another imported package. The wrapper
                // still treats it like every other module: lazy, non-overriding, and built from
                // the context alone.
                return new NativeCitySelectorModule(reactContext);
            }

            @Override
            public String getName() {
                return "CitySelector";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 276, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "CitySelector",                  // moduleName
                        NativeCitySelectorModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 277, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // NativeImagePickerModule is local and unimported. PhotoBrowser, Photo,
                // VideoPlayer and InputPannel, registered after it, all come from the imported
                // plugin module package.
                return new NativeImagePickerModule(reactContext);
            }

            @Override
            public String getName() {
                return "ImagePicker";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 278, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "ImagePicker",                  // moduleName
                        NativeImagePickerModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 279, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // PhotoBrowser wrapper. getModule still consults the proxy first, so a supported
                // redirect result replaces this NativePhotoBrowserModule entirely.
                return new NativePhotoBrowserModule(reactContext);
            }

            @Override
            public String getName() {
                return "PhotoBrowser";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 280, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "PhotoBrowser",                  // moduleName
                        NativePhotoBrowserModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 281, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // "Photo" and "PhotoBrowser" are distinct registered names backed by distinct
                // classes, NativePhotoModule and NativePhotoBrowserModule. Each has its own
                // wrapper and its own redirect field.
                return new NativePhotoModule(reactContext);
            }

            @Override
            public String getName() {
                return "Photo";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 282, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "Photo",                  // moduleName
                        NativePhotoModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 283, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                // VideoPlayer wrapper. Its construction, like every other one here, depends only
                // on the ReactApplicationContext the host supplies.
                return new NativeVideoPlayerModule(reactContext);
            }

            @Override
            public String getName() {
                return "VideoPlayer";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 284, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                return new ReactModuleInfo(
                        "VideoPlayer",                  // moduleName
                        NativeVideoPlayerModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });

        // Last registration. After it the method returns with all eighteen wrappers handed to
        // CRNProvider and none of the modules built yet.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public NativeModule getModule(ReactApplicationContext reactContext) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 285, new Class[]{ReactApplicationContext.class});
                if (result.isSupported) {
                    return (NativeModule) result.result;
                }
                return new NativeInputPannelModule(reactContext);
            }

            @Override
            public String getName() {
                return "InputPannel";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 286, new Class[0]);
                if (result.isSupported) {
                    return (ReactModuleInfo) result.result;
                }
                // Same lazy defaults as most wrappers. With this descriptor the full set ends up
                // as sixteen wrappers on the defaults and two, Location and Permission, eager and
                // overriding.
                return new ReactModuleInfo(
                        "InputPannel",                  // moduleName
                        NativeInputPannelModule.class.getSimpleName(), // className
                        false,         // canOverrideExistingModule
                        false,          // needsEagerInit
                        false,                         // hasConstants
                        false,  // isCxxModule
                        true                        // isTurboModule
                );
            }
        });
    }
}
