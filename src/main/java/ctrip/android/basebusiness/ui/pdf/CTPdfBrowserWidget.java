/*
 * Downloads a PDF, opens it with CTPdfProducer and shows each page as a bitmap in a vertical list.
 * setPdfUrl starts the flow: the loading view is shown, the file is fetched through
 * CTShareFileDownloader, and the result is handled on a background thread, where the producer
 * opens the local file and reports a page count. That thread touches no views; it posts
 * WHAT_RENDER with the count, or WHAT_LOAD_FAIL, to a main-looper handler, which then shows the
 * list or hides both views. The adapter asks the same producer for each page bitmap as rows bind.
 * onDestroy clears queued messages before releasing the producer.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.business.systemshare.CTShareFileDownloader;
import ctrip.business.systemshare.CTShareMimeType;
import ctrip.business.systemshare.CTSystemShareParams;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * pdf浏览器
 */
public class CTPdfBrowserWidget extends FrameLayout {

    /**
     * Message codes for mHandler; WHAT_RENDER carries the page count in arg1.
     */
    private static final int WHAT_RENDER = 1;

    private static final int WHAT_LOAD_FAIL = 2;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Bound to the main looper, so the render and fail handlers change views on the UI thread even
     * though the messages are sent from a background thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7602,
                    new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_LOAD_FAIL:
                    onLoadFail();
                    break;
                case WHAT_RENDER:
                    render(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private String mPdfUrl;

    private String mPdfName;

    private CTPdfProducer mPdfProducer;

    private RecyclerView mRecyclerView;

    private PdfListAdapter mAdapter;

    private View mLoading;

    /**
     * Holds one page row; the image view is given the bitmap's width and height before the bitmap
     * is set.
     */
    public static class PdfViewHolder extends RecyclerView.ViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private final ResizableImageView mImageView;

        public PdfViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.pdf_page_iv);
        }
    }

    public CTPdfBrowserWidget(@NonNull Context context) {
        this(context, null);
    }

    public CTPdfBrowserWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTPdfBrowserWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7594, new Class[0]).isSupported) {
            return;
        }
        // The producer is built from the application context.
        mPdfProducer = new CTPdfProducer(getContext().getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.common_ctrip_pdf_browser_widget, this, true);
        mRecyclerView = root.findViewById(R.id.pdf_browser_rv);
        mLoading = root.findViewById(R.id.pdf_browser_loading);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtil.getPixelFromDip(8)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new PdfListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The loading view and the list both start hidden; nothing shows until setPdfUrl begins a
        // load.
        mLoading.setVisibility(GONE);
        mRecyclerView.setVisibility(GONE);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void render(int pdfPageCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(pdfPageCount)}, this, changeQuickRedirect, false, 7597,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Reached only for a positive page count; the adapter's count is replaced and the whole
        // list is rebound.
        mLoading.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
        mAdapter.setCount(pdfPageCount);
        mAdapter.notifyDataSetChanged();
    }

    private void onLoadFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7598, new Class[0]).isSupported) {
            return;
        }
        // On failure both views are hidden. An error is logged only when the download gave no
        // file, not when the page count is zero or below.
        mLoading.setVisibility(GONE);
        mRecyclerView.setVisibility(GONE);
    }

    private void startLoadPdf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7596, new Class[0]).isSupported) {
            return;
        }
        mLoading.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        CTSystemShareParams params = new CTSystemShareParams(mPdfUrl, mPdfName);
        CTShareFileDownloader.startDownloadFile(params, CTShareMimeType.PDF, new CTShareFileDownloader.FileDownloaderCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadResult(String filePath, String message) {
                if (PatchProxy.proxy(new Object[]{filePath, message}, this, changeQuickRedirect, false, 7603,
                        new Class[]{String.class, String.class}).isSupported) {
                    return;
                }
                // Producer work runs on a background thread, and its outcome returns to the UI
                // only through mHandler messages.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7604, new Class[0]).isSupported) {
                            return;
                        }
                        // An empty path means the download failed, and the downloader's message
                        // goes to the error log with page count -1; a file that yields zero or
                        // fewer pages is also a load failure.
                        if (!TextUtils.isEmpty(filePath)) {
                            int pageCount = mPdfProducer.setPdfLocalPath(filePath);
                            if (pageCount > 0) {
                                Message msg = Message.obtain();
                                msg.what = WHAT_RENDER;
                                msg.arg1 = pageCount;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(WHAT_LOAD_FAIL);
                            }
                        } else {
                            CTPdfBrowserLogUtil.logError("Download error", message, mPdfUrl, filePath, -1);
                            mHandler.sendEmptyMessage(WHAT_LOAD_FAIL);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call overwrites the URL and name and starts a new download.
     */
    void setPdfUrl(String pdfUrl, String pdfName) {
        if (PatchProxy.proxy(new Object[]{pdfUrl, pdfName}, this, changeQuickRedirect, false, 7595,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        mPdfUrl = pdfUrl;
        mPdfName = pdfName;
        startLoadPdf();
    }

    void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7599, new Class[0]).isSupported) {
            return;
        }
        // Queued render or fail messages are removed before the producer is released.
        mHandler.removeCallbacksAndMessages(null);
        mPdfProducer.onDestroy();
    }

    public class PdfListAdapter extends RecyclerView.Adapter<PdfViewHolder> {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Number of pages to show, set by render() just before notifyDataSetChanged.
         */
        private int mCount;

        PdfListAdapter() {}

        @NonNull
        @Override
        public PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this,
                    changeQuickRedirect, false, 7605, new Class[]{ViewGroup.class, int.class});
            if (result.isSupported) {
                return (PdfViewHolder) result.result;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_ctrip_pdf_item_view, null);
            return new PdfViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PdfViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 7606,
                    new Class[]{PdfViewHolder.class, int.class}).isSupported) {
                return;
            }
            // Bitmaps are fetched from the producer by zero-based list position; when it returns
            // null the row is left as it is.
            Bitmap bitmap = mPdfProducer.getBitmapByPosition(position);
            if (bitmap != null) {
                holder.mImageView.setPicWidthHeight(bitmap.getWidth(), bitmap.getHeight());
                holder.mImageView.setImageBitmap(mPdfProducer.getBitmapByPosition(position));
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7607,
                    new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // A negative count is clamped to 0, so the list shows no rows until render() stores a
            // positive count.
            return Math.max(mCount, 0);
        }

        public void setCount(int count) {
            mCount = count;
        }
    }
}
