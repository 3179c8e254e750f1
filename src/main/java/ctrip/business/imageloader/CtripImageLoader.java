/*
 * Wraps the Fresco image pipeline in a lazily initialized singleton. It displays images in plain
 * ImageViews, loads bitmaps synchronously or asynchronously, saves encoded bytes to files, and
 * queries or clears the memory and disk caches. A caller first stores a configuration through
 * lazyInit or init. checkInit then runs init once, which builds an OkHttp network fetcher, cache
 * limits and an optional AVIF decoder and passes them to Fresco.initialize. Each load path
 * rewrites the URL in transUrl before createImageRequest builds the request, because transUrl
 * stores per-URL reporting data on the options that createImageRequest later copies. Display calls
 * keep a DraweeHolder in the view's tags and route attach, detach and touch events to it through
 * DraweeHolderDispatcher. Most methods open with a PatchProxy.proxy call whose supported result
 * replaces the rest of the body.
 */
package ctrip.business.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Predicate;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.components.DraweeEventTracker;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.producers.DecodeProducerEventDispatcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.SSLPinningFactory;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.OverSeaSupportManager;
import ctrip.business.imageloader.avif.CtripFrescoAvifDecoder;
import ctrip.business.imageloader.avif.CtripFrescoAvifFormatChecker;
import ctrip.business.imageloader.imageinspect.ImageInspectUtils;
import ctrip.business.imageloader.interceptor.ImageDowngradeInterceptor;
import ctrip.business.imageloader.listener.CtripCacheEventListenerWrapper;
import ctrip.business.imageloader.listener.CtripImageRequestListener;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.listener.ImageSaveListener;
import ctrip.business.imageloader.performance.NetEventListenerFactory;
import ctrip.business.imageloader.scaletype.BottomCropFitWidthScaleType;
import ctrip.business.imageloader.scaletype.TopCropFitWidthScaleType;
import ctrip.business.imageloader.scaletype.WrapContentLeftTopScaleType;
import ctrip.business.imageloader.util.AVifSupportUtils;
import ctrip.business.imageloader.util.ImageLoaderDemotionUtil;
import ctrip.business.imageloader.util.ImageLoaderUrlTransUtil;
import ctrip.business.imageloader.util.LogDelegateUtil;
import ctrip.business.imageloader.util.TouchListenerUtils;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IHttpResourceRequestProxy;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripImageLoader {
    /**
     * Passed to the PatchProxy.proxy calls below. When the returned result reports isSupported,
     * the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Written by lazyInit (only while still null) or by init (always, before Fresco starts). It is
     * volatile so that the unlocked null check in checkInit sees a value stored on another thread.
     */
    public volatile CtripImageLoaderConfig configuration;
    /**
     * Created in init with the same listener wrapper that the disk cache reports to. It is null
     * until init has run, so the cache getters call checkInit before touching it.
     */
    ImageCacheController imageCacheController;
    
	static final String TAG = "CtripImageLoader";
	private static final String ERROR_WRONG_ARGUMENTS = "Wrong arguments were passed to displayImage() method (ImageView reference must not be null)";
	private static final String ERROR_NOT_INIT = "CtripImageLoader must be init with configuration before using";
	private static final String ERROR_INIT_CONFIG_WITH_NULL = "CtripImageLoader configuration can not be initialized with null";
	/**
	 * The connect, read and write timeouts of the image OkHttp client are each 15000 ms, that is
	 * 15 seconds per phase.
	 */
	private static final int READ_TIMEOUT = 15000;
	private static final int CONNECT_TIMEOUT = 15000;
    private static final int WRITE_TIMEOUT  = 15000;

	/********* Other const *************/
	private static final String FRESCO_CACHE_DIR = "fresco_cache";
	/**
	 * Added to the view's id to form the tag key under which displayImageInner keeps the
	 * DraweeHolder. For a view id of 2131230720 the key is 2131231720.
	 */
	private static final int KEY_DRAWEEHOLDER = 1000;
	private static final int KEY_HIERARCHY = 1022;
	/********* Memory settings *************/
	// 最大堆内存的1/7用于bitmap缓存
	private static final int MAX_HEAP_SIZE = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
	/**
	 * With a 512 MiB heap limit (536870912 bytes) this gives 76695844 bytes, about 73 MiB. init
	 * uses it whenever config.maxMemCacheSize is zero or negative.
	 */
	private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 7;
	private static final int MAX_DISK_CACHE_SIZE = 80 * 1024 * 1024;
	/********* Memory settings end *************/

    private volatile boolean initialized = false;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-constructed loader.
     */
    private static volatile CtripImageLoader instance;

	/**
	 * 是否是Listview
	 */
	private static boolean listViewFlag = false;

    /**
     * Looked up on the first request that passes through the fetcher's interceptor, then reused
     * for every later request.
     */
    private IHttpResourceRequestProxy mHttpResourceRequestProxy;

    /**
     * Written only by getImageDecoderConfig during init. It stays false before init, on devices
     * without AVIF support, or when registering the decoder throws.
     */
    private boolean isRegisterAVIfDecodingSuccess;

	/**
	 * http referer 控制添加，独立调试修改此变量实现
	 */
	private static boolean enableImageReferer = true;

    /**
     * Empty until setImageRequestUserAgent sets it or getOkHttpNetworkFetcher fills in the device
     * default. The fetcher receives whatever value is current when it is built.
     */
    private String userAgent = "";


	/**
	 * 定制缓存KEY的接口
	 */
	private CacheKeyFactory customerCacheKeyFactoryImp;

    /**
     * Throws IllegalStateException when neither lazyInit nor init has stored a configuration.
     * Otherwise it runs init at most once: initialized is checked again under the class lock, so
     * two threads racing here do not both initialize Fresco.
     */
    void checkInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38620, new Class[0]).isSupported) {
            return;
        }
        if (configuration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
        if (!initialized) {
            synchronized (CtripImageLoader.class) {
                if(!initialized){
                    init(configuration);
                }
            }
        }
    }

    /**
     * Private so that getInstance is the only way to obtain the loader.
     */
    private CtripImageLoader() {
    }

	/**
	 * 添加AVif解码器
	 */
    private boolean addAVIfDecoding(ImageDecoderConfig.Builder builder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, 38595, new Class[]{ImageDecoderConfig.Builder.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
    	// Any Throwable from the device check or the decoder setup is caught. init then carries on
    	// without AVIF and this method returns false.
    	try {
    		boolean supportAVifDecode = ImageLoaderDemotionUtil.isDeviceSupportAvifDecode();
    		if (supportAVifDecode) {
    			// Registers the AVIF format together with its checker and decoder, so the pipeline
    			// can recognise and decode AVIF bytes alongside its built-in formats.
    			builder.addDecodingCapability(CtripFrescoAvifFormatChecker.AVIF, new CtripFrescoAvifFormatChecker(), new CtripFrescoAvifDecoder());
    			return true;
    		}
    	} catch (Throwable throwable) {
    		throwable.printStackTrace();
    	}
    	return false;
	}

	/**
	 * 添加http Referer时去掉的host配置列表
	 * blackHostList 配置，即http请求无需添加referer的二级域名，可以自行添加
	 * @return
	 */
	private static List<String> httpAddReferHostConfig(){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38647, new Class[0]);
		if (proxyResult.isSupported) {
			return (List<String>) proxyResult.result;
		}
		// The list is rebuilt from the ImageReferConfig mobile config on every call. When that
		// config is missing, the list comes back empty and enableImageReferer keeps its previous
		// value.
		List<String> listConfig = new ArrayList<String>();
		CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageReferConfig");
		if (configModel != null) {
			try {
				// Parsing also overwrites the static enableImageReferer from the enable key,
				// defaulting to false when the key is absent. The switch therefore follows the
				// latest config each time this runs, not only at startup.
				JSONObject jsonObject = new JSONObject(configModel.configContent);
				//配置是否开启图片的referer添加功能
				enableImageReferer = jsonObject.optBoolean("enable", false);
				JSONArray jsonArray = jsonObject.optJSONArray("blackHostList");
				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// Entries are trimmed and blank ones skipped. For example, [" x ", ""]
							// yields ["x"].
							String host = jsonArray.optString(i, "").trim();
							if (!TextUtils.isEmpty(host)) {
								listConfig.add(host);
							}
						}
					}
				}
			} catch (Exception e) {
				// A parse failure is logged and not rethrown. Hosts added before the failure stay
				// in the returned list.
				LogUtil.e(TAG, "error when parse httpAddReferHostConfig ImageReferConfig", e);
			}
		}
		return listConfig;
	}

	/**
	 * 给图片url添加http头部referer
	 * @param uri
	 * @return
	 */
    private static boolean addRefererToHttpHeader(Uri uri) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 38646, new Class[]{Uri.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		// The result is false for a null URI or one without a host. Otherwise the config is
		// reread, and the result is false when the switch is off or the host exactly matches a
		// blackHostList entry, and true for any other host. A subdomain of a listed host does not
		// match, so it still gets a referer.
		boolean result = false;
		try {
			String host = (uri == null ? "" : uri.getHost());
			if (TextUtils.isEmpty(host)) {
                result = false;
            }
			else {
                // The config is read before the switch is tested because reading it is what
                // refreshes enableImageReferer.
                List<String> blackList = httpAddReferHostConfig();
                if (!enableImageReferer) {
                    //如果开关关闭直接返回false
                    return false;
                }
                if (blackList != null && !blackList.isEmpty() && blackList.contains(host)) {
                    //在黑名单列表里面，不需要添加referer
                    return false;
                } else {
                    result = true;
                }
            }
		} catch (Throwable e) {
			// Any error while reading the config or the host is logged, and the result stays
			// false, so no referer is added.
			LogUtil.e(TAG, "addRefererToHttpHeader", e);
		}
		return result;
	}
	
	/***
	 * 转化RoundParams 
	 * @param inputRoundParams
	 * @return
	 */
	private RoundingParams convertRoundingParams(RoundParams inputRoundParams) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputRoundParams}, this, changeQuickRedirect, false, 38619, new Class[]{RoundParams.class});
		if (proxyResult.isSupported) {
			return (RoundingParams) proxyResult.result;
		}
		// A null input returns null, and the display path passes that straight to
		// setRoundingParams, so the image is drawn without rounding.
		if (inputRoundParams == null) {
            return null;
        }
		RoundingParams retRoundParams = new RoundingParams();
		// The argument order follows RoundingParams.setCornersRadii(topLeft, topRight,
		// bottomRight, bottomLeft): bottomRight comes before bottomLeft.
		retRoundParams.setCornersRadii(inputRoundParams.topLeft, inputRoundParams.topRight ,inputRoundParams.bottomRight, inputRoundParams.bottomLeft);
		retRoundParams.setBorderWidth(inputRoundParams.borderWidth);
		retRoundParams.setBorderColor(inputRoundParams.borderColor);
		retRoundParams.setRoundAsCircle(inputRoundParams.roundAsCircle);
		return retRoundParams;
		
	}
	
	private ScalingUtils.ScaleType convertToFrescoScaleType(ImageView.ScaleType androidScaleType, DisplayImageOptions.ScaleTypeExt scaleTypeExt, ScalingUtils.ScaleType defaultScaleType){
	    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{androidScaleType, scaleTypeExt, defaultScaleType}, this, changeQuickRedirect, false, 38618,
	            new Class[]{ImageView.ScaleType.class, DisplayImageOptions.ScaleTypeExt.class, ScalingUtils.ScaleType.class});
	    if (proxyResult.isSupported) {
	        return (ScalingUtils.ScaleType) proxyResult.result;
	    }
		// An extension scale type that maps to a custom ScaleType overrides the Android one. For
		// example, TOP_CROP yields TopCropScaleType.INSTANCE whatever the view's own type is. An
		// extension with no case here falls through to the Android switch.
		if (scaleTypeExt != null) {
			// 部分使用自定义的ScaleType
			switch(scaleTypeExt){
			case CENTER_CROP_FIT_HEIGHT:
				return FitHeightScaleType.INSTANCE;
			case CENTER_CROP_FIT_WIDTH:
				return FitWidthScaleType.INSTANCE;
			case TOP_CROP:
				return TopCropScaleType.INSTANCE;
			case TOP_CROP_FIT_WIDTH:
				return TopCropFitWidthScaleType.INSTANCE;
			case BOTTOM_CROP:
				return BottomCropScaleType.INSTANCE;
			case BOTTOM_CROP_FIT_WIDTH:
				return BottomCropFitWidthScaleType.INSTANCE;
			case WRAP_CONTENT_LEFT_TOP:
				return WrapContentLeftTopScaleType.INSTANCE;
			default:
				break;
			
			}
		}
		
		
		// MATRIX becomes FOCUS_CROP and unlisted values get defaultScaleType. androidScaleType
		// must be non-null, because switching on a null enum throws NullPointerException.
		switch (androidScaleType) {
		case CENTER:
			return ScalingUtils.ScaleType.CENTER;
		case CENTER_CROP:
			return ScalingUtils.ScaleType.CENTER_CROP;
		case CENTER_INSIDE:
			return ScalingUtils.ScaleType.CENTER_INSIDE;
		case FIT_CENTER:
			return ScalingUtils.ScaleType.FIT_CENTER;
		case FIT_START:
			return ScalingUtils.ScaleType.FIT_START;
		case FIT_END:
			return ScalingUtils.ScaleType.FIT_END;
		case FIT_XY:
			return ScalingUtils.ScaleType.FIT_XY;
		case MATRIX:
			return ScalingUtils.ScaleType.FOCUS_CROP;
		default:
			return defaultScaleType;
		}

	}


    /**
     * imageview就是targetView,通过tag进行缓存
     *
     * @param imageUrl
     * @param targetView
     * @param options
     * @param imageLoadListener
     */
    private void displayImageInner(final String imageUrl, final ImageView targetView, final DisplayImageOptions options,
                                   final DrawableLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, targetView, options, imageLoadListener}, this, changeQuickRedirect, false, 38617,
                new Class[]{String.class, ImageView.class, DisplayImageOptions.class, DrawableLoadListener.class}).isSupported) {
            return;
        }
        // checkInit comes first so that configuration.context below is available. options must
        // already be non-null; the public displayImage overloads ensure this by substituting the
        // default options.
        checkInit();
        if (targetView == null) {
            throw new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        }

		// All three drawables are resolved against the application context's resources, not the
		// view's context.
		Drawable imageOnLoading = options.getImageOnLoading(configuration.context.getResources());
		Drawable imageOnFail = options.getImageOnFail(configuration.context.getResources());
		Drawable imageForEmptyUri = options.getImageForEmptyUri(configuration.context.getResources());
		DraweeHolder<GenericDraweeHierarchy> mDraweeHolder = null;

		if (!StringUtil.isEmpty(imageUrl)) {
			imageUrl.startsWith("http");
		}

		// For an empty URL, the empty-URI drawable is shown if there is one and failure is
		// reported. No holder is touched, no request starts, and onLoadingStarted is never called.
		if (StringUtil.isEmpty(imageUrl)) {
			if (imageForEmptyUri != null) {
                targetView.setImageDrawable(imageForEmptyUri);
            }
			if (imageLoadListener != null) {
                imageLoadListener.onLoadingFailed(imageUrl, targetView, new Exception("url is null"));
            }
			return;
		}

		// transUrl runs before createImageRequest because it stores the URL's reporting map on
		// options, and createImageRequest copies that map into the request.
		String url = transUrl(imageUrl, options);
		final Uri mUri = Uri.parse(url);




		if (imageLoadListener != null) {
            imageLoadListener.onLoadingStarted(imageUrl, targetView);
        }

		// When the view has no id (View.NO_ID is -1) the key is 999. Nothing is ever stored under
		// that key because setTag is skipped below, so such views get a fresh holder and
		// dispatcher on every call.
		Object object = targetView.getTag(targetView.getId() + KEY_DRAWEEHOLDER);

        // A holder left by an earlier call on this view is reused. It is detached here, and its
        // controller is handed to the new builder through setOldController.
        if (object instanceof DraweeHolder) {
            mDraweeHolder = (DraweeHolder<GenericDraweeHierarchy>) object;
            mDraweeHolder.onDetach();
            LogDelegateUtil.d(TAG,"get DraweeHolder from targetView tag");
        } else {
            // A new holder starts with no hierarchy. One is always built further down because
            // hasHierarchy is false.
            mDraweeHolder = DraweeHolder.create(null, configuration.context);
            LogDelegateUtil.d(TAG,"create a new DraweeHolder");

            // The view's current touch listener is captured first, because setOnTouchListener
            // below replaces it with the dispatcher. The dispatcher forwards each touch back to
            // the captured listener.
            View.OnTouchListener listener = TouchListenerUtils.getOnTouchListener(targetView);
			DraweeHolderDispatcher dispatcher = new DraweeHolderDispatcher(mDraweeHolder, listener);
			// Outside list mode the dispatcher is only registered for attach-state changes, so the
			// holder attaches at the view's next attach event. List mode also hands the dispatcher
			// to views that implement TemporaryDetachListener, and attaches the holder immediately
			// when the view is already attached.
			if (!listViewFlag) {
				targetView.addOnAttachStateChangeListener(dispatcher);
            } else {
                if (targetView instanceof TemporaryDetachListener) {
                    TemporaryDetachListener detachListener = (TemporaryDetachListener) targetView;
                    detachListener.onSaveTemporaryDetachListener(dispatcher);
                }
                if (ViewCompat.isAttachedToWindow(targetView)) {
                    dispatcher.onViewAttachedToWindow(targetView);
                }
                targetView.addOnAttachStateChangeListener(dispatcher);
            }
            // Touches reach the holder through the dispatcher, which lets tap-to-retry work on a
            // plain ImageView.
            targetView.setOnTouchListener(dispatcher);
            if (targetView.getId() != View.NO_ID) {
                // View.setTag(int, Object) throws IllegalArgumentException for keys that are not
                // application resource ids. The catch logs that case instead of failing the load,
                // but the holder is then not cached for reuse.
                try {
                    targetView.setTag(targetView.getId() + KEY_DRAWEEHOLDER, mDraweeHolder);
                } catch (Exception e) {
                    LogDelegateUtil.e(TAG,"error when targetView setTag");
                }
            }
        }

        // Passing the view lets createImageRequest size the decode to the view's laid-out
        // dimensions when options give no explicit resize.
        final ImageRequest imageRequest = createImageRequest(configuration.context, targetView, mUri, options);

        // The view's own scale type is the base. A scale type set in the options replaces it, and
        // the extension type applies in both cases.
        ScalingUtils.ScaleType actualScaleType = convertToFrescoScaleType(targetView.getScaleType(), options.getScaleTypeExt(), ScalingUtils.ScaleType.FIT_CENTER);
		
		if (options.getScaleType() != null) {
			actualScaleType = convertToFrescoScaleType(options.getScaleType(), options.getScaleTypeExt(), ScalingUtils.ScaleType.FIT_CENTER);
		}
		
		
		final DraweeHolder<GenericDraweeHierarchy> finalDraweeHolder = mDraweeHolder;
		
		// Placeholder and failure scale types ignore the extension type. Each comes from its own
		// option when set and from the view's scale type otherwise.
		ScalingUtils.ScaleType emptyScaleType = convertToFrescoScaleType(targetView.getScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
		if (options.getEmptyScaleType() != null) {
			emptyScaleType = convertToFrescoScaleType(options.getEmptyScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
		}
		ScalingUtils.ScaleType failScaleType = convertToFrescoScaleType(targetView.getScaleType(), null, ScalingUtils.ScaleType.FIT_CENTER);
		if (options.getFailScaleType() != null) {
			failScaleType = convertToFrescoScaleType(options.getFailScaleType(), null,ScalingUtils.ScaleType.FIT_CENTER);
		}
		
		 // A new hierarchy is built unless the options ask for caching and the holder already has
		 // one. A cached hierarchy keeps its earlier placeholder, failure image, fade and rounding
		 // even when the new options differ.
		 if (!options.isCacheHierarchy() || !finalDraweeHolder.hasHierarchy()) {

				GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(configuration.context.getResources()).setFadeDuration(options.getFadeDuration()).setActualImageScaleType(actualScaleType);
				GenericDraweeHierarchy hierarchy = builder.build();
				LogDelegateUtil.d(TAG,"create a new GenericDraweeHierarchy");


				// A null drawable explicitly clears that slot, so a rebuilt hierarchy does not
				// inherit an image from builder defaults.
				if (imageOnLoading == null) {
					hierarchy.setPlaceholderImage((Drawable) null);
				} else {
					hierarchy.setPlaceholderImage(imageOnLoading, emptyScaleType != null ? emptyScaleType : actualScaleType);
				}
				if (imageOnFail == null) {
					hierarchy.setFailureImage((Drawable) null);
				} else {
					hierarchy.setFailureImage(imageOnFail, failScaleType != null ? failScaleType : actualScaleType);
				}
				if (imageForEmptyUri == null) {
					hierarchy.setRetryImage((Drawable) null);
				} else {
					// The retry image reuses the empty-URI drawable with the actual image's scale
					// type. It appears when tap-to-retry is enabled and a load fails.
					hierarchy.setRetryImage(imageForEmptyUri, actualScaleType);
				}
				boolean disableFadingWhileSet = options.getRoundParams() == null ? false : options.getRoundParams().ignoreFade;
				RoundingParams roundingParams = convertRoundingParams(options.getRoundParams());
				if (roundingParams == null) {
					hierarchy.setRoundingParams(roundingParams);
				} else {
					hierarchy.setRoundingParams(roundingParams);
				}


	            finalDraweeHolder.setHierarchy(hierarchy);
			    LogDelegateUtil.d(TAG,"mDraweeHolder.getHierarchy()is null setHierarchy");


			} else {
				LogDelegateUtil.d(TAG, "mDraweeHolder hasHierarchy,reuse!");
			}

        // Animations auto-play. The previous controller is passed in so the builder can reuse it
        // instead of allocating a new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(options.getTapToRetryEnabled()).setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        if (PatchProxy.proxy(new Object[]{id, callerContext}, this, changeQuickRedirect, false, 38661,
                                new Class[]{String.class, Object.class}).isSupported) {
                            return;
                        }
                        LogDelegateUtil.d(TAG,"onSubmit");
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (PatchProxy.proxy(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 38662,
                                new Class[]{String.class, ImageInfo.class, Animatable.class}).isSupported) {
                            return;
                        }
                        LogDelegateUtil.d(TAG,"onFinalImageSet");
                        if (imageLoadListener != null) {
                            // The listener receives the holder's top-level drawable, which is the
                            // whole hierarchy including placeholder and rounding, not the decoded
                            // bitmap alone.
                            imageLoadListener.onLoadingComplete(imageUrl, targetView,
                                    finalDraweeHolder.getTopLevelDrawable());
							// A DrawableInfoListener receives both callbacks in order: first the
							// plain one, then the one carrying the size, the animatable and, for
							// AnimatedDrawable2, the loop duration truncated to int milliseconds.
							if(imageLoadListener instanceof DrawableInfoListener){
								CtripImageInfo imageInfoBean = new CtripImageInfo();
								imageInfoBean.setWidth(imageInfo.getWidth());
								imageInfoBean.setHeight(imageInfo.getHeight());
								if (animatable instanceof AnimatedDrawable2) {
									AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
									imageInfoBean.setGifDurationMs((int) animatedDrawable2.getLoopDurationMs());
								}
								imageInfoBean.setAnimatable(animatable);
								((DrawableInfoListener)imageLoadListener).onLoadingComplete(imageUrl, targetView,
										finalDraweeHolder
										.getTopLevelDrawable(), imageInfoBean);
							}
						}
                        // When memory caching is off, the transformed URI is evicted once the
                        // image is on screen. createImageRequest has also disabled the memory
                        // cache for this request.
                        if (options != null && !options.isCacheInMemory()) {
                            Fresco.getImagePipeline().evictFromMemoryCache(mUri);
                        }
                        ImageInspectUtils.inspectImage(imageInfo, imageRequest, targetView, imageUrl, finalDraweeHolder);

                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (PatchProxy.proxy(new Object[]{id, imageInfo}, this, changeQuickRedirect, false, 38663,
                                new Class[]{String.class, ImageInfo.class}).isSupported) {
                            return;
                        }
                        LogDelegateUtil.d(TAG,"onIntermediateImageSet");

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{id, throwable}, this, changeQuickRedirect, false, 38665,
                                new Class[]{String.class, Throwable.class}).isSupported) {
                            return;
                        }
                        LogDelegateUtil.d(TAG,"onFailure");
                        // Only final failures reach the listener. Intermediate results and
                        // intermediate failures are just logged.
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadingFailed(imageUrl, targetView, throwable);
                        }

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{id, throwable}, this, changeQuickRedirect, false, 38664,
                                new Class[]{String.class, Throwable.class}).isSupported) {
                            return;
                        }
                        LogDelegateUtil.d(TAG,"onIntermediateImageFailed");

                    }

                    @Override
                    public void onRelease(String id) {
                        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 38666,
                                new Class[]{String.class}).isSupported) {
                            return;
                        }
                        LogDelegateUtil.d(TAG,"onRelease");
                    }
                }).setOldController(mDraweeHolder.getController()).build();
        // The hierarchy's top-level drawable is set on the view directly, because a plain
        // ImageView does not pull it from the holder itself.
        mDraweeHolder.setController(controller);
        targetView.setImageDrawable(mDraweeHolder.getTopLevelDrawable());
    }

    /**
     * Stays null unless init chooses sslDisableFactory. It is read only while
     * getOkHttpNetworkFetcher builds the client.
     */
    private SSLPinningFactory mSSLPinningFactory;

    /**
     * A mutable box that lets the anonymous subscriber in waitForFinalResult hand a bitmap or an
     * exception back to the waiting thread, since captured locals must be effectively final.
     */
    public static class ValueHolder<T> {
        private ValueHolder() {
        }

        public T value = null;
    }

    private boolean quicEnableConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38598, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The result is false when the CTQUICConfig config is missing, has empty content or cannot
        // be parsed; otherwise it is the enable value, defaulting to false.
        boolean result = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTQUICConfig");
        if (configModel != null && !StringUtil.emptyOrNull(configModel.configContent)) {
            try {
                JSONObject jsonObject = configModel.configJSON();
                result = jsonObject.optBoolean("enable", false);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return result;
    }

    /**
     * 获取开启QUIC的host配置列表
     *
     * @return
     */
    private static List<String> quicEnableHostConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38599, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        // Collects trimmed, non-blank EnableHostForAndroid entries. When the key is absent,
        // optJSONArray returns null and the loop's length call throws. The catch then logs, and
        // the method returns the list, still empty.
        List<String> list = new ArrayList<String>();
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTQUICConfig");
        if (configModel != null) {
            try {
                JSONObject jsonObject = new JSONObject(configModel.configContent);
                JSONArray jsonArray = jsonObject.optJSONArray("EnableHostForAndroid");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String host = jsonArray.optString(i, "").trim();
                    if (!TextUtils.isEmpty(host)) {
                        list.add(host);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error when parse EnableHostForAndroid", e);
            }
        }
        return list;
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static CtripImageLoader getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38590, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripImageLoader) proxyResult.result;
        }
        // Double check locking pattern
        if (instance == null) {
            // The lock is taken only while instance is still null, so later calls read the
            // volatile field without synchronizing.
            synchronized (CtripImageLoader.class) {
                if (instance == null) {
                    // instance will be created at 1st access
                    instance = new CtripImageLoader();
                }
            }
        }

        return instance;
    }

    public void lazyInit(CtripImageLoaderConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 38591,
                new Class[]{CtripImageLoaderConfig.class}).isSupported) {
            return;
        }
        // A null config is rejected even when a configuration is already stored.
        if (config == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // Only the first configuration is kept, and later lazyInit calls are ignored. Fresco
        // itself starts on the first checkInit, or when init is called directly, and init replaces
        // the stored configuration with its own argument.
        if (configuration == null) {
            configuration = config;
        }
    }

    /**
     * 设置自定义的CacheKeyFactory获取图片缓存key的接口
     *
     * @param cacheKeyFactory
     */
    public void setCustomerCacheKeyFactory(CacheKeyFactory cacheKeyFactory) {
        // Read only inside init, so it must be set before the first init or checkInit to affect
        // cache keys.
        customerCacheKeyFactoryImp = cacheKeyFactory;
    }

    /**
     * 设置图片使用的custom-ua
     */
    public void setImageRequestUserAgent(String ua) {
        if (PatchProxy.proxy(new Object[]{ua}, this, changeQuickRedirect, false, 38642,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // An empty string is ignored, so once set the agent cannot be cleared back to empty.
        if (!TextUtils.isEmpty(ua)) {
            userAgent = ua;
        }
    }

    /**
     * 获取自定义的图片UA
     *
     * @return
     */
    public String getImageUserAgent() {
        return userAgent;
    }

    /**
     * 设置图片 TripNetworkFetch 网络库
     *
     * @param tripNetworkFetch
     */
    public void setTripNetworkFetch(NetworkFetcher tripNetworkFetch) {
        // Read only inside init, so it must be set before init runs. When set, it replaces the
        // OkHttp fetcher entirely, including its interceptors, timeouts, SSL settings, user agent
        // and referer callback.
        this.tripNetworkFetch = tripNetworkFetch;
    }

    private NetworkFetcher tripNetworkFetch;

    /**
     * 获取 Fresco 网络库
     *
     * @param config
     * @return
     */
    @NonNull
    public OkHttpNetworkFetcher getOkHttpNetworkFetcher(CtripImageLoaderConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 38593,
                new Class[]{CtripImageLoaderConfig.class});
        if (proxyResult.isSupported) {
            return (OkHttpNetworkFetcher) proxyResult.result;
        }
		OkHttpClient.Builder clientBuilder = null;
		
		// Starts from OkHttpClientProvider's client and overrides its timeouts, connection pool,
		// event listener and interceptors. With maxImagePoolSize 0 the pool keeps up to 5 idle
		// connections for 60 seconds; with 8 it keeps 8. Application interceptors run in the order
		// added: ImageDowngradeInterceptor, then the proxy-and-report interceptor below, then the
		// SSL factory's interceptor when one is set.
		clientBuilder = OkHttpClientProvider.createClient().newBuilder()
				.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
				.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
				.eventListenerFactory(new NetEventListenerFactory())
				.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
				.connectionPool(new ConnectionPool(config.maxImagePoolSize <= 0 ? 5 : config.maxImagePoolSize, 60, TimeUnit.SECONDS))
				.addInterceptor(new ImageDowngradeInterceptor())
				.addInterceptor(new Interceptor() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public Response intercept(Chain chain) throws IOException {
						PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 38681,
								new Class[]{Interceptor.Chain.class});
						if (proxyResult.isSupported) {
							return (Response) proxyResult.result;
						}
						Request request = chain.request();
						// The request proxy is looked up lazily, on the first request, rather than
						// while init builds the client.
						if (mHttpResourceRequestProxy == null) {
							mHttpResourceRequestProxy = HttpServiceProxyClient.getInstance()
									.getHttpResourceRequestProxy();
						}
						if (request != null) {
							try {
								//添加一层Builder包装, 不要干扰原Request对象
								Request builderRequest = request.newBuilder().build();
								// When the proxy returns a response, it is used as is and the
								// network is skipped. The report below is also skipped in that
								// case.
								Response response = mHttpResourceRequestProxy.proxyResourceRequest(builderRequest, true);
								if (response != null) {
									//能拿到resource的结果, 即表示ResourceRequestHandler命中, 直接返回.
									return response;
								}
								request = builderRequest;
							} catch (Exception ignored) {
							}
						}

                        Response response = null;
                        IOException ioException = null;
                        int originalCode = 0;
                        String originalMessage = "";
                        String originalUrl = "";
                        boolean isPost = false;
                        // The method and URL are read before proceeding so the report carries them
                        // even on failure. A failed request is reported with code 0 and an empty
                        // message.
                        try {
                            isPost = "post".equalsIgnoreCase(request.method());
                            originalUrl = request.url().toString();
                            response = chain.proceed(request);
                            originalCode = response.code();
                            originalMessage = response.message();
                        } catch (IOException e) {
                            ioException = e;
                        } catch (Throwable throwable) {
                            // Throwables other than IOException are wrapped, so OkHttp and Fresco
                            // only ever see an IOException from this interceptor.
                            ioException = new IOException("load image error: " + throwable.getMessage());
                        }

                        // The report is sent for successful and failed network requests alike, and
                        // always before the stored exception is rethrown.
                        if (mHttpResourceRequestProxy != null) {
                            //统一上报resource日志
                            mHttpResourceRequestProxy.markNoProxyHttpResourceResponse(originalUrl, isPost, true, originalCode, originalMessage, System.currentTimeMillis());
                        }
                        if (ioException != null) {
                            throw ioException;
                        }

                        return response;
					}

				});

				// The SSL factory's socket factory, trust manager and interceptor are installed
				// only when init has picked one.
				if (mSSLPinningFactory != null) {
					clientBuilder.sslSocketFactory(mSSLPinningFactory.provideSSLSocketFactory(), mSSLPinningFactory.provideTrustManager())
								.addInterceptor(mSSLPinningFactory.provideInterceptor());
				}

		OkHttpClient client = clientBuilder.build();

        // Without a custom agent, the device user agent with the suffix _res-dr is stored back
        // into userAgent, so getImageUserAgent returns it afterwards.
        if (TextUtils.isEmpty(userAgent)) {
            //设置Ua参数为节约流量的特殊Ua
            userAgent = DeviceUtil.getUserAgent() + "_res-dr";
        }
		CtripOkHttpNetworkFetcher fetcher = new CtripOkHttpNetworkFetcher(client, userAgent);
		fetcher.setUBTVid(UBTLogPrivateUtil.getUBTVid());
		// 按配置决定是否添加referer
		fetcher.setImgOkHttpReqCallback(new CtripOkHttpNetworkFetcher.ImgOkHttpReqCallback() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public boolean needAddReferer(Uri uri) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 38682,
						new Class[]{Uri.class});
				if (proxyResult.isSupported) {
					return (Boolean) proxyResult.result;
				}
				return addRefererToHttpHeader(uri);
			}
		});
		return fetcher;
	}

    /**
     * Initializes CtripImageLoader with configuration.
     *
     * @throws IllegalArgumentException if configuration parameter is null
     */
    public void init(CtripImageLoaderConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 38592,
                new Class[]{CtripImageLoaderConfig.class}).isSupported) {
            return;
        }
        // A null config throws even when the loader is already initialized.
        if (config == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }

        // This check is not locked. checkInit supplies the lock; a direct init call racing with
        // checkInit is not covered by it.
        if (initialized) {
            return;
        }

        // The SSL choice must come before getOkHttpNetworkFetcher, which reads mSSLPinningFactory
        // while building the client.
        if(disableSSLPinningFromConfig()){
            mSSLPinningFactory = sslDisableFactory;
        }

        DraweeEventTracker.disable();

        // Replaces any configuration stored by lazyInit, so the argument passed here is the one
        // actually used.
        configuration = config;
        // The OkHttp fetcher is always built, even when tripNetworkFetch replaces it, so userAgent
        // still gets its default as a side effect.
        NetworkFetcher fetcher = getOkHttpNetworkFetcher(config);
        if (tripNetworkFetch != null) {
            // 自定义 fetcher
            fetcher = tripNetworkFetch;
        }

		// Zero or negative limits fall back to defaults: for example maxMemCacheSize 0 on a 512
		// MiB heap gives 76695844 bytes, and maxMemEntrySize 0 gives 125 entries. The five
		// arguments are total bytes, entry count, eviction-queue bytes, eviction-queue entries and
		// largest single entry, with the last two unlimited.
		int cacheSize = config.maxMemCacheSize <= 0 ? MAX_MEMORY_CACHE_SIZE : config.maxMemCacheSize;
		int size = config.maxMemEntrySize <= 0 ? 125 : config.maxMemEntrySize;
		final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(cacheSize, size, cacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // The one wrapper is shared by imageCacheController and the disk cache config, so
        // disk-cache events reach the controller.
        CtripCacheEventListenerWrapper listenerWrapper = new CtripCacheEventListenerWrapper();
        imageCacheController = new ImageCacheController(this, listenerWrapper);
        CTCacheStorageUtil mStorage = CTCacheStorageUtil.getInstance();
        File rootPath = mStorage.getCacheParentFolder(config.context);
        // The disk cache lives in a CTPictureCache folder under the storage utility's cache
        // parent. Its size comes from config.maxDiskCacheSize when positive and from the storage
        // utility's picture limit otherwise.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(config.context)
                .setBaseDirectoryPath(rootPath)
                .setBaseDirectoryName("CTPictureCache")
                .setMaxCacheSize(config.maxDiskCacheSize > 0 ? config.maxDiskCacheSize : CTCacheStorageUtil.getInstance().getPictureMaxCacheSize())
                .setCacheEventListener(listenerWrapper)
                .build();
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void trim(MemoryTrimType trimType) {
                if (PatchProxy.proxy(new Object[]{trimType}, this, changeQuickRedirect, false, 38679,
                        new Class[]{MemoryTrimType.class}).isSupported) {
                    return;
                }
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // Trim types are matched by their suggested ratio, not by identity. Any trim type
                // whose ratio equals one of these three also clears all memory caches; other
                // ratios leave them untouched.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    Fresco.getImagePipeline().clearMemoryCaches();
                    LogDelegateUtil.d(TAG,"Frecso clearMemoryCaches");
                }
            }
        });
		// Every pipeline request reports to this one request listener.
		Set<RequestListener> requestListeners = new HashSet<>();
		requestListeners.add(new CtripImageRequestListener());

		// Downsampling lets the decoder shrink images to the requested resize. Bitmaps default to
		// RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
		ImagePipelineConfig.Builder pipelineBuilder = ImagePipelineConfig.newBuilder(config.context)
            //图片缩小到合适尺寸, false放大
            .setDownsampleEnabled(true)
            .setNetworkFetcher(fetcher)
            .setBitmapsConfig(Bitmap.Config.RGB_565)
            .setRequestListeners(requestListeners)
            .experiment().setWebpSupportEnabled(true)
            .experiment().setShouldDownscaleFrameToDrawableDimensions(true)
            .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public MemoryCacheParams get() {
					PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38680, new Class[0]);
					if (proxyResult.isSupported) {
						return (MemoryCacheParams) proxyResult.result;
					}
					// The same params object is returned on each call, so memory limits are fixed
					// at init and later config changes do not alter them.
					return bitmapCacheParams;
				}
			})
            .setMainDiskCacheConfig(diskCacheConfig)
            .setImageCacheStatsTracker(new CtripImageCacheStatsTracker())
            .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
            .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048));

            //定制缓存的key
            if (customerCacheKeyFactoryImp != null) {
                // A custom cache key factory applies only when set before this point. Without one,
                // Fresco's default keys are used.
                pipelineBuilder.setCacheKeyFactory(customerCacheKeyFactoryImp);
            }

            // Building the decoder config also records in isRegisterAVIfDecodingSuccess whether
            // AVIF support was added.
            pipelineBuilder.setImageDecoderConfig(getImageDecoderConfig());

        Fresco.initialize(config.context, pipelineBuilder.build());

        // Set only after Fresco.initialize returns, so a thread that sees true in checkInit can
        // use the pipeline.
        initialized = true;

        // The custom decode event dispatcher is installed after Fresco is initialized.
        DecodeProducerEventDispatcher.setDecodeProducerEventDispatcher(new CustomDecodeProducerEventDispatcher());
    }

    private ImageDecoderConfig getImageDecoderConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38594, new Class[0]);
        if (proxyResult.isSupported) {
            return (ImageDecoderConfig) proxyResult.result;
        }
        ImageDecoderConfig.Builder builder = new ImageDecoderConfig.Builder();

		isRegisterAVIfDecodingSuccess = addAVIfDecoding(builder);

        return builder.build();
    }

    /**
     * AVif解码器是否注册成功
     *
     */
    public boolean isRegisterAVIfDecodingSuccess() {
        return isRegisterAVIfDecodingSuccess;
    }

    /**
     * Stands in for certificate pinning: its socket factory and trust manager both defer to the
     * platform's default X509 trust manager, and its interceptor only forwards the request
     * unchanged.
     */
    private final SSLPinningFactory sslDisableFactory = new SSLPinningFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public SSLSocketFactory provideSSLSocketFactory() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38674, new Class[0]);
            if (proxyResult.isSupported) {
                return (SSLSocketFactory) proxyResult.result;
            }
            try {
                // The context is built from fX509TrustManager with no key managers. Checked
                // exceptions become RuntimeException, which would propagate out of init through
                // getOkHttpNetworkFetcher.
                SSLContext context = SSLContext.getInstance("SSL");
                context.init(null, new TrustManager[]{fX509TrustManager}, new SecureRandom());
                return context.getSocketFactory();
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public X509TrustManager provideTrustManager() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38675, new Class[0]);
            if (proxyResult.isSupported) {
                return (X509TrustManager) proxyResult.result;
            }
            return fX509TrustManager;
        }

        @Override
        public Interceptor provideInterceptor() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38676, new Class[0]);
            if (proxyResult.isSupported) {
                return (Interceptor) proxyResult.result;
            }
            return new Interceptor() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                @NonNull
                public Response intercept(@NonNull Chain chain) throws IOException {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 38677,
                            new Class[]{Interceptor.Chain.class});
                    if (proxyResult.isSupported) {
                        return (Response) proxyResult.result;
                    }

                    final Request request = chain.request();

                    Response realResponse = chain.proceed(request);

                    return realResponse;
                }
            };
        }
    };

    /**
     * 不做证书锁定，按系统默认的证书库校验
     */
    private  final X509TrustManager fX509TrustManager = new X509TrustManager() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Each check looks up the system trust manager again and delegates to it, so a lookup
            // failure surfaces as the CertificateException of that check.
            getSystemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            getSystemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                // When the system trust manager cannot be found, an empty issuer array is returned
                // instead of an exception.
                return getSystemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    private static X509TrustManager getSystemTrustManager() throws CertificateException {
        try {
            // Initializing the factory with a null KeyStore selects the platform's default
            // certificate store. The first X509TrustManager it offers is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup errors are wrapped as CertificateException so callers deal with a single
            // exception type. A factory without any X509 manager also throws.
            throw new CertificateException(e);
        }
        throw new CertificateException("no system X509TrustManager");
    }

    private boolean disableSSLPinningFromConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38589, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        String categoryName = "SSLPinKVConfig";
        String keyName = "disable_ssl_pinning";
        // The stored flag defaults to false, so the sslDisableFactory path is taken only when it
        // has been explicitly stored as true.
        return CTKVStorage.getInstance().getBoolean(categoryName, keyName, false);
    }

    /**
     * 转化图片的Uri
     *
     * @param url
     * @return
     */
    String transUrl(String url, DisplayImageOptions imageOptions) {
       PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, imageOptions}, this, changeQuickRedirect, false, 38638,
               new Class[]{String.class, DisplayImageOptions.class});
       if (proxyResult.isSupported) {
           return (String) proxyResult.result;
       }
        // An empty or null URL returns an empty string, without reading configuration or options.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        url = url.trim();

        if (url.startsWith("//")) {
            if (configuration.httpsMode) {
				url = "https:" + url;
			} else {
				url = "http:" + url;
			}
            LogDelegateUtil.d(TAG,"trans \\/\\/ urls :" + url);

        }

        if (configuration.httpsMode) {
            if (url.startsWith("http://")) {
                if (StringUtil.isCtripURL(url) && !Env.isTestEnv()) {
                    url = "https://" + url.substring(7);
                }
            }
        }

        // The host rewrite runs only while the overseas mode reports that overseas URLs are in
        // use.
        if (OverSeaSupportManager.getInstance().isUsingOverSeaUrl()) {
            //海外域名替换
            url = updateOverSeaImageHost(url);
        }

        DisplayImageOptions imageOptionsTemp = null;
        // Null options fall back to the configured defaults, so the AVIF, webp and biztype
        // decisions below always have an options object to read.
        if (imageOptions == null) {
            imageOptionsTemp = configuration.defaultDisplayImageOptions;
        }
        else {
            imageOptionsTemp = imageOptions;
        }


        String biztype = getBiztypeFromOptions(imageOptionsTemp);
        
        boolean enableAvif = imageOptionsTemp.getEnableAvif();
        // For a request whose log_from is flutter, AVIF depends only on enableAvifFlutter.
        // Otherwise it needs webp and AVIF both enabled in the options plus enableAvifNative:
        // enableWebp false with enableAvif true gives false.
        if (isFromFlutterByOptions(imageOptionsTemp)) {
        	//如果是来自Flutter单独处理
        	enableAvif = AVifSupportUtils.enableAvifFlutter();
        }else {
        	//Native图片如果支持webp并且支持Avif则使用Avif图片
        	if (imageOptionsTemp.getEnableWebp() && enableAvif) {
        		enableAvif = AVifSupportUtils.enableAvifNative();
        	}else {
        		enableAvif = false;
        	}
        }

        // A fresh map is stored on the options object each call and filled by
        // ImageLoaderUrlTransUtil. Options shared between loads, such as the defaults, therefore
        // carry the map of the most recent transUrl call.
        HashMap<String,String> ubtDataV2 = new HashMap<String, String>();
        imageOptionsTemp.setUbtDataV2(Collections.synchronizedMap(ubtDataV2));
        String newUrl = ImageLoaderUrlTransUtil.transUrl(url, enableAvif, imageOptionsTemp.getEnableWebp(), biztype,ubtDataV2);
        return newUrl;
    }

	/**
	 * 从图片配置中获取BizType
	 * @param imageOptionsTemp
	 * @return
	 */
	private static String getBiztypeFromOptions(DisplayImageOptions imageOptionsTemp) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageOptionsTemp}, null, changeQuickRedirect, true, 38640,
				new Class[]{DisplayImageOptions.class});
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
        // The biztype field wins. When it is empty, the biztype entry of the reporting map is
        // used, and null is returned when neither exists.
        String biztype = imageOptionsTemp != null ? imageOptionsTemp.getBiztype() : null;
        if (TextUtils.isEmpty(biztype)) {//支持在图片UBT中带入biztype
        	Map<String,String> ubtData = (null != imageOptionsTemp) ? imageOptionsTemp.getUbtMapData() : null;
            biztype = (null != ubtData) ? ubtData.get("biztype") : null;
        }
		return biztype;
	}

	/**
	 * 判定图片是否来自flutter
	 * @param imageOptionsTemp
	 * @return
	 */
	private static boolean isFromFlutterByOptions(DisplayImageOptions imageOptionsTemp) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageOptionsTemp}, null, changeQuickRedirect, true, 38639,
				new Class[]{DisplayImageOptions.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		// A request counts as flutter only when the reporting map's log_from equals flutter,
		// ignoring case. Null options or a null map give false.
		if (imageOptionsTemp != null && imageOptionsTemp.getUbtMapData() != null) {
			return "flutter".equalsIgnoreCase((String) imageOptionsTemp.getUbtMapData().get("log_from"));
		}
		return false;
	}
    

    private boolean isInEncodedMemoryCache(final Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 38625,
                new Class[]{Uri.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null URI is reported as not cached without touching Fresco.
        if (uri == null) {
            return false;
        }

        Predicate<CacheKey> predicate = new Predicate<CacheKey>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean apply(CacheKey cacheKey) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 38669,
                        new Class[]{CacheKey.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // Scans the encoded memory cache for any key that contains this URI, so the test
                // works without building the exact cache key.
                return cacheKey.containsUri(uri);
            }
        };
        return Fresco.getImagePipelineFactory().getEncodedMemoryCache().contains(predicate);
    }

    /**
     * 同步接口，不建议主线程使用
     *
     * @param imageUrl
     * @param options
     * @return
     */
    public Bitmap loadBitmapSync(String imageUrl, DisplayImageOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageUrl, options}, this, changeQuickRedirect, false, 38609,
                new Class[]{String.class, DisplayImageOptions.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // Blocks the calling thread until the pipeline finishes. It returns a copy of the bitmap,
        // or null on failure, empty result or empty URL.
        return loadBitmapInner(imageUrl, options, null, true);
    }

    /**
     * 异步加载Bitmap，结果通过imageLoadListener回调
     *
     * @param imageUrl
     * @param imageLoadListener
     */
    public void loadBitmap(String imageUrl, ImageLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, imageLoadListener}, this, changeQuickRedirect, false, 38605,
                new Class[]{String.class, ImageLoadListener.class}).isSupported) {
            return;
        }
        // Uses the default options, because null options are replaced inside loadBitmapInner.
        loadBitmapInner(imageUrl, null, imageLoadListener, false);
    }

    /**
     * 异步加载Bitmap，结果通过imageLoadListener回调
     *
     * @param imageUrl
     * @param options
     * @param imageLoadListener
     */
    public void loadBitmap(String imageUrl, DisplayImageOptions options, ImageLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, options, imageLoadListener}, this, changeQuickRedirect, false, 38606,
                new Class[]{String.class, DisplayImageOptions.class, ImageLoadListener.class}).isSupported) {
            return;
        }
        loadBitmapInner(imageUrl, options, imageLoadListener, false);
    }

    /**
     * 保存大图原图到磁盘
     *
     * @param imageUrl
     * @param savePath
     * @param options
     * @param saveListener
     */
    public void saveOriginImage(String imageUrl, final String savePath, final DisplayImageOptions options, final ImageSaveListener saveListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, savePath, options, saveListener}, this, changeQuickRedirect, false, 38612,
                new Class[]{String.class, String.class, DisplayImageOptions.class, ImageSaveListener.class}).isSupported) {
            return;
        }
        // The URL and path are validated before checkInit, so these failures are reported even
        // when the loader has no configuration.
        if (StringUtil.isEmpty(imageUrl)) {
            if (saveListener != null) {
                saveListener.onSaveFailed("url is empty");
            }
            return;
        }
        if (StringUtil.isEmpty(savePath)) {
            if (saveListener != null) {
                saveListener.onSaveFailed("save path is empty");
            }
            return;
        }
        checkInit();
        // Null options fall back to the defaults for the request. The eviction below still reads
        // the original options, so a null argument never evicts.
        final DisplayImageOptions finalOptions = (options == null ? configuration.defaultDisplayImageOptions : options);
        String url = transUrl(imageUrl, finalOptions);
        final Uri mImageCaptureUri = Uri.parse(url);
        // No view is passed, so the request is sized from explicit resize options or from the
        // screen.
        final ImageRequest imageRequest = createImageRequest(configuration.context, null, mImageCaptureUri, finalOptions);
        if (saveListener != null) {
            saveListener.onSaveStarted();
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final Runnable clearMemCacheRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38658, new Class[0]).isSupported) {
                     return;
                }
                if (options != null && !options.isCacheInMemory()) {
                    imagePipeline.evictFromMemoryCache(mImageCaptureUri);
                }
            }
        };
        // The encoded bytes are fetched, not a decoded bitmap, so the file receives the bytes as
        // the server sent them for the transformed URL.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, configuration.context);
        // The callbacks run through UiThreadImmediateExecutorService, so the file copy below runs
        // on the main thread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 38659,
                        new Class[]{DataSource.class}).isSupported) {
                     return;
                }
                // Intermediate results are skipped; only the final result is written.
                if (!dataSource.isFinished()) {
                    return;
                }

                CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    File file = new File(savePath);
                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    try {
                        // Any existing file at savePath is replaced.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        inputStream = new PooledByteBufferInputStream(imageReference.get());
                        fos = new FileOutputStream(file);
                        // The detected format is only logged and does not change what is written.
                        ImageFormat imageFormat = ImageFormatChecker.getImageFormat(inputStream);
                        if (imageFormat != null) {
                            LogDelegateUtil.d(TAG,"image format:" + imageFormat.getName());
                        }

                        int len = 0;
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks until read returns -1. Any exception is
                        // reported through onSaveFailed with its message.
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        if (saveListener != null) {
                            saveListener.onSaveSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (saveListener != null) {
                            saveListener.onSaveFailed(e.getMessage());
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The finally block runs on success and on failure: it releases the pooled
                        // buffer, closes the data source and evicts from memory when caching is
                        // off.
                        CloseableReference.closeSafely(imageReference);
                        dataSource.close();
                        clearMemCacheRunnable.run();
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 38660,
                        new Class[]{DataSource.class}).isSupported) {
                     return;
                }
                if (null != dataSource) {
                    dataSource.close();
                    if (saveListener != null) {
                        // A missing failure cause is reported as "unknown error".
                        saveListener.onSaveFailed((dataSource.getFailureCause() != null) ? dataSource.getFailureCause().getMessage() : "unknown error");
                    }
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 加载Bitmap，waitForResult为true时同步等待结果
     *
     * @param imageUrl
     * @param options
     * @param imageLoadListener
     * @return
     */
    private Bitmap loadBitmapInner(final String imageUrl, final DisplayImageOptions options,
            final ImageLoadListener imageLoadListener, boolean waitForResult) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageUrl, options, imageLoadListener, waitForResult}, this, changeQuickRedirect, false, 38610,
                new Class[]{String.class, DisplayImageOptions.class, ImageLoadListener.class, boolean.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        checkInit();
        // Null options become the defaults for the request. The eviction runnable still reads the
        // raw options argument, so a null argument never evicts.
        DisplayImageOptions displayOptions = (options == null ? configuration.defaultDisplayImageOptions : options);

        // An empty URL reports failure with a null view and returns null, without starting a
        // request.
        if (StringUtil.isEmpty(imageUrl)) {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadingFailed(imageUrl, null, new Exception("url is null"));
            }
            return null;
        }

        String transUrl = transUrl(imageUrl, displayOptions);
        final Uri mImageCaptureUri = Uri.parse(transUrl);
        // This overload passes no view, so resizing uses explicit options or the screen size.
        ImageRequest imageRequest = createImageRequest(configuration.context, mImageCaptureUri, displayOptions);
        if (imageLoadListener != null) {
            imageLoadListener.onLoadingStarted(imageUrl, null);
        }

        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, configuration.context);

        final Runnable clearMemCacheRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38686, new Class[0]).isSupported) {
                     return;
                }
                if (options != null && !options.isCacheInMemory()) {
                    imagePipeline.evictFromMemoryCache(mImageCaptureUri);
                }
            }
        };

        // Synchronous path: the call blocks in waitForFinalResult. Eviction happens only when a
        // bitmap arrives, and any error is logged and gives null.
        if (waitForResult) {
            try {
                Bitmap bitmap = waitForFinalResult(dataSource);
                clearMemCacheRunnable.run();
                return bitmap;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 38649,
                        new Class[]{Bitmap.class}).isSupported) {
                     return;
                }
                // A finished result with a bitmap completes and closes the source, and a finished
                // empty result reports failure. An unfinished result is only logged.
                if (dataSource.isFinished() && bitmap != null) {
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadingComplete(imageUrl, null, bitmap);
                    }
                    dataSource.close();
                } else if (dataSource.isFinished() && bitmap == null) {
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadingFailed(imageUrl, null, new Exception("bitmap is empty"));
                    }
                    LogDelegateUtil.e(TAG,"bitmap is empty");
                } else {
                    LogDelegateUtil.e(TAG,"bitmap is empty");
                }
                // Eviction runs on every result callback, intermediate ones included.
                clearMemCacheRunnable.run();
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 38650,
                        new Class[]{DataSource.class}).isSupported) {
                     return;
                }
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadingFailed(imageUrl, null, dataSource.getFailureCause());
                }
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
        // The asynchronous path returns null at once; the bitmap arrives through
        // imageLoadListener.
        return null;
    }

    /**
     * Loads the bitmap like loadBitmap(url, options, listener) and also returns the running
     * pipeline request, so the caller can close it when the result is no longer wanted. Null for
     * an empty URL (the listener is told of the failure).
     */
    public DataSource<CloseableReference<CloseableImage>> loadBitmapDataSource(final String imageUrl, final DisplayImageOptions options,
            final ImageLoadListener imageLoadListener) {
        checkInit();
        DisplayImageOptions displayOptions = (options == null ? configuration.defaultDisplayImageOptions : options);
        if (StringUtil.isEmpty(imageUrl)) {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadingFailed(imageUrl, null, new Exception("url is null"));
            }
            return null;
        }
        Uri uri = Uri.parse(transUrl(imageUrl, displayOptions));
        ImageRequest imageRequest = createImageRequest(configuration.context, uri, displayOptions);
        if (imageLoadListener != null) {
            imageLoadListener.onLoadingStarted(imageUrl, null);
        }
        // Unlike loadBitmap, the running data source is returned, so the caller can close it to
        // drop the request. Callbacks still run on the UI thread.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, configuration.context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // Intermediate results are ignored. Only a final result reaches the listener,
                // after which the source is closed.
                if (!dataSource.isFinished()) {
                    return;
                }
                if (imageLoadListener != null) {
                    if (bitmap != null) {
                        imageLoadListener.onLoadingComplete(imageUrl, null, bitmap);
                    } else {
                        imageLoadListener.onLoadingFailed(imageUrl, null, new Exception("bitmap is empty"));
                    }
                }
                dataSource.close();
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadingFailed(imageUrl, null, dataSource.getFailureCause());
                }
                dataSource.close();
            }
        }, UiThreadImmediateExecutorService.getInstance());
        return dataSource;
    }

    // **************对同步接口的一些支持 START*************//

    private static Bitmap waitForFinalResult(final DataSource<CloseableReference<CloseableImage>> dataSource) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dataSource}, null, changeQuickRedirect, true, 38641,
                new Class[]{DataSource.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

        // A single count: the first callback to finish releases the waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);

        final ValueHolder<Bitmap> resultHolder = new ValueHolder<Bitmap>();
        final ValueHolder<Throwable> pendingException = new ValueHolder<Throwable>();

        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 38673,
                        new Class[]{Bitmap.class}).isSupported) {
                     return;
                }
                // The bitmap is copied because closing the data source releases the pipeline's
                // reference to the original. An unfinished or empty result also releases the
                // latch, so the call then returns null.
                if (dataSource.isFinished() && bitmap != null) {
                    try {
                        // 复制一份Bitmap，关闭数据源后仍可使用
                        resultHolder.value = Bitmap.createBitmap(bitmap);
                    } finally {
                        dataSource.close();
                        latch.countDown();
                    }
                } else {
                    dataSource.close();
                    latch.countDown();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 38672,
                        new Class[]{DataSource.class}).isSupported) {
                     return;
                }
                try {
                    // The failure cause is stored and rethrown on the waiting thread after the
                    // latch opens.
                    pendingException.value = dataSource.getFailureCause();
                } finally {
                    latch.countDown();
                }
            }
        }, new Executor() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void execute(Runnable command) {
                if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false, 38678,
                        new Class[]{Runnable.class}).isSupported) {
                     return;
                }
                // Runs callbacks directly on the delivering pipeline thread. Posting them to the
                // calling thread would never run while that thread waits on the latch.
                command.run();
            }
        });
        // Waits with no timeout.
        latch.await();

        if (pendingException.value != null) {
            throw pendingException.value;
        }

        return resultHolder.value;
    }


    // **************对同步接口的一些支持 END*************//

    public void displayImage(String imageUrl, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{imageUrl, imageView}, this, changeQuickRedirect, false, 38613,
                new Class[]{String.class, ImageView.class}).isSupported) {
             return;
        }
        // Both null arguments are filled in downstream: options by the four-argument overload, and
        // the listener is simply optional.
        displayImage(imageUrl, imageView, null, null);
    }

    public void displayImage(String imageUrl, ImageView imageView, DrawableLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, imageView, imageLoadListener}, this, changeQuickRedirect, false, 38614,
                new Class[]{String.class, ImageView.class, DrawableLoadListener.class}).isSupported) {
             return;
        }
        displayImage(imageUrl, imageView, null, imageLoadListener);
    }

    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        if (PatchProxy.proxy(new Object[]{imageUrl, imageView, options}, this, changeQuickRedirect, false, 38615,
                new Class[]{String.class, ImageView.class, DisplayImageOptions.class}).isSupported) {
             return;
        }
        displayImage(imageUrl, imageView, options, null);
    }

    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options,
            DrawableLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, imageView, options, imageLoadListener}, this, changeQuickRedirect, false, 38616,
                new Class[]{String.class, ImageView.class, DisplayImageOptions.class, DrawableLoadListener.class}).isSupported) {
             return;
        }
        // configuration is read here before displayImageInner calls checkInit, so lazyInit or init
        // must have stored a configuration first.
        options = (options == null ? configuration.defaultDisplayImageOptions : options);
        displayImageInner(imageUrl, imageView, options, imageLoadListener);

    }

    public void loadBitmap(String imageUrl, ImageView imageView, DisplayImageOptions options,
            ImageLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, imageView, options, imageLoadListener}, this, changeQuickRedirect, false, 38608,
                new Class[]{String.class, ImageView.class, DisplayImageOptions.class, ImageLoadListener.class}).isSupported) {
             return;
        }
        // Unlike displayImage, this path sets a plain bitmap on the view instead of a drawee
        // hierarchy, except for the gif case below.
        loadBitmapInnerV2(imageUrl, imageView, options, imageLoadListener);
    }

    private void loadBitmapInnerV2(final String imageUrl, final ImageView targetView, final DisplayImageOptions options,
                                   final ImageLoadListener imageLoadListener) {
        if (PatchProxy.proxy(new Object[]{imageUrl, targetView, options, imageLoadListener}, this, changeQuickRedirect, false, 38611,
                new Class[]{String.class, ImageView.class, DisplayImageOptions.class, ImageLoadListener.class}).isSupported) {
             return;
        }
        checkInit();
        DisplayImageOptions displayOptions = (options == null ? configuration.defaultDisplayImageOptions : options);

        // An empty URL reports failure and returns without starting a request.
        if (StringUtil.isEmpty(imageUrl)) {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadingFailed(imageUrl, null, new Exception("url is null"));
            }
            return;
        }

        String transUrl = transUrl(imageUrl, displayOptions);
        final Uri mImageCaptureUri = Uri.parse(transUrl);
        final ImageRequest imageRequest = createImageRequest(configuration.context, targetView, mImageCaptureUri, displayOptions);
        if (imageLoadListener != null) {
            imageLoadListener.onLoadingStarted(imageUrl, null);
        }
        // The gif test is a case-sensitive suffix check on the original URL, so a URL ending in
        // GIF or carrying a query after .gif takes the bitmap path. Only SimpleDraweeView targets
        // take this branch.
        if (imageUrl.endsWith("gif") && targetView instanceof SimpleDraweeView) {
            ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (PatchProxy.proxy(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 38651,
                            new Class[]{String.class, ImageInfo.class, Animatable.class}).isSupported) {
                         return;
                    }
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadingComplete(imageUrl, targetView, null);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (PatchProxy.proxy(new Object[]{id, throwable}, this, changeQuickRedirect, false, 38652,
                            new Class[]{String.class, Throwable.class}).isSupported) {
                         return;
                    }
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadingFailed(imageUrl, targetView, throwable);
                    }
                    LogDelegateUtil.e(TAG,throwable.getMessage());
                }
            };
            // setImageRequest comes after setUri and replaces the request derived from the URI, so
            // the effective request is imageRequest. Tap-to-retry is always on here, and the
            // listener's onLoadingComplete receives a null bitmap.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(mImageCaptureUri).setTapToRetryEnabled(true).setOldController(((SimpleDraweeView) targetView).getController()).setAutoPlayAnimations(true)
                    .setImageRequest(imageRequest)
                    .setControllerListener(controllerListener)
                    .build();
            ((SimpleDraweeView) targetView).setController(draweeController);
            return;
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The non-gif path decodes through the pipeline and delivers on the UI thread.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, configuration.context);

        final Runnable clearMemCacheRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38655, new Class[0]).isSupported) {
                     return;
                }
                if (options != null && !options.isCacheInMemory()) {
                    imagePipeline.evictFromMemoryCache(mImageCaptureUri);
                }
            }
        };


        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 38656,
                        new Class[]{DataSource.class}).isSupported) {
                     return;
                }
                // Intermediate results are skipped.
                if (!dataSource.isFinished()) {
                    return;
                }

                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    try {
                        CloseableImage image = imageReference.get();
                        // Decoded images that are not CloseableBitmap, such as animated results,
                        // are only logged. The listener gets no completion or failure in that
                        // case.
                        if (!(image instanceof CloseableBitmap)) {
                            LogDelegateUtil.e(TAG,"image is not bitmap");
                        } else {

                            CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                            Bitmap mBitmap = closeableBitmap.getUnderlyingBitmap();
                            if (mBitmap != null) {
                                if (targetView != null) {
                                    // The bitmap is set on the view when there is one, and the
                                    // listener receives it with a null view argument.
                                    targetView.setImageBitmap(mBitmap);
                                }
                                if (imageLoadListener != null) {
                                    imageLoadListener.onLoadingComplete(imageUrl, null, mBitmap);
                                }
                            } else {
                                LogDelegateUtil.e(TAG,"bitmap is empty");
                            }

                        }
                    } finally {
                        // The reference is released and the source closed in every case, including
                        // an empty bitmap or a non-bitmap image.
                        CloseableReference.closeSafely(imageReference);
                        dataSource.close();
                        clearMemCacheRunnable.run();
                    }

                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (PatchProxy.proxy(new Object[]{dataSource}, this, changeQuickRedirect, false, 38657,
                        new Class[]{DataSource.class}).isSupported) {
                     return;
                }
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadingFailed(imageUrl, null, dataSource != null ? dataSource.getFailureCause() : null);
                }
                if (null != dataSource) {
                    dataSource.close();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());


    }

    /**
     * No view is given, so sizing uses explicit resize options or the screen. Reporting parameters
     * are stripped from the source URL.
     */
    ImageRequest createImageRequest(Context context, Uri uri, DisplayImageOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri, options}, this, changeQuickRedirect, false, 38601,
                new Class[]{Context.class, Uri.class, DisplayImageOptions.class});
        if (proxyResult.isSupported) {
            return (ImageRequest) proxyResult.result;
        }
        return createImageRequest(context, null, uri, options);
    }

    /**
     * Like the three-argument overload, but keepUbtInSource true leaves the reporting query
     * parameters in the fetched URL.
     */
    ImageRequest createImageRequest(Context context, Uri uri, DisplayImageOptions options, boolean keepUbtInSource) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri, options, keepUbtInSource}, this, changeQuickRedirect, false, 38602,
                new Class[]{Context.class, Uri.class, DisplayImageOptions.class, boolean.class});
        if (proxyResult.isSupported) {
            return (ImageRequest) proxyResult.result;
        }
        return createImageRequest(context, null, uri, options, keepUbtInSource);
    }

    private ImageRequest createImageRequest(Context context, ImageView imageView, Uri uri, DisplayImageOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, imageView, uri, options}, this, changeQuickRedirect, false, 38603,
                new Class[]{Context.class, ImageView.class, Uri.class, DisplayImageOptions.class});
        if (proxyResult.isSupported) {
            return (ImageRequest) proxyResult.result;
        }
        return createImageRequest(context, imageView, uri, options, false);
    }

    private ImageRequest createImageRequest(Context context, ImageView imageView, Uri uri,
            DisplayImageOptions options, boolean keepUbtInSource) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, imageView, uri, options, keepUbtInSource}, this, changeQuickRedirect, false, 38604,
                new Class[]{Context.class, ImageView.class, Uri.class, DisplayImageOptions.class, boolean.class});
        if (proxyResult.isSupported) {
            return (ImageRequest) proxyResult.result;
        }

        System.currentTimeMillis();
        ResizeOptions resizeOptions = null;
        // Explicit resize options win when both sides are positive. The third ResizeOptions
        // argument, the largest allowed bitmap side, is the larger side but at least 1024: 300x200
        // gives 1024, and 2000x1500 gives 2000.
        if (options.getResizeOptions() != null && options.getResizeOptions().getWidth() > 0 && options.getResizeOptions().getHeight() > 0) {
            resizeOptions = new ResizeOptions(options.getResizeOptions().width,
                    options.getResizeOptions().height, Math.max(1024, Math.max(options.getResizeOptions().width, options.getResizeOptions().height)));
        } else {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // Without explicit resize, a laid-out view with positive size is used, with the limit
            // taken from the screen. A 200x100 view on a 1080x2340 screen gives 200x100 with limit
            // 2340.
            if (imageView != null && ViewCompat.isLaidOut(imageView) && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                resizeOptions = new ResizeOptions(imageView.getWidth(), imageView.getHeight(), Math.max(1024, Math.max(width, height)));
            }

            // When no view size is usable, the screen size itself becomes the resize target, for
            // example 1080x2340 with limit 2340.
            if ((resizeOptions == null || resizeOptions.width <= 0 || resizeOptions.height <= 0) && width > 0 && height > 0) {
                resizeOptions = new ResizeOptions(width, height, Math.max(Math.max(width, height), 1024));
            }
        }

        // Decoding defaults to RGB_565, and the options' bitmap config replaces it further down
        // when set.
        ImageDecodeOptionsBuilder builder = new ImageDecodeOptionsBuilder<ImageDecodeOptionsBuilder>();
        // 默认使用565格式
        builder.setBitmapConfig(Bitmap.Config.RGB_565);
        // Auto-rotation follows the image's orientation metadata.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotate()).setResizeOptions(resizeOptions);



        CtripImageRequestExtras.setFromRN(requestBuilder, false);

        // Turning caching off per request stops this load from reading or writing that cache
        // level, whatever the global pipeline settings are.
        if (!options.isCacheInMemory()) {
            requestBuilder.disableMemoryCache();
        }
        if (!options.isCacheOnDisk()) {
            requestBuilder.disableDiskCache();
        }
        if (options.getBitmapConfig() != null) {
            builder.setBitmapConfig(options.getBitmapConfig());
        }

        // Forcing a static image decodes only the first frame of animated formats.
        if (options.isStaticImage()) {
            builder.setForceStaticImage(true);
        }

        // The reporting map starts from the options' map, or an empty one, and receives the URL's
        // query parameters, the page id and the V2 data from transUrl.
        Map<String, String> postMap = options.getUbtMapData();
        postMap = postMap == null ? new HashMap<String, String>() : postMap;
        Map<String, String> urlPostParams = CtripImageUrlHandle.convertUrlQueryToHashMap(uri == null ? "" : uri.toString());
        if (urlPostParams != null && !urlPostParams.isEmpty()) {
            postMap.putAll(urlPostParams);
            // Unless keepUbtInSource is set, the query parameters copied into the reporting map
            // are removed from the fetched URL. If removal yields an empty string, the original
            // source stays.
            if (!keepUbtInSource) {
				String urlStr = CtripImageUrlHandle.deleteUBTQueryParamsInImageUrl(uri == null ? "" : uri.toString(), urlPostParams);
				if (!TextUtils.isEmpty(urlStr)) {
					Uri source = Uri.parse(urlStr);
					requestBuilder.setSource(source);
				}
			}
        }

        postMap.put("_ubt_start_pageid",getPageID());

        //在发起请求之前立刻添加V2的上报参数
        try {
			// Copying the V2 data last lets its entries override same-named keys from the URL or
			// the options. Failures are logged and reported, and the request is still built.
			if (options.getUbtDataV2() != null) {
				postMap.putAll(options.getUbtDataV2());
			}
		} catch (Throwable e) {
			e.printStackTrace();
	        Map<String,String> extra = new HashMap<>();
	        extra.put("error_log", "" + Log.getStackTraceString(e));
			UBTLogUtil.logDevTrace("o_image_ubtdatav2_error",extra);
		} finally {
			LogUtil.d("Image", "done!!");
		}

        CtripImageRequestExtras.setUbtData(requestBuilder, postMap);
        if (options.getPostprocessor() != null) {
            requestBuilder.setPostprocessor(options.getPostprocessor());
        }
        CtripImageDecodeOptions imageDecodeOptions = new CtripImageDecodeOptions(builder);
        // Frame caching and frame pre-preparation settings for animations are carried on the
        // decode options.
        imageDecodeOptions.frameCachePolicy=options.getFrameCachePolicy();
        imageDecodeOptions.framePrepareNumber=options.getFramePrepareNumber();
        requestBuilder.setImageDecodeOptions(imageDecodeOptions);

        return CtripImageRequestExtras.build(requestBuilder);
    }

    private String getPageID(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38645, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String pageCode = "";

        Map<String,String> pageInfo=UBTLogPrivateUtil.getCurrentPageInfo();

        // The page value comes from the current page info. It is empty when the info is missing or
        // empty, and null when the info lacks a page key.
        if (pageInfo!=null&&!pageInfo.isEmpty()){
            pageCode=pageInfo.get("page");
        }

        return  pageCode;
    }

    public Bitmap getBitmapFromCache(String uri, DisplayImageOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri, options}, this, changeQuickRedirect, false, 38631,
                new Class[]{String.class, DisplayImageOptions.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        checkInit();
        // checkInit guarantees imageCacheController exists before delegating.
        return imageCacheController.getBitmapFromCache(uri, options);
    }

    public Bitmap getBitmapFromCache(String uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 38632,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // Passes null options; how null options are resolved is left to the controller.
        return getBitmapFromCache(uri, null);
    }

    /**
     * 获取磁盘缓存文件
     * @param uri
     * @param options
     * @return
     */
    public File getFileFromDiskCache(String uri, DisplayImageOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri, options}, this, changeQuickRedirect, false, 38636,
                new Class[]{String.class, DisplayImageOptions.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        checkInit();
        // checkInit guarantees imageCacheController exists before delegating.
        return imageCacheController.getFileFromDiskCache(uri, options);
    }

    /**
     * 获取磁盘缓存文件
     * @param uri
     * @return
     */
    public File getFileFromDiskCache(String uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 38637,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        return getFileFromDiskCache(uri, null);
    }

    public ImagePipeline getImagePipeline() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38621, new Class[0]);
        if (proxyResult.isSupported) {
            return (ImagePipeline) proxyResult.result;
        }
        checkInit();
        return Fresco.getImagePipeline();
    }

    public void clearMemorycaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38627, new Class[0]).isSupported) {
             return;
        }
        checkInit();
        // Clears both the bitmap and the encoded memory caches of the whole pipeline.
        Fresco.getImagePipelineFactory().getImagePipeline().clearMemoryCaches();
    }

    public void clearDiskCaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38626, new Class[0]).isSupported) {
             return;
        }
        checkInit();
        Fresco.getImagePipelineFactory().getImagePipeline().clearDiskCaches();
    }

    public void clearDiskCacheByUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38628, new Class[]{String.class}).isSupported) {
             return;
        }
        if (StringUtil.isEmpty(url)) {
            return;
        }
        checkInit();
        // Evicts under the transformed URI, which is what requests use, and under the original
        // URI. The transform uses the default options, so an entry cached from a URL transformed
        // with other options may be keyed differently.
        String transUrl = transUrl(url, null);
        Uri uri = Uri.parse(transUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.evictFromDiskCache(uri);
        Uri origUri = Uri.parse(url);
        imagePipeline.evictFromDiskCache(origUri);
    }

    public void clearMemorycacheByUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38629, new Class[]{String.class}).isSupported) {
             return;
        }
        if (StringUtil.isEmpty(url)) {
            return;
        }
        checkInit();
        // Evicts both the default-options transformed URI and the original URI, the same pairing
        // as clearDiskCacheByUrl.
        String transUrl = transUrl(url, null);
        Uri uri = Uri.parse(transUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        Uri origUri = Uri.parse(url);
        imagePipeline.evictFromMemoryCache(origUri);
    }

    void clearMemorycacheByUrl(String url, DisplayImageOptions options) {
        if (PatchProxy.proxy(new Object[]{url, options}, this, changeQuickRedirect, false, 38630,
                new Class[]{String.class, DisplayImageOptions.class}).isSupported) {
             return;
        }
        if (StringUtil.isEmpty(url)) {
            return;
        }
        checkInit();
        // Errors during transformation or eviction are logged and swallowed, unlike the public
        // overload.
        try {
            String transUrl = transUrl(url, options);
            Uri uri = Uri.parse(transUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
            imagePipeline.evictFromMemoryCache(uri);
            Uri origUri = Uri.parse(url);
            imagePipeline.evictFromMemoryCache(origUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isInMemoryCache(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38623,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        checkInit();
        try {
            String transUrl = transUrl(url, null);
            Uri uri = Uri.parse(transUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
            // The bitmap cache is checked under the original URL and the encoded cache under the
            // transformed one. Any exception gives false.
            boolean isInBitmapMemoryCache = imagePipeline.isInBitmapMemoryCache(Uri.parse(url));
            return isInBitmapMemoryCache || isInEncodedMemoryCache(uri);
        } catch (Exception e) {
            return false;
        }
    }

    boolean isInMemoryCache(String url, DisplayImageOptions options) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, options}, this, changeQuickRedirect, false, 38624,
                new Class[]{String.class, DisplayImageOptions.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        checkInit();
        try {
            String transUrl = transUrl(url, options);
            Uri uri = Uri.parse(transUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
            // Same check as the public overload, but the transformed URL is built with the given
            // options.
            boolean isInBitmapMemoryCache = imagePipeline.isInBitmapMemoryCache(Uri.parse(url));
            return isInBitmapMemoryCache || isInEncodedMemoryCache(uri);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isInDiskCache(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38622,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        checkInit();
        try {
            String transUrl = transUrl(url, null);
            ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
            // True when either the original or the transformed URL is in the disk cache.
            // Exceptions give false.
            boolean isInOriginDiskCache = imagePipeline.isInDiskCacheSync(Uri.parse(url));
            return isInOriginDiskCache || imagePipeline.isInDiskCacheSync(Uri.parse(transUrl));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取默认DisplayImageOptions.Builder的一份副本
     *
     * @return
     */
    public DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38600, new Class[0]);
        if (proxyResult.isSupported) {
            return (DisplayImageOptions.Builder) proxyResult.result;
        }
        // Returns a clone, so a caller building on it never changes the configured defaults. With
        // no default builder it returns an empty builder.
        DisplayImageOptions.Builder builder = configuration.defaultDisplayImageOptionsBuilder != null ? new DisplayImageOptions.Builder()
                .cloneFrom(configuration.defaultDisplayImageOptionsBuilder) : new DisplayImageOptions.Builder();
        return builder;
    }


    /**
     * 包装Fresco预取数据接口，在IO线程执行
     *
     * @param inputUrl
     */
    @ProguardKeep
    public void fetchDiskCacheV2(final String inputUrl, final DisplayImageOptions options, final
    ImageCacheController.ImageDownloadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{inputUrl, options, imageDownloadListener}, this, changeQuickRedirect, false, 38635,
                new Class[]{String.class, DisplayImageOptions.class, ImageCacheController.ImageDownloadListener.class}).isSupported) {
             return;
        }
        checkInit();
        // Only the fetch runs on the IO thread. checkInit runs first on the caller's thread, so a
        // missing configuration throws there.
        ThreadUtils.runOnIOThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38671, new Class[0]).isSupported) {
                     return;
                }
                imageCacheController.fetchToDiskCache(inputUrl, options, imageDownloadListener);
            }
        });
    }

    public void fetchToDiskCache(String url, ImageCacheController.ImageDownloadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{url, imageDownloadListener}, this, changeQuickRedirect, false, 38633,
                new Class[]{String.class, ImageCacheController.ImageDownloadListener.class}).isSupported) {
             return;
        }
        checkInit();
        // Disables the memory cache for the prefetch so that filling the disk cache does not also
        // keep the image in memory. Runs on the caller's thread.
        DisplayImageOptions options = getDefaultDisplayImageOptionsBuilder().cacheInMemory(false).build();
        imageCacheController.fetchToDiskCache(url, options, imageDownloadListener);
    }

    public void fetchToDiskCache(String url, DisplayImageOptions options, ImageCacheController.ImageDownloadListener imageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{url, options, imageDownloadListener}, this, changeQuickRedirect, false, 38634,
                new Class[]{String.class, DisplayImageOptions.class, ImageCacheController.ImageDownloadListener.class}).isSupported) {
             return;
        }
        checkInit();
        // Runs on the caller's thread, unlike fetchDiskCacheV2.
        imageCacheController.fetchToDiskCache(url, options, imageDownloadListener);
    }

    /**
     * 配置是否使用Cronet
     *
     * @param useCronet
     */
    public void setCronet(boolean useCronet) {
        if (PatchProxy.proxy(new Object[]{useCronet}, this, changeQuickRedirect, false, 38597,
                new Class[]{boolean.class}).isSupported) {
             return;
        }
        String categoryName = "ImageQUICConfig";
        String keyName = "useCronet";
        // Only persists the flag under ImageQUICConfig; isCronet reads it back.
        CTKVStorage.getInstance().setBoolean(categoryName, keyName, useCronet);
    }

    /**
     * 获取QUIC的开启配置
     *
     * @return
     */
    public boolean isCronet() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38596, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        String categoryName = "ImageQUICConfig";
        String keyName = "useCronet";
        // Defaults to false when the flag was never stored.
        return CTKVStorage.getInstance().getBoolean(categoryName, keyName, false);
    }

    /**
     * Bridges view attach, detach, temporary-detach and touch events to one DraweeHolder. Calls
     * arriving off the main thread are ignored, so they neither attach nor detach the holder.
     */
    public class DraweeHolderDispatcher implements View.OnAttachStateChangeListener,
            View.OnTouchListener, TemporaryDetachListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DraweeHolder mDraweeHolder;
        private View.OnTouchListener listener;

        public DraweeHolderDispatcher(DraweeHolder draweeHolder, View.OnTouchListener listener) {
            this.mDraweeHolder = draweeHolder;
            this.listener = listener;
        }

        private boolean isMainThread() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38688, new Class[0]);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            boolean result = false;
            // Compares threads directly, which works from any thread without needing a Looper on
            // the current one.
            result = Looper.getMainLooper().getThread() == Thread.currentThread();
            return result;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 38687, new Class[]{View.class}).isSupported) {
                 return;
            }
            // Attaching lets the holder's controller submit its request and show the image;
            // detaching it lets the controller release it.
            if (mDraweeHolder != null && isMainThread()) {
                mDraweeHolder.onAttach();
                LogDelegateUtil.d(TAG,"---onViewAttachedToWindow");
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 38689, new Class[]{View.class}).isSupported) {
                 return;
            }
            if (mDraweeHolder != null && isMainThread()) {
                mDraweeHolder.onDetach();
                LogDelegateUtil.d(TAG,"---onViewDetachedFromWindow");
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 38690,
                    new Class[]{View.class, MotionEvent.class});
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // The view's previous touch listener sees every event first, but its return value is
            // ignored. The result is the holder's own touch handling, which is false off the main
            // thread.
            if (listener != null) {
                listener.onTouch(v, event);
            }
            return mDraweeHolder != null && isMainThread() && mDraweeHolder.onTouchEvent(event);
        }

        @Override
        public void onSaveTemporaryDetachListener(TemporaryDetachListener listener) {

        }

        @Override
        public void onStartTemporaryDetach(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 38691, new Class[]{View.class}).isSupported) {
                 return;
            }
            // A temporary detach, such as a list recycling the row, detaches the holder just as a
            // full detach does.
            if (mDraweeHolder != null && isMainThread()) {
                mDraweeHolder.onDetach();
            }
        }

        @Override
        public void onFinishTemporaryDetach(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 38692, new Class[]{View.class}).isSupported) {
                 return;
            }
            // Reattaches the holder when the temporary detach ends.
            if (mDraweeHolder != null && isMainThread()) {
                mDraweeHolder.onAttach();
            }
        }

		/**
		 * Swaps the holder this dispatcher drives, so later events reach the new holder.
		 */
		public void setDraweeHolder(DraweeHolder draweeHolder) {
			mDraweeHolder = draweeHolder;
		}
    }

	/**
	 * 将旧域名替换为统一域名
	 * 海外替换为实际的海外域名
	 *
	 * @param url
	 * @return
	 */
	private String updateOverSeaImageHost(String url) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38644,
				new Class[]{String.class});
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// An empty URL is returned unchanged.
		if (TextUtils.isEmpty(url)) return url;
		String uriHost = "";
		try {
			// java.net.URI is used for parsing. A URL it cannot parse keeps an empty host and is
			// returned unchanged.
			URI uri = new URI(url);
			uriHost = uri.getHost();
		} catch (Exception e) {
			LogUtil.d(TAG, "uri get host error");
			e.printStackTrace();
			uriHost = "";
		}

		if (!TextUtils.isEmpty(uriHost)) {
			List<String> oldHostList = getOldImageHostList();
			// Hosts from the old list are first rewritten to the unified host. The overseas lookup
			// below then uses that new host, not the old one.
			if (oldHostList != null && oldHostList.contains(uriHost)) {
				String newHost = "ak-d.cdn-images.example";
				// replaceFirst takes the host as a regular expression, where each dot matches any
				// character, and replaces its first match in the whole URL.
				url = url.replaceFirst(uriHost, newHost);
				uriHost = newHost;
			}
			//获取海外域名
			String overseaHost = CtripImageOverSeaUrlManager.getInstance().getReplaceOverSeaUrl(uriHost);
			if (!TextUtils.isEmpty(url)) {
				if (!TextUtils.isEmpty(overseaHost)) {
					url = url.replaceFirst(uriHost, overseaHost);
				}
			}
		}
		return url;
	}

	/**
	 * 获取需要替换的旧图片域名列表
	 * @return
	 */
	private List<String> getOldImageHostList() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38643, new Class[0]);
		if (proxyResult.isSupported) {
			return (List<String>) proxyResult.result;
		}
		// A new list of 27 hosts is built on each call. Matching in updateOverSeaImageHost is by
		// exact host equality.
		List<String> oldHostList = new ArrayList<>();
		oldHostList.add("dimg01.legacy-images.example");
		oldHostList.add("dimg02.legacy-images.example");
		oldHostList.add("dimg03.legacy-images.example");
		oldHostList.add("dimg04.legacy-images.example");
		oldHostList.add("dimg05.legacy-images.example");
		oldHostList.add("dimg06.legacy-images.example");
		oldHostList.add("dimg07.legacy-images.example");
		oldHostList.add("dimg08.legacy-images.example");
		oldHostList.add("dimg09.legacy-images.example");
		oldHostList.add("dimg10.legacy-images.example");
		oldHostList.add("dimg11.legacy-images.example");
		oldHostList.add("dimg12.legacy-images.example");
		oldHostList.add("dimg13.legacy-images.example");
		oldHostList.add("dimg14.legacy-images.example");
		oldHostList.add("dimg15.legacy-images.example");
		oldHostList.add("dimg16.legacy-images.example");
		oldHostList.add("dimg17.legacy-images.example");
		oldHostList.add("dimg18.legacy-images.example");
		oldHostList.add("dimg19.legacy-images.example");
		oldHostList.add("dimg20.legacy-images.example");
		oldHostList.add("images4.legacy-images.example");
		oldHostList.add("images5.legacy-images.example");
		oldHostList.add("images6.legacy-images.example");
		oldHostList.add("images7.legacy-images.example");
		oldHostList.add("images8.legacy-images.example");
		oldHostList.add("image.partner-images.example");
		oldHostList.add("youimg1.cdn-images.example");
		return oldHostList;
	}

	/**
	 * Views that implement this receive the dispatcher in list mode through
	 * onSaveTemporaryDetachListener. The dispatcher's own onStartTemporaryDetach and
	 * onFinishTemporaryDetach detach and reattach its holder.
	 */
	public interface TemporaryDetachListener {
		void onSaveTemporaryDetachListener(TemporaryDetachListener listener);

		/**
		 * @see View#onStartTemporaryDetach()
		 */
		void onStartTemporaryDetach(View view);

		/**
		 * @see View#onFinishTemporaryDetach()
		 */
		void onFinishTemporaryDetach(View view);
	}

}
