package animation;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * Collects Lottie view settings as pending values and pushes them onto a LottieAnimationView in
 * one apply call. Each setter only records a value. apply reads the view through a weak reference
 * and applies every setting that is set. It then clears each one except the color filters, so a
 * later apply re-sends only what changed since. Colors and key paths come from a React Native
 * ReadableArray of maps.
 */
public class LottieViewConfig {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * The weak reference means this config never keeps the view alive; once the view is collected,
   * apply does nothing and pending values stay stored.
   */
  private final WeakReference<LottieAnimationView> view;
  /**
   * A separate flag is needed because a null animation name is still a request that apply passes
   * on.
   */
  private boolean animationPending;
  private String animationName;
  private ReadableArray colorFilters;
  private String imageAssetsFolder;
  /**
   * Boxed fields use null to mean not set since the last apply.
   */
  private Boolean mergePaths;
  private Boolean repeat;
  private Float progress;
  private RenderMode renderMode;
  private ImageView.ScaleType scaleType;
  private String json;
  private Float speed;

  public LottieViewConfig(LottieAnimationView view) {
    this.view = new WeakReference<>(view);
  }

  public void apply() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 517, new Class[0]).isSupported) {
      return;
    }
    final LottieAnimationView view = this.view.get();
    if (view == null) {
      return;
    }
    // JSON is loaded before a named animation, so when both are pending the named one is applied
    // last. The JSON's hashCode string is its cache key, so equal JSON text shares a key.
    if (json != null) {
      view.setAnimationFromJson(json, Integer.toString(json.hashCode()));
      json = null;
    }
    if (animationPending) {
      view.setAnimation(animationName);
      animationPending = false;
    }
    if (progress != null) {
      view.setProgress(progress);
      progress = null;
    }
    if (repeat != null) {
      // true maps to ValueAnimator.INFINITE, and false maps to 0, which plays the animation once
      // with no repeats.
      view.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
      repeat = null;
    }
    if (speed != null) {
      view.setSpeed(speed);
      speed = null;
    }
    if (scaleType != null) {
      view.setScaleType(scaleType);
      scaleType = null;
    }
    if (renderMode != null) {
      view.setRenderMode(renderMode);
      renderMode = null;
    }
    if (imageAssetsFolder != null) {
      view.setImageAssetsFolder(imageAssetsFolder);
      imageAssetsFolder = null;
    }
    if (mergePaths != null) {
      view.enableMergePathsForKitKatAndAbove(mergePaths);
      mergePaths = null;
    }
    // Unlike the other settings, the filter list is not cleared, so every apply call adds these
    // callbacks again.
    if (colorFilters != null && colorFilters.size() > 0) {
      for (int i = 0; i < colorFilters.size(); i++) {
        ReadableMap readableMap = colorFilters.getMap(i);
        // Each map needs a color string that Color.parseColor accepts and a dot-separated keypath.
        String colors = readableMap.getString("color");
        String keyPaths = readableMap.getString("keypath");
        SimpleColorFilter simpleColorFilter = new SimpleColorFilter(Color.parseColor(colors));
        // ".**" is appended so the filter reaches every descendant, and Pattern.quote makes split
        // use a literal dot instead of the any-character regex. Example: "layer.shape" becomes
        // ["layer", "shape", "**"].
        KeyPath keyPath = new KeyPath(
            (keyPaths + ".**").split(
                Pattern.quote(".")
            )
        );
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(
            simpleColorFilter
        );
        view.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
      }
    }
  }

  public void setJson(final String json) {
    this.json = json;
  }

  public void setAnimation(final String animationName) {
    // The name is marked pending even when it equals the current one, so apply loads it again.
    this.animationName = animationName;
    this.animationPending = true;
  }

  public void setColorFilters(final ReadableArray colorFilters) {
    this.colorFilters = colorFilters;
  }

  public void setMergePaths(final boolean mergePaths) {
    if (PatchProxy.proxy(new Object[]{new Byte(mergePaths ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 516, new Class[]{Boolean.TYPE}).isSupported) {
      return;
    }
    this.mergePaths = mergePaths;
  }

  public void setImageAssetsFolder(final String imageAssetsFolder) {
    this.imageAssetsFolder = imageAssetsFolder;
  }

  public void setRepeat(final boolean repeat) {
    if (PatchProxy.proxy(new Object[]{new Byte(repeat ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 515, new Class[]{Boolean.TYPE}).isSupported) {
      return;
    }
    this.repeat = repeat;
  }

  public void setProgress(final Float progress) {
    this.progress = progress;
  }

  public void setRenderMode(final RenderMode renderMode) {
    this.renderMode = renderMode;
  }

  public void setScaleType(final ImageView.ScaleType scaleType) {
    this.scaleType = scaleType;
  }

  public void setSpeed(final float speed) {
    if (PatchProxy.proxy(new Object[]{new Float(speed)}, this, changeQuickRedirect, false, 514, new Class[]{Float.TYPE}).isSupported) {
      return;
    }
    this.speed = speed;
  }
}
