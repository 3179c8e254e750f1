package com.lantalio.hy.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourReplace {

    private static  ResourReplace resourReplace = new ResourReplace();

    /**
     * Extensions are compared exactly, so only lowercase html and htm match.
     */
    private List<String> resourceList = Arrays.asList("html", "htm");

    /**
     * Group 1 is the tag opening up to and including the quote, group 5 is the URL and group 6
     * runs from the closing quote to the >; replace compiles it case-insensitively.
     */
    private String regexReplace = "(<(script|link|img|video|audio)\\s+\\S*?\\s*?(src|href)=\\s*(\"|\'))(\\S*?)(\\s*?(\"|\')(\\s*?).*?>)";


    private File fileRoot = null;
    private String domain = null;

    private ResourReplace() {
    }

    public static ResourReplace getInstance() {
        return resourReplace;
    }

    private boolean isNeedReplace(String filePath) {
        // Uses the text after the last dot; a name without a dot is skipped, and a name ending in
        // a dot gives an empty extension that never matches.
        int index = filePath.lastIndexOf(".");
        if (index == -1) {
            return false;
        }
        String extra = filePath.substring(index + 1);
        if (resourceList.contains(extra)) {
            return true;
        } else {
            return false;
        }
    }

    private void replaceFile(File file) {
        if (!isNeedReplace(file.getName())) {
            return;
        }
        File parent = file.getParentFile();
        // temp.html is written in the same folder, so the later rename stays within one directory.
        File temp = new File(parent, "temp.html");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedReader reader = null;
        boolean written = false;
        try {
            fileInputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            fileOutputStream = new FileOutputStream(temp);
            String tempString;
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so every line is written back ending in a single
            // \n, which turns CRLF files into LF.
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
                sb.append("\n");
            }
            String result = replace(sb.toString(), file);
            fileOutputStream.write(result.getBytes());
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // temp.html -> html
            if (written) {
                file.delete();
                temp.renameTo(file);
            } else {
                temp.delete();
            }
        }
    }

    private String replace(String html, File file) {
        final Pattern p = Pattern.compile(regexReplace, Pattern.CASE_INSENSITIVE);
        final StringBuffer result = new StringBuffer();
        final Matcher m = p.matcher(html);
        while (m.find()) {
            String url1 = m.group(1);
            String url = m.group(5);
            String url2 = m.group(6);
            LogUtil.i("TEST", "result5:" + url);
            File resFile = getResourceFile(url);
            // Links without a local copy are put back unchanged; quoteReplacement stops $ and
            // backslashes in paths from being read as group references.
            if (resFile.exists()) {
                LogUtil.i("TEST", "result5 replace:" + url1 + "file://" + resFile.getAbsolutePath() + url2);
                m.appendReplacement(result, Matcher.quoteReplacement(url1 + "file://" + resFile.getAbsolutePath() + url2));
            } else {
                m.appendReplacement(result, Matcher.quoteReplacement(url1 + url + url2));
            }
        }

        // appendTail copies the text after the last match, so a page with no matches comes out
        // identical.
        m.appendTail(result);
        return result.toString();
    }


    /**
     * 循环遍历 ， 自己调自己。
     *
     * @param f
     */
    private void replaceFiles(File f) {
        // listFiles returns null for a non-folder or an unreadable folder; both cases end
        // recursion here, as does an empty folder.
        File[] fs = f.listFiles();

        if (fs == null || fs.length == 0) {
            return;
        }
        for (File file : fs) {
            if (file.isDirectory()) {
                replaceFiles(file);
            } else {
                replaceFile(file);
            }
        }
    }

    /**
     * getResourceFile reads fileRoot and domain, which are set only here, so this must be the
     * entry point.
     */
    public void startReplaceFiles(File root, String urlDomain) {
        this.fileRoot = root;
        this.domain = urlDomain;
        replaceFiles(fileRoot);
    }


    private File getResourceFile(String url) {
        Uri resUri = Uri.parse(url);
        String scheme = resUri.getScheme();
        String host = resUri.getHost();
        int port = resUri.getPort();
        String path = resUri.getPath();


        Uri domainUri = Uri.parse(domain);

        String scheme2 = domainUri.getScheme();
        String host2 = domainUri.getHost();
        int port2 = domainUri.getPort();

        String url2 = path;
        if (!host2.equals(host) || port != port2) {//两个站点的
            scheme = scheme != null ? scheme : scheme2;
            if (port >= 0) {
                url2 = host + ":" + port + path;
            } else {
                url2 = host + path;
            }
            url2 = scheme + "/" + url2;
        }
        return new File(fileRoot, url2);
    }

}
