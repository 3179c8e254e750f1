package ctrip.foundation.filestorage.inner

import java.io.File
import java.io.InputStream

/**
 * Resolves the internal and external storage roots and reads or writes files under them. The
 * external members are nullable because that storage may be disabled or unavailable.
 */
interface IFileStorageUtil {

    /**
     * 获取可卸载存储目录下的多媒体目录，不可用时使用内置存储目录
     */
    val mediaPath: String

    /**
     * 获取可卸载存储目录下的多媒体目录，不可用时使用内置存储目录
     */
    val mediaFolder: File

    /**
     * 获取内置存储目录的文件目录路径
     */
    val path: String

    /**
     * In CTFileStorageUtil, a null or empty bizType returns path itself rather than a subfolder.
     */
    fun getBuPath(bizType: String?): String

    fun getBuFolder(bizType: String?): File

    /**
     * 获取内置存储目录的文件目录
     */
    val folder: File

    /**
     * Returns null when external storage is disabled or its files directory cannot be obtained.
     */
    fun getSDKCardFolder(): File?

    fun getSDCardPath(): String?

    /**
     * 写数据到内置存储目录
     *
     * @param data       数据数组
     * @param folderPath 文件夹
     * @param fileName   文件名称
     * @return [Boolean]
     */
    fun writeFile(data: ByteArray, folderPath: String?, fileName: String): Boolean

    /**
     * 写文件到可卸载存储目录
     *
     * @param data       数据数组
     * @param folderPath 文件夹
     * @param fileName   文件名称
     * @return [Boolean]
     */
    fun writeFileToSDCard(data: ByteArray, folderPath: String?, fileName: String): Boolean

    /**
     * 写数据到内置存储目录
     *
     * @param inputStream 数据对应的输入流
     * @param folderPath  文件夹
     * @param fileName    文件名称
     * @return [Boolean]
     */
    fun writeFile(inputStream: InputStream, folderPath: String?, fileName: String): Boolean

    /**
     * 写文件到可卸载存储目录
     *
     * @param inputStream 文件对应的输入流
     * @param folderPath  文件夹
     * @param fileName    文件名称
     * @return [Boolean]
     */
    fun writeFileToSDCard(inputStream: InputStream, folderPath: String?, fileName: String): Boolean

    /**
     * 读取内置存储目录数据
     *
     * @param filePath 文件路径
     * @return [ByteArray]
     */
    fun readFile(filePath: String): ByteArray?

    /**
     * 读取可卸载存储目录数据
     *
     * @param filePath 文件路径
     * @return [ByteArray]
     */
    fun readFileFromSDCard(filePath: String): ByteArray?

    companion object {
        /**
         * 视频等多媒体文件相对根目录的存储目录名称
         */
        const val MEDIA_SAVE_PATH = "CTMedia"
    }
}
