/*
 * Builds map marker views. This FrameLayout takes a CtripMapMarkerModel, removes its current
 * children, and builds one card layout chosen by the model's mCardType. It then fills titles,
 * prices, tags, icons, colours and sizes from the model's fields. createOrUpdateMarker is the
 * entry point: it stores the model's productName in mProductName before any builder runs, and
 * loadOriginBitmapByFileName reads that name to find module-specific icon files. Named icons
 * follow one path: the shared SimpleBitmapMemoryCacheUtil cache, then a file load from package,
 * local and asset folders, then a bundled fallback drawable, with releaseBitmap recycling only
 * bitmaps the cache no longer holds. Markup in strings (<highlight>, <color:...>, <bold>) becomes
 * spans through parseHighlightText and handleBoldText, and pixel widths from getTextWidth decide
 * several layout rules.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.markers.CtripMapCardPopImageViewAdapter;
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.DeviceUtil;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import ctrip.android.map.CtripMapMarkerModel.CustomNumberColor;
import ctrip.android.map.CtripMapMarkerModel.MarkerColorType;
import ctrip.android.map.CtripMapMarkerModel.TitleAlignDirection;
import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import com.baidu.mapapi.map.BitmapDescriptor;
import ctrip.android.basebusiness.ui.image.RoundAngleImageView;
import ctrip.android.map.markers.CtripMapCardSplitV2ViewAdapter;
import android.content.res.Resources;
import androidx.annotation.ColorInt;
import androidx.core.view.GravityCompat;
import android.text.style.ForegroundColorSpan;
import ctrip.android.basebusiness.iconfont.CtripIconFont;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripMapCardMarkerView extends FrameLayout {

    /**
     * Folder name used for bundled icons; loadOriginBitmapByFileName writes the same literal name
     * inline, both for the assets folder and for the local copy folder under the app's files
     * directory.
     */
    private static final String CUSTOM_ICON_ROOT_ASSETS = "customIcons";
    private static final String CUSTOM_ROOT_LOCAL = "customIcons";
    /**
     * Hook passed to every PatchProxy.proxy call in this class, each with its own numeric id. When
     * the returned result reports isSupported, the method returns that result and skips its own
     * body. Static methods pass null as the target object.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Width budget of 144 dip, converted to pixels once when the class loads.
     * createDefaultMarkerView compares title and subtitle widths to half of it to move the price
     * onto its own line, and to twice it minus 65 dip to decide whether the second action button
     * fits.
     */
    private static final int MAX_WIDTH = ResoucesUtils.getPixelFromDip(144);
    /**
     * Colour for <highlight> runs in parseHighlightText. initViews reads it from a resource, and
     * both constructors call initViews, so it is set before any marker is built.
     */
    private int mHighLightColor;
    /**
     * Module name from the most recent model passed to createOrUpdateMarker.
     * loadOriginBitmapByFileName passes it to getMapIconFileWithModule, so icon lookups depend on
     * which model was rendered last.
     */
    private String mProductName;
	
	/**
	 * Loads a named icon bitmap, trying two places in order. First the module-specific icon file
	 * resolved by CtripMapIconMarkerView. Then a copy in the customIcons folder under the app's
	 * files directory, which this method refreshes on the way by copying each entry of the
	 * MapStyles package's icons folder and, if missing, extracting the bundled asset of that name.
	 * Returns null for an empty name, a missing file, an IOException or an OutOfMemoryError. The
	 * bitmap is not added to the memory cache here; callers do that.
	 */
	private Bitmap loadOriginBitmapByFileName(String paramString) {
		// Redirect check: if changeQuickRedirect supplies an implementation for id 11132, its
		// result is returned and the loading below does not run.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 11132,
				new Class[]{String.class});
		if (proxyResult.isSupported) {
			return (Bitmap) proxyResult.result;
		}
		
		// An empty or null name returns null before any folder work, so callers take their
		// fallback drawable.
		if (TextUtils.isEmpty(paramString))
			return null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// First choice is the icon file resolved for this name and mProductName, read with -1
			// for both size arguments. A non-null result returns at once and skips the folder
			// copying below.
			Bitmap bitmap = CtripMapIconMarkerView.getIconFileBitmap(CtripMapIconMarkerView.getMapIconFileWithModule(paramString,mProductName), -1, -1);
			if (bitmap != null)
				return bitmap;
			// Names bundled under the customIcons assets folder, listed once; used further down to
			// decide whether this icon can be extracted from the assets.
			String[] arrayOfString = getContext().getAssets().list("customIcons");
			// Local copy folder under internal storage. It is created on first use so that file2
			// can be written inside it.
			String str = getContext().getFilesDir().getAbsolutePath() + File.separator + "customIcons";
			File file1 = new File(str);
			if (!file1.exists())
				file1.mkdirs();
			File file2 = new File(file1,paramString);
			// installPackageForProduct is called for MapStyles before its work directory is read;
			// the icons are expected at <workdir>/MapStyles/icons.
			PackageInstallManager.installPackageForProduct("MapStyles");
			str = PackageUtil.getWebappWorkDirByModule("MapStyles").getAbsolutePath() + File.separator + "MapStyles" + File.separator + "icons";
			File file3 = new File(str);
			// copy the icons of the MapStyles package into the local icon folder
			if (file3.exists() && file3.isDirectory() && file3.listFiles() != null) {
				File[] arrayOfFile = file3.listFiles();
				if (arrayOfFile != null && arrayOfFile.length > 0) {
					// Each package entry replaces a same-named local file, so a package icon
					// overrides an earlier asset copy. This loop runs on every call that misses
					// the first lookup, not only once.
					for (File packageFile : arrayOfFile) {
						File file = new File(file1, packageFile.getName());
						if (file.exists())
							file.delete();
						FileUtil.copyFile(packageFile, file);
					}
				}
			}
			// an icon bundled in the assets is copied out when it is not there yet
			if (arrayOfString != null && Arrays.asList(arrayOfString).contains(paramString) && !file2.exists()) {
				inputStream = getContext().getAssets().open("customIcons/" + paramString);
				// Copies the asset in 1024-byte chunks. createNewFile returns false only when the
				// file already exists, and in that case nothing is written.
				byte[] arrayOfByte = new byte[1024];
				if (file2.createNewFile()) {
					fileOutputStream = new FileOutputStream(file2);
					int i;
					while ((i = inputStream.read(arrayOfByte)) != -1) {
						fileOutputStream.write(arrayOfByte, 0, i);
					}
				}
			}
			// Decodes whichever local copy exists now, whether it came from the package folder or
			// from the assets.
			if (file2.exists())
				return BitmapFactory.decodeFile(file2.getAbsolutePath());
			return null;
		} catch (IOException | OutOfMemoryError error) {
			error.printStackTrace();
			return null;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException iOException) {
				iOException.printStackTrace();
			}
		}
	}
	
	/**
	 * Measures the view with two UNSPECIFIED specs (mode 0, size 0), so it reports the size it
	 * wants without parent limits, and returns {measuredWidth, measuredHeight}. This replaces the
	 * view's own measured size as a side effect. Callers use it on views that have not been laid
	 * out yet.
	 */
	private int[] obtainLayoutWidthAndHeight(View paramView) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramView}, this, changeQuickRedirect, false, 11115,
				new Class[]{View.class});
		if (proxyResult.isSupported) {
			return (int[]) proxyResult.result;
		}
		
		paramView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
		return new int[] { paramView.getMeasuredWidth(), paramView.getMeasuredHeight() };
	}

    /**
     * One <color:...> run found by parseHighlightText. It holds start and end offsets into the
     * tag-free text and the parsed colour int that the span covers.
     */
    public class colorTextModel {

        public static ChangeQuickRedirect changeQuickRedirect;

        private int paintStartIndex;
        private int paintEndIndex;
        private int colorValue;

        public colorTextModel(int startIndex, int EndIndex,int color){
            this.paintStartIndex = startIndex;
            this.paintEndIndex = EndIndex;
            this.colorValue = color;
        }
    }

	/**
	 * Sets the view's text from paramString and turns markup into spans. Three forms are checked
	 * in order: <highlight>…</highlight> (both tags present), <color:VALUE>…</color>, and plain
	 * text containing ¥; anything else is set as given. paramBoolean decides whether highlight
	 * runs get mHighLightColor and 1.28x size, but the highlight tags are removed either way. A
	 * null view or null string returns without change, and an empty string is set as is.
	 */
	private void parseHighlightText(TextView paramTextView, String paramString, boolean paramBoolean) {
		if (PatchProxy.proxy(new Object[] { paramTextView, paramString, new Byte(paramBoolean ? (byte) 1 : (byte) 0) }, this,
				changeQuickRedirect, false, 11117, new Class[] { TextView.class, String.class, boolean.class }).isSupported) {
			return;
		}
		if (paramTextView == null || paramString == null)
			return;
		if (!TextUtils.isEmpty(paramString)) {
			if (paramString.contains("<highlight>") && paramString.contains("</highlight>")) {
				// Tag-free text that all highlight spans index into; offsets below count positions
				// in this string, not in paramString.
				String str = paramString.replaceAll("<highlight>", "").replace("</highlight>", "");
				SpannableString spannableString = new SpannableString(str);
				if (paramBoolean) {
					// Splitting on the opening tag leaves pieces where each piece after the first
					// begins with highlighted text ending at </highlight>. Example:
					// "a<highlight>bc</highlight>d" gives "a" and "bc</highlight>d". "a" moves
					// offset to 1; the second piece's close tag sits at 2, so the span covers 1..3
					// ("bc") and offset becomes 1 + 3 = 4.
					String[] arrayOfString = paramString.split("<highlight>");
					if (arrayOfString.length > 0) {
						int offset = 0;
						int b = 0;
						// Walks each piece once; b is the piece index and offset the running
						// position in str.
						while (true) {
							if (b < arrayOfString.length) {
								if (arrayOfString[b] == null)
									arrayOfString[b] = "";
								if (arrayOfString[b].contains("</highlight>")) {
									int i = arrayOfString[b].indexOf("</highlight>") + offset;
									// Text inserted at either edge does not join the highlight.
									spannableString.setSpan(new ForegroundColorSpan(this.mHighLightColor), offset, i,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									// The highlighted run is drawn at 1.28 times the view's text
									// size, on the same range as the colour span.
									spannableString.setSpan(new RelativeSizeSpan(1.28F), offset, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									// Advances by the piece length without its closing tag, which
									// keeps offset aligned with the tag-free string.
									offset += arrayOfString[b].replaceAll("</highlight>", "").length();
								} else {
									offset += arrayOfString[b].length();
								}
								b++;
								continue;
							}
							break;
						}
					}
				}
				// Only the first ¥ is shrunk, to 0.78x; 17 is SPAN_INCLUSIVE_EXCLUSIVE. This runs
				// even when paramBoolean is false.
				if (str.contains("¥"))
					spannableString.setSpan(new RelativeSizeSpan(0.78F), str.indexOf("¥"), str.indexOf("¥") + 1, 17);
				paramTextView.setText((CharSequence) spannableString);
			}else if(paramString.contains("<color:")&&paramString.contains("</color>")){
                // Closing tags are removed from the display text up front; each opening tag is
                // removed inside the loop once its colour is read.
                String str = paramString.replaceAll("</color>","");
                // Each piece ends where a </color> stood, so a piece is plain text optionally
                // followed by one <color:VALUE> tag and its coloured text; a trailing piece after
                // the last close tag has no tag.
                String[] arrayOfString = paramString.split("</color>");
                List<colorTextModel> colorModels = new ArrayList<>();
                // 在每个片段即<color:></color>之间记录颜色，截掉前缀标记，为设置颜色span做准备。
                if (arrayOfString.length > 0){
                    int previousLength = 0;//之前各段去掉标记后的累计长度，用于计算
                    for(String string:arrayOfString){
                        if (string.contains("<color:")) {
                            // startPosition is the index just after the seven characters of
                            // "<color:" in this piece; startPosition minus 7 is where the tag
                            // began, which is where the coloured text starts once the tag is
                            // removed.
                            int startPosition = 7 + string.indexOf("<color:");
                            String tempString = string.substring(string.indexOf("<color:"));
                            // The colour value runs from after "<color:" up to the first ">" that
                            // follows it. It must be a string Color.parseColor accepts, such as
                            // #RRGGBB or a colour name.
                            String paintColor = tempString.substring(7, tempString.indexOf(">"));
                            String colorLabel = "<color:" + paintColor + ">";

                            str = str.replace(colorLabel, "");
                            // Example: "x<color:#ff0000>ab</color>y" splits into
                            // "x<color:#ff0000>ab" and "y". The label "<color:#ff0000>" is 15
                            // characters and the piece 18, so start = 0 + 8 - 7 = 1 and end = 0 +
                            // 18 - 15 = 3. "ab" is coloured in "xaby", and previousLength becomes
                            // 3.
                            int EndPosition = previousLength + string.length() - colorLabel.length();
                            int color = Color.parseColor(paintColor);
                            colorModels.add(new colorTextModel(previousLength + startPosition - 7, EndPosition, color));
                            previousLength = previousLength + string.length() - colorLabel.length();
                        }
                    }
                }

                SpannableString spannableString = new SpannableString(str);
                if (colorModels.size() > 0){
                    for(colorTextModel textModel:colorModels){
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textModel.colorValue);
                        // SPAN_EXCLUSIVE_INCLUSIVE: text added at the end of a coloured run takes
                        // its colour, and text added at its start does not.
                        spannableString.setSpan(foregroundColorSpan,textModel.paintStartIndex,textModel.paintEndIndex,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                paramTextView.setText(spannableString);
            } else if (paramString.contains("¥")) {
				// Without markup only the first ¥ is scaled, here to 0.83x; 17 is again
				// SPAN_INCLUSIVE_EXCLUSIVE.
				RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.83F);
				SpannableString spannableString = new SpannableString(paramString);
				spannableString.setSpan(relativeSizeSpan, paramString.indexOf("¥"), paramString.indexOf("¥") + 1, 17);
				paramTextView.setText((CharSequence) spannableString);
			} else {
				paramTextView.setText(paramString);
			}
		} else {
			paramTextView.setText(paramString);
		}
	}
	
	/**
	 * Divides pixels by display density and adds 0.5 without any truncation, so the result is half
	 * a unit above the exact dip value. For example, 34 px at density 2.0 gives 17.5.
	 * createFlightImagePriceMarkerView uses it for text sizes.
	 */
	public static float px2dp(Context paramContext, float paramFloat) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramContext, new Float(paramFloat)}, null, changeQuickRedirect, true,
				11088, new Class[]{Context.class, float.class});
		if (proxyResult.isSupported) {
			return (Float) proxyResult.result;
		}
		return paramFloat / (paramContext.getResources().getDisplayMetrics()).density + 0.5F;
	}
	
	/**
	 * Divides by scaledDensity and rounds half up by adding 0.5 before the int cast: 30 px at
	 * scaledDensity 2.0 gives (int) 15.5 = 15, and 31 px gives (int) 16.0 = 16.
	 */
	public static int px2sp(Context paramContext, float paramFloat) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramContext, new Float(paramFloat)}, null, changeQuickRedirect, true,
				11089, new Class[]{Context.class, float.class});
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		return (int)(paramFloat / paramContext.getResources().getDisplayMetrics().scaledDensity + 0.5F);
	}
	
	/**
	 * Recycles the bitmap only when the cache holds nothing under paramString, so a bitmap still
	 * reachable through SimpleBitmapMemoryCacheUtil is left alone. A null bitmap does nothing.
	 * Several callers pass null in place of a fallback drawable's bitmap so that bitmap is not
	 * recycled.
	 */
	private void releaseBitmap(String paramString, Bitmap paramBitmap) {
		if (PatchProxy.proxy(new Object[]{paramString, paramBitmap}, this, changeQuickRedirect, false, 11131,
				new Class[]{String.class, Bitmap.class}).isSupported) {
			return;
		}
		if (paramBitmap != null && SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(paramString) == null)
			paramBitmap.recycle();
	}

	/**
	 * Looks up a raw resource named paramString in this app's package and, if CtripIconFont parses
	 * it into a Typeface, applies it to the view. getIdentifier returns 0 for an unknown name and
	 * that id goes to parseIconFont as is. Any exception from parsing is printed and the view
	 * keeps its typeface. An empty or null name returns at once.
	 */
	private void setIconFontFamily(TextView paramTextView, String paramString) {
		if (PatchProxy.proxy(new Object[]{paramTextView, paramString}, this, changeQuickRedirect, false, 11109,
				new Class[]{TextView.class, String.class}).isSupported) {
			return;
		}
		
		if (StringUtil.emptyOrNull(paramString))
            return;
        int FontID = getResources().getIdentifier(paramString, "raw", getContext().getPackageName());
        try {
            Typeface typeface = CtripIconFont.instance().parseIconFont(getContext(), FontID);
            if (typeface != null)
                paramTextView.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        } 
	}

    private void setLayoutBackgroundWithUrl(ViewGroup paramViewGroup, String paramString) {
		if (PatchProxy.proxy(new Object[]{paramViewGroup, paramString}, this, changeQuickRedirect, false, 11119,
				new Class[]{ViewGroup.class, String.class}).isSupported) {
			return;
		}
		
		if (paramViewGroup == null)
		  return; 
		// An empty string also takes this branch. An unknown name yields id 0, and
		// setBackgroundResource(0) clears the background; any exception here is printed and the
		// method returns.
		if (TextUtils.isEmpty(paramString) || (paramString != null && !paramString.startsWith("http") && !paramString.startsWith("file") && !paramString.startsWith("drawable"))) {
		  try {
		    paramViewGroup.setBackgroundResource(getDrawableResourceByName(paramString));
		    return;
		  } catch (Exception exception) {
		    exception.printStackTrace();
		    return;
		  } 
		}
		if (paramString.startsWith("drawable")) {
		  paramViewGroup.setBackgroundResource(Integer.parseInt(paramString.replace("drawable://", "").trim()));
		  return;
		} 
		// A null result from the loader leaves the current background in place.
		Bitmap bitmap = BaseImageLoaderProxy.getInstance().loadBitmapSync(paramString);
		if (bitmap != null)
		  paramViewGroup.setBackground(new BitmapDrawable(getContext().getResources(), bitmap)); 
    }

    /**
     * Picks the price-area background by colour type. Any type other than HIGHLIGHT,
     * FLIGHT_LOW_PRICE and FLIGHT_SUB_LOW_PRICE, including null, gets the white background.
     */
    private void updatePriceBgViewForFlightLabel(View bgView, CtripMapMarkerModel.MarkerColorType colorType) {
		if (PatchProxy.proxy(new Object[]{bgView, colorType}, this, changeQuickRedirect, false, 11085,
				new Class[]{View.class, CtripMapMarkerModel.MarkerColorType.class}).isSupported) {
			return;
		}
		
		if (colorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            bgView.setBackgroundResource(R.drawable.cmap_blue_cbg);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.FLIGHT_LOW_PRICE) {
            bgView.setBackgroundResource(R.drawable.cmap_flight_price_low_price_marker_bg);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.FLIGHT_SUB_LOW_PRICE) {
            bgView.setBackgroundResource(R.drawable.cmap_flight_price_sub_low_price_marker_bg);
        } else {
            bgView.setBackgroundResource(R.drawable.cmap_white_cbg);
        }
    }

    /**
     * Assigns three text colours by colour type. HIGHLIGHT makes all three white, and both
     * low-price types make all three green (0xff009c67). Any other type makes the first and third
     * views blue (0xff0286f6) and the second dark grey (0xff333333). createFlightLabelMarkerView
     * passes the price, title and unit views in that order, so in the normal state the price is
     * blue and the title grey.
     */
    private void updateTextViewColorForFlightLabel(TextView flightName, TextView flightPrice,TextView flightDiscount,CtripMapMarkerModel.MarkerColorType colorType) {
		if (PatchProxy.proxy(new Object[]{flightName, flightPrice, flightDiscount, colorType}, this, changeQuickRedirect, false, 11084,
				new Class[]{TextView.class, TextView.class, TextView.class, CtripMapMarkerModel.MarkerColorType.class}).isSupported) {
			return;
		}
		
		int mainTitleTextColor;
        int secondaryTitleColor;
        int discountMarkerColor;

        if (colorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            mainTitleTextColor = secondaryTitleColor = discountMarkerColor = 0xffffffff;
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.FLIGHT_LOW_PRICE || colorType == CtripMapMarkerModel.MarkerColorType.FLIGHT_SUB_LOW_PRICE) {
            mainTitleTextColor = discountMarkerColor = secondaryTitleColor = 0xff009c67;
        } else {
            mainTitleTextColor = 0xff0286f6;
            discountMarkerColor = 0xff333333;
            secondaryTitleColor = 0xff0286f6;
        }


        flightName.setTextColor(mainTitleTextColor);
        flightPrice.setTextColor(discountMarkerColor);
        flightDiscount.setTextColor(secondaryTitleColor);
    }

    /**
     * Forces the triangle view to 15×15 dip and moves it up by the
     * cmap_flight_lable_low_price_marker_triangle_translationy dimension, which is applied as a
     * negative translation. It then picks a drawable per colour type, with the normal triangle for
     * any other or null type. The view must already have layout params, which it has once inflated
     * inside its layout.
     */
    private void updateTriangleViewForFlightLabel(View triangleView,CtripMapMarkerModel.MarkerColorType colorType) {
		if (PatchProxy.proxy(new Object[]{triangleView, colorType}, this, changeQuickRedirect, false, 11086,
				new Class[]{View.class, CtripMapMarkerModel.MarkerColorType.class}).isSupported) {
			return;
		}
		
		final ViewGroup.LayoutParams layoutParams = triangleView.getLayoutParams();
        int pixelSize = DeviceUtil.getPixelFromDip(15.0F);
        layoutParams.width = pixelSize;
        layoutParams.height = pixelSize;
        triangleView.setLayoutParams(layoutParams);

        int offsetY = getResources().getDimensionPixelOffset(R.dimen.cmap_flight_lable_low_price_marker_triangle_translationy);
        triangleView.setTranslationY(-offsetY);

        if (colorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            triangleView.setBackgroundResource(R.drawable.cmap_flight_price_highlight_marker_triangle_d);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.FLIGHT_LOW_PRICE) {
            triangleView.setBackgroundResource(R.drawable.cmap_flight_price_low_price_marker_triangle_d);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.FLIGHT_SUB_LOW_PRICE) {
            triangleView.setBackgroundResource(R.drawable.cmap_flight_price_sub_low_price_marker_triangle_d);
        } else {
            triangleView.setBackgroundResource(R.drawable.cmap_flight_price_normal_marker_triangle_d);
        }
    }

    /**
     * Returns the cached bitmap for an icon name, or loads it with loadOriginBitmapByFileName and
     * caches a non-null result. Unlike the marker builders it does not call releaseBitmap, and it
     * returns null instead of a fallback when nothing is found or the name is empty.
     */
    public Bitmap getBitmapFromIconName(String paramString) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 11138,
				new Class[]{String.class});
		if (proxyResult.isSupported) {
			return (Bitmap) proxyResult.result;
		}
		
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(paramString)) {
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            Bitmap bitmap1 = simpleBitmapMemoryCacheUtil.getBitmapFromCache(paramString);
            bitmap = bitmap1;
            if (bitmap1 == null)
                bitmap = loadOriginBitmapByFileName(paramString);
            if (bitmap != null)
                simpleBitmapMemoryCacheUtil.addBitmapToCache(paramString, bitmap);
        } 
        return bitmap;
    }
    
	public void setTravelDestImage(ImageView paramImageView, String paramString) {
		if (PatchProxy.proxy(new Object[]{paramImageView, paramString}, this, changeQuickRedirect, false, 11135,
				new Class[]{ImageView.class, String.class}).isSupported) {
			return;
		}
		
		if (!StringUtil.emptyOrNull(paramString)) {
			SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
			Bitmap bitmap1 = simpleBitmapMemoryCacheUtil.getBitmapFromCache(paramString);
			Bitmap bitmap2 = bitmap1;
			if (bitmap1 == null)
				bitmap2 = BaseImageLoaderProxy.getInstance().loadBitmapSync(paramString);
			if (bitmap2 != null) {
				simpleBitmapMemoryCacheUtil.addBitmapToCache(paramString, bitmap2);
				paramImageView.setImageBitmap(CTMarkerUtil.makeRoundCorner(bitmap2));
				releaseBitmap(paramString, bitmap2);
				return;
			} 
		} 
		setImageTravelMap(paramImageView, "TravelMap_Rec_Card_Placeholder@2x.png");
	}

    /**
     * Resolves a drawable by resource name in this app's package; returns 0 when no drawable has
     * that name.
     */
    private int getDrawableResourceByName(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 11130, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return getResources().getIdentifier(str, "drawable", getContext().getPackageName());
    }

    /**
     * Builds the text-only words card from cmap_marker_words_card. The same title goes into two
     * TextViews, stroke_tv and words_tv, and each size, weight, ems, line and alignment setting is
     * applied to both so their text lays out alike; only words_tv takes wordsColor. A dot can show
     * on one of four sides. The favour icon shows either the liked image or the imageTag bitmap,
     * not both, because the liked branch returns early.
     */
    private void createWordsCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel ctripMapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, ctripMapMarkerModel}, this, changeQuickRedirect, false, 11110, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // View.inflate with this as the root attaches the layout and returns this view, so the
        // findViewById calls below search the whole marker.
        View inflate = View.inflate(context, R.layout.cmap_marker_words_card, this);
        if (inflate == null) {
            return;
        }
        ImageView imageView = (ImageView) inflate.findViewById(R.id.left_dot_iv);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.top_dot_iv);
        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.right_dot_iv);
        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.bottom_dot_iv);
        TextView textView = (TextView) inflate.findViewById(R.id.stroke_tv);
        TextView textView2 = (TextView) inflate.findViewById(R.id.words_tv);
        ImageView imageView5 = (ImageView) inflate.findViewById(R.id.favor_icon);
        CtripMapCardTextStyleUtil.setTextViewShadow(textView2, ctripMapMarkerModel);
        CtripMapCardTextStyleUtil.setTextViewShadow(textView, ctripMapMarkerModel);
        if (!StringUtil.isEmpty(ctripMapMarkerModel.mTitle)) {
            textView.setText(ctripMapMarkerModel.mTitle);
            textView2.setText(ctripMapMarkerModel.mTitle);
        }
        // -1 means no custom colour was set, and the layout's colour is kept.
        if (ctripMapMarkerModel.wordsColor != -1) {
            textView2.setTextColor(ctripMapMarkerModel.wordsColor);
        }
        // 0 means no custom size. Unit 1 is COMPLEX_UNIT_DIP. With standardizedFontSize the value
        // is used as dip directly. Otherwise getPixelFromDip converts it first and that pixel
        // count is used as the dip size, so 14 at density 3 becomes 42 dip.
        if (ctripMapMarkerModel.titleFontSize != 0.0f) {
            if (ctripMapMarkerModel.standardizedFontSize) {
                textView.setTextSize(1, ctripMapMarkerModel.titleFontSize);
                textView2.setTextSize(1, ctripMapMarkerModel.titleFontSize);
            } else {
                textView.setTextSize(1, ResoucesUtils.getPixelFromDip(ctripMapMarkerModel.titleFontSize));
                textView2.setTextSize(1, ResoucesUtils.getPixelFromDip(ctripMapMarkerModel.titleFontSize));
            }
        }
        if (ctripMapMarkerModel.isTitleBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (ctripMapMarkerModel.wordsMultiline) {
            // maxStringCountInLine limits the width in ems; 0 falls back to 7 ems for both views.
            if (ctripMapMarkerModel.maxStringCountInLine != 0) {
                textView.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
                textView2.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
            } else {
                textView.setMaxEms(7);
                textView2.setMaxEms(7);
            }
            textView.setSingleLine(false);
            textView2.setSingleLine(false);
            if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                // Line spacing adds 3 dip and multiplies by 0.7, and only when a custom font size
                // is set.
                textView.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
                textView2.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
            }
            // LEFT, or a value that is neither CENTER nor RIGHT, keeps the layout's gravity; 17 is
            // Gravity.CENTER. Alignment is applied only in multiline mode.
            if (ctripMapMarkerModel.titleAlign != CtripMapMarkerModel.TitleAlignDirection.LEFT) {
                if (ctripMapMarkerModel.titleAlign == CtripMapMarkerModel.TitleAlignDirection.CENTER) {
                    textView.setGravity(17);
                    textView2.setGravity(17);
                } else if (ctripMapMarkerModel.titleAlign == CtripMapMarkerModel.TitleAlignDirection.RIGHT) {
                    textView.setGravity(GravityCompat.END);
                    textView2.setGravity(GravityCompat.END);
                }
            }
        }
        // With disableStroke only words_tv stays visible; stroke_tv is removed from layout.
        if (ctripMapMarkerModel.disableStroke) {
            textView.setVisibility(View.GONE);
        }
        if (ctripMapMarkerModel.dotDirection != CtripMapMarkerModel.DotDirection.NONE) {
            // When dotVisible is false a transparent dot drawable is still placed, so the dot's
            // slot keeps taking space on the chosen side. A visible dot is tinted with wordsColor
            // through getDotDrawable.
            Drawable dotDrawable = ctripMapMarkerModel.dotVisible ? getDotDrawable(context, ctripMapMarkerModel.wordsColor) : context.getResources().getDrawable(R.drawable.cmap_word_card_dot_view_transparent);
            if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.LEFT) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(dotDrawable);
            } else if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.RIGHT) {
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setImageDrawable(dotDrawable);
            } else if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.UP) {
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(dotDrawable);
            } else if (ctripMapMarkerModel.dotDirection == CtripMapMarkerModel.DotDirection.DOWN) {
                imageView4.setVisibility(View.VISIBLE);
                imageView4.setImageDrawable(dotDrawable);
            }
        }
        // A liked marker shows the built-in favour image and returns, so imageTag is not read for
        // it.
        if (ctripMapMarkerModel.isLiked) {
            imageView5.setVisibility(View.VISIBLE);
            imageView5.setImageResource(R.drawable.cmap_card_words_favor_icon);
            if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                // Icon size scales with the font as titleFontSize / 5. A font size of 15 gives f =
                // 3, a 48 dip square and a 6 dip top margin.
                float f = ctripMapMarkerModel.titleFontSize / 5.0f;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView5.getLayoutParams();
                marginLayoutParams.width = ResoucesUtils.getPixelFromDip(16.0f * f);
                marginLayoutParams.height = ResoucesUtils.getPixelFromDip(16.0f * f);
                marginLayoutParams.topMargin = ResoucesUtils.getPixelFromDip(f * 2.0f);
                imageView5.setLayoutParams(marginLayoutParams);
                return;
            }
            return;
        }
        // imageTag names an icon that is loaded through the shared cache. When neither the cache
        // nor the files have it, favor_icon stays as the layout left it.
        if (!TextUtils.isEmpty(ctripMapMarkerModel.imageTag)) {
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            Bitmap bitmapFromCache = simpleBitmapMemoryCacheUtil.getBitmapFromCache(ctripMapMarkerModel.imageTag);
            if (bitmapFromCache == null) {
                bitmapFromCache = loadOriginBitmapByFileName(ctripMapMarkerModel.imageTag);
            }
            if (bitmapFromCache != null) {
                simpleBitmapMemoryCacheUtil.addBitmapToCache(ctripMapMarkerModel.imageTag, bitmapFromCache);
                imageView5.setVisibility(View.VISIBLE);
                imageView5.setImageBitmap(bitmapFromCache);
                if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                    // dipToPixels turns the font size into pixels, and that pixel value is then
                    // converted again as dip. Size 10 at density 2 gives 19, so a 38 px square, a
                    // 5.7 dip top margin and a 1.9 dip right margin.
                    float dipToPixels = ResoucesUtils.dipToPixels(ctripMapMarkerModel.titleFontSize) * 0.95f;
                    ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) imageView5.getLayoutParams();
                    marginLayoutParams2.width = ResoucesUtils.getPixelFromDip(dipToPixels);
                    marginLayoutParams2.height = ResoucesUtils.getPixelFromDip(dipToPixels);
                    marginLayoutParams2.topMargin = ResoucesUtils.getPixelFromDip(0.3f * dipToPixels);
                    marginLayoutParams2.rightMargin = ResoucesUtils.getPixelFromDip(dipToPixels * 0.1f);
                    imageView5.setLayoutParams(marginLayoutParams2);
                }
            }
        }
    }

    /**
     * A supplied view replaces the whole card and returns. Otherwise it builds a vertical card in
     * code: a title of at most two lines, ellipsized at the end and capped at 172 dip, then a 28
     * dip tall button aligned to the end with 8 dip above it. WHITE_WITH_BUTTON gets a white
     * button with dark text; WHITE_WITH_ORANGE_BUTTON, the other type routed here, gets orange
     * with white text.
     */
    private void createWhiteWithButtonCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel ctripMapMarkerModel, View view) {
        TextView textView;
        if (PatchProxy.proxy(new Object[]{context, ctripMapMarkerModel, view}, this, changeQuickRedirect, false, 11123, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        if (view != null) {
            addView(view);
            return;
        }
        int pixelFromDip = DeviceUtil.getPixelFromDip(14.0f);
        LinearLayout linearLayout = new LinearLayout(context);
        // 1 is LinearLayout.VERTICAL; the padding is 14 dip on three sides and 18 dip at the
        // bottom.
        linearLayout.setOrientation(1);
        linearLayout.setPadding(pixelFromDip, pixelFromDip, pixelFromDip, ResoucesUtils.getPixelFromDip(18.0f));
        linearLayout.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);
        TextView textView2 = new TextView(context);
        // -2 is WRAP_CONTENT for both width and height.
        textView2.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        textView2.setMaxWidth(DeviceUtil.getPixelFromDip(172.0f));
        textView2.setMaxLines(2);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        Resources resources = context.getResources();
        textView2.setTextColor(resources.getColor(R.color.color_333333));
        // Unit 0 is COMPLEX_UNIT_PX, matching the pixel value that getDimensionPixelSize returns.
        textView2.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.font_marker_oneline_text));
        textView2.setText(ctripMapMarkerModel.mTitle);
        linearLayout.addView(textView2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, DeviceUtil.getPixelFromDip(28.0f));
        layoutParams.setMargins(0, DeviceUtil.getPixelFromDip(8.0f), 0, 0);
        layoutParams.gravity = GravityCompat.END;
        int pixelFromDip2 = DeviceUtil.getPixelFromDip(16.0f);
        TextView textView3 = new TextView(context);
        // The button gets the markerActionTxt id, the same id used by the blue-button card and the
        // default layouts' action text.
        textView3.setId(R.id.markerActionTxt);
        textView3.setGravity(17);
        textView3.setPadding(pixelFromDip2, 0, pixelFromDip2, 0);
        textView3.setBackgroundResource(ctripMapMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON ? R.drawable.map_marker_white_detail_bg : R.drawable.map_marker_orange_detail_bg);
        textView3.setLayoutParams(layoutParams);
        textView3.setTextColor(context.getResources().getColor(ctripMapMarkerModel.mCardType != CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON ? R.color.color_ffffff : R.color.color_333333));
        textView3.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
        // An empty mActionBtnTitle falls back to the des_detail string resource.
        if (TextUtils.isEmpty(ctripMapMarkerModel.mActionBtnTitle)) {
            textView = textView3;
            textView.setText(context.getResources().getString(R.string.des_detail));
        } else {
            textView = textView3;
            textView.setText(ctripMapMarkerModel.mActionBtnTitle);
        }
        linearLayout.addView(textView);
        addView(linearLayout);
    }

    /**
     * Fills cmap_marker_words_multiline_card with a title pair (words_tv and stroke_tv) and a
     * subtitle pair inside text_container_subtitle, each pair given the same text and styling.
     * Here setTextSize is called without a unit, so sizes are in sp, and it runs even when the
     * model's size is 0. Multiline defaults are 6 ems for titles and 9 for subtitles.
     */
    private void createWordsMultilineCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel ctripMapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, ctripMapMarkerModel}, this, changeQuickRedirect, false, 11133, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View inflate = View.inflate(context, R.layout.cmap_marker_words_multiline_card, this);
        if (inflate == null) {
            return;
        }
        TextView textView = (TextView) inflate.findViewById(R.id.words_tv);
        TextView textView2 = (TextView) inflate.findViewById(R.id.stroke_tv);
        TextView textView3 = (TextView) inflate.findViewById(R.id.words_tv_subtitle);
        TextView textView4 = (TextView) inflate.findViewById(R.id.stroke_tv_subtitle);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_hot_rank);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.text_container_subtitle);
        imageView.setVisibility(ctripMapMarkerModel.isHot ? View.VISIBLE : View.GONE);
        if (ctripMapMarkerModel.isHot) {
            setImageTravelMap(imageView, "TravelMap_Hotel_Rank@3x.png");
        }
        // A positive titleMaxLine limits both title views; 0 or below keeps the layout's limit.
        if (ctripMapMarkerModel.titleMaxLine > 0) {
            textView.setMaxLines(ctripMapMarkerModel.titleMaxLine);
            textView2.setMaxLines(ctripMapMarkerModel.titleMaxLine);
        }
        // An empty title hides both title views; an empty subtitle hides the whole subtitle
        // container.
        if (StringUtil.isEmpty(ctripMapMarkerModel.mTitle)) {
            textView.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
            textView.setText(ctripMapMarkerModel.mTitle);
            textView2.setText(ctripMapMarkerModel.mTitle);
        }
        if (StringUtil.isEmpty(ctripMapMarkerModel.mSubTitle)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            textView3.setText(ctripMapMarkerModel.mSubTitle);
            textView4.setText(ctripMapMarkerModel.mSubTitle);
        }
        if (ctripMapMarkerModel.wordsColor != -1) {
            textView.setTextColor(ctripMapMarkerModel.wordsColor);
        }
        if (ctripMapMarkerModel.subWordsColor != -1) {
            textView3.setTextColor(ctripMapMarkerModel.subWordsColor);
        }
        textView.setTextSize(ctripMapMarkerModel.titleFontSize);
        textView2.setTextSize(ctripMapMarkerModel.titleFontSize);
        textView3.setTextSize(ctripMapMarkerModel.subTitleFontSize);
        textView4.setTextSize(ctripMapMarkerModel.subTitleFontSize);
        if (ctripMapMarkerModel.isTitleBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
            textView3.setTypeface(Typeface.DEFAULT_BOLD);
            textView4.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (ctripMapMarkerModel.wordsMultiline) {
            if (ctripMapMarkerModel.maxStringCountInLine != 0) {
                textView.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
                textView2.setMaxEms(ctripMapMarkerModel.maxStringCountInLine);
            } else {
                textView.setMaxEms(6);
                textView2.setMaxEms(6);
            }
            if (ctripMapMarkerModel.maxStringCountInSubLine != 0) {
                textView3.setMaxEms(ctripMapMarkerModel.maxStringCountInSubLine);
                textView4.setMaxEms(ctripMapMarkerModel.maxStringCountInSubLine);
            } else {
                textView3.setMaxEms(9);
                textView4.setMaxEms(9);
            }
            if (ctripMapMarkerModel.titleFontSize != 0.0f) {
                textView.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
                textView2.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
            }
            if (ctripMapMarkerModel.subTitleFontSize != 0.0f) {
                textView3.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
                textView4.setLineSpacing(ResoucesUtils.getPixelFromDip(3.0f), 0.7f);
            }
        }
    }

    /**
     * Loads the dot drawable and, when it is a GradientDrawable, sets both gradient stops to the
     * same colour so it is a flat fill. Other drawable types come back with their own colours.
     */
    private Drawable getDotDrawable(@NonNull Context context, @NonNull @ColorInt int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(i)}, this, changeQuickRedirect, false, 11111, new Class[]{Context.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.cmap_word_card_dot_view);
        if (drawable != null && (drawable instanceof GradientDrawable)) {
            ((GradientDrawable) drawable).setColors(new int[]{i, i});
        }
        return drawable;
    }

    /**
     * Called by both constructors, before any createOrUpdateMarker call can read mHighLightColor.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11080, new Class[0]).isSupported) {
            return;
        }
        this.mHighLightColor = ResoucesUtils.getColor(R.color.marker_action_highlight_text);
    }

    // Shows the text with the <bold>...</bold> tags removed and the tagged parts in bold.
    private void handleBoldText(TextView textView, String str) {
        // Uses the same offset walk as parseHighlightText: split on <bold>, and each later piece
        // is bold up to </bold>. Example: "a<bold>bc</bold>" shows "abc" with bold on 1..3.
        // StyleSpan(1) is Typeface.BOLD and 33 is SPAN_EXCLUSIVE_EXCLUSIVE. A null view or text
        // returns early, and an empty string is set as is.
        if (PatchProxy.proxy(new Object[]{textView, str}, this, changeQuickRedirect, false, 11106, new Class[]{TextView.class, String.class}).isSupported || textView == null || str == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            textView.setText(str);
            return;
        }
        SpannableString spannableString = new SpannableString(str.replaceAll("<bold>", "").replace("</bold>", ""));
        String[] split = str.split("<bold>");
        if (split.length > 0) {
            int i2 = 0;
            for (int i3 = 0; i3 < split.length; i3++) {
                if (split[i3] == null) {
                    split[i3] = "";
                }
                int length;
                if (split[i3].contains("</bold>")) {
                    int indexOf = split[i3].indexOf("</bold>");
                    spannableString.setSpan(new StyleSpan(1), i2, i2 + indexOf, 33);
                    length = split[i3].replaceAll("</bold>", "").length();
                } else {
                    length = split[i3].length();
                }
                i2 += length;
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Sums each character's advance from Paint.getTextWidths, rounding every advance up, so the
     * total can exceed the exact width by up to one pixel per character: three advances of 6.2
     * give 21, not 18.6. Null or empty text gives 0. Only the paint's size and typeface count,
     * because toString drops any spans.
     */
    public static int getTextWidth(Paint paint, CharSequence charSequence) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paint, charSequence}, null, changeQuickRedirect, true, 11116, new Class[]{Paint.class, CharSequence.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = 0;
        if (charSequence == null || charSequence.length() <= 0) {
            return 0;
        }
        int length = charSequence.length();
        float[] fArr = new float[length];
        paint.getTextWidths(charSequence.toString(), fArr);
        for (int i2 = 0; i2 < length; i2++) {
            i += (int) Math.ceil(fArr[i2]);
        }
        return i;
    }

    // Cuts the text to the given width, where a non-ASCII char counts as two.
    public static String handleText(String str, int i) {
        // i3 is the running width. i2 records the last index where the width exactly hits the
        // limit, or where a wide character pushes it one past. Example, limit 3 with "ab中d": a→1,
        // b→2, 中→4, which is limit + 1, so i2 = 2; d→5. The total 5 exceeds 3, so the result is
        // "ab中", width 4. If no index matches, i2 stays 0 and only the first character is kept.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Integer(i)}, null, changeQuickRedirect, true, 11090, new Class[]{String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < str.length(); i4++) {
            char charAt = str.charAt(i4);
            i3 = charAt < 128 ? i3 + 1 : i3 + 2;
            if (i == i3 || (charAt >= 128 && i + 1 == i3)) {
                i2 = i4;
            }
        }
        return i3 <= i ? str : str.substring(0, i2 + 1);
    }

    /**
     * Builds a price spot marker from cmap_travel_price_spot_card in one of two modes. With no
     * icon name, or when selected, it shows the price container: subtitle and subtitle2 as two
     * text runs, optional hot-rank and tag icons, and a background, text colour and font size
     * picked from mMakerColorType and mIconType. Otherwise it hides the prices and shows only the
     * icon view, drawn from the named bitmap or the bundled POI drawable. The text row's side
     * margins are collected as left and right dip values and applied at the end.
     */
    private void createTravelPriceSpotMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11104, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View targetView = View.inflate(context, R.layout.cmap_travel_price_spot_card, this);
        if (targetView == null) {
            return;
        }
        CMapStrokeTextView iconIv = (CMapStrokeTextView) targetView.findViewById(R.id.icon_iv);
        LinearLayout priceContainer = (LinearLayout) targetView.findViewById(R.id.price_container);

        // Selected markers show prices even when an icon name is set.
        if (TextUtils.isEmpty(markerModel.mIconName) || markerModel.isSelected) {
            priceContainer.setVisibility(VISIBLE);
            iconIv.setVisibility(GONE);
            String strTitle1 = markerModel.mSubTitle == null ? "" : markerModel.mSubTitle;
            String strTitle2 = markerModel.mSubTitle2 == null ? "" : markerModel.mSubTitle2;
            boolean isHot = markerModel.isHot;
            boolean isSelect = markerModel.isSelected;
            boolean isBold = markerModel.isTitleBold;
            String tagName = markerModel.mTag;
            RelativeLayout travel_spot_card = targetView.findViewById(R.id.travel_spot_price_card);
            TextView travel_title_left = targetView.findViewById(R.id.travel_title_left);
            TextView travel_title_middle = targetView.findViewById(R.id.travel_title_middle);
            ImageView hotTagIcon = targetView.findViewById(R.id.iv_label_icon);
            ImageView moreIcon = targetView.findViewById(R.id.iv_label_tag_icon);

            // Bold is drawn by giving the TextView's own paint a 1 px stroke with FILL_AND_STROKE,
            // not by a bold typeface.
            if (isBold) {
                Paint FakePaint0 = travel_title_middle.getPaint();
                FakePaint0.setStrokeWidth(1);
                FakePaint0.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            if (isBold) {
                Paint FakePaint0 = travel_title_left.getPaint();
                FakePaint0.setStrokeWidth(1);
                FakePaint0.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            LinearLayout ll_horizontal_layout = targetView.findViewById(R.id.ll_horizontal_layout);

            // Empty subtitles leave the layout's text in place instead of clearing it.
            if (!TextUtils.isEmpty(strTitle1)) {
                travel_title_left.setText(strTitle1);
            }
            if (!TextUtils.isEmpty(strTitle2)) {
                travel_title_middle.setText(strTitle2);
            }
            // The existing params object is changed and pushed back after the colour branches
            // below have finished adjusting left and right.
            LinearLayout.LayoutParams ll_layoutParams = (LinearLayout.LayoutParams) ll_horizontal_layout.getLayoutParams();
            //热门排行标签
            int left;
            int right;
            // With a hot icon the left margin is 0; without one it is 6 dip when the stroke is
            // disabled and 8 dip otherwise. The tag icon sets the right margin by the same rule.
            // The icons are 22 dip (hot) or 18 dip (tag) when selected, and 18 or 15 dip
            // otherwise.
            if (isHot) {
                hotTagIcon.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = hotTagIcon.getLayoutParams();
                if (isSelect) {
                    layoutParams.width = DeviceUtil.getPixelFromDip(22);
                    layoutParams.height = DeviceUtil.getPixelFromDip(22);
                } else {
                    layoutParams.width = DeviceUtil.getPixelFromDip(18);
                    layoutParams.height = DeviceUtil.getPixelFromDip(18);
                }
                if (markerModel.disableStroke) {
                    // Without a stroke the hot icon gets 1 dip of padding on the left, top and
                    // bottom, and none on the right.
                    hotTagIcon.setPadding(DeviceUtil.getPixelFromDip(1),DeviceUtil.getPixelFromDip(1),0,DeviceUtil.getPixelFromDip(1));
                }
                hotTagIcon.setLayoutParams(layoutParams);
                left = 0;
            } else {
                left = markerModel.disableStroke ? 6 : 8;
                hotTagIcon.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(tagName)) {
                moreIcon.setVisibility(VISIBLE);
                ViewGroup.LayoutParams moreIconLayoutParams = moreIcon.getLayoutParams();
                if (isSelect) {
                    moreIconLayoutParams.width = DeviceUtil.getPixelFromDip(18);
                    moreIconLayoutParams.height = DeviceUtil.getPixelFromDip(18);
                } else {
                    moreIconLayoutParams.width = DeviceUtil.getPixelFromDip(15);
                    moreIconLayoutParams.height = DeviceUtil.getPixelFromDip(15);
                }
                moreIcon.setLayoutParams(moreIconLayoutParams);
                right = 0;
            } else {
                right = markerModel.disableStroke ? 6 : 8;
                moreIcon.setVisibility(GONE);
            }
            //聚合气泡左右间距均为0DP
            if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_AGG_BG) {
                left = 0;
                right = 0;
            }

            int textColor;
            float fontSize;
            // PRICE_UNSELECT: 12 sp text, blue by default and white on either blue background.
            // Liked markers use the cmap_travel_hot_spot_read backgrounds instead of the price
            // ones.
            if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.PRICE_UNSELECT) {
                fontSize = 12f;
                textColor = Color.parseColor("#0066f6");
                if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_BG) {
                    textColor = Color.WHITE;
                    if (markerModel.isLiked) {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_read_1));
                    } else {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue));
                    }
                } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_AGG_BG) {
                    textColor = Color.WHITE;
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_agg));
                } else {
                    if (markerModel.isLiked) {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_read));
                    } else {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price));
                    }
                }
                // Without a stroke the hot icon uses the _1 image unrounded; with a stroke it uses
                // the rounded rank image.
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank@3x.png");
                    }
                }
                if (!TextUtils.isEmpty(tagName)) {
                    // mTag is used as the bitmap file name for the tag icon.
                    setImageTravelMap(moreIcon, markerModel.mTag);
                }
            } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.PRICE_SELECT) {
                // PRICE_SELECT: 16 sp by default. A selected aggregate (HOTEL_PRICE_BLUE_AGG_BG)
                // marker puts back the 6 or 8 dip margins that the aggregate rule above had
                // cleared. An unselected one keeps 12 sp white text and zero margins. Other icon
                // types use white 15 sp text on the select background.
                fontSize = 16f;
                if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_BG) {
                    textColor = Color.parseColor("#0066f6");
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_select));
                } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_AGG_BG) {
                    if(markerModel.isSelected){
                        textColor = Color.parseColor("#0066f6");
                        left = markerModel.disableStroke ? 6 : 8;
                        right = markerModel.disableStroke ? 6 : 8;
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_select));
                    }else{
                        textColor = Color.WHITE;
                        fontSize = 12f;
                        left = 0;
                        right = 0;
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_agg));
                    }
                } else {
                    textColor = Color.WHITE;
                    fontSize = 15f;
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_price_select);
                }
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1_Select@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank@3x.png");
                    }
                }
                if (!TextUtils.isEmpty(tagName)) {
                    setImageTravelMap(moreIcon, markerModel.mTag);
                }
            } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.FULL_ROOM_UNSELECT) {
                fontSize = 12f;
                textColor = Color.parseColor("#AAAAAA");
                if (markerModel.disableStroke) {
                    textColor = Color.parseColor("#FFFFFF");
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_fullroom_1);
                } else if (markerModel.isLiked) {
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_full_read);
                } else {
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_fullroom);
                }
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Fullroom_Rank@3x.png");
                    }
                }
            } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.FULL_ROOM_SELECT) {
                fontSize = 14f;
                textColor = Color.WHITE;
                if (markerModel.disableStroke) {
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_fullroom_select_1));
                } else {
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_fullroom_select));
                }
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1_Select@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Fullroom_Rank@3x.png");
                    }
                }
            } else {
                fontSize = 12f;
                travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
                textColor = context.getResources().getColor(R.color.color_333333);
            }
            //给个默认间隔
            ll_layoutParams.setMargins(DeviceUtil.getPixelFromDip(left), 0, DeviceUtil.getPixelFromDip(right), 0);
            ll_horizontal_layout.setLayoutParams(ll_layoutParams);
            travel_title_left.setTextColor(textColor);
            travel_title_middle.setTextColor(textColor);
            // setTextSize without a unit is in sp.
            travel_title_left.setTextSize(fontSize);
            travel_title_middle.setTextSize(fontSize);
        } else {
            // Icon-only mode: flag -1 shrinks the icon view to 1×1 dip, otherwise it is 29×29 dip.
            priceContainer.setVisibility(GONE);
            CMapStrokeTextView tv_icon = iconIv;
            tv_icon.setVisibility(VISIBLE);
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            Bitmap overlayBitmap = simpleBitmapMemoryCacheUtil.getBitmapFromCache(markerModel.mIconName);
            if (overlayBitmap == null) {
                overlayBitmap = loadOriginBitmapByFileName(markerModel.mIconName);
            }
            boolean isLoaded = overlayBitmap != null;
            ViewGroup.LayoutParams layoutParams = iconIv.getLayoutParams();
            if (markerModel.flag == -1) {
                layoutParams.width = DeviceUtil.getPixelFromDip(1);
                layoutParams.height = DeviceUtil.getPixelFromDip(1);
            } else {
                layoutParams.width = DeviceUtil.getPixelFromDip(29);
                layoutParams.height = DeviceUtil.getPixelFromDip(29);
            }
            if (overlayBitmap != null) {
                simpleBitmapMemoryCacheUtil.addBitmapToCache(markerModel.mIconName, overlayBitmap);
            } else {
                // A missing icon falls back to the POI drawable from the map SDK. isLoaded stays
                // false, so releaseBitmap below receives null and this fallback bitmap is not
                // recycled.
                overlayBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
            }
            iconIv.setLayoutParams(layoutParams);
            iconIv.setBackground(new BitmapDrawable(overlayBitmap));
            releaseBitmap(markerModel.mIconName, isLoaded ? overlayBitmap : null);
        }
    }

    /**
     * Builds the hot-spot card from cmap_travel_hot_spot_card. When mSubTitle2 is set it shows the
     * horizontal row subtitle, title, subtitle2; otherwise it shows the vertical layout.
     * travel_spot_title is filled in both modes, and the subtitle view shows only when mSubTitle
     * is present. The colour type sets one font colour for all four text views and the card
     * background. tag1 and tag2 name bitmaps for a score tag and a small image beside it, with
     * comments as the tag's text.
     */
    private void createTravelSpotMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11102, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View targetView = View.inflate(context, R.layout.cmap_travel_hot_spot_card, this);
        if (targetView == null) {
            return;
        }
        String strTitle1 = markerModel.mSubTitle == null ? "" : markerModel.mSubTitle;
        String strTitle2 = markerModel.mSubTitle2 == null ? "" : markerModel.mSubTitle2;
        String strTitle = markerModel.mTitle;
        String tag1 = markerModel.tag1;
        String tag2 = markerModel.tag2;
        String comments = markerModel.comments;
        boolean isActionButtomEnble = markerModel.isActionButtonClickable;
        // A title font size of 0 means not set and falls back to 13 dip.
        float fontSize = markerModel.titleFontSize == 0 ? 13f : markerModel.titleFontSize;
        String url = markerModel.imageUrl;
        View travel_spot_card = targetView.findViewById(R.id.travel_spot_card);
        TextView travel_spot_title = (TextView) targetView.findViewById(R.id.travel_spot_title);
        TextView travel_spot_subtitle = (TextView) targetView.findViewById(R.id.travel_spot_subtitle);
        TextView travel_title_left = (TextView) targetView.findViewById(R.id.travel_title_left);
        TextView travel_title_middle = (TextView) targetView.findViewById(R.id.travel_title_middle);
        TextView travel_title_right = (TextView) targetView.findViewById(R.id.travel_title_right);
        ImageView label_icon = (ImageView) targetView.findViewById(R.id.iv_label_icon);
        LinearLayout ll_vertical_layout = targetView.findViewById(R.id.ll_vertical_layout);
        LinearLayout ll_horizontal_layout = targetView.findViewById(R.id.ll_horizontal_layout);
        if (!TextUtils.isEmpty(strTitle2)) {
            ll_vertical_layout.setVisibility(GONE);
            ll_horizontal_layout.setVisibility(VISIBLE);
            travel_title_left.setText(strTitle1);
            travel_title_middle.setText(strTitle);
            travel_title_right.setText(strTitle2);
        } else {
            ll_vertical_layout.setVisibility(VISIBLE);
            ll_horizontal_layout.setVisibility(GONE);
        }
        // When imageUrl is set, the label image shows it through bindOnlineImageView; otherwise
        // the label is hidden.
        if (!StringUtil.emptyOrNull(url)) {
            label_icon.setVisibility(VISIBLE);
            bindOnlineImageView(label_icon, url);
        } else {
            label_icon.setVisibility(GONE);
        }
        SpannableString span = new SpannableString(strTitle);
        travel_spot_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        travel_spot_title.setText(span);
        if (!StringUtil.emptyOrNull(strTitle1)) {
            travel_spot_subtitle.setVisibility(View.VISIBLE);
            travel_spot_subtitle.setText(strTitle1);
        } else {
            travel_spot_subtitle.setVisibility(View.GONE);
        }
        int fontColor;
        // HIGHLIGHT and GREY use white text on their own backgrounds; GREYTEXT, WHITE and other
        // types share the plain card background with grey, orange or dark text.
        if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            fontColor = Color.WHITE;
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_selected_bg);
        } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.GREYTEXT) {
            fontColor = context.getResources().getColor(R.color.color_999999);
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
        } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.WHITE) {
            fontColor = context.getResources().getColor(R.color.color_ff7700);
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
        } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.GREY) {
            fontColor = Color.WHITE;
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_grey_bg);
        } else {
            fontColor = context.getResources().getColor(R.color.color_333333);
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
        }
        travel_spot_title.setTextColor(fontColor);
        travel_title_left.setTextColor(fontColor);
        travel_title_middle.setTextColor(fontColor);
        travel_title_right.setTextColor(fontColor);
        // The zoom button follows isActionButtonClickable; the divider shows only when the button
        // shows and no image URL is set.
        int zoomBtnVisibility = isActionButtomEnble ? VISIBLE : GONE;
        targetView.findViewById(R.id.travel_spot_zoom).setVisibility(zoomBtnVisibility);
        targetView.findViewById(R.id.travel_spot_divider).setVisibility(isActionButtomEnble && TextUtils.isEmpty(url) ? VISIBLE : GONE);
        if (TextUtils.isEmpty(tag1)) {
            targetView.findViewById(R.id.travel_spot_tag).setVisibility(GONE);
        } else {
            Bitmap tagBg;
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            tagBg = simpleBitmapMemoryCacheUtil.getBitmapFromCache(tag1);
            if (tagBg == null) {
                tagBg = loadOriginBitmapByFileName(tag1);
            }
            if (tagBg != null) {
                int height = tagBg.getHeight();
                int width = tagBg.getWidth();
                View travel_spot_tag = targetView.findViewById(R.id.travel_spot_tag);
                travel_spot_tag.setVisibility(VISIBLE);
                travel_spot_tag.setBackground(new BitmapDrawable(tagBg));
                int h = DeviceUtil.getPixelFromDip((float) 15);
                // Tag width keeps the bitmap's aspect ratio at a 15 dip height and is never
                // narrower than 15 dip. At density 3 the height is 45 px, so a 60×20 bitmap gets
                // 60 * 45 / 20 = 135 px.
                travel_spot_tag.getLayoutParams().width = Math.max(width * h / height, h);
                simpleBitmapMemoryCacheUtil.addBitmapToCache(tag1, tagBg);
                TextView travel_spot_tag_text = (TextView) targetView.findViewById(R.id.travel_spot_tag_text);
                CTMarkerUtil.setText(travel_spot_tag_text, comments, false);
                travel_spot_tag_text.getPaint().setFakeBoldText(true);
                // The small tag2 image is looked up only after the tag1 bitmap has loaded; if tag1
                // fails, the whole tag hides and tag2 is not read.
                if (TextUtils.isEmpty(tag2)) {
                    targetView.findViewById(R.id.travel_spot_tag_img).setVisibility(GONE);
                } else {
                    tagBg = simpleBitmapMemoryCacheUtil.getBitmapFromCache(tag2);
                    if (tagBg == null) {
                        tagBg = loadOriginBitmapByFileName(tag2);
                    }
                    if (tagBg != null) {
                        height = tagBg.getHeight();
                        width = tagBg.getWidth();
                        View travel_spot_tag_img = targetView.findViewById(R.id.travel_spot_tag_img);
                        travel_spot_tag_img.setVisibility(VISIBLE);
                        travel_spot_tag_img.setBackground(new BitmapDrawable(tagBg));
                        h = DeviceUtil.getPixelFromDip((float) 8);
                        // The small image is 8 dip tall with a width in proportion and no minimum
                        // width.
                        travel_spot_tag_img.getLayoutParams().width = width * h / height;
                        simpleBitmapMemoryCacheUtil.addBitmapToCache(tag2, tagBg);
                    } else {
                        targetView.findViewById(R.id.travel_spot_tag_img).setVisibility(GONE);
                    }
                }
            } else {
                targetView.findViewById(R.id.travel_spot_tag).setVisibility(GONE);
            }
        }
    }

    /**
     * 白底气泡Marker加载
     */
    private void createWhiteCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel, View customView) {
        if (PatchProxy.proxy(new Object[]{context, markerModel, customView}, this, changeQuickRedirect, false, 11122, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // A supplied view replaces the built-in TextView. Otherwise one TextView is built with the
        // white card background, at most two lines ending in an ellipsis, at most 172 dip wide,
        // and padding of 16, 8, 16 and 18 dip for left, top, right and bottom.
        if (customView != null) {
            addView(customView);
        } else {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setMaxWidth(DeviceUtil.getPixelFromDip(172));
            tv.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(context.getResources().getColor(R.color.color_333333));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_marker_oneline_text));
            tv.setText(markerModel.mTitle);
            tv.setPadding(ResoucesUtils.getPixelFromDip(16), ResoucesUtils.getPixelFromDip(8), ResoucesUtils.getPixelFromDip(16), ResoucesUtils.getPixelFromDip(18));
            addView(tv);
        }
    }

    /**
     * Builds a card marker with a title and a blue action button; a given view is added instead.
     *
     * @param context context
     * @param model   marker data
     * @param subView ready-made view to show, or null
     */
    private void createTitleWithBlueButtonCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model, View subView) {
        if (PatchProxy.proxy(new Object[]{context, model, subView}, this, changeQuickRedirect, false, 11124,
                new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // A supplied view replaces the built card. Otherwise it builds a horizontal row with 4 dip
        // padding: the title (at most 168 dip wide, two lines) and then a button at least 60 dip
        // wide and 30 dip tall. Both use an 8 dip top margin and a 12 dip bottom margin, and the
        // button also has 8 dip on each side.
        if (subView != null) {
            addView(subView);
            return;
        }
        int padding = DeviceUtil.getPixelFromDip(4);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);

        TextView title = new TextView(context);
        int margin = DeviceUtil.getPixelFromDip(8);
        int marginBottom = DeviceUtil.getPixelFromDip(12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, 0, marginBottom);
        title.setLayoutParams(params);
        title.setMaxWidth(DeviceUtil.getPixelFromDip(168));
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(context.getResources().getColor(R.color.black2));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
        title.setText(model.mTitle);
        root.addView(title);

        LinearLayout.LayoutParams paramsButton =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.getPixelFromDip(30));
        paramsButton.setMargins(margin, margin, margin, marginBottom);

        int buttonPadding = DeviceUtil.getPixelFromDip(12);
        TextView button = new TextView(context);
        button.setId(R.id.markerActionTxt);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(DeviceUtil.getPixelFromDip(60));
        button.setPadding(buttonPadding, 0, buttonPadding, 0);
        button.setBackgroundResource(R.drawable.map_marker_blue_button_bg);
        button.setLayoutParams(paramsButton);
        button.setTextColor(context.getResources().getColor(R.color.font_blue));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
        // An empty mActionBtnTitle falls back to the des_detail string, as in the white button
        // card.
        button.setText(TextUtils.isEmpty(model.mActionBtnTitle) ? context.getResources().getString(R.string.des_detail) : model.mActionBtnTitle);
        root.addView(button);

        addView(root);
    }

    /**
     * Builds the recommended-destination marker, either as a round image (CUSTOM icon type) or as a titled card.
     */
    private void createTravelDestRecMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11134,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View view = View.inflate(context, R.layout.cmap_marker_travel_dest_rec, this);
        if (view == null) return;
        RelativeLayout topRoot = view.findViewById(R.id.rl_top);
        LinearLayout bottomRoot = view.findViewById(R.id.ll_bottom);
        RelativeLayout bottomBg = view.findViewById(R.id.rl_bottom_bg);

        FrameLayout flTop = view.findViewById(R.id.fl_top);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubTitle = view.findViewById(R.id.tv_subTitle);

        ImageView ivLabel = view.findViewById(R.id.iv_label);
        TextView tvWords = view.findViewById(R.id.words_tv);
        TextView tvSubTitleWords = view.findViewById(R.id.words_tv_subtitle);
        ImageView ivRecDest = view.findViewById(R.id.iv_rec_dest);
        ImageView ivCity = view.findViewById(R.id.iv_rec_dest_custom);
        ImageView ivArrow = view.findViewById(R.id.iv_dest_arrow);

        CtripMapMarkerModel.MarkerIconType markerIconType = markerModel.mIconType;
        CtripMapMarkerModel.MarkerColorType markerColorType = markerModel.mMakerColorType;
        String title = markerModel.mTitle;
        String subTitle = markerModel.mSubTitle;
        String img = markerModel.imageUrl;
        boolean isSelected = markerModel.isSelected;

        // CUSTOM: the bottom variant. The image goes into iv_rec_dest_custom with 1 dip padding,
        // and its background is a 44 dip white circle, or 45×57 dip when selected.
        if (markerIconType == CtripMapMarkerModel.MarkerIconType.CUSTOM) {
            setTravelDestImage(ivCity, img);
            tvWords.setText(title);
            tvSubTitleWords.setText(subTitle);
            tvWords.setTextSize(markerModel.titleFontSize);
            tvSubTitleWords.setTextSize(markerModel.subTitleFontSize);
            topRoot.setVisibility(View.GONE);
            bottomRoot.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = bottomBg.getLayoutParams();
            ivCity.setPadding(DeviceUtil.getPixelFromDip(1), DeviceUtil.getPixelFromDip(1),
                    DeviceUtil.getPixelFromDip(1), DeviceUtil.getPixelFromDip(1));
            if (isSelected) {
                layoutParams.width = DeviceUtil.getPixelFromDip(45);
                layoutParams.height = DeviceUtil.getPixelFromDip(57);
                bottomBg.setLayoutParams(layoutParams);
                ivCity.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(11));
                String key = "TravelMap_Rec_Card_Select@2x.png";
                Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(key);
                if (bitmap == null) {
                    bitmap = loadOriginBitmapByFileName(key);
                }
                // isLoaded keeps the fallback POI bitmap from being passed to releaseBitmap.
                boolean isLoaded = bitmap != null;
                if (bitmap != null) {
                    SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(key, bitmap);
                } else {
                    BitmapDescriptor des = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi);
                    bitmap = des.getBitmap();
                }
                ivLabel.setImageBitmap(bitmap);
                bottomBg.setBackground(new BitmapDrawable(bitmap));
                releaseBitmap(key, isLoaded ? bitmap : null);
            } else {
                layoutParams.width = DeviceUtil.getPixelFromDip(44);
                layoutParams.height = DeviceUtil.getPixelFromDip(44);
                bottomBg.setLayoutParams(layoutParams);
                bottomBg.setBackground(getResources().getDrawable(R.drawable.cmap_marker_white_round));
            }
        } else {
            // Other icon types use the top card. Title and subtitle rows are hidden when empty,
            // and the image goes to iv_rec_dest.
            topRoot.setVisibility(View.VISIBLE);
            bottomRoot.setVisibility(View.GONE);
            if (!StringUtil.emptyOrNull(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!StringUtil.emptyOrNull(subTitle)) {
                tvSubTitle.setText(subTitle);
                tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }

            setTravelDestImage(ivRecDest, img);
            // GREY and HIGHLIGHT show a label image (the reputation list image for GREY, the rec
            // card label for HIGHLIGHT), the list arrow, style 1 of travelRecDestBg and a brown
            // subtitle. Other types hide the label, use style 0 and a green subtitle.
            if (markerColorType == CtripMapMarkerModel.MarkerColorType.GREY
                    || markerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                // labelled card
                ivLabel.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.drawable.cmap_travel_dest_list_arrow);
                CTMarkerUtil.travelRecDestBg(flTop, 1);
                tvSubTitle.setTextColor(Color.parseColor("#A8570E"));
                String labelImg = markerColorType == CtripMapMarkerModel.MarkerColorType.GREY ?
                        "TravelMap_Reputation_List@2x.png" : "TravelMap_Rec_Card_Label@2x.png";

                Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(labelImg);
                if (bitmap == null) {
                    bitmap = loadOriginBitmapByFileName(labelImg);
                }
                boolean isLoaded = bitmap != null;
                if (bitmap != null) {
                    SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(labelImg, bitmap);
                } else {
                    BitmapDescriptor des = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi);
                    bitmap = des.getBitmap();
                }
                ivLabel.setImageBitmap(bitmap);
                releaseBitmap(labelImg, isLoaded ? bitmap : null);
            } else {
                // plain card without label
                ivLabel.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.cmap_travel_dest_default_arrow);
                CTMarkerUtil.travelRecDestBg(flTop, 0);
                tvSubTitle.setTextColor(Color.parseColor("#007C51"));
            }
        }
    }

    /**
     * Fills cmap_marker_card_travel_map through CTMarkerUtil.setText. mPrice goes to the price
     * view, tag1 to the price tag, and mActionBtnTitle to the action text. The divider between the
     * two status texts shows only when setText returns true for both.
     */
    private void createTravelMapMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11101,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View view = View.inflate(context, R.layout.cmap_marker_card_travel_map, this);
        if (view == null) {
            return;
        }
        String title = markerModel.mTitle;
        String subTitle = markerModel.mSubTitle;
        String subTitle2 = markerModel.mSubTitle2;
        String rank = markerModel.mPrice;
        String rankDesc = markerModel.mActionBtnTitle;
        String innerText = markerModel.tag1;
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_title), title, false);
        boolean subTitleVisible = CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_status), subTitle, true);
        boolean subTitle2Visible = CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_status_desc), subTitle2, true);
        View line = view.findViewById(R.id.marker_status_divider);
        line.setVisibility(subTitleVisible && subTitle2Visible ? View.VISIBLE : View.GONE);
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_price), rank, true);
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_price_tag), innerText, true);
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.markerActionTxt), rankDesc, false);
    }

    /**
     * Inflates the round gathering card into this view, fills the title, price and count, and can
     * recolour its GradientDrawable background. It returns the map SDK's fromView descriptor built
     * from the inflated root; the inflated children also stay attached to this view.
     */
    private BitmapDescriptor createGatherMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel, View convertView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, markerModel, convertView}, this, changeQuickRedirect, false,
            11126, new Class[]{Context.class, CtripMapMarkerModel.class, View.class});
        if (proxyResult.isSupported) {
            return (BitmapDescriptor) proxyResult.result;
        }
        View inflate = View.inflate(context, R.layout.cmap_marker_round_info_view, this);
        if (inflate == null) {
            return null;
        }
        FrameLayout containerLayout = (FrameLayout) inflate.findViewById(R.id.content_container);
        TextView title = (TextView) inflate.findViewById(R.id.markerTitleTxt);
        TextView price = (TextView) inflate.findViewById(R.id.markerPriceTxt);
        TextView info = (TextView) inflate.findViewById(R.id.markerInfoTxt);
        FrameLayout customStyleView = (FrameLayout) inflate.findViewById(R.id.customStyleView);

        if (customStyleView != null) {
            if (convertView != null) {
                customStyleView.setVisibility(View.VISIBLE);
                // convertView fills customStyleView completely; without one that slot is hidden.
                customStyleView.addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                customStyleView.setVisibility(View.GONE);
            }
        }

        String titleStr = TextUtils.isEmpty(markerModel.mTitle) ? "" : markerModel.mTitle;
        title.setText(titleStr);

        // The price is formatted as "<mPrice>起" and only the final 起 is set to 11 dip. A null
        // mPrice formats as "null起".
        String priceStr = String.format("%s起", markerModel.mPrice);
        int pos = priceStr.indexOf("起");
        SpannableString spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan absoluteSizeSpan4 = new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11.f));
        spannableString.setSpan(absoluteSizeSpan4, pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(spannableString);

        // The count is shown in brackets with the 个 suffix: mCount 12 becomes "(12个)".
        String infoStr = String.format("(%s个)", markerModel.mCount + "");
        info.setText(infoStr);

        // markerBgColor is a colour string. Passing true to changeDrawableColor also adds an 8 dip
        // stroke of the same colour at alpha 0x1A.
        if (null != markerModel.markerBgColor) {
            Drawable bgDrawable = containerLayout.getBackground();
            if (bgDrawable instanceof GradientDrawable) {
                containerLayout.setBackground(changeDrawableColor(bgDrawable, markerModel.markerBgColor, true));
            }
        }

        return BitmapDescriptorFactory.fromView(inflate);
    }

    /**
     * 加载中marker
     */
    private void createLoadingCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11092,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // The loading card is layout only; no model field is read.
        View.inflate(context, R.layout.cmap_loading_marker_card_view, this);
    }

    private void createMultiPoiHeatCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11096,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Unselected: cmap_marker_card_multi_poi_heat_view, where heatBgIndex 1 to 10 picks one of
        // ten backgrounds and any other index keeps the layout's own. heatGrade is the text, and
        // liked markers get the favour icon. Selected markers only inflate the shared selected
        // layout, with no data filled in.
        if (!markerModel.isSelected) {
            View inflate = View.inflate(context, R.layout.cmap_marker_card_multi_poi_heat_view, this);
            if (inflate != null) {
                LinearLayout container = (LinearLayout) inflate.findViewById(R.id.container);
                // -1 stands for an index outside 1 to 10.
                int resId = -1;
                switch (markerModel.heatBgIndex) {
                    case 1:
                        resId = R.drawable.cmap_multi_heat_bg_1;
                        break;
                    case 2:
                        resId = R.drawable.cmap_multi_heat_bg_2;
                        break;
                    case 3:
                        resId = R.drawable.cmap_multi_heat_bg_3;
                        break;
                    case 4:
                        resId = R.drawable.cmap_multi_heat_bg_4;
                        break;
                    case 5:
                        resId = R.drawable.cmap_multi_heat_bg_5;
                        break;
                    case 6:
                        resId = R.drawable.cmap_multi_heat_bg_6;
                        break;
                    case 7:
                        resId = R.drawable.cmap_multi_heat_bg_7;
                        break;
                    case 8:
                        resId = R.drawable.cmap_multi_heat_bg_8;
                        break;
                    case 9:
                        resId = R.drawable.cmap_multi_heat_bg_9;
                        break;
                    case 10:
                        resId = R.drawable.cmap_multi_heat_bg_10;
                        break;
                    default:
                        break;
                }

                if (resId != -1) {
                    container.setBackgroundResource(resId);
                }

                TextView gradeTv = (TextView) inflate.findViewById(R.id.grade_tv);
                gradeTv.setText(markerModel.heatGrade);

                if (markerModel.isLiked) {
                    ImageView imgView = (ImageView) inflate.findViewById(R.id.iv_icon);
                    imgView.setImageResource(R.drawable.poi_heat_favor_default_icon);
                }
            }
        } else {
            View.inflate(context, R.layout.cmap_marker_card_poi_heat_selected_view, this);
        }
    }

    /**
     * OneLine卡片、蓝色OneLine卡片
     */
    private void createOneLineMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel mMarkerModel, View convertView) {
        if (PatchProxy.proxy(new Object[]{context, mMarkerModel, convertView}, this, changeQuickRedirect, false, 11121,
            new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // The TextView is built and styled even when convertView is given; in that case
        // convertView is added in its place with MATCH_PARENT size and the TextView is not added.
        TextView txtView = new TextView(context);
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtView.setLayoutParams(ll);
        txtView.setGravity(Gravity.CENTER);
        String title = mMarkerModel.mTitle;
        if (!TextUtils.isEmpty(title)) {
            txtView.setText(title);
        }
        // BLUE_ONE_LINE is white on blue, NORMAL_ONE_LINE blue on white, GRAY_ONE_LINE white on
        // grey; any other type keeps the default text colour and no background.
        if (mMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.BLUE_ONE_LINE) {
            txtView.setTextColor(Color.parseColor("#ffffff"));
            txtView.setBackgroundResource(R.drawable.map_marker_blue_card_bg);
        } else if (mMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.NORMAL_ONE_LINE) {
            txtView.setTextColor(Color.parseColor("#2681ff"));
            txtView.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);
        } else if (mMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.GRAY_ONE_LINE) {
            txtView.setTextColor(Color.parseColor("#ffffff"));
            txtView.setBackgroundResource(R.drawable.map_marker_gray_card_bg);

        }

        // Padding is 16, 8, 16 and 18 dip for left, top, right and bottom; the text size is in
        // pixels from the font_marker_oneline_text dimension.
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_marker_oneline_text));
        txtView.setPadding(ResoucesUtils.getPixelFromDip(16.f),
            ResoucesUtils.getPixelFromDip(8.f),
            ResoucesUtils.getPixelFromDip(16.f),
            ResoucesUtils.getPixelFromDip(18.f));
        if (convertView != null) {
            this.addView(convertView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            this.addView(txtView,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void createPhotoCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11091,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Inflates the photo marker, loads imageUrl into photo_iv, and shows heatGrade in a corner
        // badge. Empty hides the badge, "+" shows as given, 10 to 99 use the wider circle, and 100
        // or more use the widest circle and change the model's heatGrade to "99+". A heatGrade
        // that does not parse as an integer returns before any badge text is set.
        View inflate = View.inflate(context, R.layout.cmap_marker_photo_view, this);
        if (inflate != null) {
            ImageView photoImageView = (ImageView) inflate.findViewById(R.id.photo_iv);
            if (!StringUtil.emptyOrNull(markerModel.imageUrl)) {
                bindOnlineImageView(photoImageView, markerModel.imageUrl);
            }
            TextView markerCornerTv = (TextView) inflate.findViewById(R.id.photo_tag_tv);
            if (StringUtil.emptyOrNull(markerModel.heatGrade)) {
                markerCornerTv.setVisibility(GONE);
            } else {
                if (!"+".equals(markerModel.heatGrade)) {
                    int num = -1;
                    try {
                        num = Integer.parseInt(markerModel.heatGrade);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Values under 10, negatives included, keep the layout's badge background.
                    if (num >= 10 && num < 100) {
                        markerCornerTv.setBackgroundResource(R.drawable.photo_marker_tag_circle2);
                    } else if (num >= 100) {
                        markerCornerTv.setBackgroundResource(R.drawable.photo_marker_tag_circle3);
                        markerModel.heatGrade = "99+";
                    }
                }
            }
            markerCornerTv.setText(markerModel.heatGrade);
        }
    }


    private void createPoiHeatCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11097,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Same flow as createMultiPoiHeatCardMarkerView, with the single-POI layout and its own
        // ten cmap_heat_bg backgrounds. Selected markers share the same selected layout.
        if (!markerModel.isSelected) {
            View inflate = View.inflate(context, R.layout.cmap_marker_card_poi_heat_view, this);
            if (inflate != null) {
                LinearLayout container = (LinearLayout) inflate.findViewById(R.id.container);

                int resId = -1;
                switch (markerModel.heatBgIndex) {
                    case 1:
                        resId = R.drawable.cmap_heat_bg_1;
                        break;
                    case 2:
                        resId = R.drawable.cmap_heat_bg_2;
                        break;
                    case 3:
                        resId = R.drawable.cmap_heat_bg_3;
                        break;
                    case 4:
                        resId = R.drawable.cmap_heat_bg_4;
                        break;
                    case 5:
                        resId = R.drawable.cmap_heat_bg_5;
                        break;
                    case 6:
                        resId = R.drawable.cmap_heat_bg_6;
                        break;
                    case 7:
                        resId = R.drawable.cmap_heat_bg_7;
                        break;
                    case 8:
                        resId = R.drawable.cmap_heat_bg_8;
                        break;
                    case 9:
                        resId = R.drawable.cmap_heat_bg_9;
                        break;
                    case 10:
                        resId = R.drawable.cmap_heat_bg_10;
                        break;
                    default:
                        break;
                }

                if (resId != -1) {
                    container.setBackgroundResource(resId);
                }

                TextView gradeTv = (TextView) inflate.findViewById(R.id.grade_tv);
                gradeTv.setText(markerModel.heatGrade);

                if (markerModel.isLiked) {
                    ImageView imgView2 = (ImageView) inflate.findViewById(R.id.iv_icon);
                    imgView2.setImageResource(R.drawable.poi_heat_favor_default_icon);
                }
            }
        } else {
            View.inflate(context, R.layout.cmap_marker_card_poi_heat_selected_view, this);
        }
    }

    private void createSplitMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11098,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Split card from cmap_marker_card_split_view. The main title uses the one-line view when
        // it has up to 10 characters and the two-line view otherwise. The subtitles use two views,
        // or the single sub_title1_only_tv when mSubTitle2 is empty. HIGHLIGHT turns the subtitle
        // text and the arrow blue.
        View inflate = View.inflate(context, R.layout.cmap_marker_card_split_view, this);
        if (inflate != null) {
            TextView mainTitleOneLineTv = (TextView) inflate.findViewById(R.id.one_line_main_title_tv);
            TextView mainTitleTwoLineTv = (TextView) inflate.findViewById(R.id.two_lines_main_title_tv);
            TextView subTitle1OnlyTv = (TextView) inflate.findViewById(R.id.sub_title1_only_tv);
            TextView subTitle1Tv = (TextView) inflate.findViewById(R.id.sub_title1_tv);
            TextView subTitle2Tv = (TextView) inflate.findViewById(R.id.sub_title2_tv);
            View titleSplitView = inflate.findViewById(R.id.title_split_view);
            ImageView arrowIv = (ImageView) inflate.findViewById(R.id.arrow_iv);

            //高亮
            if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                subTitle1Tv.setTextColor(Color.parseColor("#0086f6"));
                subTitle2Tv.setTextColor(Color.parseColor("#0086f6"));
                arrowIv.setImageResource(R.drawable.cmap_split_card_arrow_blue);
            }

            if (!StringUtil.emptyOrNull(markerModel.mSubTitle)) {
                subTitle1Tv.setText(markerModel.mSubTitle);
            }
            if (!StringUtil.emptyOrNull(markerModel.mSubTitle2)) {
                subTitle2Tv.setText(markerModel.mSubTitle2);
            } else {
                subTitle1Tv.setVisibility(View.GONE);
                subTitle1OnlyTv.setText(markerModel.mSubTitle);
                subTitle1OnlyTv.setVisibility(View.VISIBLE);
            }

            // With both subtitles present, the first is widened to the second's measured width
            // when it is narrower, so both columns have the same width.
            if (!StringUtil.emptyOrNull(markerModel.mSubTitle) && !StringUtil.emptyOrNull(markerModel.mSubTitle2)) {
                Paint paint = new Paint();

                paint.setTypeface(subTitle1Tv.getTypeface());
                paint.setTextSize(subTitle1Tv.getTextSize());
                int width = Math.round(getTextWidth(paint, subTitle1Tv.getText()));

                paint.setTypeface(subTitle2Tv.getTypeface());
                paint.setTextSize(subTitle2Tv.getTextSize());
                int secondWidth = Math.round(getTextWidth(paint, subTitle2Tv.getText()));

                if (width < secondWidth) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subTitle1Tv.getLayoutParams();
                    params.width = secondWidth;
                    subTitle1Tv.setLayoutParams(params);
                    subTitle1Tv.requestLayout();
                }
            }

            if (!StringUtil.emptyOrNull(markerModel.mTitle)) {

                if (markerModel.mTitle.length() <= 10) {
                    mainTitleTwoLineTv.setVisibility(View.GONE);
                    mainTitleOneLineTv.setText(markerModel.mTitle);
                } else {
                    mainTitleOneLineTv.setVisibility(View.GONE);
                    mainTitleTwoLineTv.setVisibility(View.VISIBLE);
                    mainTitleTwoLineTv.setText(markerModel.mTitle);
                }


                // With a title but no subtitles, both subtitle views and the split line are
                // hidden. This hiding happens only inside the title branch, so it does not run
                // when the title is empty.
                if (StringUtil.emptyOrNull(markerModel.mSubTitle) && StringUtil.emptyOrNull(markerModel.mSubTitle2)) {
                    subTitle1Tv.setVisibility(GONE);
                    subTitle2Tv.setVisibility(GONE);
                    titleSplitView.setVisibility(GONE);
                }
            }
        }
    }

    private void createSplitMarkerViewV2(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11099,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // The model and this view go to CtripMapCardSplitV2ViewAdapter.create, which does all the
        // building.
        CtripMapCardSplitV2ViewAdapter.create(markerModel, this);
    }

    private void createSplitOneLineMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11100,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Titles longer than 10 characters become the first 9 plus an ellipsis character. Action
        // titles longer than 4 characters keep only the first 3, with no ellipsis. Both cuts are
        // written back into the model. Example: "ABCDEFGHIJK" (11) becomes "ABCDEFGHI…", and
        // "ABCDE" becomes "ABC". An empty action title hides the jump button.
        View inflate = View.inflate(context, R.layout.cmap_marker_card_split_one_line_view, this);
        if (inflate != null) {
            TextView mainTitleOneLineTv = (TextView) inflate.findViewById(R.id.main_title_tv);
            TextView jumpBtn = (TextView) inflate.findViewById(R.id.jumo_tv);

            if (!StringUtil.emptyOrNull(markerModel.mTitle)) {
                if (markerModel.mTitle.length() > 10) {
                    markerModel.mTitle = markerModel.mTitle.substring(0, 9) + "…";
                }
                mainTitleOneLineTv.setText(markerModel.mTitle);
            }

            if (!StringUtil.emptyOrNull(markerModel.mActionBtnTitle)) {
                if (markerModel.mActionBtnTitle.length() > 4) {
                    markerModel.mActionBtnTitle = markerModel.mActionBtnTitle.substring(0, 3);
                }
                jumpBtn.setText(markerModel.mActionBtnTitle);
            } else {
                jumpBtn.setVisibility(View.GONE);
            }
        }
    }

    private void createTagCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11094,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // DEFAULT_LITE card. HIGHLIGHT with isHighlightBlue picks the blue layout, and any other
        // case the white one. A top-right text tag from tag1 takes precedence over a hot custom
        // icon from mIconName. Title and subtitle go through parseHighlightText with highlighting
        // on. When only one of them is present, that line is centred and, if short, the container
        // grows to 60 dip. Last, a visible top tag is narrowed to the container width minus 25 dip
        // when it would not fit.
        View inflate = null;
        if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT && markerModel.isHighlightBlue) { //蓝色背景
            inflate = View.inflate(context, R.layout.cmap_marker_tag_blue_view, this);
        } else { //白色背景
            inflate = View.inflate(context, R.layout.cmap_marker_tag_view, this);
        }

        if (inflate != null) {
            TextView titleTv = inflate.findViewById(R.id.main_title_tv);
            TextView subTitleTv = inflate.findViewById(R.id.subTitle_tv);
            TextView topRightTagTv = inflate.findViewById(R.id.top_tag_tv);
            ImageView customTagIv = inflate.findViewById(R.id.custom_tag_icon);
            RelativeLayout titleContainerRelative = inflate.findViewById(R.id.title_container);

            if (!StringUtil.isEmpty(markerModel.tag1)) {
                if (topRightTagTv != null) {
                    topRightTagTv.setText(markerModel.tag1);
                    topRightTagTv.setVisibility(VISIBLE);

                    // Only two colour schemes get a background: #0086f6, and #FF7700 with
                    // annTagToColor #FFA50A. Case is ignored, and other values keep the layout's
                    // background and padding.
                    if (!StringUtil.emptyOrNull(markerModel.annTagColor)) {
                        int resId = -1;
                        if (markerModel.annTagColor.equalsIgnoreCase("#0086f6")) { //蓝色
                            resId = R.drawable.map_card_top_tag_bg_blue;
                        } else if ("#FF7700".equalsIgnoreCase(markerModel.annTagColor) && "#FFA50A".equalsIgnoreCase(markerModel.annTagToColor)) { //橙色
                            resId = R.drawable.map_card_top_tag_bg_gradient;
                        }
                        if (resId != -1) {
                            topRightTagTv.setBackgroundResource(resId);
                            topRightTagTv.setPadding(ResoucesUtils.getPixelFromDip(4.f), ResoucesUtils.getPixelFromDip(0.f), ResoucesUtils.getPixelFromDip(4.f), ResoucesUtils.getPixelFromDip(0.f));
                        }
                    }
                }
            } else if (markerModel.isHot && !StringUtil.isEmpty(markerModel.mIconName)) {
                customTagIv.setVisibility(VISIBLE);
                SimpleBitmapMemoryCacheUtil bitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
                Bitmap tagBitmap = bitmapMemoryCacheUtil.getBitmapFromCache(markerModel.mIconName);
                if (tagBitmap == null) { //从本地加载
                    tagBitmap = loadOriginBitmapByFileName(markerModel.mIconName);
                }
                if (tagBitmap != null) {
                    bitmapMemoryCacheUtil.addBitmapToCache(markerModel.mIconName, tagBitmap);
                    customTagIv.setImageBitmap(tagBitmap);
                }
                // releaseBitmap gets the loaded bitmap, or null when nothing loaded; a bitmap
                // still in the cache is left alive.
                releaseBitmap(markerModel.mIconName, tagBitmap);
            }

            // With neither title nor subtitle the method stops here, which also skips the top tag
            // width check below.
            if (StringUtil.isEmpty(markerModel.mTitle) && StringUtil.isEmpty(markerModel.mSubTitle)) {
                return;
            }

            // isLongTitle: enlarge the title container; isLongSubTitle: center the only remaining line
            boolean isLongTitle = false;
            boolean isLongSubTitle = false;
            TextView title = null;

            if (!StringUtil.isEmpty(markerModel.mTitle)) { //标题
                title = titleTv;
                parseHighlightText(titleTv, markerModel.mTitle, true);
            } else {
                title = subTitleTv;
                // Worked numbers: a lone 15-character subtitle sets isLongTitle (15 <= 18), so the
                // container becomes 60 dip tall. A lone 20-character title (over 17) keeps the
                // height but is still centred.
                isLongTitle = markerModel.mSubTitle.length() <= 18;
                isLongSubTitle = true;
                titleTv.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(markerModel.mSubTitle)) { // 副标题
                parseHighlightText(subTitleTv, markerModel.mSubTitle, true);
            } else {
                isLongTitle = markerModel.mTitle.length() <= 17;
                isLongSubTitle = true;
                subTitleTv.setVisibility(View.GONE);
                title = titleTv;
            }

            if (isLongSubTitle) {
                // Replaces ALIGN_PARENT_START with CENTER_HORIZONTAL on the view that still shows
                // text.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                title.setLayoutParams(layoutParams);
            }

            if (isLongTitle) {
                ViewGroup.LayoutParams params = titleContainerRelative.getLayoutParams();
                params.height = ResoucesUtils.getPixelFromDip(60.f);
                titleContainerRelative.setLayoutParams(params);
            }

            if (topRightTagTv != null && topRightTagTv.getVisibility() == VISIBLE) {
                Paint paint = new Paint();

                paint.setTextSize(topRightTagTv.getTextSize());
                // The tag needs its text width plus 4 dip of padding on each side. The container
                // is measured without limits and 25 dip is taken off before comparing; a tag at
                // least that wide is clamped with setWidth.
                int tagBtnWidth = Math.round(getTextWidth(paint, topRightTagTv.getText())) + ResoucesUtils.getPixelFromDip(4.f) * 2;
                int totalWidth = obtainLayoutWidthAndHeight(titleContainerRelative)[0] - ResoucesUtils.getPixelFromDip(25.f); //不包括左右margin值
                if (totalWidth <= tagBtnWidth) {
                    topRightTagTv.setWidth(totalWidth);
                }
            }
        }
    }

    private void createFlightPriceMarkerView(Context context, CtripMapMarkerModel mapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, mapMarkerModel}, this, changeQuickRedirect, false, 11093,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Flight price card with a required title and an optional price. An empty title returns
        // before anything is set, leaving the card as inflated. With a price, the characters
        // before the first digit shrink to 0.8x, and padding_view is anchored right of whichever
        // of title or price measures wider. Without a price the card height becomes 54 dip and the
        // padding follows the title. Selected or HIGHLIGHT markers switch to white text on the
        // orange background.
        View root = View.inflate(context, R.layout.cmap_marker_flight_price_card_view, this);
        if (root != null) {
            RelativeLayout container = root.findViewById(R.id.container);
            TextView titleTextView = root.findViewById(R.id.title_tv);
            TextView priceTextView = root.findViewById(R.id.price_tv);
            View paddingView = root.findViewById(R.id.padding_view);

            if (StringUtil.emptyOrNull(mapMarkerModel.mTitle)) {
                return;
            }
            titleTextView.setText(mapMarkerModel.mTitle);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            RelativeLayout.LayoutParams paddingLayoutParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
            if (!StringUtil.emptyOrNull(mapMarkerModel.mPrice)) {
                // ￥40起
                SpannableString priceSS = new SpannableString(mapMarkerModel.mPrice);
                char[] chars = mapMarkerModel.mPrice.toCharArray();
                // Example "￥40起": the first digit is at index 1, so only "￥" is scaled. With no
                // digit at all, no span is added.
                int index = -1;
                for (int i = 0; i < chars.length; i++) {
                    if (Character.isDigit(chars[i])) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                    priceSS.setSpan(sizeSpan, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                priceTextView.setText(priceSS);

                Paint titlePaint = new Paint();
                titlePaint.setTextSize(titleTextView.getTextSize());
                int titleWidth = getTextWidth(titlePaint, mapMarkerModel.mTitle);

                Paint pricePaint = new Paint();
                pricePaint.setTextSize(priceTextView.getTextSize());
                int priceWidth = getTextWidth(pricePaint, mapMarkerModel.mPrice);

                // The old RIGHT_OF rule is removed first so that only one anchor remains.
                paddingLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                paddingLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleWidth >= priceWidth ? titleTextView.getId() : priceTextView.getId());
            } else {
                layoutParams.height = ResoucesUtils.getPixelFromDip(54.0f);
                root.setLayoutParams(layoutParams);

                paddingLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                paddingLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleTextView.getId());
            }

            if (mapMarkerModel.isSelected || mapMarkerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                priceTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                container.setBackgroundResource(R.drawable.cmap_marker_card_orange_bg);
            }
        }
    }

    /**
     * Flight label card. tag1 becomes a tag cut to 12 width units by handleText (each non-ASCII
     * character counts 2), with a gradient background and an optional left icon bitmap. The three
     * update*ForFlightLabel helpers colour the price area by mMakerColorType. The price view shows
     * mPrice and the title view mTitle. Padding, corner radii, translation and drawable padding
     * here are raw pixels, not dip.
     */
    @SuppressLint("SetTextI18n")
    private void createFlightLabelMarkerView(Context context, CtripMapMarkerModel mapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, mapMarkerModel}, this, changeQuickRedirect, false, 11083,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View root = View.inflate(context, R.layout.cmap_marker_flight_label_card_view, this);
        if (root != null) {
            String tagFontKey = mapMarkerModel.iconFontFamilyName, tagColor = mapMarkerModel.annTagColor, tagColorTo = mapMarkerModel.annTagToColor, title = mapMarkerModel.mPrice;
            CtripMapMarkerModel.MarkerColorType markerColorType = mapMarkerModel.mMakerColorType;
            String tag = mapMarkerModel.tag1;
            root.findViewById(R.id.card_ll);
            TextView icon = root.findViewById(R.id.label_tv);
            TextView price = root.findViewById(R.id.price);
            TextView mainText = root.findViewById(R.id.title);
            TextView priceUnit = root.findViewById(R.id.price_unit);
            View priceBg = root.findViewById(R.id.price_ll);
            ImageView triangle = root.findViewById(R.id.triangle);
            updatePriceBgViewForFlightLabel(priceBg, markerColorType);
            updateTriangleViewForFlightLabel(triangle, markerColorType);
            // Argument order is price, title, unit, so the price takes the first colour (white,
            // green or blue) and the title the second (white, green or dark grey).
            updateTextViewColorForFlightLabel(price, mainText, priceUnit, markerColorType);
            Paint mainTextPaint = new Paint();
            mainTextPaint.setTextSize(24);
            getTextWidth(mainTextPaint, mapMarkerModel.mTitle);
            Paint pricePaint = new Paint();
            pricePaint.setTextSize(30);
            getTextWidth(pricePaint, TextUtils.isEmpty(title) ? "" : ("￥" + title));
            icon.setText(handleText(tag, 12));
            icon.setPadding(8, 0, 8, 0);

            // An empty array means no tag background; one or two parsed colours feed a
            // left-to-right GradientDrawable. A colour string that fails to parse is printed and
            // leaves the array empty.
            int[] colorArr = {};
            try {
                if (!TextUtils.isEmpty(tagColor)) {
                    colorArr = !TextUtils.isEmpty(tagColorTo) ? new int[]{Color.parseColor(tagColor), Color.parseColor(tagColorTo)} : new int[]{Color.parseColor(tagColor)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (colorArr.length > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorArr);
                // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left: 8 px
                // at top-left, 16 px on both right corners, and a square bottom-left corner.
                gradientDrawable.setCornerRadii(new float[]{8, 8, 16, 16, 16, 16, 0, 0});
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                icon.setBackground(gradientDrawable);
            }
            // Moves the tag 10 px down and gives it z 100, so it draws above siblings with a lower
            // z.
            icon.setTranslationY(10);
            icon.setZ(100);

            if (!TextUtils.isEmpty(tagFontKey)) {
                Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(tagFontKey);
                if (bitmap == null) {
                    bitmap = loadOriginBitmapByFileName(tagFontKey);
                }
                // A null bitmap still makes a BitmapDrawable; its minimum size is then 0, so the
                // bounds become 0×0.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                if (bitmap != null) SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(tagFontKey, bitmap);
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());//设置左右为drawable的固有宽高
                icon.setCompoundDrawables(bitmapDrawable, null, null, null);//设置位置

                icon.setCompoundDrawablePadding(8);
                releaseBitmap(tagFontKey, bitmap);
            }
            price.setText(title);
            mainText.setText(mapMarkerModel.mTitle);
        }
    }

    private void createFlightImagePriceMarkerView(Context context, CtripMapMarkerModel mapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, mapMarkerModel}, this, changeQuickRedirect, false, 11087,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View root = View.inflate(context, R.layout.cmap_marker_flight_image_price_card_view, this);
        if (root != null) {
            RoundAngleImageView imgIv = root.findViewById(R.id.image_iv);
            TextView priceType = root.findViewById(R.id.price_type);
            TextView price = root.findViewById(R.id.price);
            TextView title = root.findViewById(R.id.title);
            // Text sizes are given as 34, 26 and 28 px and converted with px2dp, which adds 0.5:
            // at density 2, 34 px becomes 17.5 dip.
            price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dp(getContext(), 34));
            priceType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dp(getContext(), 26));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dp(getContext(), 28));
            ViewGroup.LayoutParams layoutParams = imgIv.getLayoutParams();
            //设置图片大小
            layoutParams.width = 108;
            // The image is set to a fixed 108×108 px by changing its existing layout params before
            // the first layout.
            layoutParams.height = 108;

            if (!StringUtil.emptyOrNull(mapMarkerModel.imageUrl)) {
                bindOnlineImageView(imgIv, mapMarkerModel.imageUrl);
            }
            String priceString = mapMarkerModel.mPrice;
            String titleString = mapMarkerModel.mTitle;
            if (!TextUtils.isEmpty(priceString)) {
                price.setText(priceString);
            }
            title.setText(titleString);

        }
    }

    private void createDetailImageCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 11107,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Image card with two layouts chosen by compactStyle. Both bind imageUrl, the title and
        // subtitles, and colour the action button white on orange for HIGHLIGHT or dark on white
        // otherwise. The button's horizontal rule then comes from measured text widths: it goes
        // after the widest shown text line when that line plus the button is at least as wide as
        // the main title, and at the parent's end otherwise. An empty action title hides the
        // button.
        View root = model.compactStyle ? View.inflate(context, R.layout.cmap_marker_simple_image_view, this) : View.inflate(context, R.layout.cmap_marker_detail_image_view_complete, this);
        if (root != null) {
            RoundAngleImageView imageView = root.findViewById(R.id.detail_image_iv);
            TextView mainTitleTV = root.findViewById(R.id.main_title_tv);
            TextView subTitleTV = root.findViewById(R.id.sub_title_tv);
            TextView actionBtn = root.findViewById(R.id.action_btn);
            if (model.compactStyle) {
                TextView subTitleTV2 = root.findViewById(R.id.sub_title2_tv);
                bindOnlineImageView(imageView, model.imageUrl);
                if (!StringUtil.isEmpty(model.mTitle)) {
                    mainTitleTV.setText(model.mTitle);
                }
                if (!StringUtil.isEmpty(model.mSubTitle)) {
                    subTitleTV.setText(model.mSubTitle);
                } else {
                    subTitleTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.mSubTitle2)) {
                    subTitleTV2.setText(model.mSubTitle2);
                } else {
                    subTitleTV2.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(model.mActionBtnTitle)) {
                    actionBtn.setText(model.mActionBtnTitle);
                    if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                        actionBtn.setTextColor(Color.WHITE);
                        actionBtn.setBackgroundResource(R.drawable.marker_action_orange_bg);
                    } else {
                        actionBtn.setTextColor(Color.parseColor("#333333"));
                        actionBtn.setBackgroundResource(R.drawable.marker_action_white_bg);
                    }

                    int padding = ResoucesUtils.getPixelFromDip(4.0f);
                    int imageWidth = ResoucesUtils.getPixelFromDip(24.0f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBtn.getLayoutParams();
                    params.setMarginStart(ResoucesUtils.getPixelFromDip(4.0f));

                    Paint p = new Paint();
                    p.setTextSize(actionBtn.getTextSize());
                    CharSequence actionBtnTitle = actionBtn.getText();
                    // Compact button width estimate: text width plus 4 dip padding plus a 24 dip
                    // image.
                    int actionBtnWidth = Math.round(getTextWidth(p, actionBtnTitle)) + padding + imageWidth;

                    p.setTextSize(mainTitleTV.getTextSize());
                    CharSequence mainTitle = mainTitleTV.getText();
                    int mainTitleWidth = Math.round(getTextWidth(p, mainTitle));

                    p.setTextSize(subTitleTV.getTextSize());
                    CharSequence subTitle = subTitleTV.getText();
                    int subTitleWidth = Math.round(getTextWidth(p, subTitle));

                    p.setTextSize(subTitleTV2.getTextSize());
                    CharSequence subTitle2 = subTitleTV2.getText();
                    int subTitle2Width = Math.round(getTextWidth(p, subTitle2));
                    // Rules depend on which subtitles show. With none, the button aligns to the
                    // title's end when the title is at least as wide as the button. With only the
                    // first, it goes after that subtitle when subtitle plus button reaches the
                    // title width. With both, the wider subtitle is used the same way. Example:
                    // title 200 px, subtitle 120 px, button 90 px gives 210 >= 200, so END_OF the
                    // subtitle. If only the second subtitle shows, no rule is added.
                    if (subTitleTV.getVisibility() == GONE && subTitleTV2.getVisibility() == GONE) {
                        if (mainTitleWidth >= actionBtnWidth) {
                            params.addRule(RelativeLayout.ALIGN_END, mainTitleTV.getId());
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        }
                    } else if (subTitleTV.getVisibility() == View.VISIBLE && subTitleTV2.getVisibility() == GONE) {
                        if (subTitleWidth + actionBtnWidth >= mainTitleWidth) {
                            params.addRule(RelativeLayout.END_OF, subTitleTV.getId());
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        }
                    } else if (subTitleTV.getVisibility() == View.VISIBLE && subTitleTV2.getVisibility() == View.VISIBLE) {
                        if (subTitleWidth >= subTitle2Width) {
                            if (subTitleWidth + actionBtnWidth >= mainTitleWidth) {
                                params.addRule(RelativeLayout.END_OF, subTitleTV.getId());
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                            }
                        } else {
                            if (subTitle2Width + actionBtnWidth >= mainTitleWidth) {
                                params.addRule(RelativeLayout.END_OF, subTitleTV2.getId());
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                            }
                        }
                    }
                    actionBtn.setLayoutParams(params);
                } else {
                    actionBtn.setVisibility(View.GONE);
                }
            } else {
                TextView lableTV = root.findViewById(R.id.label_tv);
                TextView markTV = root.findViewById(R.id.mark_tv);
                TextView commentsTV = root.findViewById(R.id.comments_tv);
                TextView tag1TV = root.findViewById(R.id.tag1_tv);
                TextView tag2TV = root.findViewById(R.id.tag2_tv);
                int newLength;
                LinearLayout tagsContainer = root.findViewById(R.id.tags_container);
                // 0 and -1 both mean no tag colour; any other value recolours the label's
                // background.
                if (model.imageTagColor != -1 && model.imageTagColor != 0) {
                    lableTV.setBackground(changeDrawableColor(lableTV.getBackground(), model.imageTagColor));
                }
                if (!StringUtil.isEmpty(model.imageTag)) {
                    lableTV.setText(model.imageTag);
                } else {
                    lableTV.setVisibility(View.GONE);
                }
                bindOnlineImageView(imageView, model.imageUrl);
                if (!StringUtil.isEmpty(model.mTitle)) {
                    mainTitleTV.setText(model.mTitle);
                }
                if (!StringUtil.isEmpty(model.mSubTitle)) {
                    subTitleTV.setText(model.mSubTitle);
                } else {
                    subTitleTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.mExtraInfo)) {
                    markTV.setText(model.mExtraInfo);
                } else {
                    markTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.comments)) {
                    commentsTV.setText(model.comments);
                } else {
                    commentsTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.tag1)) {
                    tag1TV.setVisibility(View.VISIBLE);
                    tag1TV.setText(model.tag1);
                }
                if (!StringUtil.isEmpty(model.tag2)) {
                    tag2TV.setVisibility(View.VISIBLE);
                    tag2TV.setText(model.tag2);
                }

                if (!StringUtil.isEmpty(model.mActionBtnTitle)) {
                    actionBtn.setText(model.mActionBtnTitle);
                    if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                        actionBtn.setTextColor(Color.WHITE);
                        actionBtn.setBackgroundResource(R.drawable.marker_action_orange_bg);
                    } else {
                        actionBtn.setTextColor(Color.parseColor("#333333"));
                        actionBtn.setBackgroundResource(R.drawable.marker_action_white_bg);
                    }

                    int padding = ResoucesUtils.getPixelFromDip(10.0f);
                    int imageWidth = ResoucesUtils.getPixelFromDip(39.0f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBtn.getLayoutParams();

                    Paint p = new Paint();
                    p.setTextSize(actionBtn.getTextSize());
                    CharSequence actionBtnTitle = actionBtn.getText();
                    // Full-style button width estimate: text width plus 10 dip padding plus a 39
                    // dip image.
                    int actionBtnWidth = Math.round(getTextWidth(p, actionBtnTitle)) + padding + imageWidth;

                    p.setTextSize(mainTitleTV.getTextSize());
                    CharSequence mainTitle = mainTitleTV.getText();
                    int mainTitleWidth = Math.round(getTextWidth(p, mainTitle));

                    p.setTextSize(subTitleTV.getTextSize());
                    CharSequence subTitle = subTitleTV.getText();
                    int subTitleWidth = Math.round(getTextWidth(p, subTitle));

                    p.setTextSize(markTV.getTextSize());
                    CharSequence markTitle = markTV.getText();
                    int markTitleWidth = Math.round(getTextWidth(p, markTitle));

                    p.setTextSize(commentsTV.getTextSize());
                    CharSequence commentTitle = commentsTV.getText();
                    int commentTitleWidth = Math.round(getTextWidth(p, commentTitle));

                    p.setTextSize(tag1TV.getTextSize());
                    CharSequence tag1Title = tag1TV.getText();
                    int tag1TitleWidth = Math.round(getTextWidth(p, tag1Title));

                    p.setTextSize(tag2TV.getTextSize());
                    CharSequence tag2Title = tag2TV.getText();
                    int tag2TitleWidth = Math.round(getTextWidth(p, tag2Title));

                    //subTitle, mainTitle,markTitle+commentTitle,tag1Title+tag2Title(length),actionBtn
                    //按长度拍个序，偏移
                    SparseIntArray sparseArray = new SparseIntArray();
                    // Keys are view ids and values are pixel widths. SparseIntArray keeps keys
                    // sorted by id, so valueAt order follows the numeric ids, not insertion order.
                    // The tags entry is added only when tags stay in the comparison.
                    sparseArray.put(R.id.main_title_tv, mainTitleWidth);
                    sparseArray.put(R.id.sub_title_tv, subTitleWidth);

                    sparseArray.put(R.id.marker_comment_container, markTitleWidth + commentTitleWidth);
                    // newLength and length2 count characters, not pixels, and are 0 when that tag
                    // measured no width.
                    newLength = tag1TitleWidth == 0 ? 0 : tag1TV.getText().length();
                    int length2 = tag2TitleWidth == 0 ? 0 : tag2TV.getText().length();

                    // Only tag1: more than 12 characters hides it and leaves tags out of the
                    // comparison; otherwise tags count as tag1 width plus the button. Both tags:
                    // more than 12 characters together hides each tag longer than 6, and the entry
                    // is added if either tag still shows, with 4 dip between them.
                    if (tag2TitleWidth == 0) {
                        if (newLength > 4 * 3) {
                            tag1TV.setVisibility(View.GONE);
                        } else {
                            sparseArray.put(R.id.tags_container, tag1TitleWidth + actionBtnWidth);
                        }
                    } else {
                        if (newLength + length2 > 4 * 3) {
                            if (newLength > 4 * 3 / 2) {
                                tag1TV.setVisibility(View.GONE);
                            }
                            if (length2 > 4 * 3 / 2) {
                                tag2TV.setVisibility(View.GONE);
                            }
                        }
                        if (tag1TV.getVisibility() == View.VISIBLE || tag2TV.getVisibility() == View.VISIBLE)
                            sparseArray.put(R.id.tags_container, tag1TitleWidth + tag2TitleWidth + ResoucesUtils.getPixelFromDip(4.0f) + actionBtnWidth);
                    }

                    // max2 is the largest value in the array, whether it holds three entries or
                    // four. The loop keeps the last key with that value. If that key is
                    // tags_container, the button goes END_OF the tags; otherwise it goes to the
                    // parent's end. Example: title 150, subtitle 120, comments 100, tags 170 means
                    // the tags win.
                    int max = Math.max(sparseArray.valueAt(0), sparseArray.valueAt(1));
                    int max2 = Math.max(max, sparseArray.valueAt(2));
                    if (sparseArray.size() == 4) {
                        max2 = Math.max(max2, sparseArray.valueAt(3));
                    }
                    int maxId = 0;
                    for (int i = 0; i < sparseArray.size(); i++) {
                        if (max2 == sparseArray.valueAt(i)) {
                            maxId = sparseArray.keyAt(i);
                        }
                    }
                    if (maxId != 0) {
                        if (maxId == R.id.tags_container) {
                            params.addRule(RelativeLayout.END_OF, maxId);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        }
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    }
                    actionBtn.setLayoutParams(params);
                }
            }

        }

    }

    private BitmapDescriptor createGatherBlueMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 11127,
                new Class[]{Context.class, CtripMapMarkerModel.class});
        if (proxyResult.isSupported) {
            return (BitmapDescriptor) proxyResult.result;
        }
        // Blue gathering card. With a title, CLICKED uses the orange layout and other types the
        // blue layout; without a title the one-line blue layout is used and no title view is
        // filled. mGatherStyleColor equal to "#00B87A", with exact case, switches the title
        // container to the green background. It returns the map SDK's fromView descriptor of the
        // inflated root, and the inflated views also remain in this view.
        View root;
        boolean oneLine = false;
        String colorString = model.mGatherStyleColor;
        if (!TextUtils.isEmpty(model.mTitle)) {
            if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.CLICKED) {
                root = View.inflate(context, R.layout.cmap_marker_card_orange_view_layout, this);
            } else {
                root = View.inflate(context, R.layout.cmap_marker_gathering_blue_view, this);
            }
        } else {
            root = View.inflate(context, R.layout.cmap_marker_gathering_blue_view_one_line, this);
            oneLine = true;
        }

        View titleParent = root.findViewById(R.id.title_container);
        if (TextUtils.equals("#00B87A", colorString)) {
            titleParent.setBackgroundResource(R.drawable.gather_green);
        }
        if (!oneLine) {
            TextView mainTitleTV = root.findViewById(R.id.main_title_tv);
            String title = !TextUtils.isEmpty(model.mTitle) ? model.mTitle : "";
            mainTitleTV.setText(title);
        }
        TextView subTitleTV = root.findViewById(R.id.sub_title_tv);
        TextView hotTitleTV = root.findViewById(R.id.hot_tv);
        if (TextUtils.isEmpty(model.mSubTitle)) {
            subTitleTV.setVisibility(View.GONE);
        } else {
            subTitleTV.setText(model.mSubTitle);
        }
        if (model.isHot) {
            // The hot number is flag when positive, otherwise mCount. flag 0 with mCount 3 gives
            // "No.3", with "No." at half size and the whole label bold. If both are 0 or less, the
            // hot view keeps its layout text but is still shown.
            int hotNumber = model.flag > 0 ? model.flag : model.mCount;
            if (hotNumber > 0) {
                SpannableString withSpanTail = new SpannableString("No." + hotNumber);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                withSpanTail.setSpan(sizeSpan, 0, "No.".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                withSpanTail.setSpan(styleSpan, 0, withSpanTail.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hotTitleTV.setText(withSpanTail);
            }
        }
        hotTitleTV.setVisibility(model.isHot ? View.VISIBLE : View.GONE);

        return BitmapDescriptorFactory.fromView(root);
    }

    private void createBlackAndBlueMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11105, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Builds in code a vertical card with 4 dip padding and the black-and-blue background: a
        // centred black title (two lines at most) and a blue subtitle (one line), both 8 dip text,
        // at most 102 dip wide, and with <bold> markup applied through handleBoldText.
        int paddingPx = DeviceUtil.getPixelFromDip(4f);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        container.setBackgroundResource(R.drawable.marker_black_and_blue_card_bg);

        // 标题（黑色，至多两行，超长省略）
        TextView titleTv = new TextView(context);
        titleTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setMaxWidth(DeviceUtil.getPixelFromDip(102f));
        titleTv.setMaxLines(2);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        titleTv.setTextColor(context.getResources().getColor(R.color.black2));
        handleBoldText(titleTv, markerModel.mTitle);
        container.addView(titleTv);

        // 副标题（蓝色，单行省略）
        TextView subTv = new TextView(context);
        subTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (subTv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) subTv.getLayoutParams()).setMargins(0, DeviceUtil.getPixelFromDip(3f), 0, 0);
            subTv.requestLayout();
        }
        subTv.setGravity(Gravity.CENTER);
        subTv.setMaxWidth(DeviceUtil.getPixelFromDip(102f));
        subTv.setMaxLines(1);
        subTv.setEllipsize(TextUtils.TruncateAt.END);
        subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        subTv.setTextColor(context.getResources().getColor(R.color.card_blue));
        handleBoldText(subTv, markerModel.mSubTitle);
        container.addView(subTv);

        addView(container);
    }

    private void createCityHeatCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11095, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View rootView = View.inflate(context, R.layout.cmap_marker_card_city_heat_view, this);
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.score_tv)).setText(markerModel.heatGrade);
            if (!StringUtil.emptyOrNull(markerModel.imageUrl)) {
                setLayoutBackgroundWithUrl((RelativeLayout) rootView.findViewById(R.id.score_container), markerModel.imageUrl);
            }
            if (!StringUtil.emptyOrNull(markerModel.mTitle)) {
                ((TextView) rootView.findViewById(R.id.city_heat_title_tv)).setText(markerModel.mTitle);
            }
            if (!StringUtil.emptyOrNull(markerModel.mSubTitle)) {
                parseHighlightText((TextView) rootView.findViewById(R.id.city_heat_subtitle_tv), markerModel.mSubTitle, true);
            }
            if (markerModel.isActionButtonClickable) {
                ((ImageView) rootView.findViewById(R.id.jump_arrow_iv)).setVisibility(View.VISIBLE);
            }
        }
    }

    private void createCompactOneLineMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11112, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View rootView = View.inflate(context, R.layout.compact_price_view, this);
        if (rootView == null) {
            return;
        }
        TextView txtPrice = (TextView) rootView.findViewById(R.id.compact_price_tv);
        // The range from the first to the last digit of mTitle grows to 1.4x and the whole text is
        // bold. Example: in "¥1,280起" the digits run from index 1 to 5, so the comma between them
        // grows as well.
        String priceText = markerModel.mTitle;
        if (!TextUtils.isEmpty(priceText)) {
            SpannableString spannable = new SpannableString(priceText);
            char[] chars = priceText.toCharArray();
            int digitStart = -1;
            int digitEnd = 0;
            for (int i = 0; i < chars.length; i++) {
                char letter = chars[i];
                if (Character.isDigit(letter)) {
                    if (digitStart == -1) {
                        digitStart = i;
                    }
                    digitEnd = i;
                }
            }
            if (digitStart != -1) {
                spannable.setSpan(new RelativeSizeSpan(1.4f), digitStart, digitEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            txtPrice.setText(spannable);
        }
        // HIGHLIGHT and GREY use white text. WHITE uses grey text on the white background. CLICKED
        // and any other or null type use the highlight text colour, on their own backgrounds.
        CtripMapMarkerModel.MarkerColorType colorType = markerModel.mMakerColorType;
        if (colorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_orange_bg);
            txtPrice.setTextColor(Color.WHITE);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.GREY) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_grey);
            txtPrice.setTextColor(Color.WHITE);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.WHITE) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_white_bg);
            txtPrice.setTextColor(context.getResources().getColor(R.color.marker_action_grey_text));
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.CLICKED) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_clicked_bg_v4);
            txtPrice.setTextColor(context.getResources().getColor(R.color.marker_action_highlight_text));
        } else {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_white_bg);
            txtPrice.setTextColor(context.getResources().getColor(R.color.marker_action_highlight_text));
        }
        ImageView ivLikeTag = (ImageView) rootView.findViewById(R.id.like_tag_iv);
        // like_tag_iv may be absent from the layout; the null check covers that, and the tag is
        // only made visible for liked markers.
        if (markerModel.isLiked && ivLikeTag != null) {
            ivLikeTag.setVisibility(View.VISIBLE);
        }
    }

    private void createCompoundMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11108, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Compound marker: an icon view (CMapStrokeTextView) above main and sub text. compoundType
        // ICON takes a drawable pair from CtripMapIconMarkerView, index 0 when selected and 1
        // otherwise. CUSTOM_ICON loads a named bitmap for the current selection state and can
        // overlay a custom title. After styling the texts it measures the text container and the
        // root and writes model.anchor.
        View rootView = View.inflate(context, R.layout.cmap_marker_compound_card_view, this);
        if (rootView != null) {
            CMapStrokeTextView ivIcon = (CMapStrokeTextView) rootView.findViewById(R.id.icon_iv);
            ImageView ivLikeIcon = (ImageView) rootView.findViewById(R.id.favor_icon);
            TextView mainInfoTxt = (TextView) rootView.findViewById(R.id.main_info_tv);
            TextView subInfoTxt = (TextView) rootView.findViewById(R.id.sub_info_tv);
            RelativeLayout textVessel = (RelativeLayout) rootView.findViewById(R.id.text_container);
            RelativeLayout subVessel = (RelativeLayout) rootView.findViewById(R.id.main_info_container);
            // A null compoundType returns after inflating, leaving the layout unfilled and anchor
            // unchanged.
            if (markerModel.compoundType == null) {
                return;
            }
            if (!TextUtils.isEmpty(markerModel.mGatherStyleColor)) {
                try {
                    // Shadow radius 5 with offset 2,2 in the gather style colour; a colour that
                    // fails to parse is printed and the shadow skipped.
                    ivIcon.setShadowLayer(5, 2, 2, Color.parseColor(markerModel.mGatherStyleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (markerModel.compoundType == CtripMapMarkerModel.CompoundType.ICON) {
                int[] icons = CtripMapIconMarkerView.getDrawableFromType(markerModel);
                if (icons != null) {
                    int resourceId = markerModel.isSelected ? icons[0] : icons[1];
                    ivIcon.setBackgroundResource(resourceId);
                }
            } else if (markerModel.compoundType == CtripMapMarkerModel.CompoundType.CUSTOM_ICON) {
                if (markerModel.isSelected) {
                    // CUSTOM_ICON needs an icon name for the current state; a missing one returns
                    // before the texts, colours and anchor are set.
                    if (TextUtils.isEmpty(markerModel.mIconSelectedName)) {
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(markerModel.mIconName)) {
                        return;
                    }
                }

                if (TextUtils.isEmpty(markerModel.mCustomIconTitle)) {
                    ivIcon.setText("");
                } else {
                    if (!TextUtils.isEmpty(markerModel.mGatherStyleColor)) {
                        try {
                            ivIcon.setShadowLayer(5, 2, 2, Color.parseColor(markerModel.mGatherStyleColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ivIcon.setText(markerModel.mCustomIconTitle);
                    // Custom title size and bottom padding come from the selected or unselected
                    // model values, in dip.
                    ivIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            markerModel.isSelected ? markerModel.customIconTitleFontSizeSelected : markerModel.customIconTitleFontSize);
                    ivIcon.setPadding(0, 0, 0, markerModel.isSelected ? DeviceUtil.getPixelFromDip(markerModel.customIconSpacingOfIconAndWordsSelected)
                            : DeviceUtil.getPixelFromDip(markerModel.customIconSpacingOfIconAndWords));
                }

                ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
                // The icon defaults to 50×50 dip; a custom size applies only when both its width
                // and height differ from -1.
                float defaultIconWidth = 50;
                lp.width = DeviceUtil.getPixelFromDip(defaultIconWidth);
                lp.height = DeviceUtil.getPixelFromDip(defaultIconWidth);
                Bitmap tempBitmap = null;
                Bitmap tempBitmapSelected = null;
                boolean isLoaded = true;
                if (!markerModel.isSelected) {
                    boolean isSizeChanged = !(markerModel.customMarkerWidth == -1 || markerModel.customMarkerHeight == -1);
                    tempBitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(markerModel.mIconName);
                    if (tempBitmap == null) {
                        tempBitmap = loadOriginBitmapByFileName(markerModel.mIconName);
                    }
                    if (isSizeChanged) {
                        lp.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidth);
                        lp.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeight);
                    }
                    if (tempBitmap != null) {
                        SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(markerModel.mIconName, tempBitmap);
                    } else {
                        tempBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                        isLoaded = false;
                    }
                } else {
                    boolean isSizeChanged = !(markerModel.customMarkerWidthSelected == -1 || markerModel.customMarkerHeightSelected == -1);
                    tempBitmapSelected = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(markerModel.mIconSelectedName);
                    if (tempBitmapSelected == null) {
                        tempBitmapSelected = loadOriginBitmapByFileName(markerModel.mIconSelectedName);
                    }
                    if (isSizeChanged) {
                        lp.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidthSelected);
                        lp.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeightSelected);
                    }
                    if (tempBitmapSelected != null) {
                        SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(markerModel.mIconSelectedName, tempBitmapSelected);
                    } else {
                        tempBitmapSelected = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                        isLoaded = false;
                    }
                }
                ivIcon.setLayoutParams(lp);
                ivIcon.setBackground(new BitmapDrawable(markerModel.isSelected ? tempBitmapSelected : tempBitmap));
                // Only the bitmap for the current state was loaded in this call. The other one is
                // null, which releaseBitmap ignores, and isLoaded false keeps a fallback from
                // being passed in.
                releaseBitmap(markerModel.mIconName, isLoaded ? tempBitmap : null);
                releaseBitmap(markerModel.mIconSelectedName, isLoaded ? tempBitmapSelected : null);
            }

            if (!StringUtil.isEmpty(markerModel.mTitle)) {
                mainInfoTxt.setText(markerModel.mTitle);
                setIconFontFamily(mainInfoTxt, markerModel.iconFontFamilyName);
            }
            // The compound title is drawn on the icon only when mCustomIconTitle is empty and
            // customNumberColor is one of the listed values. Selected markers with a value other
            // than DEFAULT also get 22 px of bottom padding.
            if (TextUtils.isEmpty(markerModel.mCustomIconTitle) && !StringUtil.isEmpty(markerModel.mIconTitleOfCompound)) {
                if (markerModel.customNumberColor == CustomNumberColor.BIGGER_GREEN || markerModel.customNumberColor == CustomNumberColor.BIG_GREEN || markerModel.customNumberColor == CustomNumberColor.SMALL_GREEN || markerModel.customNumberColor == CustomNumberColor.MIDDLE_GREEN
                        || markerModel.customNumberColor == CustomNumberColor.INSPIRE || markerModel.customNumberColor == CustomNumberColor.DEFAULT) {
                    if (markerModel.isSelected && markerModel.customNumberColor != CustomNumberColor.DEFAULT) {
                        ivIcon.setPadding(0, 0, 0, 22);
                    }
                    ivIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CTMarkerUtil.getTravelMapIconTextSize(markerModel));
                    ivIcon.setText(markerModel.mIconTitleOfCompound);
                    ivIcon.setBold(true);
                }
            }

            if (!StringUtil.isEmpty(markerModel.mSubTitle)) {
                subInfoTxt.setText(markerModel.mSubTitle);
                setIconFontFamily(subInfoTxt, markerModel.iconFontFamilyName);
            }
            // -1 colours and 0 font sizes mean not set, and the layout's values stay.
            if (markerModel.wordsColor != -1) {
                mainInfoTxt.setTextColor(markerModel.wordsColor);
            }
            if (markerModel.subWordsColor != -1) {
                subInfoTxt.setTextColor(markerModel.subWordsColor);
            }
            if (markerModel.titleFontSize != 0) {
                mainInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerModel.titleFontSize);
            }
            if (markerModel.subTitleFontSize != 0) {
                subInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerModel.subTitleFontSize);
            }

            // Multiline rules as in the words card, but main and sub text both default to 7 ems,
            // and alignment applies only in this mode.
            if (markerModel.wordsMultiline) {
                if (markerModel.maxStringCountInLine != 0) {
                    mainInfoTxt.setMaxEms(markerModel.maxStringCountInLine);
                } else {
                    mainInfoTxt.setMaxEms(7);
                }
                if (markerModel.maxStringCountInSubLine != 0) {
                    subInfoTxt.setMaxEms(markerModel.maxStringCountInSubLine);
                } else {
                    subInfoTxt.setMaxEms(7);
                }
                mainInfoTxt.setSingleLine(false);
                subInfoTxt.setSingleLine(false);
                if (markerModel.titleAlign != TitleAlignDirection.LEFT) {
                    if (markerModel.titleAlign == TitleAlignDirection.CENTER) {
                        mainInfoTxt.setGravity(Gravity.CENTER);
                        subInfoTxt.setGravity(Gravity.CENTER);
                    } else if (markerModel.titleAlign == TitleAlignDirection.RIGHT) {
                        mainInfoTxt.setGravity(Gravity.END);
                        subInfoTxt.setGravity(Gravity.END);
                    }
                }
            }

            if (markerModel.isLiked) {
                ivLikeIcon.setVisibility(VISIBLE);
                if (markerModel.titleFontSize != 0) {
                    // Same scale as the words card: titleFontSize / 5 times 16 dip for the size
                    // and 2 dip for the top margin.
                    float scaleRatio = markerModel.titleFontSize / 5;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivLikeIcon.getLayoutParams();
                    lp.width = ResoucesUtils.getPixelFromDip( scaleRatio * 16);
                    lp.height = ResoucesUtils.getPixelFromDip(scaleRatio * 16);
                    lp.topMargin = ResoucesUtils.getPixelFromDip(scaleRatio * 2);
                    ivLikeIcon.setLayoutParams(lp);
                }
            }

            // -1 means not set. A set value replaces all margins with that single bottom margin,
            // for the icon and for the main text container alike.
            if (markerModel.spacingOfIconAndWords != -1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
                lp.setMargins(0, 0, 0, ResoucesUtils.getPixelFromDip(markerModel.spacingOfIconAndWords));
                ivIcon.setLayoutParams(lp);
            }
            if (markerModel.spacingBetweenWords != -1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subVessel.getLayoutParams();
                lp.setMargins(0, 0, 0, ResoucesUtils.getPixelFromDip(markerModel.spacingBetweenWords));
                subVessel.setLayoutParams(lp);
            }

            // A new anchor array each call; the horizontal anchor is the centre, 0.5.
            markerModel.anchor = new float[2];
            markerModel.anchor[0] = 0.5f;

            // anchor[1] = 1 - text height / root height. A 30 px text container in a 120 px root
            // gives 0.75. Both are measured without limits, and a zero root height falls back to
            // 0.5.
            int[] heightTextVessel = obtainLayoutWidthAndHeight(textVessel);
            int[] heightRoot = obtainLayoutWidthAndHeight(rootView);
            if (heightRoot[1] != 0) {
                markerModel.anchor[1] = 1 - (heightTextVessel[1]) / (float) heightRoot[1];
            } else {
                markerModel.anchor[1] = 0.5f;
            }
        }
    }

    private void createDefaultCardMarkerViewOneLine(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel){
    }

    private void createDestMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel destMarkerModel, View customView) {
        if (PatchProxy.proxy(new Object[]{context, destMarkerModel, customView}, this, changeQuickRedirect, false, 11125, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // Destination card. Highlighted markers (isHighlight or HIGHLIGHT) use
        // cmap_marker_center_y_info_view, others cmap_marker_center_w_info_view. Highlighted
        // markers can recolour the content background from markerBgColor, without the extra
        // stroke. The title gets highlight markup only when highlighted, the tag image prefers the
        // preloaded mTagIconBmp, and the price shows as "<price>起" with 起 at 11 dip. Empty fields
        // hide their views, and an empty title or tag also hides the gap line beside it.
        boolean isHighlight = destMarkerModel.isHighlight || destMarkerModel.mMakerColorType == MarkerColorType.HIGHLIGHT;
        View rootView = View.inflate(context, isHighlight ? R.layout.cmap_marker_center_y_info_view : R.layout.cmap_marker_center_w_info_view, this);
        if (rootView != null) {
            if (isHighlight) {
                FrameLayout contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);
                if (destMarkerModel.markerBgColor != null) {
                    Drawable contentContainerBgDrawable = contentContainer.getBackground();
                    if (contentContainerBgDrawable instanceof GradientDrawable) {
                        contentContainerBgDrawable = changeDrawableColor(contentContainerBgDrawable, destMarkerModel.markerBgColor, false);
                        contentContainer.setBackground(contentContainerBgDrawable);
                    }
                }
            }
            TextView txtTitle = (TextView) rootView.findViewById(R.id.markerTitleTxt);
            View gapLine1 = (View) rootView.findViewById(R.id.markerGapLine1);
            ImageView ivTag = (ImageView) rootView.findViewById(R.id.markerTagImg);
            View gapLine3 = (View) rootView.findViewById(R.id.markerGapLine3);
            TextView txtPrice = (TextView) rootView.findViewById(R.id.markerPriceTxt);
            FrameLayout customStyleView = (FrameLayout) rootView.findViewById(R.id.customStyleView);
            if (customStyleView != null) {
                if (customView != null) {
                    customStyleView.setVisibility(VISIBLE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    customStyleView.addView(customView, lp);
                } else {
                    customStyleView.setVisibility(GONE);
                }
            }
            if (!TextUtils.isEmpty(destMarkerModel.mTitle)) {
                parseHighlightText(txtTitle, destMarkerModel.mTitle, isHighlight);
            } else {
                txtTitle.setVisibility(View.GONE);
                gapLine1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(destMarkerModel.mTagIcon)) {
                bindOnlineImageView(ivTag, destMarkerModel.mTagIcon, destMarkerModel.mTagIconBmp);
                ivTag.setVisibility(View.VISIBLE);
            } else {
                ivTag.setVisibility(View.GONE);
                gapLine3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(destMarkerModel.mPrice)) {
                String price = String.format("%s起", destMarkerModel.mPrice);
                int qiIndex = price.indexOf("起");
                SpannableString spannablePrice = new SpannableString(price);
                spannablePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11f)), qiIndex, qiIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPrice.setText(spannablePrice);
            } else {
                txtPrice.setVisibility(View.GONE);
            }
        }
    }

    private void createDefaultMarkerView(View container, @NonNull CtripMapMarkerModel model, View customView) {
        // Fills an info-card layout inflated by the other createDefaultMarkerView overload; a null
        // container returns. Flags track the content: isEmptyContent until a field shows,
        // onlyContainsTitle while only a title shows, and titleRowDisplay when a title or subtitle
        // shows. diplayTags counts tag-row items, where mTag counts 2 and a price 1, and tagZone
        // shows when it is above zero. Plain-style cards also lay out an action area, a second
        // price and extra info using visibility-driven rules.
        if (PatchProxy.proxy(new Object[]{container, model, customView}, this, changeQuickRedirect, false, 11114, new Class[]{View.class, CtripMapMarkerModel.class, View.class}).isSupported || container == null) {
            return;
        }

        FrameLayout customStyleView = (FrameLayout) container.findViewById(R.id.customStyleView);
        ImageView favoriteImage = container.findViewById(R.id.favoriteImg);
        TextView markerTitleTxt = container.findViewById(R.id.markerTitleTxt);
        View markerGapLine1 = container.findViewById(R.id.markerGapLine1);
        View markerGapLine2 = container.findViewById(R.id.markerGapLine2);
        TextView markerSubTitleTxt = container.findViewById(R.id.markerSubTitleTxt);
        View tagZone = container.findViewById(R.id.tagZone);
        ImageView markerTagImg = container.findViewById(R.id.markerTagImg);
        View markerGapLine3 = container.findViewById(R.id.markerGapLine3);
        ImageView markerLabel1 = container.findViewById(R.id.markerLabel1);
        View markerGapLine4 = container.findViewById(R.id.markerGapLine4);
        ImageView markerLabel2 = container.findViewById(R.id.markerLabel2);
        View markerGapLine5 = container.findViewById(R.id.markerGapLine5);
        TextView markerTypeTxt = container.findViewById(R.id.markerTypeTxt);
        TextView fillText = container.findViewById(R.id.fillText);
        TextView markerPriceTxt = container.findViewById(R.id.markerPriceTxt);
        TextView markerPriceTxt3 = container.findViewById(R.id.markerPriceTxt3);

        TextView top_tag_tv = container.findViewById(R.id.top_tag_tv);

        boolean isEmptyContent = true;
        boolean onlyContainsTitle = false;
        boolean titleRowDisplay = false;
        // isPlainStyle is true only for a null or NORMAL colour type with isHighlight false. It is
        // passed to parseHighlightText, so highlight colour and size apply only to plain cards.
        boolean isPlainStyle = model.mMakerColorType != null && model.mMakerColorType != CtripMapMarkerModel.MarkerColorType.NORMAL || model.isHighlight ? false : true;
        //自定义布局
        if (customView != null) {
            customStyleView.setVisibility(View.VISIBLE);
            customStyleView.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            customStyleView.setVisibility(View.GONE);
        }
        //标题
        if (!TextUtils.isEmpty(model.mTitle)) {
            if (model.isLiked) {
                favoriteImage.setVisibility(View.VISIBLE);
            } else {
                favoriteImage.setVisibility(View.GONE);
            }

            // A liked title gets four backspace characters in front. parseHighlightText counts
            // them in its offsets, so its spans stay aligned with the shown text.
            parseHighlightText(markerTitleTxt, (model.isLiked ? "\b\b\b\b" : "") + model.mTitle, isPlainStyle);
            onlyContainsTitle = true;
            titleRowDisplay = true;
            isEmptyContent = false;
        } else {
            favoriteImage.setVisibility(View.GONE);
            markerTitleTxt.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(model.tag1)) {
            if (null != top_tag_tv) {
                top_tag_tv.setText(model.tag1);
                top_tag_tv.setVisibility(View.VISIBLE);
                if (!StringUtil.emptyOrNull(model.annTagColor)) {
                    // Only the exact-case "#0086f6" gets the blue tag background here, unlike the
                    // tag card, which ignores case.
                    if (model.annTagColor.equals("#0086f6")) {
                        top_tag_tv.setBackgroundResource(R.drawable.map_card_top_tag_bg_blue);
                        top_tag_tv.setPadding(ResoucesUtils.getPixelFromDip(4), ResoucesUtils.getPixelFromDip(0), ResoucesUtils.getPixelFromDip(4), ResoucesUtils.getPixelFromDip(0));
                    }
                }
            }
        }
        //副标题
        if (!TextUtils.isEmpty(model.mSubTitle)) {
            markerGapLine1.setVisibility(View.VISIBLE);
            markerSubTitleTxt.setVisibility(View.VISIBLE);
            markerSubTitleTxt.setText(model.mSubTitle);
            onlyContainsTitle = false;
            isEmptyContent = false;
            titleRowDisplay = true;
        } else {
            markerGapLine1.setVisibility(View.GONE);
            markerSubTitleTxt.setVisibility(View.GONE);
        }


        // With a title but no subtitle, the second gap line is placed below the title.
        if (!titleRowDisplay) {
            markerGapLine2.setVisibility(View.GONE);
        } else {
            if (markerSubTitleTxt.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) markerGapLine2.getLayoutParams();
                lineParam.addRule(RelativeLayout.BELOW, R.id.markerTitleTxt);
                markerGapLine2.setLayoutParams(lineParam);
            }
        }

        int diplayTags = 0;

        //图片标签
        if (!TextUtils.isEmpty(model.mTagIcon)) {
            markerTagImg.setVisibility(View.VISIBLE);
            markerGapLine3.setVisibility(View.VISIBLE);
            diplayTags++;

            this.bindOnlineImageView(markerTagImg, model.mTagIcon, model.mTagIconBmp);

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerTagImg.setVisibility(View.GONE);
            markerGapLine3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.mTagIcon1)) {
            markerLabel1.setVisibility(View.VISIBLE);
            markerGapLine4.setVisibility(View.VISIBLE);
            diplayTags++;

            this.bindOnlineImageView(markerLabel1, model.mTagIcon1, model.mTagIcon1Bmp);

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerLabel1.setVisibility(View.GONE);
            markerGapLine4.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.mTagIcon2)) {
            markerLabel2.setVisibility(View.VISIBLE);
            markerGapLine5.setVisibility(View.VISIBLE);
            diplayTags++;
            this.bindOnlineImageView(markerLabel2, model.mTagIcon2, model.mTagIcon2Bmp);

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerLabel2.setVisibility(View.GONE);
            markerGapLine5.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.mTag)) {
            markerTypeTxt.setVisibility(View.VISIBLE);
            // mTag is shown with six trailing spaces and counts as two tag items.
            markerTypeTxt.setText(model.mTag + "      ");
            diplayTags += 2;

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerTypeTxt.setVisibility(View.GONE);
        }

        // Title and subtitle widths decide where the price goes.
        Paint paint = new Paint();
        paint.setTextSize(markerTitleTxt.getTextSize());
        int title_width = Math.round(getTextWidth(paint, markerTitleTxt.getText()));

        Paint paint1 = new Paint();
        paint1.setTextSize(markerSubTitleTxt.getTextSize());
        int subTitle_width = Math.round(getTextWidth(paint1, markerSubTitleTxt.getText()));
        int max_width = Math.max(title_width, subTitle_width);

        if (!TextUtils.isEmpty(model.mPrice)) {
            //sub标题和标题太长，价格会另起一行显示
            if (max_width >= (MAX_WIDTH / 2)) {
                fillText.setVisibility(View.GONE);
                markerPriceTxt.setVisibility(View.GONE);
                markerPriceTxt3.setVisibility(View.VISIBLE);
                parseHighlightText(markerPriceTxt3, model.mPrice, isPlainStyle);
            } else if (model.isSimplePrice) {
                fillText.setVisibility(View.GONE);
                markerPriceTxt.setVisibility(View.GONE);
                markerPriceTxt3.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerPriceTxt3.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                layoutParams.setMarginStart(ResoucesUtils.getPixelFromDip(40));
                markerPriceTxt3.setLayoutParams(layoutParams);
                parseHighlightText(markerPriceTxt3, model.mPrice, isPlainStyle);
            } else {
                // Inline price: fillText shows only when diplayTags is above zero here, that is,
                // when some tag item is already in the row.
                fillText.setVisibility(diplayTags > 0 ? View.VISIBLE : View.GONE);
                markerPriceTxt.setVisibility(View.VISIBLE);
                markerPriceTxt3.setVisibility(View.GONE);
                parseHighlightText(markerPriceTxt, model.mPrice, isPlainStyle);
            }

            diplayTags++;
            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            fillText.setVisibility(View.GONE);
            markerPriceTxt.setVisibility(View.GONE);
            markerPriceTxt3.setVisibility(View.GONE);
        }

        tagZone.setVisibility(diplayTags > 0 ? View.VISIBLE : View.GONE);


        final boolean showActionBtnZone = !TextUtils.isEmpty(model.mActionBtnTitle); // 是否展示动作栏
        // Plain style only: the action area, the second price and the extra-info rows below apply
        // only to NORMAL or null types without isHighlight.
        if ((model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.NORMAL || model.mMakerColorType == null) && !model.isHighlight) {
            //需要展示的菜单按钮区，自定义位置
            TextView markerPriceTxt2 = container.findViewById(R.id.markerPriceTxt2);
            RelativeLayout actionBtnZone = container.findViewById(R.id.actionBtnZone);
            TextView markerActionTxt = container.findViewById(R.id.markerActionTxt);
            TextView markerActionTxt2 = container.findViewById(R.id.markerActionTxt2);
            TextView markerExtraTxt = container.findViewById(R.id.markerExtraTxt);
            TextView markerExtraTxt2 = container.findViewById(R.id.markerExtraTxt2);

            if (showActionBtnZone) {
                actionBtnZone.setVisibility(View.VISIBLE);
                //第一个按钮的样式
                if (model.mActionBtnBgColor == CtripMapMarkerModel.MarkerActionType.GREY) {
                    markerActionTxt.setBackgroundResource(R.drawable.cmap_marker_action_white_bg);
                    markerActionTxt.setTextColor(container.getResources().getColor(R.color.marker_action_black_text));
                } else {
                    markerActionTxt.setBackgroundResource(R.drawable.cmap_marker_action_yellow_bg);
                    markerActionTxt.setTextColor(container.getResources().getColor(R.color.marker_action_white_text));
                }
                //第一个按钮的内容
                markerActionTxt.setText(model.mActionBtnTitle);
                //如果另写一行的话，高度调整
                final FrameLayout fl_card_container = (FrameLayout) container.findViewById(R.id.fl_card_container);
                // The second-button layout applies only when the card so far holds just a title,
                // has no extra info, and the title fits within 2 × MAX_WIDTH minus 65 dip, which
                // at density 3 is 864 - 195 = 669 px. The card is then 96 dip tall,
                // markerActionTxt2 shows, and actionBtnZone hides.
                if (onlyContainsTitle && TextUtils.isEmpty(model.mExtraInfo) && title_width <= (MAX_WIDTH + MAX_WIDTH - ResoucesUtils.getPixelFromDip(FoundationContextHolder.context, 65))) {
                    fl_card_container.getLayoutParams().height = ResoucesUtils.getPixelFromDip(FoundationContextHolder.context, 96);
                    //第二个按钮的样式
                    markerActionTxt2.setVisibility(View.VISIBLE);
                    if (model.mActionBtnBgColor == CtripMapMarkerModel.MarkerActionType.GREY) {
                        markerActionTxt2.setBackgroundResource(R.drawable.cmap_marker_action_white_bg);
                        markerActionTxt2.setTextColor(container.getResources().getColor(R.color.marker_action_black_text));
                    } else {
                        markerActionTxt2.setBackgroundResource(R.drawable.cmap_marker_action_yellow_bg);
                        markerActionTxt2.setTextColor(container.getResources().getColor(R.color.marker_action_white_text));
                    }
                    //第二个按钮的内容
                    markerActionTxt2.setText(model.mActionBtnTitle);
                    //按钮区隐藏
                    actionBtnZone.setVisibility(View.GONE);
                } else {
                    // Otherwise the card container gets new wrap-content RelativeLayout params,
                    // which drops any rules it had.
                    fl_card_container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    markerActionTxt2.setVisibility(View.GONE);
                    actionBtnZone.setVisibility(View.VISIBLE);
                }
                onlyContainsTitle = false;
            } else {
                actionBtnZone.setVisibility(View.GONE);
            }

            // With an action area every inline price view is hidden, and the price moves to
            // markerPriceTxt2.
            if (showActionBtnZone) {
                fillText.setVisibility(View.GONE);
                markerPriceTxt.setVisibility(View.GONE);
                markerPriceTxt3.setVisibility(View.GONE);
                if (diplayTags <= 0) {
                    tagZone.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.mPrice)) {
                    markerPriceTxt2.setVisibility(View.VISIBLE);
                    parseHighlightText(markerPriceTxt2, model.mPrice, isPlainStyle);
                    onlyContainsTitle = false;
                } else {
                    markerPriceTxt2.setVisibility(View.GONE);
                }
            } else {
                markerPriceTxt2.setVisibility(View.GONE);
                if (diplayTags <= 0 && TextUtils.isEmpty(model.mPrice)) {
                    tagZone.setVisibility(View.GONE);
                }
            }

            //显示活动或者让利标志，自定义位置
            if (!TextUtils.isEmpty(model.mExtraInfo)) {
                if (showActionBtnZone) {
                    markerExtraTxt.setVisibility(View.GONE);
                    markerExtraTxt2.setVisibility(View.VISIBLE);
                    parseHighlightText(markerExtraTxt2, model.mExtraInfo, isPlainStyle);
                } else {
                    markerExtraTxt.setVisibility(View.VISIBLE);
                    markerExtraTxt2.setVisibility(View.GONE);
                    parseHighlightText(markerExtraTxt, model.mExtraInfo, isPlainStyle);
                }

                onlyContainsTitle = false;
                isEmptyContent = false;

                //实际渲染会影响真实的布局位置会影响，因此需要在这里重新计算存在的标签
                TextView voucefore = markerExtraTxt.getVisibility() == View.VISIBLE ? markerExtraTxt : markerExtraTxt2;
                // voucefore is whichever extra-info view is shown; tag1Id is the lowest text row,
                // the subtitle if shown and otherwise the title.
                int voucefore_id = voucefore.getId();
                int tag1Id = markerSubTitleTxt.getVisibility() == View.VISIBLE ? markerSubTitleTxt.getId() : markerTitleTxt.getId();
                // Stacking: price2 goes below the tags or text, and extra info below price2.
                // Without price2, extra info goes below the tags or text with a 2 dip top margin.
                if (markerPriceTxt2.getVisibility() == View.VISIBLE) {
                    int tag2Id = tagZone.getVisibility() == View.VISIBLE ? tagZone.getId() : tag1Id;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerPriceTxt2.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, tag2Id);
                    markerPriceTxt2.setLayoutParams(layoutParams);
                    int tag3Id = markerPriceTxt2.getId();

                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) voucefore.getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.BELOW, tag3Id);
                    voucefore.setLayoutParams(layoutParams2);
                } else {
                    int tag2Id = tagZone.getVisibility() == View.VISIBLE ? tagZone.getId() : tag1Id;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voucefore.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, tag2Id);
                    layoutParams.setMargins(0, ResoucesUtils.getPixelFromDip(2), 0, 0);
                    voucefore.setLayoutParams(layoutParams);
                }

                //计算优惠券和查看详情按钮的位置，在voucefore的底部同一水平线，也就是对其其底部
                if (actionBtnZone.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBtnZone.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.BELOW);
                    //副标题较短时放在其下方，否则与优惠信息底部对齐
                    if (!StringUtil.emptyOrNull(model.mSubTitle) && model.mSubTitle.length() < 17) {
                        layoutParams.addRule(RelativeLayout.BELOW, tag1Id);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, voucefore_id);
                    }

                    layoutParams.setMargins(0, ResoucesUtils.getPixelFromDip(2), 0, 0);
                    actionBtnZone.setLayoutParams(layoutParams);
                }
            } else {
                markerExtraTxt.setVisibility(View.GONE);
                markerExtraTxt2.setVisibility(View.GONE);
            }

            // An empty card gives the action area a fixed 160 dip width with new params, which
            // clears its rules.
            if (isEmptyContent) {
                actionBtnZone.setLayoutParams(new RelativeLayout.LayoutParams(ResoucesUtils.getPixelFromDip(160), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // A card that still holds only a title and has no action button gets a 60 dip container,
        // and the title may widen to 240 dip. findViewById here searches this whole marker.
        if (onlyContainsTitle) {
            if (!showActionBtnZone) {
                FrameLayout fl_card_container = (FrameLayout) findViewById(R.id.fl_card_container);
                if (fl_card_container != null) {
                    fl_card_container.getLayoutParams().height = ResoucesUtils.getPixelFromDip(60);
                }
            }
            markerTitleTxt.setMaxWidth(ResoucesUtils.getPixelFromDip(240));
        }


        if (top_tag_tv != null && top_tag_tv.getVisibility() == View.VISIBLE) {
            Paint paint2 = new Paint();
            paint2.setTextSize(top_tag_tv.getTextSize());
            int top_tag_tv_width = Math.round(getTextWidth(paint2, top_tag_tv.getText()));
            //加上左右各4dp的padding
            top_tag_tv_width = top_tag_tv_width + ResoucesUtils.getPixelFromDip(4) * 2;

            // The card is measured without limits and 25 dip is taken off; a tag at least that
            // wide is clamped with setWidth.
            int[] cardWidthAndHeight = obtainLayoutWidthAndHeight((FrameLayout) findViewById(R.id.fl_card_container));
            int max_top_tag_tv_width = cardWidthAndHeight[0] - ResoucesUtils.getPixelFromDip(25);
            if (max_top_tag_tv_width <= top_tag_tv_width) {
                //如果标签的宽度大于卡片的宽度，那么代表标签文字太长，需要进行省略
                top_tag_tv.setWidth(max_top_tag_tv_width);
            }
        }
    }

    private void createAggSpotMarkerView(Context context, CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 11103, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) return;
        // Aggregate or ordered-point marker from cmap_travel_agg_spot_card. Selected markers show
        // a rounded strip beside the icon, on the left when dotDirection is LEFT and on the right
        // otherwise. It holds tag1 in white on blue for TRAVEL_ORDERED_POINT, or a fixed Chinese
        // hint with an image on white otherwise, and the icon is pushed to the opposite edge by
        // gravity. Unselected markers hide both strips. The icon is a 50 dip square or the state's
        // custom size, loaded by name with the POI drawable as fallback.
        View itemView = View.inflate(context, R.layout.cmap_travel_agg_spot_card, this);
        if (itemView == null) return;
        RelativeLayout rl_agg_bg = itemView.findViewById(R.id.rl_agg_bg);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        LinearLayout ll_agg_spot_root = itemView.findViewById(R.id.ll_agg_spot_root);
        TextView tv_magnify = itemView.findViewById(R.id.tv_magnify);
        ImageView iv_magnify = itemView.findViewById(R.id.iv_magnify);

        LinearLayout ll_agg_spot_root_left = itemView.findViewById(R.id.ll_agg_spot_root_left);
        TextView tv_magnify_left = itemView.findViewById(R.id.tv_magnify_left);
        ImageView iv_magnify_left = itemView.findViewById(R.id.iv_magnify_left);

        boolean isSelect = model.isSelected;
        CtripMapMarkerModel.DotDirection dotDirection = model.dotDirection;
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) rl_agg_bg.getLayoutParams();
        Bitmap originBitmap = null, originBitmapSelect = null;
        boolean isLoaded = true;
        if (isSelect) {
            if (dotDirection == CtripMapMarkerModel.DotDirection.LEFT) {
                ll_agg_spot_root_left.setVisibility(View.VISIBLE);
                ll_agg_spot_root.setVisibility(View.GONE);
                if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
                    ll_agg_spot_root_left.setBackgroundResource(R.drawable.cmap_marker_blue_round);
                    tv_magnify_left.setTextColor(Color.parseColor("#ffffff"));
                    // Ordered points pad the text 34 dip on the icon side and 10 dip on the far
                    // side; the hint pads 40 dip on the icon side only.
                    tv_magnify_left.setPadding(DeviceUtil.getPixelFromDip(10), 0, DeviceUtil.getPixelFromDip(34), 0);
                    tv_magnify_left.setText(model.tag1);
                    iv_magnify_left.setVisibility(View.GONE);
                } else {
                    tv_magnify_left.setPadding(0, 0, DeviceUtil.getPixelFromDip(40), 0);
                    iv_magnify_left.setVisibility(View.VISIBLE);
                    tv_magnify_left.setText("放大查看");
                    tv_magnify_left.setTextColor(Color.parseColor("#555555"));
                    ll_agg_spot_root_left.setBackgroundResource(R.drawable.cmap_marker_white_round);
                }
                tv_magnify_left.setVisibility(View.VISIBLE);
                layoutParams.gravity = Gravity.RIGHT;
            } else {
                ll_agg_spot_root.setVisibility(View.VISIBLE);
                if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
                    ll_agg_spot_root.setBackgroundResource(R.drawable.cmap_marker_blue_round);
                    tv_magnify.setTextColor(Color.parseColor("#ffffff"));
                    tv_magnify.setPadding(DeviceUtil.getPixelFromDip(34), 0, DeviceUtil.getPixelFromDip(10), 0);
                    tv_magnify.setText(model.tag1);
                    iv_magnify.setVisibility(View.GONE);
                } else {
                    tv_magnify.setPadding(DeviceUtil.getPixelFromDip(40), 0, 0, 0);
                    tv_magnify.setText("放大查看");
                    tv_magnify.setTextColor(Color.parseColor("#555555"));
                    ll_agg_spot_root.setBackgroundResource(R.drawable.cmap_marker_white_round);
                    iv_magnify.setVisibility(View.VISIBLE);
                }
                ll_agg_spot_root_left.setVisibility(View.GONE);
                tv_magnify.setVisibility(View.VISIBLE);
                layoutParams.gravity = Gravity.LEFT;
            }
            // Selected titles are 16 sp with 10 dip bottom padding; unselected titles use
            // titleFontSize in sp with no padding.
            tv_title.setTextSize(16);
            tv_title.setPadding(0, 0, 0, ResoucesUtils.getPixelFromDip(10));

        } else {
            ll_agg_spot_root.setBackground(null);
            ll_agg_spot_root_left.setBackground(null);
            ll_agg_spot_root.setVisibility(View.GONE);
            ll_agg_spot_root_left.setVisibility(View.GONE);
            tv_magnify.setVisibility(View.GONE);
            iv_magnify.setVisibility(View.GONE);
            iv_magnify_left.setVisibility(View.GONE);
            iv_magnify_left.setVisibility(View.GONE);
            tv_title.setTextSize(model.titleFontSize);
            tv_title.setPadding(0, 0, 0, 0);
        }
        // tv_title shows mCustomIconTitle, except for ordered points, where it is hidden.
        tv_title.setText(model.mCustomIconTitle);
        if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
        }
        layoutParams.width = DeviceUtil.getPixelFromDip(50);
        layoutParams.height = DeviceUtil.getPixelFromDip(50);
        boolean isCustomSize = false;
        if (!model.isSelected) {
            // A custom size applies only when both width and height differ from -1, using the
            // selected pair when selected.
            isCustomSize = model.customMarkerWidth != -1 && model.customMarkerHeight != -1;

            originBitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(model.mIconName);
            if (originBitmap == null) {
                originBitmap = loadOriginBitmapByFileName(model.mIconName);
            }
            if (isCustomSize) {
                layoutParams.width = DeviceUtil.getPixelFromDip(model.customMarkerWidth);
                layoutParams.height = DeviceUtil.getPixelFromDip(model.customMarkerHeight);
            }
            if (originBitmap != null) {
                SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(model.mIconName, originBitmap);
            } else {
                originBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                isLoaded = false;
            }
        } else {
            isCustomSize = model.customMarkerWidthSelected != -1 && model.customMarkerHeightSelected != -1;
            originBitmapSelect = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(model.mIconSelectedName);
            if (originBitmapSelect == null) {
                originBitmapSelect = loadOriginBitmapByFileName(model.mIconSelectedName);
            }
            if (isCustomSize) {
                layoutParams.width = DeviceUtil.getPixelFromDip(model.customMarkerWidthSelected);
                layoutParams.height = DeviceUtil.getPixelFromDip(model.customMarkerHeightSelected);
            }
            if (originBitmapSelect != null) {
                SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(model.mIconSelectedName, originBitmapSelect);
            } else {
                originBitmapSelect = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                isLoaded = false;
            }
        }
        rl_agg_bg.setLayoutParams(layoutParams);
        rl_agg_bg.setBackground(new BitmapDrawable(model.isSelected ? originBitmapSelect : originBitmap));
        // Only the bitmap for the current state was loaded; the other is null and ignored.
        // isLoaded false keeps the fallback away from releaseBitmap.
        releaseBitmap(model.mIconName, isLoaded ? originBitmap : null);
        releaseBitmap(model.mIconSelectedName, isLoaded ? originBitmapSelect : null);
    }

    public CtripMapCardMarkerView(@NonNull Context context) {
        super(context);
        // Both constructors run initViews, so the highlight colour is read before any marker is
        // built.
        initViews();
    }

    public CtripMapCardMarkerView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void bindOnlineImageView(ImageView imageView, String url) {
        if (PatchProxy.proxy(new Object[]{imageView, url}, this, changeQuickRedirect, false, 11118, new Class[]{ImageView.class, String.class}).isSupported) {
            return;
        }
        if (imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http") || url.startsWith("file") || url.startsWith("drawable"))) {
            if (url.startsWith("drawable")) {
                imageView.setImageResource(Integer.parseInt(url.replace("drawable://", "").trim()));
            } else {
                Bitmap bitmap = BaseImageLoaderProxy.getInstance().loadBitmapSync(url);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        } else {
            try {

                imageView.setImageResource(getDrawableResourceByName(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts straight to GradientDrawable, so callers check the type first, as both do. It sets a
     * flat fill from colorStr. When isHighLight is set it adds an 8 dip stroke of the same RGB at
     * alpha 0x1A: #RRGGBB becomes "#1A" + RRGGBB, #AARRGGBB has its alpha pair swapped for 1A, and
     * other lengths get no stroke. Example: "#FF7700" gives a stroke of "#1AFF7700".
     */
    private Drawable changeDrawableColor(Drawable drawable, String colorStr, boolean isHighLight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable, colorStr, new Byte(isHighLight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11128, new Class[]{Drawable.class, String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        if (drawable == null) return null;
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        gradientDrawable.setColors(new int[]{Color.parseColor(colorStr), Color.parseColor(colorStr)});
        if (isHighLight) {
            String strokeColorStr = "";
            if (colorStr.substring(1).toCharArray().length == 6) {
                strokeColorStr = "#1A" + colorStr.substring(1);
            } else if (colorStr.substring(1).toCharArray().length == 8) {
                // replace only the leading alpha pair
                strokeColorStr = "#1A" + colorStr.substring(3);
            }
            if (!TextUtils.isEmpty(strokeColorStr)) {
                gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(8), Color.parseColor(strokeColorStr));
            }
        }
        return drawable;
    }

    private void createDefaultMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model, View oldView) {
        if (PatchProxy.proxy(new Object[]{context, model, oldView}, this, changeQuickRedirect, false, 11113, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // Picks the info layout: WHITE, GREY, HIGHLIGHT or isHighlight (blue with isHighlightBlue,
        // else yellow), CLICKED, or the action layout for NORMAL, null and other types. WHITE and
        // GREY are checked first, so they win over isHighlight. After filling, markerMarginGap
        // picks the gap line: 0 shows lineLess, a positive value shows lineMore, and a negative
        // value hides marginGapLine. An exception while inflating or filling is printed, and the
        // marker keeps whatever was built.
        View view = null;
        int cardId = -1;
        if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.WHITE) {
            cardId = R.layout.cmap_marker_white_info_view;
        } else if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.GREY) {
            cardId = R.layout.cmap_marker_grey_info_view;
        } else if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT || model.isHighlight) {
            if (model.isHighlightBlue) {
                cardId = R.layout.cmap_marker_blue_info_view;
            } else {
                cardId = R.layout.cmap_marker_yellow_info_view;
            }
        } else if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.CLICKED) {
            cardId = R.layout.cmap_marker_clicked_info_view;
        } else {
            cardId = R.layout.cmap_marker_action_info_view;
        }
        if (cardId != -1) {
            try {
                view = View.inflate(context, cardId, this);
                createDefaultMarkerView(view, model, oldView);
                if (view != null) {
                    View margingapLine = view.findViewById(R.id.marginGapLine);
                    View lineLess = view.findViewById(R.id.lineLess);
                    View lineMore = view.findViewById(R.id.lineMore);
                    if (model.markerMarginGap == 0) {
                        margingapLine.setVisibility(VISIBLE);
                        lineLess.setVisibility(VISIBLE);
                        lineMore.setVisibility(GONE);
                    } else if (model.markerMarginGap > 0) {
                        margingapLine.setVisibility(VISIBLE);
                        lineLess.setVisibility(GONE);
                        lineMore.setVisibility(VISIBLE);
                    } else {
                        margingapLine.setVisibility(GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry without a supplied view. An OutOfMemoryError while building is caught and printed,
     * leaving whatever views were added before it.
     */
    public void createOrUpdateMarker(CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11081, new Class[]{CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        try {
            createOrUpdateMarker(model, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Main entry. A null model does nothing. Otherwise it stores productName, removes all current
     * children and builds the card for mCardType. oldView is passed only to card types that accept
     * a supplied view: DEFAULT, DESTINATION, GATHERING, the one-line types, WHITE and the button
     * cards. A type not listed here leaves this view empty.
     */
    public void createOrUpdateMarker(CtripMapMarkerModel model, View oldView) {
        if (PatchProxy.proxy(new Object[]{model, oldView}, this, changeQuickRedirect, false, 11082, new Class[]{CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        if (model == null) return;
        // Must be stored before the builders run, because loadOriginBitmapByFileName reads it for
        // module icon lookups.
        mProductName = model.productName;

        // Each call is a full rebuild; no child from an earlier model survives.
        removeAllViews();
        if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DEFAULT) {
            createDefaultMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DESTINATION) {
            createDestMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.GATHERING) {
            createGatherMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.GATHERING_BLUE) {
            createGatherBlueMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.BLUE_ONE_LINE
                || model.mCardType == CtripMapMarkerModel.MarkerCardType.GRAY_ONE_LINE
                || model.mCardType == CtripMapMarkerModel.MarkerCardType.NORMAL_ONE_LINE) {
            createOneLineMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE) {
            createWhiteCardMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON
                || model.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE_WITH_ORANGE_BUTTON) {
            createWhiteWithButtonCardMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TITLE_WITH_BLUE_BUTTON) {
            createTitleWithBlueButtonCardMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.COMPACTONELINE) {
            createCompactOneLineMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.WORDS) {
            createWordsCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_WORDS_MULTILINE) {
            createWordsMultilineCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DETAIL_IMAGE) {
            createDetailImageCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.BLACKANDBLUE) {
            createBlackAndBlueMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.SPLIT) {
            createSplitMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.SPLITV2) {
            createSplitMarkerViewV2(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.SPLIT_ONE_LINE) {
            createSplitOneLineMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.POI_HEAT) {
            createPoiHeatCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.MULTI_POI_HEAT) {
            createMultiPoiHeatCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.CITY_HEAT) {
            createCityHeatCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DEFAULT_LITE) {
            createTagCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.PHOTO) {
            createPhotoCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.LOADING) {
            createLoadingCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.FLIGHT_PRICE) {
            createFlightPriceMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.FLIGHT_IMAGE_PRICE) {
            createFlightImagePriceMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.FLIGHT_LABEL_PRICE) {
            createFlightLabelMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.COMPOUND) {
            createCompoundMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_SPOT_DETAIL) {
            createTravelMapMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_HOT_SPOT) {
            createTravelSpotMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_AGG_SPOT || model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
            createAggSpotMarkerView(getContext(), model);
        }  else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_PRICE_SPOT) {
            createTravelPriceSpotMarkerView(getContext(), model);
        }  else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_DEST_REC) {
            createTravelDestRecMarkerView(getContext(), model);
        }else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.POP_IMAGE) {
            CtripMapCardPopImageViewAdapter.create(model, this);
        }
    }

    /**
     * Int variant: gives a GradientDrawable a flat fill of the given colour int and returns any
     * other drawable unchanged, with no stroke. The drawable is changed in place and returned.
     */
    private Drawable changeDrawableColor(Drawable drawable, int colorRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable, new Integer(colorRes)}, this, changeQuickRedirect, false, 11129, new Class[]{Drawable.class, Integer.TYPE});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        if (drawable == null) return null;
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColors(new int[]{colorRes, colorRes});
        }
        return drawable;
    }

    /**
     * Shows the preloaded bitmap when one is given, and falls back to resolving url only without
     * it. An exception from setImageBitmap is printed.
     */
    private void bindOnlineImageView(ImageView imageView, String url, Bitmap cacheBitmap) {
        if (PatchProxy.proxy(new Object[]{imageView, url, cacheBitmap}, this, changeQuickRedirect, false, 11120, new Class[]{ImageView.class, String.class, Bitmap.class}).isSupported) {
            return;
        }
        if (cacheBitmap == null) {
            bindOnlineImageView(imageView, url);
        } else {
            if (imageView == null) {
                return;
            }
            try {
                imageView.setImageBitmap(cacheBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The two-argument form rounds the corners.
     */
    public void setImageTravelMap(ImageView imageView, String fileName){
        if(PatchProxy.proxy(new Object[]{imageView, fileName}, this, changeQuickRedirect, false, 11136, new Class[]{ImageView.class, String.class}).isSupported){
            return;
        }

        setImageTravelMap(imageView, fileName, true);
    }

    /**
     * Loads fileName through the cache and then the files, caching a hit. A miss decodes the
     * bundled POI drawable with BitmapFactory, which is not cached. makeRoundCorner is applied to
     * either when isRound is true. No releaseBitmap follows, so the cached original is left as is.
     */
    public void setImageTravelMap(ImageView imageView, String fileName, boolean isRound){
        if(PatchProxy.proxy(new Object[]{imageView, fileName, new Byte(isRound ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11137, new Class[]{ImageView.class, String.class, Boolean.TYPE}).isSupported){
            return;
        }

        Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(fileName);
        if(bitmap == null){
            bitmap = loadOriginBitmapByFileName(fileName);
        }
        if(bitmap != null) {
            SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(fileName, bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cmap_marker_poi);
        }
        if(isRound){
            bitmap = CTMarkerUtil.makeRoundCorner(bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }
}
