package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.iconfont.CtripIconFont;
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripMapCardMarkerView extends FrameLayout {
	public static ChangeQuickRedirect changeQuickRedirect;
	private int mHighLightColor;
	private String mProductName;
	
	private Bitmap loadOriginBitmapByFileName(String paramString) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramString}, this, changeQuickRedirect, false, 11132,
				new Class[]{String.class});
		if (proxyResult.isSupported) {
			return (Bitmap) proxyResult.result;
		}
		
		if (TextUtils.isEmpty(paramString))
			return null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// Lookup order is the module icon file, then the MapStyles package icons, then the
			// bundled assets. The first bitmap found wins.
			Bitmap bitmap = CtripMapIconMarkerView.getIconFileBitmap(CtripMapIconMarkerView.getMapIconFileWithModule(paramString,mProductName), -1, -1);
			if (bitmap != null)
				return bitmap;
			String[] arrayOfString = getContext().getAssets().list("customIcons");
			String str = getContext().getFilesDir().getAbsolutePath() + File.separator + "customIcons";
			File file1 = new File(str);
			if (!file1.exists())
				file1.mkdirs();
			File file2 = new File(file1,paramString);
			// The package is installed before its work directory is read, so the icons folder can
			// exist by the time it is checked.
			PackageInstallManager.installPackageForProduct("MapStyles");
			str = PackageUtil.getWebappWorkDirByModule("MapStyles").getAbsolutePath() + File.separator + "MapStyles" + File.separator + "icons";
			File file3 = new File(str);
			// copy the icons of the MapStyles package into the local icon folder
			if (file3.exists() && file3.isDirectory() && file3.listFiles() != null) {
				File[] arrayOfFile = file3.listFiles();
				if (arrayOfFile != null && arrayOfFile.length > 0) {
					for (File packageFile : arrayOfFile) {
						File file = new File(file1, packageFile.getName());
						// Package icons replace any local copy of the same name on every call that
						// gets this far, so the package version takes precedence.
						if (file.exists())
							file.delete();
						FileUtil.copyFile(packageFile, file);
					}
				}
			}
			// an icon bundled in the assets is copied out when it is not there yet
			if (arrayOfString != null && Arrays.asList(arrayOfString).contains(paramString) && !file2.exists()) {
				inputStream = getContext().getAssets().open("customIcons/" + paramString);
				byte[] arrayOfByte = new byte[1024];
				// Bytes are written only if this call created the file. If creation fails, the
				// decode below sees whatever already exists.
				if (file2.createNewFile()) {
					fileOutputStream = new FileOutputStream(file2);
					int i;
					while ((i = inputStream.read(arrayOfByte)) != -1) {
						fileOutputStream.write(arrayOfByte, 0, i);
					}
				}
			}
			if (file2.exists())
				return BitmapFactory.decodeFile(file2.getAbsolutePath());
			return null;
		} catch (IOException | OutOfMemoryError error) {
			error.printStackTrace();
			return null;
		} finally {
			// Streams are closed here on success, on early return and on error alike.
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
	
	private int[] obtainLayoutWidthAndHeight(View paramView) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramView}, this, changeQuickRedirect, false, 11115,
				new Class[]{View.class});
		if (proxyResult.isSupported) {
			return (int[]) proxyResult.result;
		}
		
		// A spec of (0, 0) is UNSPECIFIED, so the view reports the size it wants with no parent
		// limit. This works before any layout pass.
		paramView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
		return new int[] { paramView.getMeasuredWidth(), paramView.getMeasuredHeight() };
	}

    /**
     * Holds one color span over [paintStartIndex, paintEndIndex) of the text after the tags are
     * removed.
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

	private void parseHighlightText(TextView paramTextView, String paramString, boolean paramBoolean) {
		if (PatchProxy.proxy(new Object[] { paramTextView, paramString, new Byte(paramBoolean ? (byte) 1 : (byte) 0) }, this,
				changeQuickRedirect, false, 11117, new Class[] { TextView.class, String.class, boolean.class }).isSupported) {
			return;
		}
		// A null view or null text leaves the view untouched. Empty text is still set.
		if (paramTextView == null || paramString == null)
			return;
		if (!TextUtils.isEmpty(paramString)) {
			// Both tags must be present. Otherwise the string falls through to the color, "¥" or
			// plain branches.
			if (paramString.contains("<highlight>") && paramString.contains("</highlight>")) {
				String str = paramString.replaceAll("<highlight>", "").replace("</highlight>", "");
				SpannableString spannableString = new SpannableString(str);
				if (paramBoolean) {
					String[] arrayOfString = paramString.split("<highlight>");
					if (arrayOfString.length > 0) {
						int offset = 0;
						int b = 0;
						while (true) {
							if (b < arrayOfString.length) {
								if (arrayOfString[b] == null)
									arrayOfString[b] = "";
								if (arrayOfString[b].contains("</highlight>")) {
									// Highlight offsets are counted in the tag-free text. For
									// "a<highlight>bc</highlight>d" the pieces are "a" and
									// "bc</highlight>d": offset becomes 1, the span covers [1, 3)
									// = "bc", then offset moves on by len("bcd") to 4.
									int i = arrayOfString[b].indexOf("</highlight>") + offset;
									// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
									// either edge does not join the highlight.
									spannableString.setSpan(new ForegroundColorSpan(this.mHighLightColor), offset, i,
											33);
									spannableString.setSpan(new RelativeSizeSpan(1.28F), offset, i, 33);
									// Advance by the piece's visible length, with the closing tag
									// removed, so later spans line up with str.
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
				if (str.contains("¥"))
					spannableString.setSpan(new RelativeSizeSpan(0.78F), str.indexOf("¥"), str.indexOf("¥") + 1, 17);
				paramTextView.setText((CharSequence) spannableString);
			}else if(paramString.contains("<color:")&&paramString.contains("</color>")){
                String str = paramString.replaceAll("</color>","");
                String[] arrayOfString = paramString.split("</color>");
                List<colorTextModel> colorModels = new ArrayList<>();
                // 在每个片段即<color:></color>之间记录颜色，截掉前缀标记，为设置颜色span做准备。
                if (arrayOfString.length > 0){
                    int previousLength = 0;//之前各段去掉标记后的累计长度，用于计算
                    for(String string:arrayOfString){
                        if (string.contains("<color:")) {
                            // The 7 is the length of "<color:". For "x<color:#FF0000>red</color>y"
                            // the first piece is "x<color:#FF0000>red" (length 20) and the label
                            // is 16 chars long, so the span is [0+8-7, 0+20-16) = [1, 4) = "red"
                            // in "xredy".
                            int startPosition = 7 + string.indexOf("<color:");
                            String tempString = string.substring(string.indexOf("<color:"));
                            String paintColor = tempString.substring(7, tempString.indexOf(">"));
                            String colorLabel = "<color:" + paintColor + ">";

                            str = str.replace(colorLabel, "");
                            int EndPosition = previousLength + string.length() - colorLabel.length();
                            // Color.parseColor throws on text it cannot parse, and nothing here
                            // catches it.
                            int color = Color.parseColor(paintColor);
                            colorModels.add(new colorTextModel(previousLength + startPosition - 7, EndPosition, color));
                            // Only pieces that hold a tag move previousLength forward. The text
                            // after the last "</color>" is the tail and no later span depends on
                            // it.
                            previousLength = previousLength + string.length() - colorLabel.length();
                        }
                    }
                }

                SpannableString spannableString = new SpannableString(str);
                if (colorModels.size() > 0){
                    for(colorTextModel textModel:colorModels){
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textModel.colorValue);
                        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a span's end take on its
                        // color.
                        spannableString.setSpan(foregroundColorSpan,textModel.paintStartIndex,textModel.paintEndIndex,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                paramTextView.setText(spannableString);
            } else if (paramString.contains("¥")) {
				RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.83F);
				SpannableString spannableString = new SpannableString(paramString);
				// The plain-price case shrinks the first "¥" less (0.83), because no enlarged text
				// sits next to it.
				spannableString.setSpan(relativeSizeSpan, paramString.indexOf("¥"), paramString.indexOf("¥") + 1, 17);
				paramTextView.setText((CharSequence) spannableString);
			} else {
				paramTextView.setText(paramString);
			}
		} else {
			paramTextView.setText(paramString);
		}
	}
	
	public static float px2dp(Context paramContext, float paramFloat) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramContext, new Float(paramFloat)}, null, changeQuickRedirect, true,
				11088, new Class[]{Context.class, float.class});
		if (proxyResult.isSupported) {
			return (Float) proxyResult.result;
		}
		// For 30 px at density 3.0 this returns 10.5. The 0.5 is added but nothing is truncated.
		return paramFloat / (paramContext.getResources().getDisplayMetrics()).density + 0.5F;
	}
	
	public static int px2sp(Context paramContext, float paramFloat) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramContext, new Float(paramFloat)}, null, changeQuickRedirect, true,
				11089, new Class[]{Context.class, float.class});
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		// Rounds to the nearest sp, so 46 px at scaledDensity 3.0 gives (int) 15.83 = 15.
		return (int)(paramFloat / paramContext.getResources().getDisplayMetrics().scaledDensity + 0.5F);
	}
	
	private void releaseBitmap(String paramString, Bitmap paramBitmap) {
		if (PatchProxy.proxy(new Object[]{paramString, paramBitmap}, this, changeQuickRedirect, false, 11131,
				new Class[]{String.class, Bitmap.class}).isSupported) {
			return;
		}
		// A bitmap still held by the cache under this key is kept, because other markers may be
		// drawing it. Only uncached ones are recycled.
		if (paramBitmap != null && SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(paramString) == null)
			paramBitmap.recycle();
	}

	private void setIconFontFamily(TextView paramTextView, String paramString) {
		if (PatchProxy.proxy(new Object[]{paramTextView, paramString}, this, changeQuickRedirect, false, 11109,
				new Class[]{TextView.class, String.class}).isSupported) {
			return;
		}
		
		if (StringUtil.emptyOrNull(paramString))
            return;
        // getIdentifier gives 0 when no raw resource has this name. Font parsing errors are only
        // logged.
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
		// Empty strings and strings without an http, file or drawable prefix are treated as a
		// drawable resource name. Errors are logged and leave the background unchanged.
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
		// The bitmap is loaded synchronously on the calling thread. A null result leaves the
		// background unchanged.
		Bitmap bitmap = BaseImageLoaderProxy.getInstance().loadBitmapSync(paramString);
		if (bitmap != null)
		  paramViewGroup.setBackground(new BitmapDrawable(getContext().getResources(), bitmap)); 
    }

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

    private void updateTextViewColorForFlightLabel(TextView flightName, TextView flightPrice,TextView flightDiscount,CtripMapMarkerModel.MarkerColorType colorType) {
		if (PatchProxy.proxy(new Object[]{flightName, flightPrice, flightDiscount, colorType}, this, changeQuickRedirect, false, 11084,
				new Class[]{TextView.class, TextView.class, TextView.class, CtripMapMarkerModel.MarkerColorType.class}).isSupported) {
			return;
		}
		
		int mainTitleTextColor;
        int secondaryTitleColor;
        int discountMarkerColor;

        // Highlighted markers use white text and low-price markers use green text. By default the
        // name and discount are blue and the price is dark gray.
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

    private void updateTriangleViewForFlightLabel(View triangleView,CtripMapMarkerModel.MarkerColorType colorType) {
		if (PatchProxy.proxy(new Object[]{triangleView, colorType}, this, changeQuickRedirect, false, 11086,
				new Class[]{View.class, CtripMapMarkerModel.MarkerColorType.class}).isSupported) {
			return;
		}
		
		final ViewGroup.LayoutParams layoutParams = triangleView.getLayoutParams();
        // The triangle is a fixed 15 dp square, raised by the dimension offset so it meets the
        // bubble's background.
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
            // A bitmap found in the cache is re-added, and a freshly loaded one is cached. Empty
            // names give null.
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
				// Caching comes before releaseBitmap, so the bitmap is recycled only if the cache
				// no longer holds this key.
				simpleBitmapMemoryCacheUtil.addBitmapToCache(paramString, bitmap2);
				paramImageView.setImageBitmap(CTMarkerUtil.makeRoundCorner(bitmap2));
				releaseBitmap(paramString, bitmap2);
				return;
			} 
		} 
		// Empty urls and failed loads both show the placeholder image.
		setImageTravelMap(paramImageView, "TravelMap_Rec_Card_Placeholder@2x.png");
	}
	
}
