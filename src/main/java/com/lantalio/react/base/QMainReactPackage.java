/*
 * Registers the app's native modules and view managers with React Native. Native modules are given
 * as ModuleSpec entries. Each entry pairs a module class with a Provider whose get() builds the
 * module over the ReactApplicationContext captured from getNativeModules, so no module is
 * constructed while the list is built. View managers are constructed directly, all at once, each
 * time createViewManagers runs. Module metadata for the package comes from LazyReactPackage's
 * reflection helper rather than being built here. Adding a module means adding both a class and a
 * matching Provider entry to the list.
 */
package com.lantalio.react.base;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.react.modules.QAppState.QAppStateModule;
import com.lantalio.react.modules.TextInputPatchModule;
import com.lantalio.react.modules.actioninput.ActionSheetIOSModule;
import com.lantalio.react.modules.alert.AlertIOSModule;
import com.lantalio.react.modules.broadcast.BroadCastModule;
import com.lantalio.react.modules.cameraroll.CameraRollModule;
import com.lantalio.react.modules.contact.ContactModule;
import com.lantalio.react.modules.cookie.CookieModule;
import com.lantalio.react.modules.deviceinfo.DeviceInfoModule;
import com.lantalio.react.modules.displayinfo.DisplayInfoModule;
import com.lantalio.react.modules.fileupload.QFileUploadModule;
import com.lantalio.react.modules.font.RCTIconFontManager;
import com.lantalio.react.modules.keyboard.KeyboardModule;
import com.lantalio.react.modules.measuretext.QMeasureTextModule;
import com.lantalio.react.modules.nativevent.NativeEventModule;
import com.lantalio.react.modules.navigation.QNavigationModule;
import com.lantalio.react.modules.permission.QPermissionModule;
import com.lantalio.react.modules.qimageuploader.QImageUploaderModule;
import com.lantalio.react.modules.qpversion.QPModule;
import com.lantalio.react.modules.scheme.SchemeModule;
import com.lantalio.react.modules.share.QShareForNeedModule;
import com.lantalio.react.modules.statusbar.QStatusBarModule;
import com.lantalio.react.modules.vc.VCManager;
import com.lantalio.react.modules.video.ReactVideoViewManager;
import com.lantalio.react.modules.video.compresser.QVideoCompresserModule;
import com.lantalio.react.views.cameraview.ReactCameraViewManager;
import com.lantalio.react.views.lineargradient.QRCTLinearGradientManager;
import com.lantalio.react.views.picker.optionspicker.QReactPickerManager;
import com.lantalio.react.views.picker.qpicker.QPickerManager;
import com.lantalio.react.views.picker.timepicker.QReactTimePickerManager;
import com.lantalio.react.views.recyclerview.loadcontrol.LoadControlManager;
import com.lantalio.react.views.recyclerview.refreshcontrol.RefreshControlManager;
import com.lantalio.react.views.scroll.QReactScrollableViewManager;
import com.lantalio.react.views.switchview.QReactSwitchManager;
import com.lantalio.react.views.textinput.QReactTextInputManager;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

public class QMainReactPackage extends LazyReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
                new ModuleSpec(QStatusBarModule.class,new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        // Each get() call builds a new instance over the captured context, so the
                        // list itself holds only specs.
                        return new QStatusBarModule(context);
                    }
                }),
                new ModuleSpec(CameraRollModule.class,new Provider<CameraRollModule>(){
                    @Override
                    public CameraRollModule get() {
                        return new CameraRollModule(context);
                    }
                }),
                new ModuleSpec(AlertIOSModule.class,new Provider<AlertIOSModule>() {
                    @Override
                    public AlertIOSModule get() {
                        return new AlertIOSModule(context);
                    }
                }),
                new ModuleSpec(ActionSheetIOSModule.class,new Provider<ActionSheetIOSModule>() {
                    @Override
                    public ActionSheetIOSModule get() {
                        return new ActionSheetIOSModule(context);
                    }
                }),
                new ModuleSpec(QImageUploaderModule.class,new Provider<QImageUploaderModule>() {
                    @Override
                    public QImageUploaderModule get() {
                        return new QImageUploaderModule(context);
                    }
                }),
                new ModuleSpec(RCTIconFontManager.class,new Provider<RCTIconFontManager>() {
                    @Override
                    public RCTIconFontManager get() {
                        return new RCTIconFontManager(context);
                    }
                }),
                new ModuleSpec(BroadCastModule.class,new Provider<BroadCastModule>() {
                    @Override
                    public BroadCastModule get() {
                        return new BroadCastModule(context);
                    }
                }),
                new ModuleSpec(NativeEventModule.class,new Provider<NativeEventModule>() {
                    @Override
                    public NativeEventModule get() {
                        return new NativeEventModule(context);
                    }
                }),
                new ModuleSpec(VCManager.class,new Provider<VCManager>() {
                    @Override
                    public VCManager get() {
                        return new VCManager(context);
                    }
                }),
                new ModuleSpec(DeviceInfoModule.class,new Provider<DeviceInfoModule>() {
                    @Override
                    public DeviceInfoModule get() {
                        return new DeviceInfoModule(context);
                    }
                }),
                new ModuleSpec(CookieModule.class,new Provider<CookieModule>() {
                    @Override
                    public CookieModule get() {
                        return new CookieModule(context);
                    }
                }),

                        new ModuleSpec(SchemeModule.class,new Provider<SchemeModule>(){
                            // The indentation differs, but these entries are ordinary members of
                            // the same list.
                            @Override
                            public SchemeModule get() {
                                return new SchemeModule(context);
                            }
                        }),

                        new ModuleSpec(DisplayInfoModule.class,new Provider<DisplayInfoModule>() {
                            @Override
                            public DisplayInfoModule get() {
                                return new DisplayInfoModule(context);
                            }
                        }),

                new ModuleSpec(QPModule.class,new Provider<QPModule>() {
                    @Override
                    public QPModule get() {
                        return new QPModule(context);
                    }
                }),
                new ModuleSpec(TextInputPatchModule.class,new Provider<TextInputPatchModule>() {
                    @Override
                    public TextInputPatchModule get() {
                        return new TextInputPatchModule(context);
                    }
                }),
                new ModuleSpec(KeyboardModule.class,new Provider<KeyboardModule>() {
                    @Override
                    public KeyboardModule get() {
                        return new KeyboardModule(context);
                    }
                }),
                new ModuleSpec(QShareForNeedModule.class,new Provider<QShareForNeedModule>() {
                    @Override
                    public QShareForNeedModule get() {
                        return new QShareForNeedModule(context);
                    }
                }),
                new ModuleSpec(QNavigationModule.class,new Provider<NativeModule>() {
                    // This is typed as NativeModule like the first entry; the class given to
                    // ModuleSpec still names the concrete module.
                    @Override
                    public NativeModule get() {
                        return new QNavigationModule(context);
                    }
                }),
                new ModuleSpec(QFileUploadModule.class, new Provider<QFileUploadModule>() {
                    @Override
                    public QFileUploadModule get() {
                        return new QFileUploadModule(context);
                    }
                }),
                new ModuleSpec(QPermissionModule.class, new Provider<QPermissionModule>() {
                    @Override
                    public QPermissionModule get() {
                        return new QPermissionModule(context);
                    }
                }),
                new ModuleSpec(QVideoCompresserModule.class,new Provider<QVideoCompresserModule>() {
                    @Override
                    public QVideoCompresserModule get() {
                        return new QVideoCompresserModule(context);
                    }
                }),
                new ModuleSpec(ContactModule.class,new Provider<ContactModule>() {
                    @Override
                    public ContactModule get() {
                        return new ContactModule(context);
                    }
                }),
                new ModuleSpec(QMeasureTextModule.class,new Provider<QMeasureTextModule>() {
                    @Override
                    public QMeasureTextModule get() {
                        return new QMeasureTextModule(context);
                    }
                }),
                new ModuleSpec(QAppStateModule.class,new Provider<NativeModule>() {
                    // The last module entry; its Provider also uses the NativeModule type.
                    @Override
                    public NativeModule get() {
                        return new QAppStateModule(context);
                    }
                })
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Unlike the modules, every view manager is constructed here at once, and reactContext is
        // not used.
        return Arrays.asList(
                new QReactTextInputManager(),       //text input manager
                new ReactCameraViewManager(),       //camera manager

                new QReactScrollableViewManager(),
                new QReactSwitchManager(),
                new QReactPickerManager(),
                new QPickerManager(),
                new QReactTimePickerManager(),
                new RefreshControlManager(),
                new LoadControlManager(),

                new ReactVideoViewManager(),

                new QRCTLinearGradientManager()
        );
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Module info comes from a reflection lookup done by LazyReactPackage on this package
        // rather than from a hand-built provider.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
