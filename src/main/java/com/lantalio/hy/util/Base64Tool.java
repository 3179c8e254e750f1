/*
 * Converts streams, strings and image files to Base64 text, and decodes such text back to a
 * string. It uses Android's Base64 in DEFAULT mode, which wraps output lines, and one lazily
 * created instance serves all callers.
 */
package com.lantalio.hy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 编解码工具类
 */
public class Base64Tool {
	private static Base64Tool base64Tool;

	public static Base64Tool getInstance() {
		if (base64Tool == null) {
			base64Tool = new Base64Tool();
		}
		return base64Tool;
	}

	private Base64Tool() {

	}

	/**
	 * 把输入流内容做 Base64 编码
	 */
	public String encode(InputStream in) {
		ByteArrayOutputStream strBuilder = new ByteArrayOutputStream();
		byte[] bt = new byte[1024];
		int len = 0;
		try {
			// Reads in 1024-byte chunks and leaves the caller's stream open. On an IOException,
			// whatever was read so far is still encoded.
			while ((len = in.read(bt)) != -1) {
				strBuilder.write(bt, 0, len);
			}
		} catch (IOException e) {
			LogUtil.e("TEST", e.getMessage());
		}
		return Base64.encodeToString(strBuilder.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 把字符串做 Base64 编码
	 */
	public String encode(String str) {
		// getBytes with no charset uses the platform default, and decode does the same, so both
		// ends must run with the same default charset.
		return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
	}

	/**
	 * 图片转成base64file
	 */
	public String imgToBase64(String filename) {
		Bitmap bitmap = null;
		if (filename != null && filename.length() > 0) {
			bitmap = BitmapFactory.decodeFile(filename);
		}
		// Returns null for an empty path or a file that does not decode as an image. Below, it
		// also returns null for any extension other than jpg, jpeg or png.
		if (bitmap == null) {
			return null;
		}
		String extensonName = getExtensonName(filename);
		Bitmap.CompressFormat format;
		if (extensonName.equalsIgnoreCase("jpeg") || extensonName.equalsIgnoreCase("jpg")) {
			format = Bitmap.CompressFormat.JPEG;
		} else if (extensonName.equalsIgnoreCase("png")) {
			format = Bitmap.CompressFormat.PNG;
		} else {
			return null;
		}
		ByteArrayOutputStream out = null;
		String base64Image = null;
		try {
			out = new ByteArrayOutputStream();
			// The image is re-compressed at quality 100, so the Base64 covers the new bytes, not
			// the original file's bytes.
			bitmap.compress(format, 100, out);
			out.flush();
			byte[] imageOutByteArray = out.toByteArray();
			base64Image = Base64.encodeToString(imageOutByteArray, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				LogUtil.e("TEST", e.getMessage());
			}
		}
		return base64Image;
	}

	/**
	 * 取得文件扩展名
	 */
	private String getExtensonName(String filename) {
		int dot = filename.lastIndexOf(".");
		// "a.png" gives "png", while "a." and "a" give "", which imgToBase64 then rejects.
		if ((dot > -1) && (dot < (filename.length() - 1))) {
			return filename.substring(dot + 1);
		}
		return "";
	}

	/**
	 * 写文件
	 */
	public void writeFile(String content) {
		FileUtil fileUtil = FileUtil.getInstance();
		PathUtil pathUtil = PathUtil.getInstance();
		fileUtil.writeFile(content.getBytes(), pathUtil.getExternalPath(), "Base64.txt");
	}

	public String decode(String content) {
		byte[] bt = Base64.decode(content.getBytes(), Base64.DEFAULT);
		return new String(bt);
	}

}
