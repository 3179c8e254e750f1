/*
 * Shrinks a base64-encoded image. compress decodes the string, getPicFromBytes builds a Bitmap,
 * and checkSrcAndScale and compressBitmap1 scale it down to fit a target box while keeping its
 * aspect ratio. qualityMain then re-encodes the result as JPEG at quality 80 in base64 without
 * line breaks. Bitmaps handed to the scaling and encoding steps are recycled there, so they cannot
 * be reused afterwards. One shared instance is reached through getInstance.
 */
package ctrip.android.pay.foundation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ImgCompress implements Serializable {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * The holder class is only initialized when getInstance first reads mInstance, and class
	 * initialization creates the instance exactly once.
	 */
	public static class SingleHolder implements Serializable{
		static ImgCompress mInstance = new ImgCompress();
		private SingleHolder()
		{
		}
	}
	
	public static ImgCompress getInstance()
	{
		return SingleHolder.mInstance;
	}
	
	private Bitmap checkSrcAndScale( Bitmap src , int targetRetainWidth , int targetRetainHeight ) throws Exception{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{src, targetRetainWidth, targetRetainHeight}, this, changeQuickRedirect, false, 18650, new Class[]{Bitmap.class, int.class, int.class});
		if( proxyResult.isSupported ){
			return (Bitmap) proxyResult.result;
					
		}
		Bitmap img;
				
		boolean bInvalideRate = ( 0 == targetRetainWidth || 0 == targetRetainHeight );
		// A zero target width or height skips scaling, since the ratio would be zero. An image
		// already inside the box is also passed through as the same object.
		if( src.getWidth() <= targetRetainWidth && src.getHeight() <= targetRetainHeight || bInvalideRate ){
			img = src;
		}
		else{
			img = compressBitmap1( src , targetRetainWidth , targetRetainHeight );
		}
		
		return img;
	}

	private String compress1(Bitmap src , int targetRetainWidth , int targetRetainHeight) throws Exception {

		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{src, targetRetainWidth, targetRetainHeight}, this, changeQuickRedirect, false, 18652, new Class[]{Bitmap.class, int.class, int.class});
		if( proxyResult.isSupported ){
			return (String) proxyResult.result;
		}
			
		Bitmap bmp = checkSrcAndScale(src , targetRetainWidth, targetRetainHeight);

		return qualityMain(bmp);
	}

	private String qualityMain(Bitmap bmp) throws Exception {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bmp}, this, changeQuickRedirect, false, 18649, new Class[]{Bitmap.class});
		if( proxyResult.isSupported ){
			return (String) proxyResult.result;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The base64 string is built before recycle is called. After this method runs, bmp, which
		// may be the decoded original, must not be drawn or reused.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		String strBase64 = Base64.encodeToString(out.toByteArray(),Base64.NO_WRAP);
		
		if ( !bmp.isRecycled()) {
			bmp.recycle();
		}
		
		return strBase64;
	}

	private Bitmap compressBitmap1(Bitmap bmp , double targetRetainWidth , double targetRetainHeight) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bmp, targetRetainWidth, targetRetainHeight}, this, changeQuickRedirect, false, 18651, new Class[]{Bitmap.class, double.class, double.class});
		if( proxyResult.isSupported ){
			return (Bitmap) proxyResult.result;
		}
		float originalWidth = bmp.getWidth();
		float originalHeight = bmp.getHeight();

		if ((originalWidth <= targetRetainWidth)
				&& (originalHeight <= targetRetainHeight)) {
			return bmp;
		}

		float rateWidth = (float) targetRetainWidth / originalWidth;
		float rateHeight = (float) targetRetainHeight / originalHeight;

		// Taking the smaller ratio keeps both sides within bounds. For example, 2000x1000 into
		// 800x800 gives ratios 0.4 and 0.8; 0.4 is used, producing an 800x400 bitmap.
		float rate = (rateWidth > rateHeight ? rateHeight : rateWidth);

		Matrix matrix = new Matrix();
		matrix.postScale(rate, rate);

		Bitmap bmpNew = Bitmap.createBitmap(bmp, 0, 0, (int) originalWidth,
				(int) originalHeight, matrix, true);

		// Once the scaled copy exists, the source is recycled, so the caller receives a new bitmap
		// in place of the old one.
		if (!bmp.isRecycled())
		{
			bmp.recycle();
		}
		return bmpNew;
	}

	public String compress(String imgBase64, int targetRetainWidth , int targetRetainHeight)
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imgBase64, targetRetainWidth, targetRetainHeight}, this, changeQuickRedirect, false, 18653, new Class[]{String.class, int.class, int.class});
		if( proxyResult.isSupported ){
			return (String) proxyResult.result;

		}
		byte[] arr;
		Bitmap bmp;
		
		if(TextUtils.isEmpty(imgBase64))
			return imgBase64;
		
		// Flag 0 is Base64.DEFAULT. Malformed base64 throws here, outside the try below.
		arr = Base64.decode( imgBase64 , 0 );
		bmp = getPicFromBytes( arr , null );
		
		try {
			// Any exception is swallowed and the original base64 string is returned. This includes
			// a null bitmap from undecodable bytes failing at getWidth.
			imgBase64 = compress1( bmp , targetRetainWidth , targetRetainHeight );
		} catch (Exception e) {
		}

		return imgBase64;
	}

	public static Bitmap getPicFromBytes( byte[] bytes , BitmapFactory.Options which )
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bytes, which}, null, changeQuickRedirect, true, 18654, new Class[]{byte[].class, BitmapFactory.Options.class});
		if( proxyResult.isSupported ){
			return (Bitmap) proxyResult.result;
		}
		// Null bytes give null, and Options are applied only when given. BitmapFactory itself
		// returns null for data it cannot decode.
		if( null != bytes )
			if( null != which )
				return BitmapFactory.decodeByteArray( bytes , 0 , bytes.length, which );
			else
				return BitmapFactory.decodeByteArray( bytes , 0 , bytes.length );
		
		return null;
	}
}
