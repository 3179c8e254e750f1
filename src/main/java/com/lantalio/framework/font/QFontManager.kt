package com.lantalio.framework.font

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import com.lantalio.network.okhttp.QOkHttpClient
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * 1.本地assets导入 2.本地文件导入 3.网络加载导入
 */
class QFontManager {
    /**
     * The client is built on the first URL load only. Connect times out after 5 s, read and write
     * after 10 s each.
     */
    private val client by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        return@lazy getDefaultClient()
    }
    /**
     * A concurrent map, because network callbacks write from worker threads while callers read.
     */
    private val fontMaps: ConcurrentHashMap<String, Typeface> by lazy { ConcurrentHashMap<String, Typeface>() }

    private lateinit var assetManager: AssetManager
    /**
     * This must run before any assets load; otherwise reading assetManager throws
     * UninitializedPropertyAccessException.
     */
    fun init(context: Context) {
        this.assetManager = context.applicationContext.assets
    }

    private fun getDefaultClient(): QOkHttpClient {
        return QOkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build()
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { QFontManager() }
    }

    /**
     * Add font typeface from {@link Typeface}.
     *
     * @param fontFamily the font family
     * @param typeface   the font typeface
     */
    fun addFont(fontFamily: String, typeface: Typeface) {
        // Empty names are ignored, and the first typeface registered for a family wins. Later adds
        // under that name are dropped until remove or clear.
        if (!fontFamily.isEmpty() && fontMaps[fontFamily] == null) {
            fontMaps[fontFamily] = typeface
        }
    }

    /**
     * Add typeface set from {@link Map}.
     *
     * @param fontMap the font map include font family name and font typeface
     */
    fun addFonts(fontMap: Map<String, Typeface>) {
        for ((fontFamily, font) in fontMap) {
            addFont(fontFamily, font)
        }
    }

    /**
     * Create typeface from assets and add it to fontMaps.
     *
     * @param fontFamily the font family
     * @param assetPath  the font file path in "assets"
     */
    fun addFontFromAssets(fontFamily: String, assetPath: String) {
        val typeface = Typeface.createFromAsset(assetManager, assetPath)
        // A result equal to Typeface.DEFAULT is not stored, which leaves the family free for
        // another source.
        if (typeface != Typeface.DEFAULT) {
            addFont(fontFamily, typeface)
        }
    }

    /**
     * Create typefaces from assets and add it to fontMaps.
     *
     * @param fontMap the font map include font family name and font file name
     */
    fun addFontsFromAssets(fontMap: Map<String, String>) {
        for ((fontFamily, fileName) in fontMap) {
            addFontFromAssets(fontFamily, fileName)
        }
    }

    /**
     * Create typeface from file and add it to fontMaps.
     *
     * @param fontFamily the font family
     * @param filePath   the path of font file
     */
    fun addFontFromFile(fontFamily: String, filePath: String) {
        val typeface = Typeface.createFromFile(filePath)
        if (typeface != Typeface.DEFAULT) {
            addFont(fontFamily, typeface)
        }
    }

    /**
     * Add font typeface from {@link File}.
     *
     * @param fontFamily the font family
     * @param file       the font file
     */
    fun addFontFromFile(fontFamily: String, file: File) {
        val typeface = Typeface.createFromFile(file)
        if (typeface != Typeface.DEFAULT) {
            addFont(fontFamily, typeface)
        }
    }

    /**
     * Add typeface set from {@link Map}.
     *
     * @param fontMap the font map include font family name and font file
     */
    fun addFontsFromFiles(fontMap: Map<String, File>) {
        for ((fontFamily, file) in fontMap) {
            addFontFromFile(fontFamily, file)
        }
    }

    /**
     * Create typefaces from files and add it to fontMaps.
     *
     * @param fontMap the font map include font family name and file path
     */
    fun addFontsFromFile(fontMap: Map<String, String>) {
        for ((fontFamily, path) in fontMap) {
            addFontFromFile(fontFamily, path)
        }
    }

    /**
     * Create typeface from network and add it to fontMaps.
     *
     * @param fontFamily the font family
     * @param url        the url to request
     */
    fun addFontFromUrl(fontFamily: String, url: String) {

        val requestBuilder = Request.Builder().url(url)
        val request = requestBuilder.get().build()
        // This is asynchronous, so it returns before the font is registered and getFontTypeFace
        // may still give null. Transport failures and non-2xx responses register nothing.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    return
                }
                val bytes = response.body()?.bytes()
                bytes?.let {
                    // createTempFile needs a prefix of at least three characters, so a shorter
                    // family name is padded. The null suffix gives a ".tmp" file.
                    val file = File.createTempFile(fontFamily.padEnd(3, '_'), null)
                    file.writeBytes(bytes)

                    val typeface = Typeface.createFromFile(file)
                    if (typeface != Typeface.DEFAULT) {
                        addFont(fontFamily, typeface)
                    }
                }
            }
        })
    }

    /**
     * Create typefaces from network and add it to fontMaps.
     *
     * @param fontMap the font map includes font family name and url
     */
    fun addFontsFromUrl(fontMap: Map<String, String>) {
        for ((fontFamily, url) in fontMap) {
            addFontFromUrl(fontFamily, url)
        }
    }


    /**
     * Get font typeface by the font family.
     *
     * @param fontFamily the font family
     * @return the font typeface
     */
    fun getFontTypeFace(fontFamily: String): Typeface? {
        return fontMaps[fontFamily]
    }

    /**
     * Remove the font typeface by the font family.
     *
     * @param fontFamily the font family
     */
    fun remove(fontFamily: String) {
        fontMaps.remove(fontFamily)
    }

    /**
     * Clear all added font typeface.
     */
    fun clear() {
        fontMaps.clear()
    }

    /**
     * @param activity annotation typeface by reflect
     */
    fun apply(activity: Any) {
        //通过反射获取字段
        val fields = activity.javaClass.declaredFields
        //遍历
        fields
                .forEach {
                    // Only fields declared on the object's own class are scanned, not inherited
                    // ones. Exceptions are caught per field, so one bad field does not stop the
                    // rest.
                    try {
                        //设置是否允许访问，不是修改原来的访问权限修饰词。
                        it.isAccessible = true
                        //获取字段上的QFont注解
                        val font = it.getAnnotation(QFont::class.java)
                        if (font != null) {
                            val viewObj = it.get(activity)
                            // Any field type with a public setTypeface(Typeface) method is
                            // accepted, not only views.
                            val method = viewObj.javaClass.getMethod("setTypeface", Typeface::class.java)
                            // This reads from the shared instance, not this. A family that was
                            // never registered passes null to setTypeface.
                            method.invoke(viewObj, instance.getFontTypeFace(font.fontFamily))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
    }

}
