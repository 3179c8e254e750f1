/*
 * Runs the platform's PDF processor in Robolectric tests by reading the file with Apache PDFBox.
 * create loads the whole file into the one document field that every other method reads, so create
 * must come before any page call; ensurePdfDestroyed closes and clears that field, and create
 * calls it first. Page sizes swap width and height for pages turned by 90 or 270 degrees.
 * renderPage draws the page through the app's matrix and clip into a transparent image, then lays
 * that image over the bitmap's current pixels and writes the result back.
 */
package ctrip.backend;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.Channels;

/**
 * Stand-in for the platform's PDF engine under android.graphics.pdf.PdfRenderer: PdfProcessor, which
 * on a device calls the native pdfclient library that Robolectric cannot load. The framework's own
 * PdfRenderer and Page checks still run; this reads the file with Apache PDFBox, which gives the page
 * count and sizes (points, as pdfclient gives them) and draws each page over the bitmap the app
 * passes. Like the platform it refuses any bitmap that is not ARGB_8888.
 */
@Implements(PdfProcessor.class)
public class ShadowPdfProcessor {

    /**
     * The loaded document: null before create and after ensurePdfDestroyed.
     */
    private PDDocument document;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // Closing the earlier document first means a second create replaces it rather than leaving
        // it open.
        ensurePdfDestroyed();
        // The descriptor's offset may already have moved, so position(0) makes the read start at
        // the file's first byte; the whole file is held in memory.
        byte[] file = Channels.newInputStream(
                new FileInputStream(input.getFileDescriptor()).getChannel().position(0)).readAllBytes();
        try {
            // A wrong or missing password becomes a SecurityException; any other load failure is
            // rethrown as an IOException that keeps its cause.
            document = Loader.loadPDF(file, params != null ? params.getPassword() : null);
        } catch (InvalidPasswordException e) {
            throw new SecurityException("Password required to access document");
        } catch (IOException e) {
            throw new IOException("Unable to load the document!", e);
        }
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        PDPage page = document.getPage(pageNum);
        // Example: a 612 x 792 crop box turned 90 degrees reports a width of 792 and a height of
        // 612, while at 0 or 180 degrees it keeps 612; the cast drops fractions, so 595.28 gives
        // 595.
        return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        PDPage page = document.getPage(pageNum);
        return (int) (page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
    }

    /**
     * No per-page state is held, since every page is read from the one loaded document.
     */
    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap bitmap, Rect destClip, Matrix transform, RenderParams params,
            boolean renderFormFields) throws IOException {
        // The check comes before any drawing, so a refused bitmap is left untouched.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // With no clip, the whole bitmap is the target.
        Rect clip = destClip != null ? destClip : new Rect(0, 0, width, height);
        if (transform == null) {
            // As the platform does: the page fills the clip.
            transform = new Matrix();
            // Example: a page 612 points wide drawn into a clip 306 pixels wide scales by 0.5. The
            // translation is added after the scale, so it is not scaled itself.
            transform.postScale(clip.width() / (float) getPageWidth(pageNum), clip.height() / (float) getPageHeight(pageNum));
            transform.postTranslate(clip.left, clip.top);
        }
        float[] m = new float[9];
        transform.getValues(m);
        BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = page.createGraphics();
        graphics.setBackground(new Color(0, true));
        // The clip is set before the transform, so it stays in bitmap pixels rather than page
        // points.
        graphics.clip(new Rectangle(clip.left, clip.top, clip.width(), clip.height()));
        // Android's matrix values are reordered into AWT's (m00, m10, m01, m11, m02, m12) order;
        // the matrix's perspective values are not used.
        graphics.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
        // The scale is 1 because the matrix already carries all scaling. params is read here, so
        // it must not be null; print mode selects PDFBox's print destination.
        new PDFRenderer(document).renderPageToGraphics(pageNum, graphics, 1, 1,
                params.getRenderMode() == RenderParams.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
        graphics.dispose();
        // The page is drawn over what the bitmap holds.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D over = result.createGraphics();
        // drawImage blends source-over by default, so wherever the page image stays transparent,
        // the bitmap's own pixel is kept.
        over.drawImage(page, 0, 0, null);
        over.dispose();
        result.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        // Clearing the field means later page calls find no document until create runs again.
        IOUtils.closeQuietly(document);
        document = null;
    }
}
