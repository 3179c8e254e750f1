package ctrip.business.imageloader;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.common.collect.MapMaker;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * What the image loader attaches to a Fresco image request besides Fresco's own fields: whether
 * it came from React Native and the UBT data logged with it. Values are set on the builder, move
 * to the request when it is built through build(), and are held only as long as the builder or
 * request lives (weak, identity keys).
 */
public class CtripImageRequestExtras {
    private final boolean fromRN;
    private final Map<String, String> ubtData;

    private static final ConcurrentMap<Object, CtripImageRequestExtras> EXTRAS = new MapMaker().weakKeys().makeMap();

    private CtripImageRequestExtras(boolean fromRN, Map<String, String> ubtData) {
        this.fromRN = fromRN;
        this.ubtData = ubtData;
    }

    public static void setFromRN(ImageRequestBuilder builder, boolean fromRN) {
        CtripImageRequestExtras old = EXTRAS.get(builder);
        EXTRAS.put(builder, new CtripImageRequestExtras(fromRN, old == null ? null : old.ubtData));
    }

    public static void setUbtData(ImageRequestBuilder builder, Map<String, String> ubtData) {
        CtripImageRequestExtras old = EXTRAS.get(builder);
        EXTRAS.put(builder, new CtripImageRequestExtras(old != null && old.fromRN, ubtData));
    }

    /** Builds the request and hands it the builder's extras. */
    public static ImageRequest build(ImageRequestBuilder builder) {
        ImageRequest request = builder.build();
        CtripImageRequestExtras extras = EXTRAS.remove(builder);
        if (request != null && extras != null) {
            EXTRAS.put(request, extras);
        }
        return request;
    }

    public static boolean isFromRN(ImageRequest request) {
        CtripImageRequestExtras extras = request == null ? null : EXTRAS.get(request);
        return extras != null && extras.fromRN;
    }

    public static Map<String, String> getUbtData(ImageRequest request) {
        CtripImageRequestExtras extras = request == null ? null : EXTRAS.get(request);
        return extras == null ? null : extras.ubtData;
    }

    public static void setUbtData(ImageRequest request, Map<String, String> ubtData) {
        if (request == null) {
            return;
        }
        CtripImageRequestExtras old = EXTRAS.get(request);
        EXTRAS.put(request, new CtripImageRequestExtras(old != null && old.fromRN, ubtData));
    }
}
