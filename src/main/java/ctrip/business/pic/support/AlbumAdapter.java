/*
 * Backs a list of photo albums, one row per AlbumInfo showing a cover, a name, an image count and
 * a selected-count hint. getView recycles rows through ViewHolder and takes the album's first
 * image as the cover. It loads that image through ImageLoaderHelper with a downscaled request
 * cached in memory and on disk. An album with no images instead gets a thumbnail fetched from
 * GalleryHelper by album id.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.common.util.DestFileUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.LinkedList;

public class AlbumAdapter extends BaseAdapter {
	private LinkedList<AlbumInfo> albums;
	private Context mContext;

    public AlbumAdapter(Context context, LinkedList<AlbumInfo> albums) {
    	DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		int resId = R.drawable.common_pic_loading_s;
		optionsBuilder.showImageOnLoading(resId);
        optionsBuilder.showImageForEmptyUri(resId);
        optionsBuilder.showImageOnFail(resId);
         optionsBuilder.setFadeDuration(0);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(false);
		optionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        options = optionsBuilder.build();

        mContext = context;
        // The list field is assigned only when a non-null list is passed; getCount, getItem and
        // getView all read it.
        if (albums != null)
        	this.albums = albums;
    }

    /**
	 * 判断文件是否存在
	 *
	 * @return true 文件存在 false 不存在
	 */

	public boolean fileIsExists(String strFile) {
		try {
			// new File(null) throws NullPointerException, which the catch turns into false, so a
			// null path counts as missing.
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public int getCount() {

		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's child views in the convertView tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder{
        ImageView mAlbumCover;
        TextView mName;
        TextView mCount;
		TextView mHint;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_gs_itinerary_album_item, null);
			holder = new ViewHolder();
			holder.mAlbumCover = (ImageView)convertView.findViewById(R.id.album_cover);
			holder.mName = (TextView) convertView.findViewById(R.id.album_name);
			holder.mCount = (TextView) convertView.findViewById(R.id.album_count);
			holder.mHint = (TextView) convertView.findViewById(R.id.itinerary_album_select_hint);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		AlbumInfo album = albums.get(position);
		holder.mCount.setText(album.mCount + "");
		// An empty or null display name falls back to a fixed label.
		String albumName = TextUtils.isEmpty(album.displayName) ? "所有相片" : album.displayName;
		holder.mName.setText(albumName);

		int select = album.selectNumber;
		// Zero selected hides the hint; otherwise it reads like 已选3张 for three selected images.
		if (select == 0) {
			holder.mHint.setVisibility(View.GONE);
		}else{
			holder.mHint.setVisibility(View.VISIBLE);
			holder.mHint.setText("已选"+select+"张");
		}

		// With no images there is nothing to hand the loader, so the cover is set directly from a
		// GalleryHelper bitmap and the method returns early.
		if (album.images.size() <= 0) {
			Bitmap bmp = GalleryHelper.getThumbImage(mContext, album.id);
			holder.mAlbumCover.setImageBitmap(bmp);
			return convertView;
		}
		ImageInfo img = album.images.get(0);
		String picPath = img.allPath;
		String encodePath = img.uri;

		if(!StringUtil.emptyOrNull(img.thumbPath) || !fileIsExists(img.thumbPath)){
			picPath = img.allPath;
		}

		ImageView imgButton = holder.mAlbumCover;
		imgButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// The cover is tagged with the image path and drawn FIT_XY while loading; the listener is
		// told to switch to CENTER_CROP once loading completes.
		imgButton.setTag(img.path);

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		int resId = R.drawable.common_pic_loading_s;
		optionsBuilder.showImageOnLoading(resId);
		optionsBuilder.showImageForEmptyUri(resId);
		optionsBuilder.showImageOnFail(resId);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.setScaleType(ImageView.ScaleType.CENTER_CROP);
		optionsBuilder.setFadeDuration(0);
		// The decode target is a square a third of the screen wide, so a 1080 px wide screen gives
		// 360 by 360.
		int screenW = DeviceUtil.getScreenWidth() / 3;
		optionsBuilder.setImageResizeOptions(new ImageResizeOptions(screenW, screenW));

		CtripImageLoadingListener listener = (CtripImageLoadingListener) AsyncImageLoaderHelper
				.getCtripImageLoadingListener();
		listener.setLoadingCompleteScaleType(ImageView.ScaleType.CENTER_CROP);

		// A non-empty uri is preferred; otherwise the file path is turned into a loadable URL by
		// DestFileUtil.getImgUrl.
		if (!TextUtils.isEmpty(encodePath)) {
			ImageLoaderHelper.displayImage(encodePath, imgButton,
					optionsBuilder.build(), listener);
		}else{
			ImageLoaderHelper.displayImage(DestFileUtil.getImgUrl(picPath), imgButton,
					optionsBuilder.build(), listener);
		}

		return convertView;
	}

	DisplayImageOptions options;
}
