package ctrip.crn.image;

import java.util.HashSet;
import java.util.Set;

/**
 * The settings CRN's image and font loading use: the handlers that resolve image, asset and status
 * bar requests, image size inspection, the icon font files and the keyboard's finish text.
 */
public class CRNResourceUriHelper {

    private static volatile CRNImageSizeCheckHandler sImageSizeCheckHandler;
    private static volatile CRNImageUrlHandler sImageUrlHandler;
    private static volatile CRNImageResourceHandler sImageResourceHandler;
    private static volatile CRNAssetResourceHandler sAssetResourceHandler;
    private static volatile CRNStatusContentChangeHandler sStatusContentChangeHandler;
    private static volatile boolean sReactImageInspectOpen;
    private static volatile float sMcdImageConfigRatio = 2.0f;
    private static volatile String sIconFontSavePath;
    private static volatile String sKeyboardEditTextContent;
    private static final Set<String> sIconFontFiles = new HashSet<>();

    public static void setCRNImageSizeCheckHandler(CRNImageSizeCheckHandler handler) {
        sImageSizeCheckHandler = handler;
    }

    public static void setCRNImageUrlHandler(CRNImageUrlHandler handler) {
        sImageUrlHandler = handler;
    }

    public static void seCRNImageResourceHandler(CRNImageResourceHandler handler) {
        sImageResourceHandler = handler;
    }

    public static void setCRNAssetResourceHandler(CRNAssetResourceHandler handler) {
        sAssetResourceHandler = handler;
    }

    public static void setStatusContentHandled(CRNStatusContentChangeHandler handler) {
        sStatusContentChangeHandler = handler;
    }

    /** Whether shown images are checked against their view size. */
    public static void setReactImageInspectOpen(boolean open) {
        sReactImageInspectOpen = open;
    }

    /** How much larger than its view an image may be before it counts as oversized. */
    public static void setMcdImageConfigRation(float ratio) {
        sMcdImageConfigRatio = ratio;
    }

    /** The directory icon font files are kept in. */
    public static void setIconFontSavePath(String path) {
        sIconFontSavePath = path;
    }

    /** Records an icon font file saved in the icon font directory. */
    public static void putIconFontFile(String fileName) {
        synchronized (sIconFontFiles) {
            sIconFontFiles.add(fileName);
        }
    }

    /** The text of the finish button of CRN keyboards. */
    public static void setKeyboardEditTextContent(String content) {
        sKeyboardEditTextContent = content;
    }
}
