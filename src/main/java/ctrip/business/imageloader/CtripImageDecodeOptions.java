package ctrip.business.imageloader;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;

/**
 * Fresco decode options plus the animated-image frame settings from DisplayImageOptions: the
 * frame cache policy and how many frames to prepare ahead.
 */
public class CtripImageDecodeOptions extends ImageDecodeOptions {
    public int frameCachePolicy;
    public int framePrepareNumber;

    public CtripImageDecodeOptions(ImageDecodeOptionsBuilder builder) {
        super(builder);
    }
}
