/*
 * Turns an image file into a Base64 string with no line breaks, first shrinking the image when the
 * file is larger than a byte limit. compressImageToBase64 checks the file size and picks which
 * file to encode, either the original or a scaled copy in a temp folder. imageToBase64 then reads
 * that path and encodes it.
 */
package ctrip.android.finance.util

import android.text.TextUtils
import android.util.Base64

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.business.pic.album.utils.AIbumImageUtils
import ctrip.business.pic.album.utils.AlbumGalleryHelper
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.LogUtil

import java.io.File

import app.bridge.StoragePaths

object CameraImageUtil {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * imageSize is a byte limit, and 0 means the default limit. When PatchProxy reports the call
     * as supported, its result is returned and the body is skipped.
     */
    fun compressImageToBase64(imagePath: String, imageSize: Long): String? {
        var imageSize = imageSize
        val result = PatchProxy.proxy(arrayOf<Any?>(imagePath, imageSize), this, changeQuickRedirect, false, 10115, arrayOf<Class<*>>(String::class.java, java.lang.Long.TYPE))
        if (result.isSupported) {
            return result.result as String?
        }

        // 默认最大约 0.8 * 1024 * 1024 = 838860
        if (imageSize == 0L) {
            imageSize = 838860L
        }

        if (!TextUtils.isEmpty(imagePath)) {
            val src = File(imagePath)
            // A file within the limit is encoded as it is. For example, a 500000-byte file under
            // the 838860 default skips compression. A file that does not exist falls through to
            // the compression path.
            if (src.exists() && src.length() <= imageSize) {
                return imageToBase64(imagePath)
            }
            val imageName = AlbumGalleryHelper.getFileName(imagePath)
            // The scaled copy is named scaled_ plus the source file name, so two sources with the
            // same file name share one output path.
            val outputImagePath = StoragePaths.getComponentPath() + "customCameraTemp/scaled_" + imageName
            val compressedImagePath: String = AIbumImageUtils.compressImageIfFailReturnOriginImage(imagePath, outputImagePath, imageSize)
            LogUtil.d("CameraImageUtil, compressImageIfFailReturnOriginImage: $compressedImagePath")
            val imageToBase64 = imageToBase64(compressedImagePath)
            return imageToBase64
        } else {
            // An empty path gives an empty string, while an unreadable file gives null from
            // imageToBase64.
            return ""
        }
    }

    private fun imageToBase64(imagePath: String): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(imagePath), this, changeQuickRedirect, false, 10116, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as String?
        }
        val imageBytes = FileUtil.readBinaryFromFile(imagePath)
        var imageBase64: String? = null
        if (null != imageBytes) {
            try {
                // NO_WRAP keeps the whole encoding on one line.
                imageBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return imageBase64
    }

}
