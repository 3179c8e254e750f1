/*
 * Connects the share module to the app's own services. initShare is the entry point: it clears
 * leftover temporary share files, starts tracking foreground state through an app lifecycle
 * listener, and installs a config source on the share config singleton. That source answers the
 * share module's requests by forwarding them. Chat data and chat share pages go through
 * Bus.callData, images through the app image loader with its events relayed back, scheme clicks
 * through CTRouter, and promotion settings through mobile config. The foreground flag written by
 * the lifecycle listener is the one the source reports back to the share module.
 */
package com.elvalio.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageCacheController;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.filledownload.CTShareFileUtil;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.util.AppLifecycleUtil;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareInit {
    /**
     * Hook read by each PatchProxy.proxy call; when a patch handles a call, its result, if any, is
     * returned and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts true, so the app counts as in the foreground until the lifecycle listener reports a
     * change; written by the listener callbacks and read by isAppOnForegroundFroShare.
     */
    private static boolean isAppOnForeground = true;

    static boolean isAppOnForeground() {
        return isAppOnForeground;
    }

    static void setAppOnForeground(boolean appOnForeground) {
        isAppOnForeground = appOnForeground;
    }

    private static void initAddLifecycleListener() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4648, new Class[0]).isSupported) {
            return;
        }
        // Each foreground or background event overwrites the flag, so it reflects only the latest
        // event.
        AppLifecycleUtil.addListener(new AppLifecycleUtil.LifecycleListener() {
            @Override
            public void onForeground() {
                ShareInit.setAppOnForeground(true);
            }

            @Override
            public void onBackground() {
                ShareInit.setAppOnForeground(false);
            }
        });
    }

    public static void initShare() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4647, new Class[0]).isSupported) {
            return;
        }
        // Removes temporary share files left from earlier sessions before the listener and config
        // source are set up.
        CTShareFileUtil.clearTempFiles();
        initAddLifecycleListener();
        // Installs the adapter that the share module calls for data and actions it does not supply
        // itself; each method below delegates to an app service.
        CTShareConfig.getInstance().setShareConfigSource(new CTShareConfig.IShareConfigSource() {
            // Asks the chat module, over the bus, for up to maxConversationCount recent
            // conversations; any answer that is not a JSONArray, including null, yields null.
            @Override
            public JSONArray getIMList(int maxConversationCount) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(maxConversationCount)}, this, changeQuickRedirect, false, 4650, new Class[]{int.class});
                // When a patch handles the call, its result is returned in place of the bus
                // lookup.
                if (proxyResult.isSupported) {
                    return (JSONArray) proxyResult.result;
                }
                Object object = Bus.callData(null, "chat/getLatestConversationOnJson", maxConversationCount);
                if (object != null && object instanceof JSONArray) {
                    return (JSONArray) object;
                }
                return null;
            }

            // Reports whether the current user is a chat user; a null bus answer counts as false,
            // and any other answer is unboxed as a boolean.
            @Override
            public boolean isIMUser() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4649, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                Object obj = Bus.callData(null, "chat/bIMUser");
                if (obj != null)
                    return (boolean) obj;
                return false;
            }

            // Plain display with the image loader's default options and no callback.
            @Override
            public void displayImage(String imageUri, ImageView imageView) {
                if (PatchProxy.proxy(new Object[]{imageUri, imageView}, this, changeQuickRedirect, false, 4651, new Class[]{String.class, ImageView.class}).isSupported) {
                    return;
                }
                CtripImageLoader.getInstance().displayImage(imageUri, imageView);
            }

            // Display with caller options and a callback. The caller's default drawable is used
            // for the loading, failed and empty-URI states, tap-to-retry is turned off, and loader
            // events reach the callback only when one is given.
            @Override
            public void displayImage(String imageUri, ImageView imageView, CTShareImageLoader.ImageLoaderOptions imageLoaderOptions, CTShareImageLoader.Callback callback) {
                if (PatchProxy.proxy(new Object[]{imageUri, imageView, imageLoaderOptions, callback}, this, changeQuickRedirect, false, 4652, new Class[]{String.class, ImageView.class, CTShareImageLoader.ImageLoaderOptions.class, CTShareImageLoader.Callback.class}).isSupported) {
                    return;
                }
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.setTapToRetryEnabled(false);
                if (imageLoaderOptions != null) {
                    builder.showImageOnLoading(imageLoaderOptions.defaultDrawable);
                    builder.showImageOnFail(imageLoaderOptions.defaultDrawable);
                    builder.showImageForEmptyUri(imageLoaderOptions.defaultDrawable);
                }
                // URIs starting with res are not written to the disk cache; a null URI or an http
                // URI keeps the default cache setting.
                if (imageUri != null && imageUri.startsWith("res")) {
                    builder.cacheOnDisk(false);
                }
                // Converts loader events into share callback events; of the two onLoadingComplete
                // overloads, only the four-argument one forwards completion.
                CtripImageLoader.getInstance().displayImage(imageUri, imageView, builder.build(), new DrawableInfoListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, ImageView imageView, Drawable drawable) {
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, ImageView imageView) {
                        if (PatchProxy.proxy(new Object[]{imageUri, imageView}, this, changeQuickRedirect, false, 4658, new Class[]{String.class, ImageView.class}).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onLoadingStarted(imageUri, imageView);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView imageView, Throwable failReason) {
                        if (PatchProxy.proxy(new Object[]{imageUri, imageView, failReason}, this, changeQuickRedirect, false, 4659, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onLoadingFailed(imageUri, imageView, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView imageView, Drawable drawable, CtripImageInfo ctripImageInfo) {
                        if (PatchProxy.proxy(new Object[]{imageUri, imageView, drawable, ctripImageInfo}, this, changeQuickRedirect, false, 4660, new Class[]{String.class, ImageView.class, Drawable.class, CtripImageInfo.class}).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            // Width, height and GIF duration are copied only when the loader
                            // supplies image info; otherwise the ImageInfo is passed on with its
                            // fields unset.
                            CTShareImageLoader.ImageInfo imageInfo = new CTShareImageLoader.ImageInfo();
                            if (ctripImageInfo != null) {
                                imageInfo.width = ctripImageInfo.getWidth();
                                imageInfo.height = ctripImageInfo.getHeight();
                                imageInfo.gifDurationMs = ctripImageInfo.getGifDurationMs();
                            }
                            callback.onLoadingComplete(imageUri, imageView, drawable, imageInfo);
                        }
                    }
                });
            }

            @Override
            public void loadBitmap(String imageUri, final CTShareConfig.ImageLoadListener loadListener) {
                if (PatchProxy.proxy(new Object[]{imageUri, loadListener}, this, changeQuickRedirect, false, 4654, new Class[]{String.class, CTShareConfig.ImageLoadListener.class}).isSupported) {
                    return;
                }
                // Bitmaps are bounded to three times the screen size in each dimension, so a 1080
                // by 2400 screen gives a 3240 by 7200 limit; WebP and AVIF decoding are turned
                // off.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() * 3, DeviceUtil.getScreenHeight() * 3))
                        .setWebpEnable(false)
                        .setAvifEnable(false)
                        .build();
                // Each loader event is forwarded to loadListener unchanged, so the caller has to
                // pass a non-null listener.
                CtripImageLoader.getInstance().loadBitmap(imageUri, options, new ImageLoadListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                        if (PatchProxy.proxy(new Object[]{imageUri, view, loadedImage}, this, changeQuickRedirect, false, 4665, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                            return;
                        }
                        loadListener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, ImageView view) {
                        if (PatchProxy.proxy(new Object[]{imageUri, view}, this, changeQuickRedirect, false, 4663, new Class[]{String.class, ImageView.class}).isSupported) {
                            return;
                        }
                        loadListener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                        if (PatchProxy.proxy(new Object[]{imageUri, view, failReason}, this, changeQuickRedirect, false, 4664, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                            return;
                        }
                        loadListener.onLoadingFailed(imageUri, view, failReason);
                    }
                });
            }

            @Override
            public void doCustomOnClick(Context context, String schemeUrl) {
                if (PatchProxy.proxy(new Object[]{context, schemeUrl}, this, changeQuickRedirect, false, 4656, new Class[]{Context.class, String.class}).isSupported) {
                    return;
                }
                // Scheme URLs from custom share items are opened through the router with the given
                // context.
                CTRouter.openUri(context, schemeUrl);
            }

            @Override
            public void doIMOnClick(Context context, CTShareModel shareContentType, CTShareConfig.CTIMShareResultListener resultListener, String imageURL) {
                if (PatchProxy.proxy(new Object[]{context, shareContentType, resultListener, imageURL}, this, changeQuickRedirect, false, 4655, new Class[]{Context.class, CTShareModel.class, CTShareConfig.CTIMShareResultListener.class, String.class}).isSupported) {
                    return;
                }
                // Hands the share model, result listener and image URL to the chat module's share
                // page over the bus.
                Bus.callData(context, "chat/jumpSharePage", shareContentType, resultListener, imageURL);
            }

            @Override
            public void fetchToDiskCache(String imageUri, final CTShareConfig.ImageDownloadListener imageDownloadListener) {
                if (PatchProxy.proxy(new Object[]{imageUri, imageDownloadListener}, this, changeQuickRedirect, false, 4653, new Class[]{String.class, CTShareConfig.ImageDownloadListener.class}).isSupported) {
                    return;
                }
                // Downloads the image into the loader's disk cache with WebP and AVIF turned off,
                // then passes the cached file or the failure cause to imageDownloadListener.
                DisplayImageOptions cacheOptions = new DisplayImageOptions.Builder()
                        .setAvifEnable(false)
                        .setWebpEnable(false)
                        .build();
                CtripImageLoader.getInstance().fetchToDiskCache(imageUri, cacheOptions, new ImageCacheController.ImageDownloadListener() {
                    @Override
                    public void onSuccess(File imageFile) {
                        if (PatchProxy.proxy(new Object[]{imageFile}, this, changeQuickRedirect, false, 4661, new Class[]{File.class}).isSupported) {
                            return;
                        }
                        imageDownloadListener.onSuccess(imageFile);
                    }

                    @Override
                    public void onFail(Throwable failCause) {
                        if (PatchProxy.proxy(new Object[]{failCause}, this, changeQuickRedirect, false, 4662, new Class[]{Throwable.class}).isSupported) {
                            return;
                        }
                        imageDownloadListener.onFail(failCause);
                    }
                });
            }

            @Override
            public boolean isAppOnForegroundFroShare() {
                // Returns the flag kept up to date by the lifecycle listener registered in
                // initShare.
                return ShareInit.isAppOnForeground();
            }

            @Override
            public JSONObject getPromoFromMobileConfig() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4657, new Class[0]);
                if (proxyResult.isSupported) {
                    return (JSONObject) proxyResult.result;
                }
                // Reads the CTShareActivity config category. A missing model or missing content
                // gives null, and content that is not a valid JSON object also gives null instead
                // of throwing.
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity");
                if (model != null && model.configContent != null) {
                    try {
                        return new JSONObject(model.configContent);
                    } catch (JSONException e) {
                        return null;
                    }
                }
                return null;
            }
        });
    }
}
