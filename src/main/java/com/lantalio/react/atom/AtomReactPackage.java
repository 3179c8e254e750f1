/*
 * Lazy React package that supplies the native modules and view managers behind JS pages. Each
 * ModuleSpec pairs a class with a Provider, so an instance is built only when the React runtime
 * asks for that entry, not when the package is created. The native-module providers capture the
 * ReactApplicationContext passed to getNativeModules, while every view manager is constructed with
 * no arguments. Module metadata for lookup comes from reflection over this package.
 */
package com.lantalio.react.atom;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.lantalio.react.atom.modules.abtest.ABTestModule;
import com.lantalio.react.atom.modules.atomversion.AtomVersion;
import com.lantalio.react.atom.modules.cvparam.CVParamModule;
import com.lantalio.react.atom.modules.http.QHotDogModule;
import com.lantalio.react.atom.modules.image.ChooseImageModule;
import com.lantalio.react.atom.modules.login.LoginModule;
import com.lantalio.react.atom.modules.qav.QAVModule;
import com.lantalio.react.atom.modules.riskcontrol.RiskControlModule;
import com.lantalio.react.atom.modules.screenshotshare.QScreenshotShareModule;
import com.lantalio.react.atom.modules.share.QShareModule;
import com.lantalio.react.atom.modules.storage.StorageModule;
import com.lantalio.react.atom.modules.uelog.UELogModule;
import com.lantalio.react.atom.qmi.module.QmiModule;
import com.lantalio.react.atom.qmi.view.QMicViewManager;
import com.lantalio.react.atom.qmi.view.QmiDynamicWaveViewManager;
import com.lantalio.react.atom.view.mapView.QMapCalloutManager;
import com.lantalio.react.atom.view.mapView.QMapMarkerManager;
import com.lantalio.react.atom.view.mapView.QMapModule;
import com.lantalio.react.atom.view.mapView.QMapViewManager;
import com.lantalio.react.atom.view.multivideo.QRNVideoManager;
import com.lantalio.react.atom.view.qloading.QLoadingViewManager;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

/**
 * Registering it per hybrid id goes through QReactNative.registerReactPackage, which skips a
 * second instance of this same class.
 */
public class AtomReactPackage extends LazyReactPackage {

	/**
	 * Each provider closes over this context, so modules built later are tied to the context from
	 * this call.
	 */
	@Override
	public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
		// Arrays.asList returns a fixed-size list, so adding or removing entries on the result
		// throws.
		return Arrays.asList(
				new ModuleSpec(ABTestModule.class, new Provider<ABTestModule>() {
					@Override
					public ABTestModule get() {
						return new ABTestModule(context);
					}
				}),
				new ModuleSpec(QHotDogModule.class, new Provider<QHotDogModule>() {
					@Override
					public QHotDogModule get() {
						return new QHotDogModule(context);
					}
				}),
				new ModuleSpec(LoginModule.class, new Provider<LoginModule>() {
					@Override
					public LoginModule get() {
						return new LoginModule(context);
					}
				}),
				new ModuleSpec(UELogModule.class, new Provider<UELogModule>() {
					@Override
					public UELogModule get() {
						return new UELogModule(context);
					}
				}),
				new ModuleSpec(CVParamModule.class, new Provider<CVParamModule>() {
					@Override
					public CVParamModule get() {
						return new CVParamModule(context);
					}
				}),
				new ModuleSpec(QShareModule.class, new Provider<QShareModule>() {
					@Override
					public QShareModule get() {
						return new QShareModule(context);
					}
				}),
				new ModuleSpec(StorageModule.class, new Provider<StorageModule>() {
					@Override
					public StorageModule get() {
						return new StorageModule(context);
					}
				}),
				new ModuleSpec(QAVModule.class, new Provider<QAVModule>() {
					@Override
					public QAVModule get() {
						return new QAVModule(context);
					}
				}),
				new ModuleSpec(QScreenshotShareModule.class, new Provider<QScreenshotShareModule>() {
					@Override
					public QScreenshotShareModule get() {
						return new QScreenshotShareModule(context);
					}
				}),
				new ModuleSpec(AtomVersion.class, new Provider<AtomVersion>() {
					// Built without the context, unlike most other modules in this list.
					@Override
					public AtomVersion get() {
						return new AtomVersion();
					}
				}),
				new ModuleSpec(RiskControlModule.class, new Provider<RiskControlModule>() {
					// Also built without the context.
					@Override
					public RiskControlModule get() {
						return new RiskControlModule();
					}
				}),
				new ModuleSpec(QmiModule.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QmiModule(context);
					}
				}),
				new ModuleSpec(ChooseImageModule.class, new Provider<ChooseImageModule>() {
					@Override
					public ChooseImageModule get() {
						return new ChooseImageModule(context);
					}
				}),
				new ModuleSpec(QMapModule.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QMapModule(context);
					}
				})
		);
	}

	/**
	 * View managers built lazily through the same ModuleSpec mechanism as the native modules.
	 */
	@Override
	public List<ModuleSpec> getViewManagers(final ReactApplicationContext context) {
		// No view manager here uses the context, so the captured parameter goes unused in these
		// providers.
		return Arrays.asList(
				new ModuleSpec(QLoadingViewManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QLoadingViewManager();
					}
				}),
				new ModuleSpec(QmiDynamicWaveViewManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QmiDynamicWaveViewManager();
					}
				}),
				new ModuleSpec(QMicViewManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QMicViewManager();
					}
				}),
				new ModuleSpec(QRNVideoManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QRNVideoManager();
					}
				}),
				new ModuleSpec(QMapViewManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QMapViewManager();
					}
				}),
				new ModuleSpec(QMapCalloutManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QMapCalloutManager();
					}
				}),
				new ModuleSpec(QMapMarkerManager.class, new Provider<NativeModule>() {
					@Override
					public NativeModule get() {
						return new QMapMarkerManager();
					}
				})
		);
	}

	@Override
	public ReactModuleInfoProvider getReactModuleInfoProvider() {
		// Metadata is derived by reflection on this package instead of a generated provider.
		return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
	}
}
