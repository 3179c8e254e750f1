/*
 * Cursor-backed list adapter that renders one row per album: newView inflates the row layout, and
 * bindView reads an Album from the current cursor row and fills its cover, name, count and
 * selected-count hint. The hint depends on a map from album directory to number of chosen images,
 * supplied through setSelectorNums; while that map is null the hint's visibility is left
 * untouched. Cover thumbnails are loaded asynchronously through the shared image loader at a third
 * of the screen width.
 */
package ctrip.business.pic.album.opt;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.support.AsyncImageLoaderHelper;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.common.util.DestFileUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

public class AlbumsAdapter extends CursorAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    /**
     * Keys are album directories (a cover path without its file name); values are how many images
     * are chosen there. Stays null until setSelectorNums is called.
     */
    private Map<String, Integer> selectorNums;

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.mContext = context;
    }

    public AlbumsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.mContext = context;
    }

    @Override // android.widget.CursorAdapter
    public void bindView(View view, Context context, Cursor cursor) {
        // If a patch handles the call, binding stops here.
        if (PatchProxy.proxy(new Object[]{view, context, cursor}, this, changeQuickRedirect, false, 39669, new Class[]{View.class, Context.class, Cursor.class}).isSupported) {
            return;
        }
        Album album = Album.valueOf(cursor);
        ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
        TextView name = (TextView) view.findViewById(R.id.album_name);
        TextView count = (TextView) view.findViewById(R.id.album_count);
        TextView select = (TextView) view.findViewById(R.id.itinerary_album_select_hint);
        // When no album is built from the row, the recycled view keeps whatever it showed before.
        if (album != null) {
            count.setText("" + album.getCount());
            name.setText("" + album.getDisplayName());
            // The directory key is the cover path up to its last slash, e.g.
            // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
            String album_dir = album.getCoverPath().substring(0, album.getCoverPath().lastIndexOf("/"));
            if (this.selectorNums != null) {
                // The hint is hidden when the directory has no entry, its count is 0, or the album
                // id is 0; otherwise it shows the count, e.g. 3 for three chosen images.
                if (!this.selectorNums.containsKey(album_dir) || this.selectorNums.get(album_dir).intValue() == 0 || album.getId() == 0) {
                    select.setVisibility(View.GONE);
                } else {
                    select.setVisibility(View.VISIBLE);
                    select.setText("已选" + String.valueOf(this.selectorNums.get(album_dir)) + "张");
                }
            }
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.common_pic_loading_s);
            builder.showImageForEmptyUri(R.drawable.common_pic_loading_s);
            builder.showImageOnFail(R.drawable.common_pic_loading_s);
            builder.cacheInMemory(true).cacheOnDisk(true);
            // RGB_565 stores 2 bytes per pixel instead of 4, halving thumbnail memory.
            builder.setBitmapConfig(Bitmap.Config.RGB_565);
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setFadeDuration(0);
            // Thumbnails are requested as a square a third of the screen wide, e.g. 360x360 on a
            // 1080-pixel-wide screen.
            builder.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));
            CtripImageLoadingListener childImageLoaderListener = (CtripImageLoadingListener) AsyncImageLoaderHelper.getCtripImageLoadingListener();
            // The listener switches to CENTER_CROP once loading completes, matching the scale type
            // set on the options.
            childImageLoaderListener.setLoadingCompleteScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(album.getCoverPath()), cover, builder.build(), childImageLoaderListener);
        }
    }

    @Override // android.widget.CursorAdapter
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, cursor, parent}, this, changeQuickRedirect, false, 39668, new Class[]{Context.class, Cursor.class, ViewGroup.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the list view attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.common_gs_itinerary_album_item, parent, false);
    }

    @Override // android.widget.CursorAdapter
    public void onContentChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39670, new Class[0]).isSupported) {
            return;
        }
        super.onContentChanged();
    }

    public void setSelectorNums(Map<String, Integer> selectorNums) {
        // The map is only stored; rows already on screen change only when they are bound again.
        this.selectorNums = selectorNums;
    }
}
