/*
 * Immutable bundle of six pluggable module implementations (router, location permission, city
 * mapping, share, app work info and the string lookup module), assembled by the nested Builder and
 * read back through plain getters. Callers set whichever modules they have on a Builder and call
 * build, which fills every module still null with an inline default that does nothing or returns a
 * fixed value before handing the builder to the private constructor. A config made by the body of
 * build therefore holds a non-null module in every slot, so readers need no null checks.
 */
package ctrip.business.basecomponent;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.basecomponent.module.IAppWorkInfoModule;
import ctrip.business.basecomponent.module.ICityMappingModule;
import ctrip.business.basecomponent.module.ILocationPermissionModule;
import ctrip.business.basecomponent.module.IRouterModule;
import ctrip.business.basecomponent.module.IShareModule;
import ctrip.business.basecomponent.module.ISharkModule;
import ctrip.foundation.ProguardKeep;

import org.json.JSONArray;

/**
 * <p>
 * 配置
 * </p>
 */
@ProguardKeep
public class BaseComponentConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final IRouterModule mRouterModule;
    private final ILocationPermissionModule mLocationPermissionModule;
    private final ICityMappingModule mCityMappingModule;
    private final IShareModule mShareModule;
    private final IAppWorkInfoModule mAppWorkInfoModule;
    private final ISharkModule mSharkModule;

    /**
     * Private, so Builder.build is the only way in; it copies the builder's references once, and
     * because the fields are final, later setter calls on the same builder do not reach a config
     * that is already built.
     */
    private BaseComponentConfig(Builder builder) {
        this.mRouterModule = builder.mRouterModule;
        this.mLocationPermissionModule = builder.mLocationPermissionModule;
        this.mCityMappingModule = builder.mCityMappingModule;
        this.mShareModule = builder.mShareModule;
        this.mAppWorkInfoModule = builder.mAppWorkInfoModule;
        this.mSharkModule = builder.mSharkModule;
    }

    public IAppWorkInfoModule getAppWorkInfoModule() {
        return mAppWorkInfoModule;
    }

    public ICityMappingModule getCityMappingModule() {
        return mCityMappingModule;
    }

    public ILocationPermissionModule getLocationPermissionModule() {
        return mLocationPermissionModule;
    }

    public IRouterModule getRouterModule() {
        return mRouterModule;
    }

    public IShareModule getShareModule() {
        return mShareModule;
    }

    public ISharkModule getSharkModule() {
        return mSharkModule;
    }

    /**
     * Setters return this for chaining; setting a module twice keeps the last value, and setting
     * it to null lets build put the default back in.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private IRouterModule mRouterModule;
        private ILocationPermissionModule mLocationPermissionModule;
        private ICityMappingModule mCityMappingModule;
        private IShareModule mShareModule;
        private IAppWorkInfoModule mAppWorkInfoModule;
        private ISharkModule mSharkModule;

        /**
         * 构造BaseComponentConfig
         *
         * @return BaseComponentConfig
         */
        public BaseComponentConfig build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36980, new Class[0]);
            if (proxy.isSupported) {
                return (BaseComponentConfig) proxy.result;
            }
            // The defaults are written into the builder's own fields, so a second build on the
            // same builder reuses those same default objects instead of making new ones.
            if (this.mRouterModule == null) {
                // Default router ignores every open and jump request, so links go nowhere until a
                // real router is set.
                mRouterModule = new IRouterModule() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void openUrl(Context context, String url, String name) {
                    }

                    @Override
                    public void goToH5AdvContainer(Context context, String jumpName, String jumpUrl,
                                                   String jumpTitle, boolean enableShare) {
                    }
                };
            }
            if (this.mLocationPermissionModule == null) {
                // Default permission module asks nothing: it ignores the activity and both flags
                // and reports the permission as granted straight away, but only when a listener is
                // given.
                mLocationPermissionModule = new ILocationPermissionModule() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleLocationPermissionWithTimeRestrict(Activity activity, boolean writeStorageFlag, int timeLimitFlag, OnHandleLocationPermissionWithTimeRestrictListener l) {
                        if (PatchProxy.proxy(new Object[]{activity, new Byte(writeStorageFlag ? (byte) 1 : (byte) 0), new Integer(timeLimitFlag), l}, this, changeQuickRedirect, false, 36981, new Class[]{Activity.class, Boolean.TYPE, Integer.TYPE, OnHandleLocationPermissionWithTimeRestrictListener.class}).isSupported) {
                            return;
                        }
                        if (l != null) {
                            l.onPermissionGranted();
                        }
                    }
                };
            }
            if (this.mCityMappingModule == null) {
                // Default city mapping returns two fixed type strings, "base" for the base type
                // and "gs_district" for the gs type.
                mCityMappingModule = new ICityMappingModule() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getCityBaseType() {
                        return "base";
                    }

                    @Override
                    public String getCityGsType() {
                        return "gs_district";
                    }
                };
            }
            if (this.mShareModule == null) {
                // Default share module drops every share request and shows no panel.
                mShareModule = new IShareModule() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void callShareAction(Context context, Object deltaContainer, JSONArray messageList, String userInfo, boolean isShowPanel, String uiInfo) {
                    }
                };
            }
            if (this.mAppWorkInfoModule == null) {
                // Default work info reports the filter feature as absent (not loaded, no resource,
                // not available), an empty session string and 0 for the gray release version.
                mAppWorkInfoModule = new IAppWorkInfoModule() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean isSTFilterSOLoaded() {
                        return false;
                    }

                    @Override
                    public String loadSTFilterRes() {
                        return null;
                    }

                    @Override
                    public boolean hasSTFilterFeature() {
                        return false;
                    }

                    @Override
                    public String getLoginSessionForKey() {
                        return "";
                    }

                    @Override
                    public int getGrayReleaseVersion() {
                        return 0;
                    }
                };
            }
            if (this.mSharkModule == null) {
                // Default lookup returns null for every key and argument list, so callers of
                // getStringWithAppid must handle null text unless a real module is set.
                mSharkModule = new ISharkModule() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getStringWithAppid(String str, String str2, Object... objArr) {
                        return null;
                    }
                };
            }
            // By this point every builder field is non-null, so the constructor copies six real
            // modules.
            return new BaseComponentConfig(this);
        }

        /**
         * Each setter only stores the reference; nothing is checked or filled until build.
         */
        public Builder setAppWorkInfoModule(IAppWorkInfoModule appWorkInfoModule) {
            this.mAppWorkInfoModule = appWorkInfoModule;
            return this;
        }

        public Builder setCityMappingModule(ICityMappingModule cityMappingModule) {
            this.mCityMappingModule = cityMappingModule;
            return this;
        }

        public Builder setLocationPermissionModule(ILocationPermissionModule locationPermissionModule) {
            this.mLocationPermissionModule = locationPermissionModule;
            return this;
        }

        public Builder setRouterModule(IRouterModule routerModule) {
            this.mRouterModule = routerModule;
            return this;
        }

        public Builder setShareModule(IShareModule shareModule) {
            this.mShareModule = shareModule;
            return this;
        }

        public Builder setSharkModule(ISharkModule sharkModule) {
            this.mSharkModule = sharkModule;
            return this;
        }

    }
}
