/*
 * Enumerates eight preload operations covering package preparation, instance preparation and
 * creation, business bundle loading, render messaging, pre-rendering and bringing an instance
 * online.
 */
package ctrip.android.reactnative.preloadv2;

import com.meituan.robust.ChangeQuickRedirect;

public enum PreloadOperation {
    CreateReactInstanceOperation,
    EmitRenderMessageOperation,
    LoadBusinessBundleOperation,
    OnlineReactInstanceOperation,//上线线上
    PreRenderReactOperation,//预渲染
    PrepareBusinessPackageOperation,
    PrepareCommonPackageOperation,
    PrepareReactInstanceOperation;

    public static ChangeQuickRedirect changeQuickRedirect;
}
