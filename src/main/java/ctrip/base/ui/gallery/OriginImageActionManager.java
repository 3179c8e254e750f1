/*
 * Drives the view-original-image button inside a host view: it shows the original's size, starts
 * and cancels its download through OriginImageDownloadManager, and shows progress and completion.
 * setCurrentItem cancels any download for the previous item and then recomputes the button state
 * for the new one. The download manager calls back onDownloadSize, onDownloadFinish and
 * onDownLoadFail, and each of these ignores items whose originUrl differs from the current item.
 * After a finish, a handler message hides the button two seconds later, and each state update
 * first removes that pending message.
 */
package ctrip.base.ui.gallery;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;

public class OriginImageActionManager implements OriginImageDownloadManager.DownloadCallback, View.OnClickListener{
    public static ChangeQuickRedirect changeQuickRedirect;
    private View bindView;
    private FrameLayout originLayout;
    private IconFontView cancelIconView;
    private LoadingView loadingView;
    private TextView stateTextView;
    private ImageItem currentItem;
    private OriginImageDownloadManager downloadManager;

    private OnOriginDownloadFinish downloadFinish;

    /**
     * bindView must contain the four views looked up here. They are found before
     * setOriginLayoutSize runs because it measures with stateTextView and resizes originLayout.
     * This object is both the download callback and the click listener for the button and its
     * cancel icon.
     */
    public OriginImageActionManager(View bindView) {
        this.bindView = bindView;
        originLayout = bindView.findViewById(R.id.fl_gallery_origin_layout);
        cancelIconView = bindView.findViewById(R.id.icon_gallery_origin_cancel);
        stateTextView = bindView.findViewById(R.id.tv_gallery_origin_image_size);
        loadingView = bindView.findViewById(R.id.lv_gallery_origin_loading);
        downloadManager = new OriginImageDownloadManager(this.bindView.getContext(), this);
        setOriginLayoutSize();
        originLayout.setOnClickListener(this);
        cancelIconView.setOnClickListener(this);
    }


    public void hideOriginLayout(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32311, new Class[0]).isSupported) {
            return;
        }
        if (originLayout != null) {
            originLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fixes the button width to fit a long sample label plus horizontal padding, so the width does
     * not change with the size or finish text. If the layout has no LayoutParams yet, the width is
     * left as it is.
     */
    private void setOriginLayoutSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32297, new Class[0]).isSupported) {
            return;
        }
        String maxText = "查看原图 (55.0MM)";
        float textMaxWidth = stateTextView.getPaint().measureText(maxText);
        int padding = originLayout.getPaddingLeft() +originLayout.getPaddingRight();
        ViewGroup.LayoutParams params = originLayout.getLayoutParams();
        if (params != null) {
            params.width = (int) (textMaxWidth + padding);
            originLayout.setLayoutParams(params);
        }
    }

    private void cancelPre(ImageItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 32299, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        if (item == null) {
            return;
        }
        downloadManager.cancel(item.originUrl);
    }

    public void setCurrentItem(ImageItem currentItem) {
        if (PatchProxy.proxy(new Object[]{currentItem}, this, changeQuickRedirect, false, 32298, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        // Stops any download for the item being replaced, using its originUrl; cancelPre skips a
        // null previous item.
        cancelPre(this.currentItem);
        this.currentItem = currentItem;
        updateState();
    }

    private void updateState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32301, new Class[0]).isSupported) {
            return;
        }
        // Drops a pending hide left by an earlier finish, so it cannot hide the button for the
        // item just set.
        handler.removeMessages(0);
        // The button is hidden when there is no item, no original URL, or a size below 1 byte.
        if (currentItem == null
                || TextUtils.isEmpty(currentItem.originUrl)
                || currentItem.originImageSize < 1) {
            originLayout.setVisibility(View.GONE);
            return;
        }
        String originUrl  = currentItem.originUrl;
        originLayout.setVisibility(View.VISIBLE);
        // A non-empty local path means the original is already on disk. The finish text is set,
        // but the button is hidden at once without the two-second delay.
        String path = getOriginImageLocalPath(originUrl);
        if (TextUtils.isEmpty(path)) {
            setStateText(getOriginImageSize(), true);
        } else {
            setStateText(getOriginImageDownloadFinishText(), false);
            originLayout.setVisibility(View.GONE);
        }
    }

    private String getOriginImageDownloadFinishText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32302, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return bindView.getResources().getString(R.string.origin_image_download_finish);
    }

    private void setStateText(String text, boolean allowClick) {
        if (PatchProxy.proxy(new Object[]{text, new Byte(allowClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32300, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Every text state hides the spinner and cancel icon. allowClick lets only the size state
        // start a download; the finish state ignores taps.
        originLayout.setClickable(allowClick);
        stateTextView.setText(text);
        stateTextView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        cancelIconView.setVisibility(View.GONE);
    }

    private String getOriginImageSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32308, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Fills the placeholder of the origin_image_file_size string resource with the formatted
        // byte count.
        return String.format(bindView.getResources().getString(R.string.origin_image_file_size), getFileSizeInfo(currentItem.originImageSize));
    }

    private String getFileSizeInfo(long size) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(size)}, this, changeQuickRedirect, false, 32310, new Class[]{Long.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Converts bytes to kilobytes with base 1024. Under 1000 KB it prints whole KB, under
        // 1000*1024 KB it prints megabytes, and above that gigabytes. For example, 512 bytes is
        // 0.5 KB, rounded to 1KB; 5,000,000 bytes is about 4882.8 KB, or 4.77 M, printed as 4.8M;
        // 20,000,000 bytes is about 19.07 M, printed as 19M.
        float kbSize = size * 1.0f / 1024;
        //1. 小于1M
        if (kbSize  < 1000) {
            int value = Math.round(kbSize);
            if (value < 1) {
                value = 1;
            }
            return value + "KB";
        } else if (kbSize < 1000 * 1024) {
            //2. 小于1G
            float mSize = kbSize / 1024;
            // Between 1000 and 1024 KB the megabyte value is below 1 (1010 KB is 0.986 M), so it
            // is raised to show 1.0M.
            if (mSize < 1) {
                mSize = 1;
            }
            if (mSize < 10) {
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                return String.format("%.1fM", mSize);
            }
            return Math.round(mSize) + "M";
        } else {
            //3. 大于1G
            float gSize = kbSize / 1024 / 1024;
            if (gSize < 1) {
                gSize = 1;
            }
            if (gSize < 10) {
                return String.format("%.1fG", gSize);
            }
            return Math.round(gSize) + "G";
        }
    }


    @Override
    public void onDownloadFinish(ImageItem item, String path) {
        if (PatchProxy.proxy(new Object[]{item, path}, this, changeQuickRedirect, false, 32306, new Class[]{ImageItem.class, String.class}).isSupported) {
            return;
        }
        // Matching is by originUrl, so finishes for other URLs are ignored. For a match, the
        // finish text is shown, message 0 is posted to hide the button after 2000 ms, and then the
        // listener from setOnDownloadFinishCallback is told.
        if (item != null && TextUtils.equals(item.originUrl, currentItem.originUrl)) {
            setStateText(getOriginImageDownloadFinishText(), false);
            handler.sendEmptyMessageDelayed(0, 2000);
            if (downloadFinish != null) {
                downloadFinish.onOriginDownloadFinish(item);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32309, new Class[]{View.class}).isSupported) {
            return;
        }
        // A tap on the button swaps the label for the spinner and cancel icon, resets progress to
        // 0, and starts downloading the current item. A tap on the cancel icon stops the download
        // and restores the clickable size label.
        if (v.getId() == R.id.fl_gallery_origin_layout) {
            stateTextView.setVisibility(View.GONE);
            cancelIconView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setProgress(0);
            downloadManager.download(currentItem);

        } else if (v.getId() == R.id.icon_gallery_origin_cancel) {
            cancelDownload();
            setStateText(getOriginImageSize(), true);
        }
    }

    @Override
    public void onDownLoadFail(ImageItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 32307, new Class[]{ImageItem.class}).isSupported) {
            return;
        }
        // A failure for the current URL returns to the clickable size label so the user can tap
        // again.
        if (item != null && TextUtils.equals(item.originUrl, currentItem.originUrl)) {
            setStateText(getOriginImageSize(), true);
        }
    }

    @Override
    public void onDownloadSize(ImageItem item, int totalSize, int finishSize) {
        if (PatchProxy.proxy(new Object[]{item, new Integer(totalSize), new Integer(finishSize)}, this, changeQuickRedirect, false, 32305, new Class[]{ImageItem.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // The totalSize > 0 check avoids dividing by zero; for example, 250 of 1000 sets progress
        // to 0.25.
        if (item != null && TextUtils.equals(item.originUrl, currentItem.originUrl) && totalSize > 0) {
            loadingView.setProgress(finishSize * 1.0f / totalSize);
        }
    }

    private void cancelDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32303, new Class[0]).isSupported) {
            return;
        }
        downloadManager.cancel(currentItem.originUrl);
    }



    /**
     * Returns the download manager's local path for a URL; updateState treats an empty result as
     * not yet downloaded.
     */
    public String getOriginImageLocalPath(String originUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, 32304, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return downloadManager.getLocalPath(originUrl);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds this object. Only
     * message 0 is handled, and it hides the button after a finish.
     */
    private Handler handler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 32312, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 0) {
                originLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only one listener is kept: a new one replaces the old, and null stops notifications.
     */
    public void setOnDownloadFinishCallback(OnOriginDownloadFinish callback) {
        this.downloadFinish = callback;
    }

    public interface OnOriginDownloadFinish {
        void onOriginDownloadFinish(ImageItem item);
    }


}
