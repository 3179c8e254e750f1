package ctrip.android.basebusiness.ui.pdf;

import java.io.Serializable;

/**
 * What the PDF browser opens: the PDF's URL, the page title and the file name to save it under.
 * A null title shows the file name; a null file name is taken from the URL's last path segment.
 */
public class CTPdfBrowserConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String pdfUrl;
    private final String title;
    private final String fileName;

    public CTPdfBrowserConfig(String pdfUrl, String title) {
        this(pdfUrl, title, null);
    }

    public CTPdfBrowserConfig(String pdfUrl, String title, String fileName) {
        this.pdfUrl = pdfUrl;
        this.title = title;
        this.fileName = fileName;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
