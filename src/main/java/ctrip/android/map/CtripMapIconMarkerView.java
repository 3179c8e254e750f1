/*
 * Builds the Android view that a map marker is drawn from, clearing and rebuilding its children
 * from a CtripMapMarkerModel on each call to createOrUpdateMarker. The model's icon style and icon
 * type choose the path. Built-in drawable pairs come from getDrawableFromType or
 * getDrawableFromNumType, with index 0 for the selected state and index 1 for the normal state,
 * and checkMarkerRes falls back to the model's own resource ids. Custom icons are loaded by file
 * name, first from the product module's icon folder and then from a local customIcons copy filled
 * from the MapStyles package and the app assets. Decoded bitmaps are shared through the
 * SimpleBitmapMemoryCacheUtil singleton, keyed by file name or URL, and releaseBitmap recycles one
 * only when that cache no longer holds its key.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 默认marker view
 */
@SuppressWarnings("ALL")
public class CtripMapIconMarkerView extends FrameLayout {

  /**
   * Static hook object passed to the PatchProxy.proxy call that opens many methods here. When that
   * call reports isSupported, the method returns at once, with the proxy's result where it returns
   * a value, and its own body is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * All three constructors only forward to FrameLayout. No children are added here, so a new
   * instance stays empty until createOrUpdateMarker inflates a layout into it.
   */
  public CtripMapIconMarkerView(@NonNull Context context) {
    super(context);
  }

  public CtripMapIconMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CtripMapIconMarkerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Module name copied from markerModel.productName at the start of createOrUpdateMarker. Both
   * bitmap loaders pass it to getMapIconFileWithModule. When it is empty that lookup returns null,
   * and loading moves straight on to the MapStyles and assets search, so the loaders depend on
   * createOrUpdateMarker having set it first.
   */
  private String mProductName;

  /**
   * Folder under the app's files directory that the loaders copy MapStyles icons and asset icons
   * into, and then decode from.
   */
  private static final String CUSTOM_ROOT_LOCAL = "customIcons";
  /**
   * Asset folder that the loaders list and read. It has the same value as CUSTOM_ROOT_LOCAL, so a
   * copied asset keeps its folder name and file name locally.
   */
  private static final String CUSTOM_ICON_ROOT_ASSETS = "customIcons";

  /**
   * Rebuilds the marker's children from markerModel and, where the chosen layout has a
   * customStyleView slot, places customView into it. A null model returns before removeAllViews,
   * so the view keeps whatever it showed before.
   */
  public void createOrUpdateMarker(CtripMapMarkerModel markerModel, View customView) {
    if (PatchProxy.proxy(new Object[]{markerModel, customView}, this, changeQuickRedirect, false, 11142, new Class[]{CtripMapMarkerModel.class, View.class}).isSupported) {
      return;
    }
    if (markerModel == null) {
      return;
    }
    mProductName = markerModel.productName;
    // Each call starts from an empty FrameLayout, so each View.inflate below, which attaches to
    // this view, leaves exactly one layout as its child.
    removeAllViews();
    // Inflation uses the application-wide context held by FoundationContextHolder, not the context
    // this view was built with.
    Context context = FoundationContextHolder.context;
    // Only the image-view layout and the real-scenery layout assign this. It stays null on the
    // custom-number, number-style and ICON_WITH_WORDS_TEST paths, and on any early break, so
    // customView is ignored there.
    FrameLayout mCustomStyleViewGroup = null;
    // The do/while(false) runs once. It lets any branch leave early with break and still reach the
    // customView step after the loop.
    do {
      if (markerModel.mIconStyle == CtripMapMarkerModel.MarkerIconStyle.DEFAULT) {
        // resArray holds two drawable ids, [0] for the selected state and [1] for the normal
        // state. Null means the icon type has no built-in pair.
        int[] resArray = getDrawableFromType(markerModel);
        // When getDrawableFromType returns null but the model carries a non-zero markerRes, that
        // resource still takes the built-in path, and the custom-icon branches below are never
        // reached.
        resArray = checkMarkerRes(markerModel, resArray);
        if (resArray != null) {
          if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.CUSTOMNUMBER) {
            View rootView = View.inflate(context, R.layout.cmap_marker_custom_number_view, this);
            // The selected state uses the arrow-shaped text view and the normal state uses the
            // round one. Only the chosen view is made visible, and it gets the background that
            // matches its state.
            TextView tvDis = (TextView) rootView.findViewById(markerModel.isSelected ? R.id.markerNumArrowTxt : R.id.markerNumRoundTxt);
            tvDis.setVisibility(View.VISIBLE);
            tvDis.setBackgroundResource(markerModel.isSelected ? resArray[0] : resArray[1]);
            // An mCount of -1 means there is no count, so the title is shown instead. For example,
            // mCount 12 shows 12, while mCount -1 with a title shows the title, even when that
            // title is empty.
            tvDis.setText(markerModel.mCount != -1 ? "" + markerModel.mCount : markerModel.mTitle);
            // The four sized green colors and INSPIRE get bold text and a size from
            // CTMarkerUtil.getTravelMapIconTextSize. When selected they also get 25 pixels of
            // bottom padding. Every other color uses a fixed 10 dp text size and no extra padding.
            if (markerModel.customNumberColor == CtripMapMarkerModel.CustomNumberColor.BIGGER_GREEN || markerModel.customNumberColor == CtripMapMarkerModel.CustomNumberColor.BIG_GREEN || markerModel.customNumberColor == CtripMapMarkerModel.CustomNumberColor.SMALL_GREEN
                || markerModel.customNumberColor == CtripMapMarkerModel.CustomNumberColor.MIDDLE_GREEN || markerModel.customNumberColor == CtripMapMarkerModel.CustomNumberColor.INSPIRE) {
              tvDis.setPadding(0, 0, 0, markerModel.isSelected ? 25 : 0);
              tvDis.getPaint().setFakeBoldText(true);
              float textSize = CTMarkerUtil.getTravelMapIconTextSize(markerModel);
              tvDis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            } else {
              tvDis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
          } else {
            // Every type with a built-in pair other than CUSTOMNUMBER shows a single image in the
            // image layout. That layout also holds the customStyleView slot for customView.
            View rootView = View.inflate(context, R.layout.cmap_marker_image_view, this);
            mCustomStyleViewGroup = rootView.findViewById(R.id.customStyleView);
            ImageView ivImg = (ImageView) rootView.findViewById(R.id.markerImage);
            ivImg.setImageResource(markerModel.isSelected ? resArray[0] : resArray[1]);
          }
          // A resource pair was found, so the custom-icon branches below are skipped.
          break;
        }
        // 没有匹配到内置资源时，按自定义图标处理
        if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.CUSTOM) {
          // A custom icon needs a file name for its current state. If that name is empty, break
          // leaves the view with no children and customView unattached, even when imageUrl is set.
          if (markerModel.isSelected) {
            if (TextUtils.isEmpty(markerModel.mIconSelectedName)) {
              break;
            }

          } else {
            if (TextUtils.isEmpty(markerModel.mIconName)) {
              break;
            }
          }

          // A non-empty imageUrl selects the real-scenery layout. The photo comes from
          // setPoiImage, and the icon names only act as the gate above.
          if (!TextUtils.isEmpty(markerModel.imageUrl)) {
            // Any exception while building this layout is printed. The marker then keeps whatever
            // was already inflated and configured before the exception.
            try {

              ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.cmap_marker_real_scenery_view, this);
              RelativeLayout rlImg = rootView.findViewById(R.id.rl_bottom_bg);
              mCustomStyleViewGroup = rootView.findViewById(R.id.customStyleView);
              ImageView rsImage = rootView.findViewById(R.id.iv_real_scenery);
              ImageView ivLabel = rootView.findViewById(R.id.iv_label);
              ViewGroup.LayoutParams layoutParams = rlImg.getLayoutParams();

              // Starts with a 1 dp inset on all sides. The selected branch then replaces this with
              // bottom-only padding.
              int padding = DeviceUtil.getPixelFromDip(1);
              rsImage.setPadding(padding, padding, padding, padding);
              // setPoiImage fills the photo from the cache, then the image loader, and falls back
              // to a local placeholder icon.
              setPoiImage(rsImage, markerModel.imageUrl);
              if (markerModel.isSelected) {
                // Selected state uses a 45 x 57 dp frame, and the photo gets 11 dp of bottom
                // padding so it stays clear of the lower part of the card background.
                layoutParams.width = DeviceUtil.getPixelFromDip(45);
                layoutParams.height = DeviceUtil.getPixelFromDip(57);
                rlImg.setLayoutParams(layoutParams);

                rsImage.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(11));
                String select = "TravelMap_Rec_Card_Select@2x.png";

                // The card bitmap is looked up by its file name in the shared cache, then loaded
                // at full size from the icon folders. When neither source has it, the
                // cmap_marker_poi drawable is used through BitmapDescriptorFactory.
                Bitmap labelBitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(select);
                if (labelBitmap == null) {
                  labelBitmap = loadOriginBitmapByFileName(select);
                }

                if (labelBitmap != null) {
                  // The loaded card is cached under its name. The fallback resource bitmap is not
                  // cached.
                  SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(select, labelBitmap);
                } else {
                  labelBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                }
                ivLabel.setImageBitmap(labelBitmap);
                // The same bitmap serves both as the label image and, wrapped in a BitmapDrawable,
                // as the frame background.
                rlImg.setBackground(new BitmapDrawable(labelBitmap));


                // alreadyRelease is passed as true, so releaseBitmap returns at once and never
                // recycles the card bitmap on this path.
                releaseBitmap(select, labelBitmap, true);
              } else {
                // Unselected state uses a 36 dp square with the white round background drawable
                // and keeps the 1 dp inset set above.
                layoutParams.width = DeviceUtil.getPixelFromDip(36);
                layoutParams.height = DeviceUtil.getPixelFromDip(36);
                rlImg.setLayoutParams(layoutParams);

                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.cmap_marker_white_round, null);

                rlImg.setBackground(drawable);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          } else {

            // Without imageUrl, the custom icon is a bitmap in the image layout, with an optional
            // title text and the customStyleView slot.
            View rootView = View.inflate(context, R.layout.cmap_marker_image_view, this);
            mCustomStyleViewGroup = rootView.findViewById(R.id.customStyleView);
            ImageView ivImg = (ImageView) rootView.findViewById(R.id.markerImage);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.markerTitle);
            if (!TextUtils.isEmpty(markerModel.mCustomIconTitle)) {
              tvTitle.setVisibility(View.VISIBLE);


              // mGatherStyleColor adds a text shadow with radius 5 and offset 2, 2. A color string
              // that Color.parseColor cannot read is printed, and no shadow is set.
              if (!TextUtils.isEmpty(markerModel.mGatherStyleColor)) {
                try {
                  tvTitle.setShadowLayer(5, 2, 2, Color.parseColor(markerModel.mGatherStyleColor));
                } catch (Exception e1) {
                  e1.printStackTrace();
                }
              }
              tvTitle.setText(markerModel.mCustomIconTitle);
              // A title color that cannot be parsed is dropped silently, and the layout's own text
              // color stays.
              if (!TextUtils.isEmpty(markerModel.mCustomIconTitleColor)) {
                try {
                  tvTitle.setTextColor(Color.parseColor(markerModel.mCustomIconTitleColor));
                } catch (Exception e) {
                }
              }

              // Font size and bottom padding come from the selected or unselected fields of the
              // model. The spacing fields are in dp and are converted to pixels here.
              tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerModel.isSelected ? markerModel.customIconTitleFontSizeSelected : markerModel.customIconTitleFontSize);
              tvTitle.setPadding(0, 0, 0, markerModel.isSelected ? DeviceUtil.getPixelFromDip(markerModel.customIconSpacingOfIconAndWordsSelected) : DeviceUtil.getPixelFromDip(markerModel.customIconSpacingOfIconAndWords));
            } else {
              tvTitle.setVisibility(View.GONE);
            }
            // The image starts at 50 x 50 dp. The branches below may override this with a custom
            // size or with a size derived from the bitmap, and the sampled path keeps 50 dp.
            ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
            layoutParams.width = DeviceUtil.getPixelFromDip(50);
            layoutParams.height = DeviceUtil.getPixelFromDip(50);

            Bitmap bitmapDefault = null;
            Bitmap bitmapSelect = null;
            // Starts true so the fallback resource bitmap is never recycled. It turns false only
            // once a loaded or cached bitmap has been put back into the cache.
            boolean alreadyRelease = true;

            if (!markerModel.isSelected) {
              // A custom size applies only when both width and height differ from -1. A single -1
              // falls back to the other sizing rules.
              boolean checkCustomSize = markerModel.customMarkerWidth != -1 && markerModel.customMarkerHeight != -1;

              SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
              // The cache key is the raw icon file name, so every marker that uses the same name
              // shares one bitmap.
              bitmapDefault = cacheUtil.getBitmapFromCache(markerModel.mIconName);
              // Names containing BigDateRoute or citymap, or any icon with a custom size, are
              // loaded at full resolution. All other icons are decoded against an 80 x 80 sampling
              // target and then scaled by 1.95.
              if (noNeedSampleSize(markerModel.mIconName) || checkCustomSize) {
                if (bitmapDefault == null) {
                  bitmapDefault = loadOriginBitmapByFileName(markerModel.mIconName);

                  // Without a custom size, a freshly loaded full-size bitmap is scaled by 1.75 in
                  // both directions. A cache hit is used as stored, because it was already scaled
                  // when it was cached.
                  if (!checkCustomSize) {
                    bitmapDefault = resizeBitmap(bitmapDefault, 0, 1.75f, 1.75f);
                  }
                }

                if (checkCustomSize) {
                  layoutParams.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidth);
                  layoutParams.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeight);
                } else {
                  if (bitmapDefault != null) {
                    // Size is derived from the bitmap as a quarter of its pixel size, read as dp.
                    // For example, a 100 px source scaled to 175 px gives 175 / 4 = 43 dp, which
                    // is then converted back to pixels.
                    layoutParams.width = DeviceUtil.getPixelFromDip(bitmapDefault.getWidth() / 4);
                    layoutParams.height = DeviceUtil.getPixelFromDip(bitmapDefault.getHeight() / 4);
                  }
                }
              } else {
                if (bitmapDefault == null) {
                  // Sampled path example: a 160 x 160 file gives inSampleSize round(160 / 80) = 2
                  // and decodes at 80 x 80. Scaling by 1.95 then gives 156 x 156, while the view
                  // stays at 50 dp.
                  bitmapDefault = loadBitmapByFileName(markerModel.mIconName, 80, 80);
                  bitmapDefault = resizeBitmap(bitmapDefault, 0, 1.95f, 1.95f);
                }
              }

              // A bitmap that was found is added back under its name. If loading failed, the
              // cmap_marker_poi resource is decoded instead, it is not cached, and alreadyRelease
              // stays true.
              if (bitmapDefault != null) {
                cacheUtil.addBitmapToCache(markerModel.mIconName, bitmapDefault);
                alreadyRelease = false;
              } else {
                bitmapDefault = getBitmapFromResourceId(R.drawable.cmap_marker_poi);
              }
            } else {

              // Mirrors the unselected branch, using mIconSelectedName and the Selected width and
              // height fields.
              boolean checkCustomSize =
                      markerModel.customMarkerWidthSelected != -1 && markerModel.customMarkerHeightSelected != -1;

              SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
              bitmapSelect = cacheUtil.getBitmapFromCache(markerModel.mIconSelectedName);
              if (noNeedSampleSize(markerModel.mIconSelectedName) || checkCustomSize) {
                if (bitmapSelect == null) {
                  bitmapSelect = loadOriginBitmapByFileName(markerModel.mIconSelectedName);

                  if (!checkCustomSize) {
                    bitmapSelect = resizeBitmap(bitmapSelect, 0, 1.75f, 1.75f);
                  }
                }

                if (checkCustomSize) {
                  layoutParams.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidthSelected);
                  layoutParams.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeightSelected);
                } else {
                  if (bitmapSelect != null) {
                    layoutParams.width = DeviceUtil.getPixelFromDip(bitmapSelect.getWidth() / 4);
                    layoutParams.height = DeviceUtil.getPixelFromDip(bitmapSelect.getHeight() / 4);
                  }
                }
              } else {
                if (bitmapSelect == null) {
                  bitmapSelect = loadBitmapByFileName(markerModel.mIconSelectedName, 80, 80);
                  bitmapSelect = resizeBitmap(bitmapSelect, 0, 1.95f, 1.95f);
                }
              }

              if (bitmapSelect != null) {
                cacheUtil.addBitmapToCache(markerModel.mIconSelectedName, bitmapSelect);
                alreadyRelease = false;
              } else {
                bitmapSelect = getBitmapFromResourceId(R.drawable.cmap_marker_poi);
              }
            }

            // An icon name starting with Travelmap, in either state, switches the image to
            // CENTER_INSIDE. The image then scales down to fit the layout bounds without cropping.
            if ((!StringUtil.emptyOrNull(markerModel.mIconName) && markerModel.mIconName.startsWith("Travelmap"))
                || (!StringUtil.emptyOrNull(markerModel.mIconSelectedName)) && markerModel.mIconSelectedName.startsWith("Travelmap")) {
              ivImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // The layout params are applied only after every size decision above, so the last
            // assignment is the one that takes effect.
            ivImg.setLayoutParams(layoutParams);
            ivImg.setImageBitmap(markerModel.isSelected ? bitmapSelect : bitmapDefault);

            // Both names are passed, but the bitmap for the state not shown is null, so that call
            // does nothing. With alreadyRelease false, the shown bitmap is recycled only if the
            // cache no longer holds its name.
            releaseBitmap(markerModel.mIconName, bitmapDefault, alreadyRelease);
            releaseBitmap(markerModel.mIconSelectedName, bitmapSelect, alreadyRelease);
          }

        } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.ICON_WITH_WORDS_TEST) {
          // ICON_WITH_WORDS_TEST follows the same name gate and loading rules as the custom
          // branch, but in its own layout. It has no title, no real-scenery case and no Travelmap
          // scale rule, and mCustomStyleViewGroup stays null.
          if (markerModel.isSelected) {
            if (TextUtils.isEmpty(markerModel.mIconSelectedName)) {
              break;
            }

          } else {
            if (TextUtils.isEmpty(markerModel.mIconName)) {
              break;
            }
          }


          // The test layout's image also starts at 50 x 50 dp and is resized by the same rules as
          // in the custom branch.
          View rootView = View.inflate(context, R.layout.cmap_marker_icon_with_words_test, this);
          ImageView ivImg = (ImageView) rootView.findViewById(R.id.markerImage);
          ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
          layoutParams.width = DeviceUtil.getPixelFromDip(50);
          layoutParams.height = DeviceUtil.getPixelFromDip(50);

          Bitmap bitmapDefault = null;
          Bitmap bitmapSelect = null;
          boolean alreadyRelease = true;

          if (!markerModel.isSelected) {
            boolean checkCustomSize = markerModel.customMarkerWidth != -1 && markerModel.customMarkerHeight != -1;

            SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            bitmapDefault = cacheUtil.getBitmapFromCache(markerModel.mIconName);
            if (noNeedSampleSize(markerModel.mIconName) || checkCustomSize) {
              if (bitmapDefault == null) {
                bitmapDefault = loadOriginBitmapByFileName(markerModel.mIconName);

                // The size is derived below for both a freshly loaded bitmap and a cache hit.
                if (!checkCustomSize) {
                  bitmapDefault = resizeBitmap(bitmapDefault, 0, 1.75f, 1.75f);
                }
              }

              if (checkCustomSize) {
                layoutParams.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidth);
                layoutParams.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeight);
              } else {
                if (bitmapDefault != null) {
                  layoutParams.width = DeviceUtil.getPixelFromDip(bitmapDefault.getWidth() / 4);
                  layoutParams.height = DeviceUtil.getPixelFromDip(bitmapDefault.getHeight() / 4);
                }
              }
            } else {
              if (bitmapDefault == null) {
                bitmapDefault = loadBitmapByFileName(markerModel.mIconName, 80, 80);
                bitmapDefault = resizeBitmap(bitmapDefault, 0, 1.95f, 1.95f);
              }
            }

            if (bitmapDefault != null) {
              cacheUtil.addBitmapToCache(markerModel.mIconName, bitmapDefault);
              alreadyRelease = false;
            } else {
              bitmapDefault = getBitmapFromResourceId(R.drawable.cmap_marker_poi);
            }
          } else {

            // Selected state repeats the loading above, using the selected name and the Selected
            // custom width and height.
            boolean checkCustomSize = markerModel.customMarkerWidthSelected != -1 && markerModel.customMarkerHeightSelected != -1;

            SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            bitmapSelect = cacheUtil.getBitmapFromCache(markerModel.mIconSelectedName);
            if (noNeedSampleSize(markerModel.mIconSelectedName) || checkCustomSize) {
              if (bitmapSelect == null) {
                bitmapSelect = loadOriginBitmapByFileName(markerModel.mIconSelectedName);

                if (!checkCustomSize) {
                  bitmapSelect = resizeBitmap(bitmapSelect, 0, 1.75f, 1.75f);
                }
              }

              if (checkCustomSize) {
                layoutParams.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidthSelected);
                layoutParams.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeightSelected);
              } else {
                if (bitmapSelect != null) {
                  layoutParams.width = DeviceUtil.getPixelFromDip(bitmapSelect.getWidth() / 4);
                  layoutParams.height = DeviceUtil.getPixelFromDip(bitmapSelect.getHeight() / 4);
                }
              }
            } else {
              if (bitmapSelect == null) {
                bitmapSelect = loadBitmapByFileName(markerModel.mIconSelectedName, 80, 80);
                bitmapSelect = resizeBitmap(bitmapSelect, 0, 1.95f, 1.95f);
              }
            }

            if (bitmapSelect != null) {
              cacheUtil.addBitmapToCache(markerModel.mIconSelectedName, bitmapSelect);
              alreadyRelease = false;
            } else {
              bitmapSelect = getBitmapFromResourceId(R.drawable.cmap_marker_poi);
            }
          }

          ivImg.setLayoutParams(layoutParams);
          // Only the bitmap for the current state is set. The other state's variable is still
          // null.
          ivImg.setImageBitmap(markerModel.isSelected ? bitmapSelect : bitmapDefault);

          // alreadyRelease false together with a cache hit on the name returns without recycling.
          // The null bitmap for the other state is skipped.
          releaseBitmap(markerModel.mIconName, bitmapDefault, alreadyRelease);
          releaseBitmap(markerModel.mIconSelectedName, bitmapSelect, alreadyRelease);

        }
      } else if (markerModel.mIconStyle == CtripMapMarkerModel.MarkerIconStyle.NUMBER) {
        // Number-style markers take their pair from getDrawableFromNumType. There, [1] is the
        // number background and [0] is the icon shown instead of the number when selected.
        int[] resArray = getDrawableFromNumType(markerModel);
        resArray = checkMarkerRes(markerModel, resArray);
        // With no pair and no markerRes fallback, break leaves the view empty.
        if (resArray == null) {
          break;
        }
        View rootView = View.inflate(context, R.layout.cmap_marker_color_view, this);
        TextView tvDis = (TextView) rootView.findViewById(R.id.markerNumRoundTxt);
        tvDis.setVisibility(View.VISIBLE);
        // The number background is always [1]. [0] is used only when
        // showSelectedIconForNumberStyle is set and the marker is selected, and then the text is
        // hidden and the image shown instead.
        tvDis.setBackgroundResource(resArray[1]);
        if (markerModel.showSelectedIconForNumberStyle && markerModel.isSelected) {
          tvDis.setVisibility(GONE);
          ImageView markerImage = (ImageView) rootView.findViewById(R.id.markerImage);
          markerImage.setVisibility(VISIBLE);
          markerImage.setImageResource(resArray[0]);
        }
        // Any non-null cluster type enlarges the text view to a 40 dp square with 1.5 dp of bottom
        // padding.
        if (markerModel.mClusterType != null) {
          FrameLayout.LayoutParams layoutParams = (LayoutParams) tvDis.getLayoutParams();
          layoutParams.width = ResoucesUtils.getPixelFromDip(40);
          layoutParams.height = ResoucesUtils.getPixelFromDip(40);
          tvDis.setLayoutParams(layoutParams);
          tvDis.setPadding(0, 0, 0, ResoucesUtils.getPixelFromDip(1.5f));
        }
        // The title replaces the number only when mCount is -1 and the title is non-empty.
        // Otherwise the count is shown as text, even when it is -1.
        if (markerModel.mCount == -1 && !TextUtils.isEmpty(markerModel.mTitle)) {
          tvDis.setText(markerModel.mTitle);
        } else {
          tvDis.setText("" + markerModel.mCount);
        }
        break;
      }
    } while (false);

    // When a slot was inflated, customView fills it and the slot is shown. Without customView the
    // slot is hidden. Paths that leave the slot null ignore customView entirely.
    if (mCustomStyleViewGroup != null) {
      if (customView != null) {
        mCustomStyleViewGroup.setVisibility(View.VISIBLE);
        mCustomStyleViewGroup.addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
      } else {
        mCustomStyleViewGroup.setVisibility(View.GONE);
      }
    }
  }


  /**
   * Shorthand for the rounded variant below.
   */
  public void setPoiImageLocal(ImageView imageView, String fileName) {
    if (PatchProxy.proxy(new Object[]{imageView, fileName}, this, changeQuickRedirect, false, 11144, new Class[]{ImageView.class, String.class}).isSupported) {
      return;
    }
    setPoiImageLocal(imageView, fileName, true);
  }

  /**
   * Shows a named local icon, trying the shared cache, then loadOriginBitmapByFileName, then the
   * cmap_marker_poi resource. The bitmap stored under fileName is the unrounded one, and rounding
   * through CTMarkerUtil.makeRoundCorner happens only for display.
   */
  public void setPoiImageLocal(ImageView imageView, String fileName, boolean isRound) {
    if (PatchProxy.proxy(new Object[]{imageView, fileName, new Byte(isRound ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11145, new Class[]{ImageView.class, String.class, boolean.class}).isSupported) {
      return;
    }

    SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
    Bitmap labelBitmap = cacheUtil.getBitmapFromCache(fileName);
    if (labelBitmap == null) {
      labelBitmap = loadOriginBitmapByFileName(fileName);
    }

    if (labelBitmap != null) {
      cacheUtil.addBitmapToCache(fileName, labelBitmap);
    } else {
      // The fallback resource is decoded but not cached, so every miss decodes it again.
      labelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cmap_marker_poi);
    }

    if (isRound) {
      labelBitmap = CTMarkerUtil.makeRoundCorner(labelBitmap);
    }

    imageView.setImageBitmap(labelBitmap);
  }

  // 类型没有对应的内置资源时，使用模型指定的 markerRes
  private int[] checkMarkerRes(CtripMapMarkerModel markerModel, int[] resArray) {
    // Fills in a pair only when no built-in pair exists and markerRes is non-zero. A
    // markerResSelected of 0 reuses markerRes for the selected state, so markerRes 5 with
    // markerResSelected 0 gives [5, 5]. A zero markerRes leaves the result null.
    if (resArray == null) {
      if (markerModel.markerRes != 0) {
        resArray = new int[2];
        resArray[0] = markerModel.markerResSelected != 0 ? markerModel.markerResSelected : markerModel.markerRes;
        resArray[1] = markerModel.markerRes;
      }
    }
    return resArray;
  }

  /**
   * Decodes a drawable resource. It returns null when decoding throws any Throwable, including
   * out-of-memory, or when the result is already recycled.
   */
  private Bitmap getBitmapFromResourceId(int resId) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 11154, new Class[]{int.class});
    if (proxyResult.isSupported) {
      return (Bitmap) proxyResult.result;
    }
    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeResource(getResources(), resId);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (bitmap != null && bitmap.isRecycled()) {
      bitmap = null;
    }
    return bitmap;
  }


  /**
   * Maps mIconType to [selected icon, number background] for number-style markers. It returns null
   * for a null type or for any type without a case here. For most types, [0] is a distinct
   * selected icon only when showSelectedIconForNumberStyle is set, and otherwise it repeats the
   * background.
   */
  public static int[] getDrawableFromNumType(CtripMapMarkerModel markerModel) {
    int[] resArray = null;

    if (markerModel.mIconType == null) {
      return null;
    }
    resArray = new int[2];
    if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL) {
      // A small HOTEL always uses cmap_marker_red for [0] and the small background, ignoring
      // showSelectedIconForNumberStyle.
      if (markerModel.mMarkerSize == CtripMapMarkerModel.MarkerSize.SMALL) {
        resArray[0] = R.drawable.cmap_marker_red;
        resArray[1] = R.drawable.cmap_marker_num_bg_small;
      } else {
        resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_hotel_new_s
            : R.drawable.cmap_marker_red;
        resArray[1] = R.drawable.cmap_marker_num_bg;
      }
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.FOOD) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_food_s
          : R.drawable.cmap_marker_num_food_default;
      resArray[1] = R.drawable.cmap_marker_num_food_default;
// fun
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.PLAY) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_fun
          : R.drawable.cmap_marker_num_play_default;
      resArray[1] = R.drawable.cmap_marker_num_play_default;
// shop
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.SHOPPING) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_shopping_s
          : R.drawable.cmap_marker_num_shopping_default;
      resArray[1] = R.drawable.cmap_marker_num_shopping_default;
// scenic
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.SCENIC) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_spot_s
          : R.drawable.cmap_marker_num_scenic_default;
      resArray[1] = R.drawable.cmap_marker_num_scenic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.COVID) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_covid_s
          : R.drawable.cmap_marker_num_covid_default;
      resArray[1] = R.drawable.cmap_marker_num_covid_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_RED) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_hotel_red_s
          : R.drawable.cmap_marker_num_hotel_red_default;
      resArray[1] = R.drawable.cmap_marker_num_hotel_red_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_BLUE_BED) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_hotel_blue_bed_s
          : R.drawable.cmap_marker_num_bg;
      resArray[1] = R.drawable.cmap_marker_num_bg;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TICKET) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_ticket_selected
          : R.drawable.cmap_marker_num_ticket_default;
      resArray[1] = R.drawable.cmap_marker_num_ticket_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.PARK) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_park_selected
          : R.drawable.cmap_marker_num_park_default;
      resArray[1] = R.drawable.cmap_marker_num_park_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_transport
          : R.drawable.cmap_marker_num_traffic_default;
      resArray[1] = R.drawable.cmap_marker_num_traffic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_PORT) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_transport_port_selected
          : R.drawable.cmap_marker_num_traffic_default;
      resArray[1] = R.drawable.cmap_marker_num_traffic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_AIRPLANE) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_transport_airplane_selected
          : R.drawable.cmap_marker_num_traffic_default;
      resArray[1] = R.drawable.cmap_marker_num_traffic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_BUS) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_transport_bus_selected
          : R.drawable.cmap_marker_num_traffic_default;
      resArray[1] = R.drawable.cmap_marker_num_traffic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_TRAIN) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_transport_train_selected
          : R.drawable.cmap_marker_num_traffic_default;
      resArray[1] = R.drawable.cmap_marker_num_traffic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_METRO) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_transport_metro_selected
          : R.drawable.cmap_marker_num_traffic_default;
      resArray[1] = R.drawable.cmap_marker_num_traffic_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.MINSU) {
      resArray[0] = markerModel.showSelectedIconForNumberStyle ? R.drawable.cmap_marker_minsu
          : R.drawable.cmap_marker_num_minsu_default;
      resArray[1] = R.drawable.cmap_marker_num_minsu_default;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.RENTALCAR_STORE) {
      resArray[1] = resArray[0] = R.drawable.cmap_marker_rental_car_store_num_bg;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.RENTALCAR_CENTER) {
      resArray[1] = resArray[0] = R.drawable.cmap_marker_rental_car_center_num_bg;
    } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.DEFAULT) {
      // The DEFAULT type picks a red or yellow cluster drawable for both slots by mClusterType.
      // Otherwise it uses the red marker with the standard number background.
      if (CtripMapMarkerModel.ClusterType.ROUND_RED == markerModel.mClusterType) {
        resArray[1] = resArray[0] = R.drawable.cmap_marker_cluster_red;
      } else if (CtripMapMarkerModel.ClusterType.ROUND_YELLOW == markerModel.mClusterType) {
        resArray[1] = resArray[0] = R.drawable.cmap_marker_cluster_yellow;
      } else {
        resArray[0] = R.drawable.cmap_marker_red;
        resArray[1] = R.drawable.cmap_marker_num_bg;
      }
    } else {
      resArray = null;
    }
    return resArray;
  }

  /**
   * Maps mIconType, together with mMarkerSize, isAppTypeIBU and customNumberColor where they
   * matter, to [selected, normal] drawable ids for DEFAULT-style markers. A null type, or one not
   * listed such as CUSTOM, returns null. checkMarkerRes can then supply markerRes, and failing
   * that the custom-icon branches run.
   */
  public static int[] getDrawableFromType(CtripMapMarkerModel markerModel) {
    int[] resArray = null;
    if (markerModel.mIconType == null) {
      return null;
    }
    resArray = new int[2];
    CtripMapMarkerModel.MarkerIconType iconType = markerModel.mIconType;
    CtripMapMarkerModel.MarkerSize size = markerModel.mMarkerSize;
    CtripMapMarkerModel.CustomNumberColor customNumberColor = markerModel.customNumberColor;
        if (iconType == CtripMapMarkerModel.MarkerIconType.HOTEL) {

            // HOTEL with isAppTypeIBU set uses one pair whatever mMarkerSize is.
            if (!markerModel.isAppTypeIBU) {

                if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                    resArray[0] = R.drawable.cmap_marker_hotel_small_s;
                    resArray[1] = R.drawable.cmap_marker_hotel_small;
                } else {
                    resArray[0] = R.drawable.cmap_marker_hotel_new_s;
                    resArray[1] = R.drawable.cmap_marker_hotel_new;
                }
            } else {
                resArray[0] = R.drawable.ibu_marker_hotel_selected;
                resArray[1] = R.drawable.ibu_marker_hotel;
            }

        } else if (iconType == CtripMapMarkerModel.MarkerIconType.FOOD) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_food_s;
                resArray[1] = R.drawable.cmap_marker_food_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_food_s;
                resArray[1] = R.drawable.cmap_marker_food;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.FOOD_HOTEL_DETAIL) {
            resArray[0] = R.drawable.cmap_marker_food_hotel_detail_s;
            resArray[1] = R.drawable.cmap_marker_food_hotel_detail;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.SHOPPING_HOTEL_DETAIL) {
            resArray[0] = R.drawable.cmap_marker_shopping_hotel_detail_s;
            resArray[1] = R.drawable.cmap_marker_shopping_hotel_detail;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.SCENIC_HOTEL_DETAIL) {
            resArray[0] = R.drawable.cmap_marker_scenic_hotel_detail_s;
            resArray[1] = R.drawable.cmap_marker_scenic_hotel_detail;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_BUS_HOTEL_DETAIL) {
            resArray[0] = R.drawable.cmap_marker_bus_hotel_detail_s;
            resArray[1] = R.drawable.cmap_marker_bus_hotel_detail;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.SEARCH_POI_HOTEL_DETAIL) {
            resArray[0] = R.drawable.search_poi_hotel_detail_s;
            resArray[1] = R.drawable.search_poi_hotel_detail;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_METRO_HOTEL_DETAIL) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_metro_hotel_detail_s;
                resArray[1] = R.drawable.cmap_marker_metro_hotel_detail_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_metro_hotel_detail_s;
                resArray[1] = R.drawable.cmap_marker_metro_hotel_detail;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_TRAIN_HOTEL_DETAIL) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_train_hotel_detail_s;
                resArray[1] = R.drawable.cmap_marker_train_hotel_detail_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_train_hotel_detail_s;
                resArray[1] = R.drawable.cmap_marker_train_hotel_detail;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_AIRPLANE_HOTEL_DETAIL) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_airplane_hotel_detail_s;
                resArray[1] = R.drawable.cmap_marker_airplane_hotel_detail_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_airplane_hotel_detail_s;
                resArray[1] = R.drawable.cmap_marker_airplane_hotel_detail;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.PLAY) {
            resArray[0] = R.drawable.cmap_marker_fun;
            resArray[1] = R.drawable.cmap_marker_fun_s;
            // shop
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.SHOPPING) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_shopping_s;
                resArray[1] = R.drawable.cmap_marker_shopping_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_shopping_s;
                resArray[1] = R.drawable.cmap_marker_shopping;
            }
            // scenic
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.SCENIC) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_spot_s;
                resArray[1] = R.drawable.cmap_marker_spot_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_spot_s;
                resArray[1] = R.drawable.cmap_marker_spot;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.COVID) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_covid_s;
                resArray[1] = R.drawable.cmap_marker_covid_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_covid_s;
                resArray[1] = R.drawable.cmap_marker_covid;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.HOTEL_BLUE_BED) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_hotel_blue_bed_s;
                resArray[1] = R.drawable.cmap_marker_hotel_blue_bed_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_hotel_blue_bed_s;
                resArray[1] = R.drawable.cmap_marker_hotel_blue_bed;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.HOTEL_BLUE_BED_HOTEL_DETAIL) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_hotel_blue_bed_s;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.HOTEL_RED) {
            if (size == CtripMapMarkerModel.MarkerSize.SMALL) {
                resArray[0] = R.drawable.cmap_marker_hotel_red_s;
                resArray[1] = R.drawable.cmap_marker_hotel_red_small;
            } else {
                resArray[0] = R.drawable.cmap_marker_hotel_red_s;
                resArray[1] = R.drawable.cmap_marker_hotel_red;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC) {
            resArray[0] = R.drawable.cmap_marker_transport;
            resArray[1] = R.drawable.cmap_marker_transport_s;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_AIRPLANE) {
            resArray[0] = R.drawable.cmap_marker_transport_airplane_selected;
            resArray[1] = size == CtripMapMarkerModel.MarkerSize.SMALL ? R.drawable.cmap_marker_transport_airplane_small : R.drawable.cmap_marker_transport_airplane;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_BUS) {
            resArray[0] = R.drawable.cmap_marker_transport_bus_selected;
            resArray[1] = size == CtripMapMarkerModel.MarkerSize.SMALL ? R.drawable.cmap_marker_transport_bus_small : R.drawable.cmap_marker_transport_bus;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_METRO) {
            resArray[0] = R.drawable.cmap_marker_transport_metro_selected;
            resArray[1] = size == CtripMapMarkerModel.MarkerSize.SMALL ? R.drawable.cmap_marker_transport_metro_small : R.drawable.cmap_marker_transport_metro;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_TRAIN) {
            resArray[0] = R.drawable.cmap_marker_transport_train_selected;
            resArray[1] = size == CtripMapMarkerModel.MarkerSize.SMALL ? R.drawable.cmap_marker_transport_train_small : R.drawable.cmap_marker_transport_train;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC_PORT) {
            resArray[0] = R.drawable.cmap_marker_transport_port_selected;
            resArray[1] = size == CtripMapMarkerModel.MarkerSize.SMALL ? R.drawable.cmap_marker_transport_port_small : R.drawable.cmap_marker_transport_port;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CITY_CENTER) {
            // Types that assign the same id to both slots look the same whether selected or not.
            resArray[1] = resArray[0] = R.drawable.cmap_marker_downtown;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.START_POS) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_start;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.DEST_POS) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_end;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TARGET_POS) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_target;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CURRENT_POS) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_location;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CURRENT_POS2) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_location2;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.POI) {
            resArray[0] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_poi : R.drawable.cmap_marker_poi;
            resArray[1] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_poi : R.drawable.cmap_marker_poi;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.HOTEL_RED_POI) {
            resArray[0] = R.drawable.search_poi_hotel_detail_s;
            resArray[1] = R.drawable.search_poi_hotel_detail;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.POI_HOTEL) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_hotel_new_s;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.MINSU) {
            resArray[0] = R.drawable.cmap_marker_minsu;
            resArray[1] = R.drawable.cmap_marker_minsu_s;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.MINSU_LOCATION) {
            resArray[1] = resArray[0] = R.drawable.cmap_marker_minsu_location;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.PARK) {
            resArray[0] = R.drawable.cmap_park_selected;
            resArray[1] = R.drawable.cmap_park;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TICKET) {
            resArray[0] = R.drawable.cmap_ticket_selected;
            resArray[1] = R.drawable.cmap_ticket;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CURRENTHOTEL) {
            resArray[1] = resArray[0] = R.drawable.ibu_marker_hotel_blue;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.AIRPORT) {
            resArray[0] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_airport_selected : R.drawable.map_marker_icon_airport_selected;
            resArray[1] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_airport : R.drawable.map_marker_icon_airport;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.TRAINSTATION) {
            resArray[0] = R.drawable.ibu_marker_train_station_selected;
            resArray[1] = R.drawable.ibu_marker_train_station;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.COMMERICALAREA) {
            resArray[0] = R.drawable.ibu_marker_business_zone_selected;
            resArray[1] = R.drawable.ibu_marker_business_zone;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.METRO) {
            resArray[0] = R.drawable.map_marker_icon_metro_station_selected;
            resArray[1] = R.drawable.ibu_marker_metro_station;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.LANDMARK) {
            resArray[0] = R.drawable.ibu_marker_scenic_spot_selected;
            resArray[1] = R.drawable.ibu_marker_scenic_spot;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.NEARBYHOTEL) {
            resArray[0] = R.drawable.ibu_marker_hotel_selected;
            resArray[1] = R.drawable.ibu_marker_hotel;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CURRENTPOI) {
            resArray[0] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_current_poi_selected : R.drawable.cmap_marker_current_poi_selected;
            resArray[1] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_current_poi : R.drawable.cmap_marker_current_poi;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.DEFAULT) {
            resArray[0] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_poi : R.drawable.cmap_marker_poi;
            resArray[1] = markerModel.isAppTypeIBU ? R.drawable.ibu_marker_poi : R.drawable.cmap_marker_poi;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CUSTOMNUMBER) {
            // CUSTOMNUMBER is chosen by customNumberColor, and the four sized greens share one
            // selected drawable. INSPIRE uses a single drawable for both states, and any other
            // color, including null, gets the plain pair.
            if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.GREEN) {
                resArray[0] = R.drawable.cmap_marker_custom_number_green_selected;
                resArray[1] = R.drawable.cmap_marker_custom_number_green;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.RED) {
                resArray[0] = R.drawable.cmap_marker_custom_number_red_selected;
                resArray[1] = R.drawable.cmap_marker_custom_number_red;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.SMALL_GREEN) {
                resArray[0] = R.drawable.cmap_marker_custom_number_total_selected_green;
                resArray[1] = R.drawable.cmap_marker_custom_number_small_green;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.MIDDLE_GREEN) {
                resArray[0] = R.drawable.cmap_marker_custom_number_total_selected_green;
                resArray[1] = R.drawable.cmap_marker_custom_number_middle_green;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.BIG_GREEN) {
                resArray[0] = R.drawable.cmap_marker_custom_number_total_selected_green;
                resArray[1] = R.drawable.cmap_marker_custom_number_big_green;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.BIGGER_GREEN) {
                resArray[0] = R.drawable.cmap_marker_custom_number_total_selected_green;
                resArray[1] = R.drawable.cmap_marker_custom_number_bigger_green;
            } else if (customNumberColor == CtripMapMarkerModel.CustomNumberColor.INSPIRE) {
              resArray[1] = resArray[0] = R.drawable.cmap_marker_custom_number_inspire;
            } else {
                resArray[0] = R.drawable.cmap_marker_custom_number_selected;
                resArray[1] = R.drawable.cmap_marker_custom_number;
            }
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.RENTALCAR_STORE) {
            resArray[0] = R.drawable.cmap_marker_rental_car_store_selected;
            resArray[1] = R.drawable.cmap_marker_rental_car_store;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.RENTALCAR_CENTER) {
            resArray[0] = R.drawable.cmap_marker_rental_car_center_selected;
            resArray[1] = R.drawable.cmap_marker_rental_car_center;
        } else if (iconType == CtripMapMarkerModel.MarkerIconType.CITYGUIDE) {
            resArray[0] = R.drawable.cmap_citymap_guide_selected;
            resArray[1] = R.drawable.cmap_citymap_guide;
        } else {
            resArray = null;
        }

    return resArray;
  }

  /**
   * 读取本地icon
   */
  static Bitmap getIconFileBitmap(File file, int reqWidth, int reqHeight) {
    // Decodes a file, returning null when the file is null, missing, or decoding throws an
    // Exception. Positive reqWidth and reqHeight turn on sampling. Any other value decodes at full
    // size, which is how loadOriginBitmapByFileName calls it with -1, -1.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file, new Integer(reqWidth), new Integer(reqHeight)}, null, changeQuickRedirect, true, 11152, new Class[]{File.class, int.class, int.class});
    if (proxyResult.isSupported) {
      return (Bitmap) proxyResult.result;
    }
    try {
      if (file != null && file.exists()) {
        if (reqWidth > 0 && reqHeight > 0) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          // A bounds-only pass reads outWidth and outHeight without allocating pixels, which is
          // needed to pick the sample size before the real decode.
          options.inJustDecodeBounds = true; // Calculate inSampleSize
          BitmapFactory.decodeFile(file.getAbsolutePath(), options);
          int width = options.outWidth;
          int height = options.outHeight;
          // 计算缩放比
          int inSampleSize = 1; // width和height中，只要其中有一项大于 req参数，就进行缩放
          // The sampling ratio uses the shorter side. For example, 300 x 120 with an 80 x 80
          // target gives round(120 / 80) = 2, while 90 x 70 gives round(0.875) = 1, so it decodes
          // at full size.
          if (height > reqHeight || width > reqWidth) {
            if (width > height) {
              inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
              inSampleSize = Math.round((float) width / (float) reqWidth);
            }
          } // 设置缩放比例
          options.inJustDecodeBounds = false;
          options.inSampleSize = inSampleSize;
          return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
          return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 根据产品线获取对应的icon
   */
  static File getMapIconFileWithModule(String name, String module) {
    // Resolves workDir/module/icons/name and returns it only when the file exists. An empty module
    // or any exception gives null.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, module}, null, changeQuickRedirect, true, 11151, new Class[]{String.class, String.class});
    if (proxyResult.isSupported) {
      return (File) proxyResult.result;
    }
    if (TextUtils.isEmpty(module)) {
      return null;
    }
    // The module's package is installed before its work directory is looked up, on every call.
    PackageInstallManager.installPackageForProduct(module);
    String workDir;
    String path;
    File file;
    try {
      workDir = PackageUtil.getWebappWorkDirByModule(module).getAbsolutePath();
      String fs = File.separator;
      // For example, module M and name a.png give workDir/M/icons/a.png, with the platform
      // separator between parts.
      path = workDir + fs + module + fs + "icons" + fs + name;
      file = new File(path);
      if (file.exists()) {
        return file;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 在asset或者拉取到应用本地的icon目录下读取Bitmap
   */
  private Bitmap loadBitmapByFileName(String fileName, int reqWidth, int reqHeight) {
    // Sampled loader. It tries the product module's icon first. Otherwise it copies the MapStyles
    // icons into customIcons, copies the asset of that name there if absent, and decodes the local
    // file with the 80-style sampling rule. It returns null for an empty name, a missing file, an
    // IOException or an OutOfMemoryError.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName, new Integer(reqWidth), new Integer(reqHeight)}, this, changeQuickRedirect, false, 11149, new Class[]{String.class, int.class, int.class});
    if (proxyResult.isSupported) {
      return (Bitmap) proxyResult.result;
    }
    if (TextUtils.isEmpty(fileName)) {
      return null;
    }

    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;

    try {
      try {
        Bitmap bitmap = getIconFileBitmap(getMapIconFileWithModule(fileName, mProductName), reqWidth, reqHeight);
        if (bitmap != null) {

          return bitmap;
        }
        // The asset listing is used only to check that fileName exists among the customIcons
        // assets before copying it.
        String[] items = getContext().getAssets().list(CUSTOM_ICON_ROOT_ASSETS);
        File dir = new File(getContext().getFilesDir().getAbsolutePath() + File.separator + CUSTOM_ROOT_LOCAL);

        // The local folder is created on demand, so localIcon can be created inside it.
        if (!dir.exists()) {
          dir.mkdirs();
        }
        File localIcon = new File(dir, fileName);

        // Every call copies the whole MapStyles icons folder into customIcons, deleting and
        // replacing files with the same name, before the target file is checked.
        PackageInstallManager.installPackageForProduct("MapStyles");
        String sourceFilePath = PackageUtil.getWebappWorkDirByModule("MapStyles").getAbsolutePath()
                + File.separator + "MapStyles" + File.separator + "icons";
        File sf = new File(sourceFilePath);
        if (sf.exists() && sf.isDirectory() && sf.listFiles() != null && sf.listFiles().length > 0) {
          File[] files = sf.listFiles();
          if (files != null && files.length > 0) {
            for (File file : files) {
              File dstFile = new File(dir, file.getName());
              if (dstFile.exists()) {
                dstFile.delete();
              }
              FileUtil.copyFile(file, dstFile);
            }
          }
        }

        // The asset is copied only when no local file exists yet, so a MapStyles icon with the
        // same name, copied just above, takes precedence. The copy streams in 1 KB chunks.
        if (items != null && Arrays.asList(items).contains(fileName)) {
          if (!localIcon.exists()) {
            inputStream = getContext().getAssets().open(CUSTOM_ICON_ROOT_ASSETS + "/" + fileName);
            byte[] buffer = new byte[1024];
            // When createNewFile returns false the copy is skipped, and whatever file exists is
            // decoded below.
            if (localIcon.createNewFile()) {
              fileOutputStream = new FileOutputStream(localIcon);

              int read;
              while (true) {
                read = inputStream.read(buffer);
                if (read == -1) {
                  break;
                }
                fileOutputStream.write(buffer, 0, read);
              }
            }
          }
        }

        if (localIcon.exists()) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true; // Calculate inSampleSize
          BitmapFactory.decodeFile(localIcon.getAbsolutePath(), options);
          int width = options.outWidth;
          int height = options.outHeight; // 计算缩放比
          int inSampleSize = 1; // width和height中，只要其中有一项大于 req参数，就进行缩放
          // Same rule as getIconFileBitmap. For example, a 240 x 160 icon with an 80 x 80 target
          // gives round(160 / 80) = 2 and decodes at 120 x 80.
          if (height > reqHeight || width > reqWidth) {
            if (width > height) {
              inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
              inSampleSize = Math.round((float) width / (float) reqWidth);
            }
          } // 设置缩放比例
          options.inJustDecodeBounds = false;
          options.inSampleSize = inSampleSize;

          return bitmap = BitmapFactory.decodeFile(localIcon.getAbsolutePath(), options);
        }
      } catch (IOException | OutOfMemoryError ioException) {
        ioException.printStackTrace();
      }

      return null;
    } finally {
      // The streams are closed here on every exit, including the early return of a module icon,
      // when both are still null.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 在asset或者拉取到应用本地的icon目录下读取Bitmap
   */
  private Bitmap loadOriginBitmapByFileName(String fileName) {
    // Same search order and copying as loadBitmapByFileName, but it decodes at full size, through
    // getIconFileBitmap with -1, -1 and then a plain decodeFile of the local copy.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 11150, new Class[]{String.class});
    if (proxyResult.isSupported) {
      return (Bitmap) proxyResult.result;
    }
    if (TextUtils.isEmpty(fileName)) {
      return null;
    }

    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;

    try {
      try {
        Bitmap bitmap = getIconFileBitmap(getMapIconFileWithModule(fileName, mProductName), -1, -1);
        if (bitmap != null) {
          return bitmap;
        }
        String[] items = getContext().getAssets().list(CUSTOM_ICON_ROOT_ASSETS);
        File dir = new File(getContext().getFilesDir().getAbsolutePath() + File.separator + CUSTOM_ROOT_LOCAL);

        if (!dir.exists()) {
          dir.mkdirs();
        }
        File localIcon = new File(dir, fileName);
        PackageInstallManager.installPackageForProduct("MapStyles");
        String sourceFilePath = PackageUtil.getWebappWorkDirByModule("MapStyles").getAbsolutePath();
        sourceFilePath += File.separator + "MapStyles" + File.separator + "icons";
        File sf = new File(sourceFilePath);
        if (sf.exists() && sf.isDirectory() && sf.listFiles() != null) {
          File[] files = sf.listFiles();
          if (files != null && files.length > 0) {
            for (File file : files) {
              File dstFile = new File(dir, file.getName());
              if (dstFile.exists()) {
                dstFile.delete();
              }
              FileUtil.copyFile(file, dstFile);
            }
          }
        }

        if (items != null && Arrays.asList(items).contains(fileName)) {
          if (!localIcon.exists()) {
            inputStream = getContext().getAssets().open(CUSTOM_ICON_ROOT_ASSETS + "/" + fileName);
            byte[] buffer = new byte[1024];
            if (localIcon.createNewFile()) {
              fileOutputStream = new FileOutputStream(localIcon);

              int read;
              while (true) {
                read = inputStream.read(buffer);
                if (read == -1) {
                  break;
                }
                fileOutputStream.write(buffer, 0, read);
              }
            }
          }
        }

        if (localIcon.exists()) {
          // A file that exists but is not a valid image decodes to null, which callers treat like
          // a missing icon.
          bitmap = BitmapFactory.decodeFile(localIcon.getAbsolutePath());
          return bitmap;
        }
      } catch (IOException | OutOfMemoryError ioException) {
        ioException.printStackTrace();
      }

      return null;
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }


  public void setPoiImage(ImageView imageView, String url) {
    if (PatchProxy.proxy(new Object[]{imageView, url}, this, changeQuickRedirect, false, 11143, new Class[]{ImageView.class, String.class}).isSupported) {
      return;
    }
    if (!StringUtil.emptyOrNull(url)) {
      SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
      Bitmap bitmap = cacheUtil.getBitmapFromCache(url);
      if (bitmap == null) {
        bitmap = BaseImageLoaderProxy.getInstance().loadBitmapSync(url);
      }

      if (bitmap != null) {
        // The loaded bitmap is cached under its URL before display, so later markers with the same
        // URL skip the loader.
        cacheUtil.addBitmapToCache(url, bitmap);
        imageView.setImageBitmap(CTMarkerUtil.makeRoundCorner(bitmap));

        // The bitmap was just cached under url, so this recycles it only if the cache no longer
        // holds that key by the time of the check.
        releaseBitmap(url, bitmap, false);
        return;
      }
    }

    setPoiImageLocal(imageView, "TravelMap_Rec_Card_Placeholder@2x.png");
  }

  /**
   * Returns true only for names containing BigDateRoute or citymap. In createOrUpdateMarker such
   * icons load at full size instead of being sampled. A null or empty name gives false.
   */
  private boolean noNeedSampleSize(String fileName) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 11146, new Class[]{String.class});
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    if (StringUtil.emptyOrNull(fileName)) {
      return false;
    }
    return fileName.contains("BigDateRoute") || fileName.contains("citymap");
  }

  /**
   * Recycles bitmap unless alreadyRelease is true, bitmap is null, or the shared cache holds any
   * bitmap under fileName. The cached entry is checked by key only and is not compared with
   * bitmap.
   */
  private void releaseBitmap(String fileName, Bitmap bitmap, boolean alreadyRelease) {
    if (PatchProxy.proxy(new Object[]{fileName, bitmap, new Byte(alreadyRelease ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11148, new Class[]{String.class, Bitmap.class, boolean.class}).isSupported) {
      return;
    }
    if (alreadyRelease) {
      return;
    }

    if (bitmap != null) {
      SimpleBitmapMemoryCacheUtil cacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
      Bitmap cacheBitmap = cacheUtil.getBitmapFromCache(fileName);
      if (cacheBitmap != null) {
        return;
      }
      bitmap.recycle();
    }
  }

  /**
   * Returns a new bitmap scaled by widthScale and heightScale and rotated by rotate degrees. A
   * null source gives null. For example, 40 x 40 with 1.75 gives 70 x 70.
   */
  private Bitmap resizeBitmap(Bitmap source, float rotate, float widthScale, float heightScale) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, new Float(rotate), new Float(widthScale), new Float(heightScale)}, this, changeQuickRedirect, false, 11147, new Class[]{Bitmap.class, float.class, float.class, float.class});
    if (proxyResult.isSupported) {
      return (Bitmap) proxyResult.result;
    }
    if (source == null) {
      return null;
    }
    Matrix matrix = new Matrix();
    matrix.postScale(widthScale, heightScale); //长和宽放大缩小的比例
    // Only -1 skips rotation. Callers here pass 0, which adds a zero-degree rotation that leaves
    // the image unturned.
    if (rotate != -1) {
      matrix.postRotate(rotate);
    }

    // The filter argument is false, so scaling uses no bitmap filtering.
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
  }

}
