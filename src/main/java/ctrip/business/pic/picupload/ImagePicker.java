/*
 * Launches the image picker and camera screens from an Activity and returns their results to a
 * callback supplied by the caller. Each ImagePicker registers itself in a static map under a
 * time-based id and creates its own temp folder. The id travels in every launch Intent as
 * PARAM_PICKER_ID, and findInstance maps it back to the picker, whose onImagePickerSelected and
 * onImagePickerCanceled pass results to the stored callback. The many openImagePicker, openCamera
 * and openImageUpload overloads fill in defaults and lead to a few methods that build the Intent,
 * store the callback and start the screen for a result, while showMenu first shows a popup that
 * chooses camera or album. cleanUp deletes the temp folder and removes the map entry.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImagePicker {

	/**
	 * 200 * 1024 = 204800; used as maxImageFileSize by the shorter openImagePicker and openCamera
	 * overloads and by both showMenu paths.
	 */
	public static final int DEFAULT_MAX_FILE_SIZE = 200 * 1024;

	/**
	 * Shared by every method below: while it is null each method runs its own body; once it is set
	 * and PatchProxy.isSupport accepts the method's own number (40769 to 40787 here, 40788 and
	 * 40789 in the menu listeners), the body is skipped and the method returns
	 * PatchProxy.accessDispatch's result instead.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	public final static int REQUEST_TAKE_PHOTO_PREVIEW = 0x110;
	public final static int REQUEST_CODE_CROP_IMAGE = 0x123;
	public final static int REQUEST_CODE_EDIT_IMAGE = 0x125;
	public final static int REQUEST_CODE_EDIT_IMAGE_FROM_CAMERA = 0x127;

	public final static int REQUEST_CODE_CAMERA = 0x456;
	public final static int REQUEST_CTRIP_CAMERA = 0x457;
	/**
	 * One slot shared by all launches: every open call and openCamera overwrites it, so whichever
	 * result is reported next goes to the callback of the most recent call.
	 */
	private ImagePickerCallback callback;
	/**
	 * Result record for one picked or captured image; every String field starts as "" rather than
	 * null. The fixed serialVersionUID keeps serialized forms readable as long as the field layout
	 * is compatible.
	 */
	public static class ImageInfo implements Serializable {
		private static final long serialVersionUID = 1323186001744529729L;
		public String imagePath = "";
		public String beforeEditImageCompressedPath = "";// 编辑前一张压缩的图
		public String thumbnailPath = "";
		public String originImagePath = "";
		public String beforeEditImagePath = "";
		public String nativePath = "";
		public String servicePath = "";
		public boolean isFromCamera = false;
		public String uploadedFileName = "";
		public String filterName = "";
		public String filterStrength = "";
		public String filterCategory = "";
		public String filterModelName = "";
	}

	/**
	 * Static registry from picker id to live picker; entries are added in the constructor and
	 * removed only by cleanUp.
	 */
	private static HashMap<String, ImagePicker> instances = new HashMap<String, ImagePicker>();

	public static ImagePicker findInstance(String id) {
		// Same dispatch guard as on every method: a true isSupport result returns the dispatched
		// value and skips the lookup.
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{id}, null, changeQuickRedirect, true, 40786, new Class[]{String.class}, ImagePicker.class)) {
			return (ImagePicker) PatchProxy.accessDispatch(new Object[]{id}, null, changeQuickRedirect, true, 40786, new Class[]{String.class}, ImagePicker.class);
		} else {
			// Returns null for an id never registered or already removed by cleanUp.
			return instances.get(id);
		}
	}

	protected final int PERMISSION_REQUEST_CODE_CAMER = 101;
	/**
	 * Both the package context for every Intent and the Activity whose onActivityResult receives
	 * the launched screen's result, since startActivityForResult is called on it.
	 */
	private Activity context;
	private ImagePickerMenuWindow menuWindow;
	private String id;
	private boolean bCameraCanEdit;

	public ImagePicker(Activity context) {
		this.context = context;
		// The id is the creation time in milliseconds as a decimal string; a picker created in the
		// same millisecond as another gets the same id and replaces it in the map.
		this.id = Long.toString(System.currentTimeMillis());
		// From here until cleanUp runs, the static map keeps this picker, and through it the
		// Activity, reachable.
		instances.put(id, this);

		// Creates the per-picker folder up front so it exists before any screen is launched; the
		// mkdirs result is not checked.
		File picker = new File(getTempFolderPath());
		picker.mkdirs();
	}

	public static boolean isSupportImg(String fullpath) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fullpath}, null, changeQuickRedirect, true, 40787, new Class[]{String.class}, Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[]{fullpath}, null, changeQuickRedirect, true, 40787, new Class[]{String.class}, Boolean.TYPE);
		} else {
			// Accepts any path that is neither null nor empty; the file's type and whether it
			// exists are not checked.
			return !StringUtil.emptyOrNull(fullpath);
		}
	}

	public void cleanUp() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 40784, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 40784, new Class[0], Void.TYPE);
			return;
		}
		String tempPath = getTempFolderPath();
		// The exists check skips deletion when the folder was never created or was already
		// removed.
		if (new File(tempPath).exists())
			FileUtil.deleteFolderAndFile(new File(tempPath));

		// After this, findInstance with this id returns null, so a result reported later under the
		// id can no longer reach this picker's callback through the map.
		instances.remove(id);
	}

	String getTempFolderPath() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 40785, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 40785, new Class[0], String.class);
		} else {
			// The folder name is appended directly to FileUtil.FOLDER, so any path separator has
			// to come from FOLDER itself; for example id "12345" gives FOLDER + "pickertemp12345".
			final String TEMP_FOLDER = FileUtil.FOLDER + "pickertemp" + id;
			return TEMP_FOLDER;
		}
	}

	void onImagePickerSelected(ArrayList<ImageInfo> pictures) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{pictures}, this, changeQuickRedirect, false, 40782, new Class[]{ArrayList.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{pictures}, this, changeQuickRedirect, false, 40782, new Class[]{ArrayList.class}, Void.TYPE);
			return;
		}
		// With no open call made yet the callback is null and the selection is dropped silently.
		if (callback != null) {
			callback.onPickSuccess(pictures);
		}
	}

	void onImagePickerCanceled() {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 40783, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 40783, new Class[0], Void.TYPE);
			return;
		}
		// As with selection, a cancel that arrives before any callback was stored is ignored.
		if (callback != null) {
			callback.onPickCancel();
		}
	}

	public void openImagePickerAndCrop(int maxSelect, int imgWidth, boolean withImgSize,
									   ImagePickerAndCropCallback callback) {
	}


	/**
	 * @param maxSelect 最大可选图片数
	 */
	public void openImagePicker(int maxSelect, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{maxSelect, callback}, this, changeQuickRedirect, false, 40769, new Class[]{Integer.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{maxSelect, callback}, this, changeQuickRedirect, false, 40769, new Class[]{Integer.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// Uses the 204800 default and editing off, then goes through the six-argument overload to
		// the nine-argument one.
		openImagePicker(maxSelect, DEFAULT_MAX_FILE_SIZE, false, callback);
	}

	/**
	 * @param maxSelect        最大可选图片数
	 * @param maxImageFileSize 最大可选图片文件大小
	 */
	public void openImagePicker(int maxSelect, int maxImageFileSize, boolean bIsSupportFileFlag, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40772, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40772, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// Arguments (int, int, boolean, boolean, String, callback) pick the six-argument overload,
		// with the camera entry hidden and an empty mask URL.
		openImagePicker(maxSelect, maxImageFileSize, bIsSupportFileFlag, false, "", callback);
	}


	/**
	 * @param maxSelect           最大可选图片数
	 * @param maxImageFileSize    最大可选图片文件大小
	 */
	public void openImagePicker(int maxSelect, int maxImageFileSize, boolean bIsSupportFileFlag, boolean bIsSupportFileFlag2,
								String cameraMaskImageUrl, String businessName, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(bIsSupportFileFlag2 ? (byte) 1 : (byte) 0)
				, cameraMaskImageUrl, businessName, callback}, this, changeQuickRedirect, false, 40774, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE
				, String.class, String.class, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(bIsSupportFileFlag2 ? (byte) 1 : (byte) 0)
				, cameraMaskImageUrl, businessName, callback}, this, changeQuickRedirect, false, 40774, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE
					, String.class, String.class, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// Unlike the nine-argument overload, this one sends the edit flag unchanged even when
		// maxSelect exceeds 1, and it sends no white-title or jump-album extras.
		this.callback = callback;


		Intent intent = new Intent(context, ImagePickerActivity.class);
		intent.putExtra("PARAM_PICKER_ID", id);
		intent.putExtra("PARAM_MAX_SELECT_COUNT", maxSelect);
		intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", maxImageFileSize);
		// bIsSupportFileFlag becomes the edit extra and bIsSupportFileFlag2 the show-camera extra.
		intent.putExtra("PARAM_CAN_EDIT", bIsSupportFileFlag);
		intent.putExtra("PARAM_CAMERA_MASK_IMAGE_URL", cameraMaskImageUrl);
		intent.putExtra("PARAM_IS_SHOW_CAMERA", bIsSupportFileFlag2);
		// Picker type 0 is what every plain picking path sends; openImageUpload sends the caller's
		// value instead.
		intent.putExtra("PARAM_PICKER_TYPE", 0);
		intent.putExtra("PARAM_PICKER_CHANNEL", businessName);
		// Request code 1 marks picker launches and 2 marks camera launches in the Activity's
		// onActivityResult.
		context.startActivityForResult(intent, 1);

		// need_upload false tells these album-open events apart from the openImageUpload ones,
		// which log true; BU carries the business name.
		HashMap<String, Object> params = new HashMap<>();
		params.put("need_upload", false);
		params.put("BU", businessName);
		UBTLogUtil.logAction("c_img_photo_album", params);

	}

	/**
	 * @param maxSelect          最大可选图片数
	 * @param maxImageFileSize   最大可选图片文件大小
	 */
	public void openImagePicker(int maxSelect, int maxImageFileSize, boolean bIsSupportFileFlag, boolean showCamera, String cameraMaskImageUrl, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0),
				new Byte(showCamera ? (byte) 1 : (byte) 0), cameraMaskImageUrl, callback}, this, changeQuickRedirect, false, 40773, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE,
				Boolean.TYPE, String.class, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0),
					cameraMaskImageUrl, callback}, this, changeQuickRedirect, false, 40773, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE,
					Boolean.TYPE, String.class, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// Fills isWhiteTittle and isJumpAlbum with false and businessName with "" before the
		// nine-argument overload, where the multi-select edit rule applies.
		openImagePicker(maxSelect, maxImageFileSize, bIsSupportFileFlag, showCamera, false, false, cameraMaskImageUrl, "", callback);
	}

	public void openCamera(boolean bCanEdit, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(bCanEdit ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40779, new Class[]{Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(bCanEdit ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40779, new Class[]{Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		this.callback = callback;
		bCameraCanEdit = bCanEdit;
		// Chain is two-argument, then three-argument, then four-argument; each stores the callback
		// and edit flag again, and the last one builds the Intent.
		openCamera(DEFAULT_MAX_FILE_SIZE, bCanEdit, callback);
	}

	public void openCamera(int maxImageFileSize, boolean bCanEdit, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxImageFileSize), new Byte(bCanEdit ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40780, new Class[]{Integer.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxImageFileSize), new Byte(bCanEdit ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40780, new Class[]{Integer.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		this.callback = callback;
		bCameraCanEdit = bCanEdit;
		// An empty business name is sent as the channel.
		openCamera(maxImageFileSize, bCanEdit, "", callback);
	}

	public void openCamera(int maxImageFileSize, boolean bCanEdit, String businessName, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxImageFileSize), new Byte(bCanEdit ? (byte) 1 : (byte) 0), businessName, callback}, this, changeQuickRedirect, false, 40781, new Class[]{Integer.TYPE, Boolean.TYPE,
				String.class, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxImageFileSize), new Byte(bCanEdit ? (byte) 1 : (byte) 0), businessName, callback}, this, changeQuickRedirect, false, 40781, new Class[]{Integer.TYPE, Boolean.TYPE,
					String.class, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		this.callback = callback;
		bCameraCanEdit = bCanEdit;
		// The camera Intent carries no select count or mask URL; the edit flag passes through as
		// given.
		Intent intent = new Intent(context, CameraActivity.class);
		intent.putExtra("PARAM_PICKER_ID", id);
		intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", maxImageFileSize);
		intent.putExtra("PARAM_CAN_EDIT", bCanEdit);
		// The channel goes under PARAM_CHANNEL here, whereas picker launches use
		// PARAM_PICKER_CHANNEL.
		intent.putExtra("PARAM_CHANNEL", businessName);
		context.startActivityForResult(intent, 2);
	}

	/**
	 * 底部选择弹框
	 */
	public void showMenu(final int maxSelect, final boolean isWhiteTittle, final boolean canEdit, String cameraMaskImageUrl, final ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Byte(isWhiteTittle ? (byte) 1 : (byte) 0), new Byte(canEdit ? (byte) 1 : (byte) 0), cameraMaskImageUrl, callback}, this, changeQuickRedirect, false, 40770, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Byte(isWhiteTittle ? (byte) 1 : (byte) 0), new Byte(canEdit ? (byte) 1 : (byte) 0), cameraMaskImageUrl, callback}, this, changeQuickRedirect, false, 40770, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// A new popup is created on every call and replaces the menuWindow field that the listener
		// reads when an entry is tapped.
		menuWindow = new ImagePickerMenuWindow(context);
		menuWindow.showPopupWindow();
		// Only this overload makes touches outside the popup count.
		menuWindow.setOutsideTouchable(true);
		menuWindow.setOnMenuListener(new ImagePickerMenuWindow.OnMenuListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void selected(View v, int type) {
				if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, new Integer(type)}, this, changeQuickRedirect, false, 40788, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{v, new Integer(type)}, this, changeQuickRedirect, false, 40788, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
					return;
				}
				// The popup is dismissed before either screen is started, and for any type other
				// than 0 or 1 nothing else happens.
				menuWindow.dismissPopupWindow();
				if (type == 0) {//断定是照相机
					// Camera path with the 204800 default and an empty channel; maxSelect,
					// isWhiteTittle and cameraMaskImageUrl are not used here.
					openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, "", callback);
				} else if (type == 1) {
					// Album path with the camera entry hidden and isJumpAlbum true; if maxSelect
					// is above 1, canEdit is then turned off by the nine-argument overload.
					openImagePicker(maxSelect, DEFAULT_MAX_FILE_SIZE, canEdit, false, isWhiteTittle, true, cameraMaskImageUrl, "", callback);
				}

			}
		});
	}

	/**
	 * 底部选择弹框
	 */
	public void showMenu(final int maxSelect, final boolean isWhiteTittle, final boolean canEdit, String cameraMaskImageUrl, String businessName, final ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Byte(isWhiteTittle ? (byte) 1 : (byte) 0), new Byte(canEdit ? (byte) 1 : (byte) 0), cameraMaskImageUrl, businessName, callback}, this, changeQuickRedirect, false, 40771, new Class[]{Integer.TYPE, Boolean.TYPE,
				Boolean.TYPE, String.class, String.class, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Byte(isWhiteTittle ? (byte) 1 : (byte) 0), new Byte(canEdit ? (byte) 1 : (byte) 0), cameraMaskImageUrl, businessName, callback}, this, changeQuickRedirect, false, 40771, new Class[]{Integer.TYPE, Boolean.TYPE,
					Boolean.TYPE, String.class, String.class, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		menuWindow = new ImagePickerMenuWindow(context);
		// Unlike the other showMenu, this one leaves outside-touch behaviour at the popup's own
		// setting.
		menuWindow.showPopupWindow();
		menuWindow.setOnMenuListener(new ImagePickerMenuWindow.OnMenuListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void selected(View v, int type) {
				if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, new Integer(type)}, this, changeQuickRedirect, false, 40789, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{v, new Integer(type)}, this, changeQuickRedirect, false, 40789, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
					return;
				}
				menuWindow.dismissPopupWindow();
				if (type == 0) {//断定是照相机
					// Same branches as the other showMenu, but the business name reaches both the
					// camera channel and the picker channel.
					openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, businessName, callback);
				} else if (type == 1) {
					openImagePicker(maxSelect, DEFAULT_MAX_FILE_SIZE, canEdit, false, isWhiteTittle, true, cameraMaskImageUrl, businessName, callback);
				}

			}
		});
	}

	public void openImagePicker(int maxSelect, int maxImageFileSize, boolean bIsSupportFileFlag, boolean showCamera, boolean isWhiteTittle, boolean isJumpAlbum,
								String cameraMaskImageUrl, String businessName, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0), new Byte(isWhiteTittle ? (byte) 1 : (byte) 0), new Byte(isJumpAlbum ? (byte) 1 : (byte) 0),
				cameraMaskImageUrl, businessName, callback}, this, changeQuickRedirect, false, 40775, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, String.class, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0), new Byte(isWhiteTittle ? (byte) 1 : (byte) 0), new Byte(isJumpAlbum ? (byte) 1 : (byte) 0),
					cameraMaskImageUrl, businessName, callback}, this, changeQuickRedirect, false, 40775, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, String.class, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// editing is turned off when more than one image can be selected
		if (maxSelect > 1 && bIsSupportFileFlag) {
			// For example maxSelect 3 with edit requested sends PARAM_CAN_EDIT false, while
			// maxSelect 1 keeps true; the check runs before the flag is put into the Intent.
			bIsSupportFileFlag = false;
		}

		// The callback is stored before the screen starts, so a result can only be matched to this
		// call's callback.
		this.callback = callback;
		Intent intent = new Intent(context, ImagePickerActivity.class);
		intent.putExtra("PARAM_PICKER_ID", id);
		intent.putExtra("PARAM_MAX_SELECT_COUNT", maxSelect);
		intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", maxImageFileSize);
		intent.putExtra("PARAM_CAN_EDIT", bIsSupportFileFlag);
		intent.putExtra("PARAM_CAMERA_MASK_IMAGE_URL", cameraMaskImageUrl);
		intent.putExtra("PARAM_IS_SHOW_CAMERA", showCamera);
		// Only this overload sends the white-title and jump-album extras; the key spelling
		// PARAM_IS_JUMP_AlBUM, mixed case included, is what a receiver has to read.
		intent.putExtra("PARAM_IS_WHITE_TITLE", isWhiteTittle);
		intent.putExtra("PARAM_IS_JUMP_AlBUM", isJumpAlbum);
		intent.putExtra("PARAM_PICKER_TYPE", 0);
		intent.putExtra("PARAM_PICKER_CHANNEL", businessName);

		// Request code 1, the same as the other picker launches.
		context.startActivityForResult(intent, 1);


		HashMap<String, Object> params = new HashMap<>();
		params.put("need_upload", false);
		params.put("BU", businessName);
		// Logged after the launch call, with need_upload false like the other album paths.
		UBTLogUtil.logAction("c_img_photo_album", params);

	}

	public void openImageUpload(int maxSelect, int maxImageFileSize, boolean bIsSupportFileFlag, boolean showCamera,
								String cameraMaskImageUrl, int pickType, String businessName, boolean isPickerPublic, boolean showPicInfo, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0),
				cameraMaskImageUrl, new Integer(pickType), businessName, new Byte(isPickerPublic ? (byte) 1 : (byte) 0), new Byte(showPicInfo ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40777, new Class[]{Integer.TYPE, Integer.TYPE,
				Boolean.TYPE, Boolean.TYPE, String.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0),
					cameraMaskImageUrl, new Integer(pickType), businessName, new Byte(isPickerPublic ? (byte) 1 : (byte) 0), new Byte(showPicInfo ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40777, new Class[]{Integer.TYPE, Integer.TYPE,
					Boolean.TYPE, Boolean.TYPE, String.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// Adds forceUpload false and calls the eleven-argument overload.
		openImageUpload(maxSelect, maxImageFileSize, bIsSupportFileFlag, showCamera, cameraMaskImageUrl, pickType, businessName, isPickerPublic, showPicInfo, false, callback);
	}

	public void openImageUpload(int maxSelect, int maxImageFileSize, boolean bIsSupportFileFlag, boolean showCamera,
								String cameraMaskImageUrl, int pickType, String businessName, boolean isPickerPublic, boolean showPicInfo, boolean forceUpload, ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0),
				cameraMaskImageUrl, new Integer(pickType), businessName, new Byte(isPickerPublic ? (byte) 1 : (byte) 0), new Byte(showPicInfo ? (byte) 1 : (byte) 0), new Byte(forceUpload ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40778, new Class[]{
				Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), new Byte(bIsSupportFileFlag ? (byte) 1 : (byte) 0), new Byte(showCamera ? (byte) 1 : (byte) 0),
					cameraMaskImageUrl, new Integer(pickType), businessName, new Byte(isPickerPublic ? (byte) 1 : (byte) 0), new Byte(showPicInfo ? (byte) 1 : (byte) 0), new Byte(forceUpload ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 40778, new Class[]{
					Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// No multi-select edit rule is applied on the upload path, so the edit flag is sent as
		// given whatever maxSelect is.
		this.callback = callback;
		Intent intent = new Intent(context, ImagePickerActivity.class);
		intent.putExtra("PARAM_PICKER_ID", id);
		intent.putExtra("PARAM_MAX_SELECT_COUNT", maxSelect);
		intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", maxImageFileSize);
		intent.putExtra("PARAM_CAN_EDIT", bIsSupportFileFlag);
		intent.putExtra("PARAM_CAMERA_MASK_IMAGE_URL", cameraMaskImageUrl);
		intent.putExtra("PARAM_IS_SHOW_CAMERA", showCamera);

		// The picker type comes from the caller; the six-argument openImageUpload always passes 1.
		intent.putExtra("PARAM_PICKER_TYPE", pickType);
		intent.putExtra("PARAM_PICKER_CHANNEL", businessName);

		intent.putExtra("PARAM_PICKER_PUBLIC", isPickerPublic);
		intent.putExtra("PARAM_PICKER_PICINFO", showPicInfo);
		// This extra uses the lowercase key force_upload, unlike the PARAM_ keys around it.
		intent.putExtra("force_upload", forceUpload);
		context.startActivityForResult(intent, 1);


		HashMap<String, Object> params = new HashMap<>();
		params.put("need_upload", true);
		params.put("BU", businessName);
		// need_upload true marks this launch as an upload flow in the same c_img_photo_album event
		// that the picker paths log.
		UBTLogUtil.logAction("c_img_photo_album", params);
	}

	public void openImageUpload(int maxSelect, int maxImageFileSize, String businessName, boolean isPickerPublic, boolean showPicInfo,
								ImagePickerCallback callback) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), businessName, new Byte(isPickerPublic ? (byte) 1 : (byte) 0), new Byte(showPicInfo ? (byte) 1 : (byte) 0),
				callback}, this, changeQuickRedirect, false, 40776, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(maxSelect), new Integer(maxImageFileSize), businessName, new Byte(isPickerPublic ? (byte) 1 : (byte) 0), new Byte(showPicInfo ? (byte) 1 : (byte) 0),
					callback}, this, changeQuickRedirect, false, 40776, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, ImagePickerCallback.class}, Void.TYPE);
			return;
		}
		// Defaults are editing off, camera hidden, empty mask URL and picker type 1; the call
		// reaches the eleven-argument overload through the ten-argument one, which adds
		// forceUpload false.
		openImageUpload(maxSelect, maxImageFileSize, false, false, "", 1, businessName, isPickerPublic, showPicInfo, callback);
	}

}
