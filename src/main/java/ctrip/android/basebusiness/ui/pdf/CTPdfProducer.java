/*
 * Renders every page of a local PDF into bitmaps up front and serves them by page index.
 * setPdfLocalPath opens the file with the platform PdfRenderer, records the page count, then
 * renders the pages in order into a LinkedHashMap keyed by page index, which getBitmapByPosition
 * reads. Bitmap size follows a quality type read once at construction, either scaling the page by
 * a density factor or fitting the screen width. onDestroy sets a flag that stops later pages from
 * being stored, clears the map and closes the renderer.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 处理pdf的具体类，创建bitmap
 */
public class CTPdfProducer {
  /**
   * Robust hot-patch hook: each method first asks PatchProxy, and when the returned result reports
   * isSupported, that result is returned in place of the body below.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private final Context mContext;
  /**
   * Filled only by createAllBitmapBy, keyed by zero-based page index; an index with no entry makes
   * getBitmapByPosition return null.
   */
  private final Map<Integer, Bitmap> mPdfBitmapMap = new LinkedHashMap<>();
  private PdfRenderer mPdfRenderer;
  private int mPageCount;
  private boolean hasDestroy;
  /**
   * Read once in the constructor: 10 fits pages to screen width, 1 and 2 pick density rates 1 and
   * 5, and any other value uses rate 3.
   */
  private int mQualityType = 0;

  public CTPdfProducer(Context context) {
    mContext = context;
    mQualityType = CTPdfBrowserMCDConfig.getQualityType();
  }


  /**
   * 将filePath对应的pdf文件设置到producer中
   * @param filePath 本地文件path，与producer 一一对应
   * @return 页数
   */
  @SuppressLint("NewApi")
  int setPdfLocalPath(String filePath) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 7610, new Class[]{String.class});
    if (result.isSupported) {
      return (Integer) result.result;
    }
    String errorMsg = null;
    try {
      // If opening the file throws IOException, control jumps to the catch and the returned count
      // stays at its previous value, 0 on a first call.
      if (getFileDescriptor(filePath) != null) {
        mPdfRenderer = new PdfRenderer(getFileDescriptor(filePath));
        mPageCount = mPdfRenderer.getPageCount();
        // A document with no pages is turned into an exception so it gets logged; the method still
        // returns the count, here 0 or less.
        if (mPageCount <= 0) {
          throw new Exception("pageCount <= 0 ");
        }
      }
      // Renders every page synchronously before returning, so this call's cost grows with the page
      // count.
      createAllBitmapBy(mPageCount);
    } catch (Exception e) {
      errorMsg = e.toString();
    } finally {
      // Errors are only logged, never rethrown, so callers learn of failure only through the
      // returned page count.
      if(!TextUtils.isEmpty(errorMsg))
        CTPdfBrowserLogUtil.logError("Producer error", errorMsg, null, filePath, mPageCount);
    }
    return mPageCount;
  }

  /**
   * 根据filePath 创建FileDescriptor
   * @param filePath path
   * @return FileDescriptor
   * @throws IOException 如果filepath 不存在
   */
  private ParcelFileDescriptor getFileDescriptor(String filePath) throws IOException {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 7611, new Class[]{String.class});
    if (result.isSupported) {
      return (ParcelFileDescriptor) result.result;
    }
    return ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
  }

    /**
     * 将file对应的pdf文件加载到缓存中
     * @param pageCount 页数
     */
  private void createAllBitmapBy(int pageCount) {
    if (PatchProxy.proxy(new Object[]{pageCount}, this, changeQuickRedirect, false, 7616, new Class[]{int.class}).isSupported) {
      return;
    }
    for (int position = 0; position < pageCount; ++position) {
      Bitmap bitmap = createBitmapByPosition(position);
      // Checked after rendering so that a page finished after onDestroy is not put back into the
      // map onDestroy just cleared.
      if (!hasDestroy) {
        mPdfBitmapMap.put(position, bitmap);
      }
    }
  }

  /**
   * 根据position创建bitmap
   *
   * @param position index
   * @return bitmap
   */
  @SuppressLint("NewApi")
  private Bitmap createBitmapByPosition(int position) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 7613, new Class[]{int.class});
    if (result.isSupported) {
      return (Bitmap) result.result;
    }
    Bitmap bitmap;
    // Each opened page is closed at the end of this method before the next position is rendered.
    PdfRenderer.Page page = mPdfRenderer.openPage(position);
    int[] bitmapSize = getBitmapSize(page.getWidth(), page.getHeight());
    // 如果创建 ARGB_4444 bitmap失败，用ARGB_8888
    try {
      bitmap = Bitmap.createBitmap(bitmapSize[0], bitmapSize[1],
          Bitmap.Config.ARGB_4444);
      page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    } catch (Exception e) {
      bitmap = Bitmap.createBitmap(bitmapSize[0], bitmapSize[1],
          Bitmap.Config.ARGB_8888);
      page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    }
    page.close();
    return bitmap;
  }

  /**
   * 根据MCD中配置的质量生成适合的bitmap大小
   *
   * @param pageWidth  原始pdf文件的页宽度
   * @param pageHeight 原始pdf文件的页高度
   * @return int[width, height]
   */
  private int[] getBitmapSize(int pageWidth, int pageHeight) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{pageWidth, pageHeight}, this, changeQuickRedirect, false, 7614, new Class[]{int.class, int.class});
    if (result.isSupported) {
      return (int[]) result.result;
    }
    // Type 10 skips the density rule entirely and sizes by screen width.
    if (mQualityType == 10) {
      return getBitmapSizeByScreenWidth(pageWidth, pageHeight);
    }
    int relativePageWidthRate = 3;
    if (mQualityType == 1) {
      relativePageWidthRate = 1;
    }
    else if (mQualityType == 2) {
      relativePageWidthRate = 5;
    }
    int[] bitmapSize = new int[2];
    //device 密度
    int screenDensity = mContext.getResources().getDisplayMetrics().densityDpi;
    // A4 在ppi = 72的情况下为 595 x 842
    int densityRatio = Math.max(1, screenDensity/ (72*relativePageWidthRate));
    // Integer division truncates, never below 1: densityDpi 480 with rate 3 gives 480/216 = 2, so A4
    // 595 x 842 becomes 1190 x 1684; rate 1 gives 6, so 3570 x 5052; 160 dpi keeps 595 x 842.
    bitmapSize[0] = pageWidth * densityRatio;
    bitmapSize[1] = pageHeight * densityRatio;
    return bitmapSize;
  }

  /**
   * 根据屏幕宽度生成bitmap大小
   *
   * @param pageWidth  原始pdf文件的页宽度
   * @param pageHeight 原始pdf文件的页高度
   * @return int[width, height]
   */
  private int[] getBitmapSizeByScreenWidth(int pageWidth, int pageHeight) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{pageWidth, pageHeight}, this, changeQuickRedirect, false, 7615, new Class[]{int.class, int.class});
    if (result.isSupported) {
      return (int[]) result.result;
    }
    int[] bitmapSize = new int[2];
    int screenWidth = DeviceUtil.getScreenWidth();
    bitmapSize[0] = screenWidth;
    // Height keeps the page's aspect ratio: a 595 x 842 page on a 1080-pixel-wide screen gives 842
    // * 1080 / 595 = 1528 after integer truncation, so 1080 x 1528.
    bitmapSize[1] = pageHeight * screenWidth / pageWidth;
    return bitmapSize;
  }

  /**
   * 根据position获取含有pdf 内容的bitmap
   * @param position index
   * @return bitmap
   */
  Bitmap getBitmapByPosition(int position) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 7612, new Class[]{int.class});
    if (result.isSupported) {
      return (Bitmap) result.result;
    }
    return mPdfBitmapMap.get(position);
  }

  void onDestroy() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7617, new Class[0]).isSupported) {
      return;
    }
    // Set before clearing so a render loop still running stops adding bitmaps to the map.
    hasDestroy = true;
    // Any exception from clearing the map or closing the renderer is caught and ignored here.
    try {
      mPdfBitmapMap.clear();
      if (mPdfRenderer != null) {
        mPdfRenderer.close();
      }
    } catch (Exception e) {
    }
  }
}
