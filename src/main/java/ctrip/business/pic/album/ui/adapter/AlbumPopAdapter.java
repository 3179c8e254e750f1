/*
 * Supplies the rows of an album picker list, each showing an album's cover, name and image count
 * from a list of AlbumInfo held by the adapter. The constructor fixes the list, getCount and
 * getItem read it, and getView inflates a row or reuses one, keeping its child views in a
 * ViewHolder stored as the row's tag. The count, item and view methods first ask the static patch
 * redirect whether a replacement handles the call, and return that result if it does. A cover
 * comes from the album's first image through the shared image loader, or from a gallery thumbnail
 * when the album holds no images.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.LinkedList;

import app.bridge.FileUrls;
import app.text.TextResolver;
import app.text.TextResources;

public class AlbumPopAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;

    /**
     * Never null after construction, so getCount and getView read it without checks; the caller's
     * list is kept by reference, so later changes the caller makes to it are what those methods
     * see.
     */
    private LinkedList<AlbumInfo> albums;

    /**
     * A null list becomes an empty one, so the picker shows zero rows instead of failing.
     */
    public AlbumPopAdapter(Context context, LinkedList<AlbumInfo> als) {
        mContext = context;
        if (als != null) {
            albums = als;
        } else {
            albums = new LinkedList<AlbumInfo>();
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult changeResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 40073, new Class[]{});
        if (changeResult.isSupported) {
            return (int) changeResult.result;
        }
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult changeResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 40074, new Class[]{int.class});
        if (changeResult.isSupported) {
            return changeResult.result;
        }
        return albums.get(position);
    }

    /**
     * The id is just the position, so ids do not follow an album when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult changeResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 40075, new Class[]{int.class, View.class, ViewGroup.class});
        if (changeResult.isSupported) {
            return (View) changeResult.result;
        }
        ViewHolder holder;
        // Child views are looked up once per newly inflated row; a recycled row gets them back
        // from its tag, which avoids repeated findViewById calls during scrolling.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_pic_select_album_item, null);
            holder = new ViewHolder();
            holder.mAlbumCover = (ImageView) convertView.findViewById(R.id.pop_album_pic);

            holder.mName = (TextView) convertView.findViewById(R.id.pop_album_name);

            holder.mCount = (TextView) convertView.findViewById(R.id.pop_album_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlbumInfo album = albums.get(position);
        // The count is shown in brackets, so an album with 12 images reads "(12)".
        holder.mCount.setText("(" + album.mCount + ")");
        String albumName = album.displayName;
        // An album with a null or empty display name is labelled with the resolved "all images"
        // text.
        if (TextUtils.isEmpty(albumName)) {
            albumName = TextResolver.resolve(TextResources.getAllImagesText());
        }
        holder.mName.setText(albumName);
        // With no images in the album, the cover is a thumbnail looked up by album id, and the
        // method returns early without setting up the image loader.
        if (album.images.size() <= 0) {
            Bitmap bitmap = AlbumGalleryHelper.getThumbImage(mContext, album.id);
            holder.mAlbumCover.setImageBitmap(bitmap);
            return convertView;
        }

        ImageInfo image = album.images.get(0);
        String path = image.allPath;
        String url = image.uri;
        // The thumbnail path wins over the full path when set, but either one is used only if the
        // image has no uri.
        if (!StringUtil.emptyOrNull(image.thumbPath)) {
            path = image.thumbPath;
        }
        ImageView imageView = holder.mAlbumCover;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(image.path);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.common_pic_loading_s).showImageForEmptyUri(R.drawable.common_pic_loading_s).showImageOnFail(R.drawable.common_pic_loading_s)
                .cacheInMemory(true).cacheOnDisk(true).setBitmapConfig(Bitmap.Config.RGB_565).setScaleType(ImageView.ScaleType.CENTER_CROP).setFadeDuration(0).setStaticImage(true).setTapToRetryEnabled(false);
        // Decodes at a third of the screen width on both sides, so a 1080-pixel-wide screen gives
        // 360 by 360.
        builder.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));
        // A non-empty uri is loaded directly; otherwise the local path is turned into a file URL
        // for the loader.
        if (!TextUtils.isEmpty(url)) {
            CtripImageLoader.getInstance().displayImage(url, imageView, builder.build());
        } else {
            CtripImageLoader.getInstance().displayImage(FileUrls.toFileUrl(path), imageView, builder.build());
        }

        return convertView;
    }

    /**
     * Holds the three child views of one row so a recycled row can be rebound without looking them
     * up again.
     */
    public class ViewHolder {
        ImageView mAlbumCover;

        TextView mName;

        TextView mCount;

        ViewHolder() {}
    }
}
