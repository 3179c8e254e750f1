/*
 * Downloads a URL over HTTP or HTTPS into either a directory path or a stream supplied by a
 * FileUtil.SaveResult, and reports each outcome through DownloadFileCallback and a dev-trace
 * event. Callers use the shared instance from getInstance. downloadFile builds its target with
 * getSavePath, and downloadFileIsExist uses the same method, so both agree on where a given URL
 * and file name land. Both download methods register the URL in a synchronized list during the
 * transfer, which isDownloading reads. Requests go through the shared OkHttp client with a
 * synchronous execute on the calling thread, and count as successful only on status 200 with a
 * byte count that matches any declared content length.
 */
package ctrip.android.basebusiness.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("deprecation")
public class DownloadFileManager
{
    private static final String TAG = "DownloadFileManager";

    /**
     * URLs currently being transferred. A URL is added before the request and one occurrence is
     * removed afterwards, so two overlapping downloads of the same URL keep isDownloading true
     * until both finish.
     */
    private List<String> downloadingFileList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialised, which the JVM
     * does once and thread-safely on the first call here.
     */
    public static DownloadFileManager getInstance()
    {
        return DownloadFileManagerHolder.INSTANCE;
    }

    public static class DownloadFileManagerHolder
    {
        private static final DownloadFileManager INSTANCE = new DownloadFileManager();

        private DownloadFileManagerHolder()
        {
        }
    }

    /**
     * Picks the success or failure event name from the flag and sends the five values as one map;
     * callers pass an empty errorInfo on success.
     */
    private void ubtLog(String url, String saveDir, String fileName, String savePath, boolean success,
            String errorInfo)
    {
        Map<String, Object> logMap = new HashMap<String, Object>();
        logMap.put("url", url);
        logMap.put("saveDir", saveDir);
        logMap.put("fileName", fileName);
        logMap.put("savePath", savePath);
        logMap.put("errorInfo", errorInfo);
        UBTLogUtil.logDevTrace(success ? "o_download_file_mng_success" : "o_download_file_mng_fail", logMap);
    }

    /**
     * Returns true only when the path getSavePath would build for the same arguments is an
     * existing regular file. An empty url or saveDir short-circuits to false, which also keeps
     * getSavePath from being called with a null url.
     */
    public boolean downloadFileIsExist(String url, String saveDir, String fileName)
    {
        boolean result = false;
        if (!StringUtil.emptyOrNull(url) && !StringUtil.emptyOrNull(saveDir))
        {
            String savePath = getSavePath(url, saveDir, fileName);
            File f = new File(savePath);
            if (f.isFile() && f.exists())
                result = true;
        }

        return result;
    }

    /**
     * 下载文件
     */
    public boolean downloadFile( String url, String saveDir, String fileName,
            DownloadFileCallback callback, HeaderBean... headers)
    {
        // Starts as saveDir so the failure log and callback still have a value if getSavePath or
        // an earlier step throws.
        String savePath = saveDir;
        boolean result = false;
        String errorInfo = "";
        try
        {
            if (StringUtil.emptyOrNull(url) || StringUtil.emptyOrNull(saveDir))
            {
                String errorMsg = "url or savePath is null. url:" + url + ";savePath:" + saveDir;
                // This early failure passes the url, not a save path, as the first callback
                // argument, and returns before the url is ever added to downloadingFileList.
                if (callback != null)
                    callback.downloadFail(url, errorMsg);
                ubtLog(url, saveDir, fileName, "", false, errorMsg);
                LogUtil.d(TAG, errorMsg);
                return false;
            }

            savePath = getSavePath(url, saveDir, fileName);
            String urlLowerCase = url.toLowerCase();

            File file = new File(savePath);
            // An existing file at the target path is removed up front, so after a failed attempt
            // downloadFileIsExist does not find the old copy. When the path is not a file, missing
            // parent directories are created so FileOutputStream can open it.
            if (file.isFile())
            {
                if (file.exists())
                    file.delete();
            }
            else if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }

            downloadingFileList.add(url);

            // beginDownload fires after registration but before the scheme check, so a non-HTTP
            // url still gets beginDownload followed by downloadFail.
            if (callback != null)
                callback.beginDownload(savePath);

            // Only http and https are fetched. Any other scheme skips the transfer and falls
            // through to the failure branch with result false and an empty errorInfo.
            if (urlLowerCase.startsWith("http://") || urlLowerCase.startsWith("https://"))
            {
                FileOutputStream output = null;
                BufferedInputStream originIn = null;
                try
                {
                    Request.Builder builder = new Request.Builder().url(url);
                    // Headers are added with addHeader, so a repeated key is sent twice rather
                    // than replaced.
                    if (headers != null)
                    {
                        if (headers.length > 0)
                        {
                            for (HeaderBean bean : headers)
                            {
                                builder.addHeader(bean.key, bean.value);
                            }
                        }
                    }
                    Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(builder.build()).execute();

                    // Any status other than 200, including other 2xx codes, leaves result false
                    // with an empty errorInfo.
                    if (response.code() == HttpStatus.SC_OK)
                    {
                        // contentLength is -1 when the server declares no length. The bytes are
                        // copied in 1 KB chunks while size counts them; for example, a declared
                        // 5000 bytes that ends after 4096 fails the check below.
                        long total = response.body().contentLength();
                        InputStream bodyStream = response.body().byteStream();
                        originIn = new BufferedInputStream(bodyStream);
                        output = new FileOutputStream(file);
                        byte data[] = new byte[1024];
                        int count = 0;
                        int size = 0;
                        while ((count = originIn.read(data)) != -1)
                        {
                            size += count;
                            output.write(data, 0, count);
                        }

                        // an unknown content length (<= 0) is accepted as complete
                        if (total > 0 && size != total)
                        {
                            result = false;
                        }
                        else
                            result = true;
                    }
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                    result = false;
                    errorInfo = e.getMessage();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    result = false;
                    errorInfo = e.getMessage();
                }
                finally
                {
                    // The output is closed before the input. An exception from either close
                    // overwrites errorInfo but does not change result.
                    if (output != null)
                    {
                        try
                        {
                            output.close();
                        }
                        catch (Exception e)
                        {
                            errorInfo = e.getMessage();
                        }
                    }
                    if (originIn != null)
                    {
                        try
                        {
                            originIn.close();
                        }
                        catch (Exception e)
                        {
                            errorInfo = e.getMessage();
                        }
                    }
                    // On any failure inside the HTTP block the file is deleted, so a truncated or
                    // rejected transfer leaves no file at savePath.
                    if (!result && file.exists())
                    {
                        file.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Catches anything the inner handlers do not, such as a runtime exception from a
            // callback or from building the request, and turns it into a failure.
            e.printStackTrace();
            errorInfo = e.getMessage();
            result = false;
        }

        // Removes one occurrence of the url. Every path reaches this step except the early
        // validation return.
        if (downloadingFileList.contains(url))
            downloadingFileList.remove(url);

        // On success the callback receives the generated savePath. On failure it receives the same
        // path with the last error message, which may be empty.
        if (result)
        {
            ubtLog(url, saveDir, fileName, savePath, true, "");
            if (callback != null)
                callback.downloadSucceed(savePath);
        }
        else
        {
            ubtLog(url, saveDir, fileName, savePath, false, errorInfo);
            if (callback != null)
                callback.downloadFail(savePath,errorInfo);
            LogUtil.e(TAG, "downloadFile fail. url:" + url + ";savePath:" + saveDir + ";fileName:" + fileName);
        }
        return result;
    }


    /**
     * Follows the same flow as downloadFile, but writes into the stream from
     * saveResult.openFile(); that stream must be a FileOutputStream, or the cast fails into the
     * outer catch. Callbacks receive fileName in place of a path, and the trace logs the URI
     * string.
     */
    public boolean downloadFileToUri( String url, String fileName,
                                      FileUtil.SaveResult saveResult, DownloadFileCallback callback, HeaderBean... headers)
    {
        boolean result = false;
        String errorInfo = "";
        String saveUri = "";
        try
        {
            // The URI string is computed before validation so that even the early failure log can
            // include it; it is empty when saveResult or its URI is null.
            saveUri = saveResult != null && saveResult.getFileUri() != null ? saveResult.getFileUri().toString() :"";
            if (StringUtil.emptyOrNull(url) || saveResult == null || saveResult.openFile() == null){
                String errorMsg = "downloadFileToUri, url or savePath is null. url:" + url + ";saveUri:"+ saveUri +";savePath is null:"+(saveResult == null ? "true" : "false");
                if (callback != null)
                    callback.downloadFail(url, errorMsg);
                // The fileName is logged in the saveDir field here, since this method has no
                // directory.
                ubtLog(url, fileName, fileName, saveUri, false, errorMsg);
                LogUtil.d(TAG, errorMsg);
                return false;
            }

            String urlLowerCase = url.toLowerCase();

            FileOutputStream outputStream = (FileOutputStream) saveResult.openFile();

            // Unlike downloadFile, beginDownload fires before the url is registered, and with
            // fileName rather than a path.
            if (callback != null)
                callback.beginDownload(fileName);

            downloadingFileList.add(url);

            if (urlLowerCase.startsWith("http://") || urlLowerCase.startsWith("https://"))
            {
                BufferedInputStream originIn = null;
                try
                {
                    Request.Builder builder = new Request.Builder().url(url);
                    if (headers != null)
                    {
                        if (headers.length > 0)
                        {
                            for (HeaderBean bean : headers)
                            {
                                builder.addHeader(bean.key, bean.value);
                            }
                        }
                    }
                    Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(builder.build()).execute();

                    if (response.code() == HttpStatus.SC_OK)
                    {
                        long total = response.body().contentLength();
                        InputStream bodyStream = response.body().byteStream();
                        originIn = new BufferedInputStream(bodyStream);
                        byte data[] = new byte[1024];
                        int count = 0;
                        int size = 0;
                        while ((count = originIn.read(data)) != -1)
                        {
                            size += count;
                            outputStream.write(data, 0, count);
                        }

                        // an unknown content length (<= 0) is accepted as complete
                        if (total > 0 && size != total)
                        {
                            result = false;
                        }
                        else
                            result = true;
                    }
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                    result = false;
                    errorInfo = e.getMessage();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    result = false;
                    errorInfo = e.getMessage();
                }
                finally
                {
                    // Only the streams are closed here; there is no deletion step, so a failed
                    // transfer can leave bytes already written at the URI.
                    if (outputStream != null)
                    {
                        try
                        {
                            outputStream.close();
                        }
                        catch (Exception e)
                        {
                            errorInfo = e.getMessage();
                        }
                    }
                    if (originIn != null)
                    {
                        try
                        {
                            originIn.close();
                        }
                        catch (Exception e)
                        {
                            errorInfo = e.getMessage();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorInfo = e.getMessage();
            result = false;
        }

        // Removes one occurrence of the url, mirroring the registration above.
        if (downloadingFileList.contains(url))
            downloadingFileList.remove(url);

        if (result)
        {
            ubtLog(url, saveUri, fileName, saveUri, true, "");
            if (callback != null)
                callback.downloadSucceed(fileName);
        }
        else
        {
            ubtLog(url, saveUri, fileName, saveUri, false, errorInfo);
            if (callback != null)
                callback.downloadFail(fileName,errorInfo);
            LogUtil.e(TAG, "downloadFile fail. url:" + url + ";savePath:" + saveResult + ";fileName:" + fileName);
        }
        return result;
    }

    /**
     * Builds saveDir plus a name from url.hashCode(), with fileName's base name in front and its
     * last extension kept. For example, "report.pdf" with hash 12345 gives "report_12345.pdf",
     * "a.tar.gz" gives "a.tar_12345.gz", and an empty fileName gives just "12345". The hash can be
     * negative, such as "-42". A null url or saveDir throws.
     */
    public String getSavePath(String url, String saveDir, String fileName)
    {
        String name = String.valueOf(url.hashCode());
        if (!StringUtil.emptyOrNull(fileName))
        {
            // The check is indexOf greater than 0, so a name that starts with a dot, like
            // ".nomedia", takes the else branch and becomes ".nomedia_12345".
            if (fileName.indexOf(".") > 0)
            {
                String prefix = fileName.substring(0, fileName.lastIndexOf("."));
                name = prefix + '_' + name + fileName.substring(prefix.length());
            }
            else
            {
                name = fileName + '_' + name;
            }
        }
        // A separator is appended only when missing, so "/data/dl" and "/data/dl/" give the same
        // path.
        if (!saveDir.endsWith(File.separator))
        {
            saveDir = saveDir + File.separator;
        }

        return saveDir + name;
    }

    /**
     * True while at least one download of this exact url string is running in either download
     * method. A url with different letter case is a separate entry.
     */
    public boolean isDownloading(String url)
    {
        return downloadingFileList.contains(url);
    }

    /**
     * Every callback runs on the thread that called the download method, within that call.
     */
    public interface DownloadFileCallback
    {
        /**
         * 文件开始下载
         */
        void beginDownload(String savePath);

        /**
         * 文件下载成功,并返回已下载的文件路径
         */
        void downloadSucceed(String savePath);

        /**
         * 文件下载失败,并返回失败信息
         */
        void downloadFail(String savePath, String msg);
    }

    /**
     * One request header. Key and value go straight to Request.Builder.addHeader; a null there
     * throws, and the outer catch records it as a download failure.
     */
    public static class HeaderBean
    {
        public String key;
        public String value;

        public HeaderBean(String key, String value)
        {
            this.key = key;
            this.value = value;
        }
    }
}
