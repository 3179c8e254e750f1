/*
 * Parses an ad server JSON response into a ResponseAdDataModel holding one BannerAdDetailModel per
 * ad, and later builds Android views from a parsed MaterialMetaModel. Parsing runs parseModel,
 * then bannerItem for each ad, then getScale, then parseMaterialModelView and the smaller parse
 * helpers; every pixel size is multiplied by one scale factor per ad. The constructor's adType
 * picks the scaling rule and which view parts are built, with type 3 being the splash path.
 * Parsing leaves state on the models that later steps read: scale, imageFirst, type, the blur
 * views and the id-keyed background maps. setSplashBgTrans must be called before parsing to affect
 * the layout colour. Rendering starts at doBannerItem, which stacks background, images, video,
 * texts, tags, button, icon and label in that order, so later views sit on top.
 */
package ctrip.android.adlib.nativead.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ctrip.android.adlib.R;
import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.imageloader.ADImageLoader;
import ctrip.android.adlib.imageloader.ImageLoadListener;
import ctrip.android.adlib.imageloader.gif.GifImageView;
import ctrip.android.adlib.nativead.model.AdApkDownModel;
import ctrip.android.adlib.nativead.model.AdapterViewModel;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.ButtonModel;
import ctrip.android.adlib.nativead.model.ExpDateModel;
import ctrip.android.adlib.nativead.model.ImageMetaModel;
import ctrip.android.adlib.nativead.model.LabelModel;
import ctrip.android.adlib.nativead.model.LinkageModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.model.ResponseAdDataModel;
import ctrip.android.adlib.nativead.model.TagInfoModel;
import ctrip.android.adlib.nativead.model.TextInfoModel;
import ctrip.android.adlib.nativead.model.TrackModel;
import ctrip.android.adlib.nativead.model.UnionMaterialMetaModel;
import ctrip.android.adlib.nativead.model.UnionMaterialModel;
import ctrip.android.adlib.nativead.model.VideoModel;
import ctrip.android.adlib.nativead.video.AdMediaPlayView;
import ctrip.android.adlib.nativead.view.RootAdapterView;
import ctrip.android.adlib.nativead.view.ShadowView;
import ctrip.android.adlib.nativead.view.banner.BannerScaleAnimationView;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKDoResultServer {
    /**
     * Log tag used when an image is swapped for its local downloaded path.
     */
    public String TAG = SDKDoResultServer.class.getSimpleName();
    /**
     * Cached RelativeLayout size constants, used as the starting size for every layout params
     * object built here.
     */
    private int  WRAP_CONTENT = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private int  MATCH_PARENT = RelativeLayout.LayoutParams.MATCH_PARENT;
    /**
     * One density-independent pixel in device pixels, read once when the object is created; the
     * custom ad logo is sized as 22 by 12 of these.
     */
    private int  dp1          = AdDeviceInfoUtil.getPixelFromDip(1f);
    /**
     * Chooses the scaling formula in getScale and the rendering branch in doBannerItem; the code
     * compares it only against 1, 2 and 3.
     */
    private int adType;
    /**
     * Read only by parseLayout, so changing it after parsing has no effect on models that are
     * already built.
     */
    private boolean isSplashBgTrans;//闪屏底图是否透明



    /**
     * The ad type is fixed for the life of this object; a different type needs a new instance.
     */
    public SDKDoResultServer(int adType) {
        this.adType = adType;
    }

    /**
     * Call this before parseModel, because parseLayout copies the flag into the layout colour at
     * parse time.
     */
    public void setSplashBgTrans(boolean splashBgTrans) {
        isSplashBgTrans = splashBgTrans;
    }

    /**
     * Scales against the device window size; use the four-argument overload to scale to a
     * container of a different size.
     */
    public ResponseAdDataModel parseModel(JSONArray jsonArray, String requestId) {
        return parseModel(jsonArray, AdDeviceInfoUtil.getWindowWidth(), AdDeviceInfoUtil.getWindowHeight(), requestId);
    }

    /**
     * Reads only the first element of the outer array and its "ads" array. It returns null when
     * the outer array or its first object is empty. Each ad's array position is passed on as its
     * id, which keys the background and third-party maps on the response model.
     */
    public ResponseAdDataModel parseModel(JSONArray jsonArray, int width, int height,String requestId) {
        ResponseAdDataModel model = null;
        if (isNotEmpty(jsonArray)) {
            JSONObject jSONObject = jsonArray.optJSONObject(0);
            if (isNotEmpty(jSONObject)) {
                JSONArray optJSONArray = jSONObject.optJSONArray("ads");
                // The model is created before the "ads" check, so a first object without ads still
                // yields a non-null model whose bannerAds was never assigned.
                model = new ResponseAdDataModel();
                if (isNotEmpty(optJSONArray)) {
                    List<BannerAdDetailModel> bannerAds = new ArrayList<>();
                    for (int i = 0; i < optJSONArray.length(); i++) {//遍历ads数组
                        // Empty ad objects give null and are skipped, so a position in bannerAds
                        // can differ from the id used in the model's maps.
                        BannerAdDetailModel bannerAdDetailModel = bannerItem(i, model, optJSONArray.optJSONObject(i), width, height, jsonArray,requestId);
                        if (bannerAdDetailModel != null) {
                            bannerAds.add(bannerAdDetailModel);
                        }
                    }
                    // rootWidth and rootHeight are written for each ad, so after the loop they
                    // hold the values of the last non-empty ad.
                    model.bannerAds = bannerAds;
                }
            }
        }
        return model;
    }

    /**
     * Full parse with scaling and view data, used for ads read through parseModel.
     */
    private BannerAdDetailModel bannerItem(int id, ResponseAdDataModel model, JSONObject jsonObject, int width, int height, JSONArray jsonArray, String requestId) {
        return bannerItem(id, model, jsonObject, width, height, jsonArray, requestId, false);
    }

    /**
     * With isOnlySplash true, as called from the public three-argument bannerItem, the model is
     * null. Scaling, splashExtra and view data are skipped, while link, tracking, extension and
     * top-level exts data are still read. With it false, the model must be non-null, because the
     * root size is written to it.
     */
    private BannerAdDetailModel bannerItem(int id, ResponseAdDataModel model, JSONObject jsonObject, int width, int height, JSONArray jsonArray, String requestId, boolean isOnlySplash) {
        if (!isNotEmpty(jsonObject)) {
            return null;
        }
        BannerAdDetailModel bannerAdDetailModel = new BannerAdDetailModel();
        // Width, height and screenRatio are stored unscaled; getScale derives the factor from
        // them.
        bannerAdDetailModel.width = jsonObject.optInt("width");
        bannerAdDetailModel.height = jsonObject.optInt("height");
        bannerAdDetailModel.index = jsonObject.optInt("index");
        bannerAdDetailModel.id = jsonObject.optString("id", "");
        bannerAdDetailModel.impId = jsonObject.optString("impId", "");
        bannerAdDetailModel.screenRadio = jsonObject.optDouble("screenRatio", 0);
        JSONObject optJSONObject = jsonObject.optJSONObject("creativeMaterial");
        JSONArray optJSONArray = jsonObject.optJSONArray("exts");
        MaterialMetaModel materialModel = new MaterialMetaModel();
        // splashExtra is parsed before getScale, because getScale reads isFullScreen from the same
        // material model.
        if (!isOnlySplash && adType == 3 && isNotEmpty(optJSONObject)) {
            JSONObject optJSONObject1 = optJSONObject.optJSONObject("splashExtra");
            if (isNotEmpty(optJSONObject1)) {
                parseSplashModel(optJSONObject1, materialModel);
            }
        }

        // Stays 1 on the splash-only path, so any union templates parsed later keep their raw
        // sizes.
        float scale = 1.0f;
        if (!isOnlySplash ) {
            // Example with adType 1: an ad of 750x1334 on a 1080x1920 window gives ratios 1.44 and
            // about 1.439. The larger, 1.44, wins, so the root becomes 1080 wide and 1920 high,
            // because 1920.96 is truncated.
            scale = getScale((float) bannerAdDetailModel.screenRadio, bannerAdDetailModel.width, bannerAdDetailModel.height, model, width, height, materialModel);
            model.rootWidth = (int) (bannerAdDetailModel.width * scale);
            model.rootHeight = (int) (bannerAdDetailModel.height * scale);
        }

        if (isNotEmpty(optJSONObject)) {
            materialModel.creativeId = optJSONObject.optString("creativeid", "");
            materialModel.componentType = optJSONObject.optString("componentType", "");
            materialModel.templateType = optJSONObject.optString("templateType", "");
            // Also set again inside parseMaterialModelView from the same key, so both paths end
            // with the same value.
            materialModel.interactionType = optJSONObject.optString("interactionType");
            // The request id is stored as the tracking id of every material from this response.
            materialModel.trackingId = requestId;
            if (!isOnlySplash) {
                // View geometry, images, texts and the material type are parsed only on the full
                // path.
                parseMaterialModelView(model, materialModel, optJSONObject, scale, id);
            }
            //获取跳转方式
            parseLinkDownParse(materialModel, optJSONObject);

            JSONArray optJSONArray2 = optJSONObject.optJSONArray("impTrackingUrls");
            JSONArray optJSONArray3 = optJSONObject.optJSONArray("clickTrackingUrls");
            JSONArray optJSONArray4 = optJSONObject.optJSONArray("trackingExtras");
            JSONArray optJSONArray5 = optJSONObject.optJSONArray("metricLogs");
            // These helpers return null for a missing or empty array; the metric-log helper
            // returns an empty map instead.
            materialModel.impTrackUrl = getStringUrl(optJSONArray2);
            materialModel.clickTrackUrl = getStringUrl(optJSONArray3);
            materialModel.trackExtra = getExtraUrlModel(optJSONArray4, materialModel);
            materialModel.metricLogs = doMetricLogs(optJSONArray5);
            //解析素材里的扩展字段
            try {
                JSONArray jSONArray = optJSONObject.optJSONArray("exts");
                if (jSONArray != null && jSONArray.length() > 0) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        // If an entry is not an object, the next call throws; the outer catch then
                        // ends the loop, and entries already applied are kept.
                        JSONObject extJSONObject = jSONArray.optJSONObject(i);
                        String name = extJSONObject.optString("name");
                        String value = extJSONObject.optString("value");
                        if (AdStringUtil.isNotEmpty(name)) {
                            if (name.equalsIgnoreCase("exposureType")) {
                                try {
                                    // A value that is not numeric sets the exposure type to 0.
                                    materialModel.exposureType = Integer.parseInt(value);
                                } catch (Exception e) {
                                    materialModel.exposureType = 0;
                                }
                            } else if (name.equalsIgnoreCase("awakenTest")) {
                                // Boolean.parseBoolean is true only for "true" in any case; every
                                // other value, including an empty one, gives false.
                                materialModel.isNotRealAwake = Boolean.parseBoolean(value);
                            } else if (name.equalsIgnoreCase("adDspEnum")) {
                                // Values other than these two leave adChannelType at its previous
                                // value.
                                if (value.equalsIgnoreCase("Pan")) {
                                    materialModel.adChannelType = 1;
                                } else if (value.equalsIgnoreCase("Adq")) {
                                    materialModel.adChannelType = 2;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // The flag is set only when a linkage object was parsed and both of its own checks
            // pass.
            if (materialModel.linkage != null && materialModel.linkage.isExist() && materialModel.linkage.isDownSuccess()) {
                materialModel.isLinkage = true;
            }
            // On the splash-only path the model is null, so the exposure type is kept only on the
            // material.
            if (model != null) {
                model.exposureType = materialModel.exposureType;
            }
            bannerAdDetailModel.creativeMaterial = materialModel;
        }
        // This runs after creativeMaterial is assigned, so doOutExtJson can see whether the ad
        // lacked its own material.
        if (isNotEmpty(optJSONArray)) {
            doOutExtJson(optJSONArray, bannerAdDetailModel, scale, id, model);
        }
        return bannerAdDetailModel;
    }

    /**
     * Null and zero length both count as empty for all three overloads.
     */
    private boolean isNotEmpty(JSONArray jSONArray) {
        return jSONArray == null || jSONArray.length() <= 0 ? false : true;
    }

    private boolean isNotEmpty(List list) {
        return list == null || list.size() <= 0 ? false : true;
    }

    private boolean isNotEmpty(JSONObject jSONObject) {
        return jSONObject == null || jSONObject.length() <= 0 ? false : true;
    }

    /**
     * Shared by the main material, where model is non-null, and by union templates, where model is
     * null and the id-keyed maps and the material type are skipped. The order matters: layout
     * before isNeedImageFirst, which reads it, and images and video before setMaterialType, which
     * reads imageFirst and url.
     */
    private void parseMaterialModelView(ResponseAdDataModel model, MaterialMetaModel materialModel, JSONObject optJSONObject, float scale, int id) {
        materialModel.interactionType = optJSONObject.optString("interactionType");
        JSONObject optJSONObject7 = optJSONObject.optJSONObject("logo");
        if (isNotEmpty(optJSONObject7)) {
            materialModel.logo = parseImageModel(optJSONObject7, scale, "logo");
        }
        JSONObject optJSONObject8 = optJSONObject.optJSONObject("layout");
        if (isNotEmpty(optJSONObject8)) {
            materialModel.layout = parseLayout(optJSONObject8, scale);
            // Only type 2 ads copy a positive scaled layout corner radius onto the response model.
            if (materialModel.layout.borderRadius > 0 && adType == 2 && model != null) {
                model.insertRadius = materialModel.layout.borderRadius;
            }

            // Defaults to clickable when the key is missing.
            materialModel.clickabled = optJSONObject8.optBoolean("clickabled", true);
            // imageType comes from optString with an empty default, so it is never null here. A
            // VIDEO layout copies its size and URL into the material fields, which later makes
            // setMaterialType choose type 2.
            if (materialModel.layout.imageType.equalsIgnoreCase("VIDEO")) {
                materialModel.width = materialModel.layout.width;
                materialModel.height = materialModel.layout.height;
                materialModel.url = materialModel.layout.imageUrl;
                materialModel.md5 = materialModel.layout.md5;
                materialModel.size = materialModel.layout.imageSize;
            }
        }

        JSONArray optJSONArray2 = optJSONObject.optJSONArray("images");
        boolean hasImages = isNotEmpty(optJSONArray2);
        // Called even when there are no images, because it may register the layout's own
        // background URL or record the id as colour-only.
        boolean isNeedFirst = isNeedImageFirst(materialModel, model, hasImages, id);
        if (isNotEmpty(optJSONArray2)) {
            // isNeedFirst makes the first image the imageFirst and registers its URL under this
            // ad's id.
            materialModel.image = parseSrcInfo(materialModel, optJSONArray2, scale, model, materialModel.creativeId, id, isNeedFirst);
        }
        JSONObject optJSONObject6 = optJSONObject.optJSONObject("video");
        // A video object overwrites the size, margins, URL, md5 and size that a VIDEO layout wrote
        // just above.
        if (optJSONObject6 != null && optJSONObject6.length() > 0) {
            parseVideo(optJSONObject6, scale, materialModel);
        }

        JSONObject optJSONObject10 = optJSONObject.optJSONObject("title");
        JSONArray optJSONArray3 = optJSONObject.optJSONArray("subTitles");
        JSONArray optJSONArray4 = optJSONObject.optJSONArray("tags");
        JSONObject optJSONObject11 = optJSONObject.optJSONObject("button");
        JSONObject optJSONObject12 = optJSONObject.optJSONObject("icon");
        if (isNotEmpty(optJSONObject10)) {
            TextInfoModel textInfoModel = new TextInfoModel();
            setTextModel(textInfoModel, optJSONObject10, scale);
            materialModel.title = textInfoModel;
        }
        if (isNotEmpty(optJSONArray3)) {
            // Subtitles keep JSON order here; doBannerItem sorts them by index before adding
            // views.
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < optJSONArray3.length(); i++) {
                JSONObject optJSONObject5 = optJSONArray3.optJSONObject(i);
                TextInfoModel textInfoModel2 = new TextInfoModel();
                setTextModel(textInfoModel2, optJSONObject5, scale);
                arrayList.add(textInfoModel2);
            }
            materialModel.subTitle = arrayList;
        }
        if (isNotEmpty(optJSONObject11)) {
            materialModel.button = parseButton(optJSONObject11, scale);
        }
        if (isNotEmpty(optJSONObject12)) {
            materialModel.icon = parseImageModel(optJSONObject12, scale, "icon");
        }
        if (isNotEmpty(optJSONArray4)) {
            List<TagInfoModel> arrayList = new ArrayList<TagInfoModel>();
            for (int i = 0; i < optJSONArray4.length(); i++) {
                TagInfoModel tagInfo = new TagInfoModel();
                JSONObject optJSONObject4 = optJSONArray4.optJSONObject(i);
                setTextModel(tagInfo, optJSONObject4, scale);
                tagInfo.backgroundColor = optJSONObject4.optString("backgroundColor");
                tagInfo.borderColor = optJSONObject4.optString("borderColor");
                // The "hasBorder" value is stored as the stroke width in pixels and is not scaled.
                tagInfo.borderWidth = optJSONObject4.optInt("hasBorder");
                tagInfo.borderRadius = optJSONObject4.optInt("borderRadius");
                tagInfo.opacity = (float) optJSONObject4.optDouble("opacity");
                arrayList.add(tagInfo);
            }
            materialModel.tag = arrayList;
        }
        // Union templates pass a null model, so their type stays at the model default.
        if (model != null) {
            setMaterialType(materialModel);
        }
        JSONObject optJSONObject13 = optJSONObject.optJSONObject("linkage");
        if (isNotEmpty(optJSONObject13)) {
            doLinkageModel(optJSONObject13, materialModel);
        }
    }

    /**
     * The linkage image is read unscaled with key "image", so its URL, size and type come from
     * imageUrl, imageSize and imageType; the linkage video is also unscaled.
     */
    private void doLinkageModel(JSONObject optJSONObject, MaterialMetaModel materialModel) {
        JSONObject optJSONObject2;
        JSONObject optJSONObject3;
        LinkageModel linkageModel = new LinkageModel();
        optJSONObject2 = optJSONObject.optJSONObject("image");
        optJSONObject3 = optJSONObject.optJSONObject("video");
        if (isNotEmpty(optJSONObject2)) {
            linkageModel.linkImage = parseImageModel(optJSONObject.optJSONObject("image"), 1f, "image");
        }
        if (isNotEmpty(optJSONObject3)) {
            linkageModel.linkVideo = parseVideoModel(optJSONObject3);
        }
        materialModel.linkage = linkageModel;
    }

    /**
     * All sizes, margins, font size and corner radius are scaled; shadow strength and
     * specialEffects are copied as they are.
     */
    private ButtonModel parseButton(JSONObject optJSONObject, float scale) {
        ButtonModel buttonModel = new ButtonModel();
        buttonModel.content = optJSONObject.optString("content", "");
        buttonModel.specialEffects = optJSONObject.optInt("specialEffects", 0);
        buttonModel.backgroundColor = optJSONObject.optString("backgroundColor");
        buttonModel.borderColor = optJSONObject.optString("borderColor");
        buttonModel.width = resultScale(optJSONObject.optInt("width"), scale);
        buttonModel.height = resultScale(optJSONObject.optInt("height"), scale);
        buttonModel.leftMargin = resultScale(optJSONObject.optInt("leftMargin"), scale);
        buttonModel.topMargin = resultScale(optJSONObject.optInt("topMargin"), scale);
        buttonModel.fontColor = optJSONObject.optString("fontColor");
        buttonModel.fontSize = resultScale(optJSONObject.optInt("fontSize"), scale);
        buttonModel.borderRadius = resultScale(optJSONObject.optInt("borderRadius"), scale);
        buttonModel.shadow = optJSONObject.optInt("shadow");
        return buttonModel;
    }

    /**
     * The key prefixes the URL, size and type fields; for "logo" they are logoUrl, logoSize and
     * logoType, and the type defaults to PNG. index defaults to -1, so images without one sort
     * first. amplifyNum and amplifyRatio default to 1, which keeps doImageModel from choosing the
     * scaling view.
     */
    private ImageMetaModel parseImageModel(JSONObject jsonObject, float scale, String key) {
        ImageMetaModel imageMetaModel = new ImageMetaModel();
        imageMetaModel.height = resultScale(jsonObject.optInt("height"), scale);
        imageMetaModel.width = resultScale(jsonObject.optInt("width"), scale);
        imageMetaModel.leftMargin = resultScale(jsonObject.optInt("leftMargin"), scale);
        imageMetaModel.topMargin = resultScale(jsonObject.optInt("topMargin"), scale);
        imageMetaModel.index = jsonObject.optInt("index", -1);
        imageMetaModel.imageUrl = jsonObject.optString(key + "Url");
        imageMetaModel.imageSize = jsonObject.optDouble(key + "Size");
        imageMetaModel.imageType = jsonObject.optString(key + "Type", "PNG");
        imageMetaModel.animation = jsonObject.optInt("animation", 0);
        imageMetaModel.shadow = jsonObject.optInt("shadow", 0);
        imageMetaModel.borderRadius = resultScale(jsonObject.optInt("borderRadius", 0), scale);
        imageMetaModel.imageMagnification = jsonObject.optDouble("amplifyNum",1);
        imageMetaModel.imageRates = jsonObject.optLong("amplifyRatio",1);
        imageMetaModel.md5 = jsonObject.optString("md5");
        return imageMetaModel;
    }

    /**
     * Unlike parseVideo, no field here is scaled.
     */
    private VideoModel parseVideoModel(JSONObject optJSONObject3) {
        VideoModel videoModel = new VideoModel();
        videoModel.width = optJSONObject3.optInt("width");
        videoModel.height = optJSONObject3.optInt("height");
        videoModel.leftMargin = optJSONObject3.optInt("leftMargin");
        videoModel.topMargin = optJSONObject3.optInt("topMargin");
        videoModel.duration = optJSONObject3.optInt("duration");
        videoModel.videoUrl = optJSONObject3.optString("videoUrl");
        videoModel.videoSize = optJSONObject3.optDouble("videoSize");
        videoModel.md5 = optJSONObject3.optString("md5");
        videoModel.videoType = optJSONObject3.optString("videoType");
        return videoModel;
    }

    /**
     * The layout's backgroundImage becomes imageUrl, and imageType defaults to an empty string
     * rather than PNG.
     */
    private ImageMetaModel parseLayout(JSONObject jsonObject, float scale) {
        ImageMetaModel imageMetaModel = new ImageMetaModel();
        imageMetaModel.height = resultScale(jsonObject.optInt("height"), scale);
        imageMetaModel.width = resultScale(jsonObject.optInt("width"), scale);
        imageMetaModel.backgroundColor = jsonObject.optString("backgroundColor");
        imageMetaModel.imageUrl = jsonObject.optString("backgroundImage");
        imageMetaModel.imageType = jsonObject.optString("imageType");
        imageMetaModel.imageSize = jsonObject.optDouble("size", 0);
        imageMetaModel.md5 = jsonObject.optString("md5");
        imageMetaModel.borderRadius = resultScale(jsonObject.optInt("borderRadius", 0), scale);
        //闪屏背景色透明
        if (adType == 3 && isSplashBgTrans) {
            imageMetaModel.backgroundColor = "transparent";
        }
        return imageMetaModel;
    }

    /**
     * Truncates toward zero: 375 at scale 1.44 gives 540, and 101 at 1.5 gives 151.
     */
    public int resultScale(int i, float f) {
        return (int) (((float) i) * f);
    }

    /**
     * Passes 0 as the fallback to AdStringUtil.parseColor; text colours pass black instead.
     */
    public int parseColor(String str) {
        return parseColor(str, 0);
    }

    private int parseColor(String str, int i) {
       return AdStringUtil.parseColor(str,i);
    }

    /**
     * length estimates how many characters fit, using unscaled width divided by unscaled font
     * size: 300 and 28 give 10. It is set only when the scaled font size is non-zero, so a raw
     * size of 0 never divides. Otherwise length keeps the model's starting value.
     */
    private void setTextModel(TextInfoModel textInfoModel, JSONObject jsonObject, float scale) {
        textInfoModel.color = jsonObject.optString("color");
        textInfoModel.content = jsonObject.optString("content");
        textInfoModel.leftMargin = resultScale(jsonObject.optInt("leftMargin"), scale);
        textInfoModel.topMargin = resultScale(jsonObject.optInt("topMargin"), scale);
        textInfoModel.fontSize = resultScale(jsonObject.optInt("fontSize"), scale);
        textInfoModel.width = resultScale(jsonObject.optInt("width"), scale);
        textInfoModel.height = resultScale(jsonObject.optInt("height"), scale);
        textInfoModel.isBold = jsonObject.optBoolean("isBold", false);
        textInfoModel.horizontalAlign = jsonObject.optString("horizontalAlign");
        textInfoModel.verticalAlign = jsonObject.optString("verticalAlign");
        textInfoModel.index = jsonObject.optInt("index");
        textInfoModel.maxLine = jsonObject.optInt("maxLine");
        // optDouble gives NaN for a missing key; NaN fails the "at least 1.0" test in
        // setTextThing, so no line spacing is applied.
        textInfoModel.lineHeight = (float) jsonObject.optDouble("lineHeight");
        if (textInfoModel.fontSize != 0) {
            textInfoModel.length = jsonObject.optInt("width") / jsonObject.optInt("fontSize");
        }
    }

    /**
     * priority defaults to 100. expDates is created only when expiryDate has entries, and
     * expDateLog keeps the raw JSON text of that array.
     */
    private void parseSplashModel(JSONObject optJSONObject1, MaterialMetaModel materialModel) {
        materialModel.isFullScreen = optJSONObject1.optBoolean("isFullScreen");
        materialModel.isShow = optJSONObject1.optBoolean("isShow");
        materialModel.showDetailButton = optJSONObject1.optBoolean("showDetailbtn");
        materialModel.isShowLogo = optJSONObject1.optBoolean("showLogo");
        materialModel.showNum = optJSONObject1.optInt("showNum");
        materialModel.priority = optJSONObject1.optInt("priority", 100);
        materialModel.duration = optJSONObject1.optInt("duration");
        JSONArray optJSONArray = optJSONObject1.optJSONArray("expiryDate");
        if (isNotEmpty(optJSONArray)) {
            materialModel.expDates = new ArrayList<>();
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                ExpDateModel expDateModel = new ExpDateModel();
                expDateModel.startTime = optJSONObject.optString("begin");
                expDateModel.endTime = optJSONObject.optString("end");
                materialModel.expDates.add(expDateModel);
            }
            materialModel.expDateLog = optJSONArray.toString();
        }
    }

    /**
     * Returns true only when the ad has a layout that is not VIDEO, the layout has no background
     * image, and an images array exists; the first image then becomes imageFirst. With no images,
     * the id is recorded as colour-only. With a background image, the layout itself becomes
     * imageFirst and its URL is registered. A null model always gives false.
     */
    public boolean isNeedImageFirst(MaterialMetaModel materialModel, ResponseAdDataModel model, boolean hasImages, int id) {
        if (model != null && materialModel.layout != null && !materialModel.layout.imageType.equalsIgnoreCase("VIDEO")) {
            if (AdStringUtil.emptyOrNull(materialModel.layout.imageUrl)) {
                if (hasImages) {
                    return true;
                }
                model.backGroundColors.append(id, id);
            } else {
                doImageUrl(materialModel.layout.imageType, materialModel.layout.imageUrl, model, id, materialModel.creativeId);
                materialModel.imageFirst = materialModel.layout;
            }
        }
        return false;
    }

    /**
     * Every image is parsed with key "image". Only the first one, and only when isNeed is true,
     * becomes imageFirst and is registered under the ad's id.
     */
    private List<ImageMetaModel> parseSrcInfo(MaterialMetaModel materialModel, JSONArray optJSONArray, float scale, ResponseAdDataModel model, String creativeId, int id, boolean isNeed) {
        ArrayList<ImageMetaModel> arrayList = new ArrayList<>();
        for (int i = 0; i < optJSONArray.length(); i++) {
            ImageMetaModel parseImageModel = parseImageModel(optJSONArray.optJSONObject(i), scale, "image");
            if (i == 0 && isNeed) {
                materialModel.imageFirst = parseImageModel;
                doImageUrl(parseImageModel.imageType, parseImageModel.imageUrl, model, id, creativeId);
            }
            arrayList.add(parseImageModel);
        }
        return arrayList;
    }

    /**
     * Unlike parseVideoModel, the size and margins here are scaled and written directly onto the
     * material.
     */
    private void parseVideo(JSONObject jsonObject, float scale, MaterialMetaModel materialModel) {
        materialModel.width = resultScale(jsonObject.optInt("width"), scale);
        materialModel.height = resultScale(jsonObject.optInt("height"), scale);
        materialModel.leftMargin = resultScale(jsonObject.optInt("leftMargin"), scale);
        materialModel.topMargin = resultScale(jsonObject.optInt("topMargin"), scale);
        materialModel.videoDuration = jsonObject.optInt("duration");
        materialModel.url = jsonObject.optString("videoUrl");
        materialModel.md5 = jsonObject.optString("md5");
        materialModel.size = jsonObject.optDouble("videoSize");
        materialModel.showSoundControl = jsonObject.optBoolean("showSoundControl");
    }


    /**
     * "beautifyWay" and "showAwakenWin" are true only for the string "1", and a missing key counts
     * as "0". jumpWay defaults to 1. The download model first takes the top-level URL, bundle and
     * app name, then parseDownModel adds the "promoted" fields to the same instance.
     */
    private void parseLinkDownParse(MaterialMetaModel materialModel, JSONObject jSONObject) {
        materialModel.showAdNotice = jSONObject.optBoolean("showCorner");
        materialModel.adCornerMarkUrl = jSONObject.optString("adCornerMarkUrl");
        materialModel.adCornerType = jSONObject.optInt("adCornerType");

        materialModel.isBgGsBlur = jSONObject.optString("beautifyWay", "0").equalsIgnoreCase("1");
        materialModel.isShowAwakeAlert = jSONObject.optString("showAwakenWin", "0").equalsIgnoreCase("1");
        materialModel.jumpWay = jSONObject.optInt("jumpWay", 1);
        materialModel.linkUrl = jSONObject.optString("linkUrl");
        materialModel.deepLinkUrl = jSONObject.optString("deeplinkUrl");
        AdApkDownModel adApkDownModel = new AdApkDownModel();
        adApkDownModel.downUrl = jSONObject.optString("downloadUrl");
        adApkDownModel.appBundle = jSONObject.optString("bundle");
        adApkDownModel.appWakeName = jSONObject.optString("appName");
        materialModel.adApkDownModel = parseDownModel(jSONObject.optJSONObject("promoted"), adApkDownModel);
    }

    /**
     * The WRAP_CONTENT size from the constructor is overwritten at once, so the exact width and
     * height always apply.
     */
    private RelativeLayout.LayoutParams getViewParams(int w, int h, int leftMatgin, int topMatgin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.width = w;
        params.height = h;
        params.leftMargin = leftMatgin;
        params.topMargin = topMatgin;
        return params;
    }

    /**
     * The type is compared case-insensitively, so "gif" and "GIF" both use the GIF map. An empty
     * URL stores the creative id in the null-URL map instead. Every map is keyed by ad id, so a
     * second call for the same id replaces the first value.
     */
    private void doImageUrl(String type, String imageUrl, ResponseAdDataModel model, int id, String creativeId) {
        if (model == null) {
            return;
        }
        if (type.equalsIgnoreCase("GIF")) {
            if (!AdStringUtil.emptyOrNull(imageUrl)) {
                model.backGroundGifUrls.put(id, imageUrl);
            } else {
                model.nullBackGroundUrls.put(id, creativeId);
            }
        } else {
            if (!AdStringUtil.emptyOrNull(imageUrl)) {
                model.backGroundUrls.put(id, imageUrl);
            } else {
                model.nullBackGroundUrls.put(id, creativeId);
            }
        }
    }

    /**
     * adType 1, and a full-screen splash, cover the target: the larger of the two ratios wins and
     * the overflow on the other axis is stored as a clip. A splash that is not full screen fits
     * the width. Type 2 fits a percentage of the window width. Any other type keeps scale 1.
     */
    public float getScale(float f, int w, int h, ResponseAdDataModel model, int width, int height, MaterialMetaModel mateModel) {
        float scale = 1f;
        boolean isFullScreen = mateModel.isFullScreen;
        if (adType == 1 || (adType == 3 && isFullScreen)) {
            // A zero target size, such as the -1 by -1 call is not, skips the ratios and keeps
            // scale 1.
            if (width == 0 || height == 0) {
                scale = 1f;
            } else {
                float f2 = ((float) width) / ((float) w);
                float f3 = ((float) height) / ((float) h);
                if (f2 >= f3) {
                    // The height overflow is halved only for splash; adType 1 stores the whole
                    // overflow. With 1080x1920 and an ad of 750x1334, the result is 1920 minus
                    // 1920.96, which truncates to 0.
                    mateModel.heightClip = (int) (adType == 3 ? (height - ((float) h) * f2) / 2.0f : height - ((float) h) * f2);
                    scale = f2;
                } else {
                    // The width overflow is always halved: a 1080x2400 window and a 750x1334 ad
                    // give scale about 1.799, and the clip is (1080 - 1349.4) / 2, or -134.
                    mateModel.widthClip = (int) ((width - ((float) w) * f3) / 2.0f);
                    scale = f3;
                }
            }
        } else if (adType == 3) {

            // Example: a 1080x2340 window and a 750x1334 ad give scale 1.44. The leftover is 2340
            // - 1920.96 = 419.04, truncated to 419 and halved to 209.
            scale = ((float) width) / ((float) w);
            mateModel.heightClip = resultScale((int) (height - ((float) h) * scale), 0.5f);
        } else if (adType == 2) {
            // f is a screen-width percentage, 90 when screenRatio is missing or not positive, and
            // forced to 50 when the window is wider than 0.7 of its height.
            if (f <= 0) {
                f = 90;
            }
            if ((((float) AdDeviceInfoUtil.getWindowWidth()) / ((float) AdDeviceInfoUtil.getWindowHeight())) > 0.7f) {
                f = 50;
            }
            // Uses the device window, not the passed width and height. With a 1080-pixel window, f
            // 90 and an ad 600 wide, the scale is 1.62 and the right margin is 10 * 1080 / 200 =
            // 54, half of the unused width.
            scale = AdDeviceInfoUtil.getWindowWidth() * f / 100f / ((float) w);
            mateModel.insertRightMargin = (int) (((100f - f) * AdDeviceInfoUtil.getWindowWidth()) / 200);
        }
        // Stored on the material because doBannerItem later reads it as the scale for every image.
        mateModel.scale = scale;
        return scale;
    }

    /**
     * Every entry is kept in the returned list, including unknown events. Known events with at
     * least one URL also fill a field on the material, and a repeated event overwrites the earlier
     * one. Returns null for an empty array.
     */
    private List<TrackModel> getExtraUrlModel(JSONArray jSONArray, MaterialMetaModel materialModel) {
        if (isNotEmpty(jSONArray)) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                TrackModel trackModel = new TrackModel();
                trackModel.event = optJSONObject.optString("trackingEvent");
                trackModel.url = getStringUrl(optJSONObject.optJSONArray("trackingUrls"));
                arrayList.add(trackModel);
                if (isNotEmpty(trackModel.url)) {
                    if (trackModel.event != null) {
                        if (trackModel.event.equalsIgnoreCase("downloadStart")) {
                            materialModel.downloadStart = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("downloadEnd")) {
                            materialModel.downloadEnd = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("installComplete")) {
                            materialModel.installComplete = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("installed")) {
                            materialModel.installed = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("uninstalled")) {
                            materialModel.uninstalled = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("awakenStart")) {
                            materialModel.awakenStart = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("awakenSuccess")) {
                            materialModel.awakenSuccess = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("awakenFailure")) {
                            materialModel.awakenFailure = trackModel.url;
                        } else if (trackModel.event.equalsIgnoreCase("componentClick")) {
                            materialModel.insertComponentClick = trackModel.url;
                        }
                    }
                }
            }
            return arrayList;
        }
        return null;
    }

    /**
     * Keeps positions one for one, using an empty string as the fallback for a missing entry;
     * returns null rather than an empty list for empty input.
     */
    private List<String> getStringUrl(JSONArray jsonArray) {
        if (isNotEmpty(jsonArray)) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.optString(i, ""));
            }
            return arrayList;
        }
        return null;
    }

    /**
     * Each entry becomes key -> {"data": value}, and insertion order is kept. A repeated key
     * replaces the earlier map while keeping its first position. An entry without key or value
     * throws, which stops the loop, and the entries already added are returned.
     */
    public LinkedHashMap<String, Map<String, Object>> doMetricLogs(JSONArray jSONArray) {
        LinkedHashMap<String, Map<String, Object>> linkedHashMap = new LinkedHashMap<String, Map<String, Object>>();
        if (jSONArray == null || jSONArray.length() <= 0) {
            return linkedHashMap;
        }
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("data", optJSONObject.get("value"));
                linkedHashMap.put(optJSONObject.get("key").toString(), hashMap);
            }
        } catch (Exception e) {
        }
        return linkedHashMap;
    }

    /**
     * Adds one image view for a model with a URL and does nothing when the model or its URL is
     * missing. firsturl marks which image is the ad's main image, which gets matrix scaling on
     * splash or the blur treatment otherwise.
     */
    public void doImageModel(ImageMetaModel imageMetaModel, RelativeLayout relativeLayout, float scale, boolean isSplash, float duration, String firsturl, MaterialMetaModel materialModel) {
        if (imageMetaModel == null || AdStringUtil.emptyOrNull(imageMetaModel.imageUrl)) {
            return;
        }

        boolean isGif = imageMetaModel.imageType.equalsIgnoreCase("GIF");
        String imageUrl = imageMetaModel.imageUrl;
        //本地文件已经下载完成时使用本地路径
        if ((adType == 3 || isGif) && AdFileDownloader.getInstance().isDone(imageUrl)) {
            imageUrl = AdFileDownloader.getInstance().getImageLocalFilePath(imageUrl);
            AdLogUtil.d(TAG, "local" + "ImageUrl =" + imageUrl);
        }
        ImageView imageView;
        if (isGif) {
            imageView = new GifImageView(relativeLayout.getContext());
        } else if (imageMetaModel.imageRates > 0 && imageMetaModel.imageMagnification > 1) {
            imageView = new BannerScaleAnimationView(relativeLayout.getContext());
            ((BannerScaleAnimationView) imageView).initAnimator(((float) imageMetaModel.imageMagnification), imageMetaModel.imageRates);
        } else {
            imageView = new ImageView(relativeLayout.getContext());
        }

        imageView.setContentDescription("广告素材");

        // The splash main image is drawn through a matrix at the ad's scale from the top-left, so
        // any overflow falls off the bottom or right. Full screen resets heightClip to 0.
        // Otherwise halfImageHeight is the scaled height when it fits the window and -1 when it
        // does not.
        if (isSplash && !AdStringUtil.emptyOrNull(firsturl) && firsturl.equalsIgnoreCase(imageMetaModel.imageUrl)) {
            if (materialModel.isFullScreen) {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                materialModel.heightClip = 0;
            } else {
                int winH = AdDeviceInfoUtil.getWindowHeight();
                if (winH - imageMetaModel.height >= 0) {
                    materialModel.halfImageHeight = imageMetaModel.height;
                } else {
                    materialModel.halfImageHeight = -1;
                }
            }
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            imageView.setImageMatrix(matrix);
            disPlayImage(imageUrl, imageView, isGif);
        } else {
            // The blur path loads an ARGB_8888 bitmap and, once loading completes, blurs it into
            // the views made by doBannerItem; the image itself is still shown center-cropped.
            if (materialModel.isBgGsBlur && !AdStringUtil.emptyOrNull(firsturl) && firsturl.equalsIgnoreCase(imageMetaModel.imageUrl)) {
                //处理高斯模糊逻辑
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ADImageLoader.getInstance().disPlayImage(imageUrl, imageView, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUrl, ImageView imageView, Bitmap bitMap) {
                        setGSBlurBg(relativeLayout, materialModel, bitMap);
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, ImageView imageView, Throwable error) {

                    }

                }, isGif, Bitmap.Config.ARGB_8888, true);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                disPlayImage(imageUrl, imageView, isGif);
            }
        }
        // Model sizes are already scaled at parse time, so the scale argument here only affects
        // the splash matrix.
        RelativeLayout.LayoutParams layoutParams = getViewParams(imageMetaModel.width, imageMetaModel.height, imageMetaModel.leftMargin, imageMetaModel.topMargin);
        ShadowView shadowView = null;
        // The shadow uses the image's corner radius, so both share the same rounded shape.
        if (imageMetaModel.shadow > 0) {
            shadowView = new ShadowView(relativeLayout.getContext());
            shadowView.setShadowRadius(imageMetaModel.borderRadius);
            shadowView.setShadowAlpha(imageMetaModel.shadow);
        }
        // The outline is read from the view's current size, so the rounded clip follows the view
        // when it is laid out.
        if (imageMetaModel.borderRadius > 0) {
            imageView.setClipToOutline(true);
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), imageMetaModel.borderRadius);
                }
            });
        }

        // A null adapter model is passed so that images never become the dialog button view.
        doShadowView(null, shadowView, layoutParams, imageView, imageMetaModel.width, imageMetaModel.height, relativeLayout);

        // The zoom runs only on splash images whose model sets animation 1 and only when a
        // positive display duration is known.
        if (isSplash && imageMetaModel.animation == 1 && duration > 0) {
            setAnimation(imageView, duration);
        }
    }

    /**
     * A GIF goes to the host's GIF display hook when that flag is set; everything else goes
     * through ADImageLoader with the GIF flag.
     */
    private void disPlayImage(String imageUrl, ImageView imageView, boolean isGif) {
        if (isGif && ADContextHolder.userDisPlayGif) {
            ADContextHolder.config.disPlayGifImageView(imageView, imageUrl);
        } else {
            ADImageLoader.getInstance().disPlayImage(imageUrl, imageView, isGif);
        }
    }

    /**
     * The button is single-line ellipsized text, centred, sized in pixels and given a 1px border.
     */
    private void doButton(AdapterViewModel adapterViewModel, ButtonModel button, RelativeLayout relativeLayout) {
        // The adapter model is passed on so that, for type 2 ads, doShadowView records the button,
        // or its shadow container, as the dialog button view.
        TextView textView;
        int bgColor = parseColor(button.backgroundColor);
        ShadowView shadowView = null;
        if (button.shadow > 0) {
            shadowView = new ShadowView(relativeLayout.getContext());
            shadowView.setShadowRadius(button.borderRadius);
            shadowView.setShadowAlpha(button.shadow);
            shadowView.setBgColor(bgColor);
        }
        textView = new TextView(relativeLayout.getContext());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setText(button.content);
        textView.setPadding(0, 0, 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(parseColor(button.fontColor, Color.BLACK));
        textView.setTextSize(0, button.fontSize);
        // The background gets a 1-pixel border in borderColor, rounded by the scaled borderRadius,
        // and the shadow uses the same fill colour.
        Drawable drawable = AdFileUtil.createBackGroundDrawable(bgColor, 1, parseColor(button.borderColor), button.borderRadius);
        textView.setBackground(drawable);
        doShadowView(adapterViewModel, shadowView, getViewParams(button.width, button.height, button.leftMargin, button.topMargin), textView, button.width, button.height, relativeLayout);
    }

    /**
     * Scales from 1.0 to 1.1 around the centre and holds the end state. The cast applies before
     * the multiplication, so a duration of 2.5 runs for 2000 ms.
     */
    private void setAnimation(View imageView, float duration) {
        ScaleAnimation animation = new ScaleAnimation(1.0f,1.1f,1.0f,1.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration((long) duration * 1000);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }

    /**
     * Runs from the image loader callback. It does nothing unless blur is on and doBannerItem
     * created the blur image view, which happens only on the non-splash path with a layout.
     */
    private void setGSBlurBg(RelativeLayout relativeLayout, MaterialMetaModel materialModel, Bitmap bitMap) {
        if (!materialModel.isBgGsBlur || materialModel.blurImageView == null) {
            return;
        }
        Bitmap rsBlur = AdFileUtil.rsBlur(relativeLayout.getContext(), bitMap);
        if (rsBlur != null) {
            try {
                materialModel.blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                materialModel.blurImageView.setImageBitmap(rsBlur);
                // Puts a translucent black layer over the blurred copy; an exception from any of
                // the three view calls is ignored.
                materialModel.blurHideLayout.setBackgroundColor(Color.parseColor("#4D000000"));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Non-splash overload: no matrix scaling, and a duration of 0, so no zoom animation.
     */
    public void doSrcInfo(List<ImageMetaModel> images, RelativeLayout relativeLayout, float scale, ImageMetaModel firstImage, MaterialMetaModel materialModel) {
        doSrcInfo(images, relativeLayout, scale, false, 0f, firstImage, materialModel);
    }

    /**
     * Sorts the caller's list in place by ascending index, so the material's image list stays
     * reordered afterward. Only firstImage's URL is passed on, to pick out the main image.
     */
    public void doSrcInfo(List<ImageMetaModel> images, RelativeLayout relativeLayout, float scale, boolean isSplash, float duration, ImageMetaModel firstImage, MaterialMetaModel materialModel) {
        if (isNotEmpty(images)) {
            Collections.sort(images, new Comparator<ImageMetaModel>() {
                @Override
                public int compare(ImageMetaModel metaModel1, ImageMetaModel metaModel2) {
                    return metaModel1.index - metaModel2.index;
                }
            });

            for (ImageMetaModel imageMetaModel : images) {
                if (imageMetaModel != null) {
                    doImageModel(imageMetaModel, relativeLayout, scale, isSplash, duration, firstImage == null ? "" : firstImage.imageUrl, materialModel);
                }
            }
        }

    }

    /**
     * Used for the layout background and the icon; the icon passes a null first image, so it never
     * gets the main-image treatment.
     */
    public void doImageModel(ImageMetaModel metaModel, RelativeLayout relativeLayout, float scale, ImageMetaModel firstImage, MaterialMetaModel materialModel) {
        doImageModel(metaModel, relativeLayout, scale, false, 0f, firstImage == null ? "" : firstImage.imageUrl, materialModel);
    }

    /**
     * A null banner gives null; otherwise the ad's material is rendered and any union material is
     * ignored.
     */
    public AdapterViewModel doBannerItem(Context context, BannerAdDetailModel bannerInfo, LabelModel labelModel) {
        if (bannerInfo == null)
            return null;
        return doBannerItem(context, bannerInfo.creativeMaterial, labelModel);
    }

    /**
     * Builds a full-size RootAdapterView and returns it in a new AdapterViewModel, along with the
     * video view and the dialog button view when they exist. Views are added in z-order from back
     * to front, and the label goes last so it is drawn on top.
     */
    public AdapterViewModel doBannerItem(Context context, MaterialMetaModel materialModel, LabelModel labelModel) {
        if (materialModel == null) {
            return null;
        }
        AdapterViewModel adapterViewModel = new AdapterViewModel();
        List<ImageMetaModel> list = materialModel.image;
        TextInfoModel textInfoModel = materialModel.title;
        List<TextInfoModel> list2 = materialModel.subTitle;
        List<TagInfoModel> list3 = materialModel.tag;
        ImageMetaModel imageMetaModel = materialModel.layout;

        RootAdapterView rootAdapterView = new RootAdapterView(context);
        rootAdapterView.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        RelativeLayout.LayoutParams layoutParams;
        // Non-splash ads draw the background, images and, for type 2 material, a video view; the
        // splash branch handles these itself.
        if (adType != 3) {
            if (imageMetaModel != null) {
                //背景图高斯模糊处理时先铺一层灰色层
                if (materialModel.isBgGsBlur) {
                    materialModel.blurImageView = new ImageView(rootAdapterView.getContext());
                    materialModel.blurHideLayout = new RelativeLayout(rootAdapterView.getContext());
                    rootAdapterView.addView(materialModel.blurImageView, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    rootAdapterView.addView(materialModel.blurHideLayout, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                }
                if (!AdStringUtil.emptyOrNull(imageMetaModel.backgroundColor)) {
                    rootAdapterView.setBackgroundColor(parseColor(imageMetaModel.backgroundColor));
                }
                //有背景图
                if (!AdStringUtil.emptyOrNull(imageMetaModel.imageUrl)) {
                    doImageModel(imageMetaModel, rootAdapterView, materialModel.scale, materialModel.imageFirst, materialModel);
                }
            }
            if (isNotEmpty(list)) {
                doSrcInfo(list, rootAdapterView, materialModel.scale, materialModel.imageFirst, materialModel);
            }
            // Only an empty video view is placed at the material's video rectangle; nothing here
            // sets its source or starts playback.
            if (materialModel.type == 2) {
                AdMediaPlayView videoView = new AdMediaPlayView(rootAdapterView.getContext());
                layoutParams = getViewParams(materialModel.width, materialModel.height, materialModel.leftMargin, materialModel.topMargin);
                rootAdapterView.addView(videoView, layoutParams);
                adapterViewModel.videoView = videoView;
            }

        } else {//闪屏融合逻辑
            // A splash whose material is video adds no background image or images here at all,
            // while the texts and tags below are still added.
            if (materialModel.type != 2) {
                if (imageMetaModel != null) {
                    if (!AdStringUtil.emptyOrNull(imageMetaModel.backgroundColor)) {
                        rootAdapterView.setBackgroundColor(parseColor(imageMetaModel.backgroundColor));
                    }
                    if (!AdStringUtil.emptyOrNull(imageMetaModel.imageUrl)) {
                        // The splash flag and duration are passed so the main image gets matrix
                        // scaling and, if requested, the zoom animation.
                        doImageModel(imageMetaModel, rootAdapterView, materialModel.scale, true, materialModel.duration, materialModel.imageFirst == null ? "" : materialModel.imageFirst.imageUrl, materialModel);
                    }
                }
                if (isNotEmpty(list)) {
                    doSrcInfo(list, rootAdapterView, materialModel.scale, true, materialModel.duration, materialModel.imageFirst, materialModel);
                }
            }
        }


        if (textInfoModel != null) {
            TextView titleTextView = new TextView(rootAdapterView.getContext());
            setTextThing(textInfoModel, titleTextView);
            rootAdapterView.addView(titleTextView, getViewParams(textInfoModel.width, textInfoModel.height, textInfoModel.leftMargin, textInfoModel.topMargin));
        }

        if (isNotEmpty(list2)) {
            // Sorts the material's subtitle list in place by ascending index before adding views,
            // so later calls see it already ordered.
            Collections.sort(list2, new Comparator<TextInfoModel>() {
                @Override
                public int compare(TextInfoModel textInfoModel1, TextInfoModel textInfoModel2) {
                    return textInfoModel1.index - textInfoModel2.index;
                }
            });
            for (TextInfoModel textInfoModel1 : list2) {
                TextView tv = new TextView(rootAdapterView.getContext());
                setTextThing(textInfoModel1, tv);
                rootAdapterView.addView(tv, getViewParams(textInfoModel1.width, textInfoModel1.height, textInfoModel1.leftMargin, textInfoModel1.topMargin));
            }
        }


        if (isNotEmpty(list3)) {
            Collections.sort(list3, new Comparator<TagInfoModel>() {
                @Override
                public int compare(TagInfoModel model1, TagInfoModel model2) {
                    return model1.index - model2.index;
                }
            });
            for (TagInfoModel tagInfoModel : list3) {
                TextView tv = new TextView(rootAdapterView.getContext());
                // Tags use the tail-ellipsis path, which sets the raw font size and skips the
                // character-count truncation.
                setTextThing(tagInfoModel, tv, true);
                tv.setBackground(getBackGroundDrawable(tagInfoModel));
                tv.setAlpha(tagInfoModel.opacity);
                rootAdapterView.addView(tv, getViewParams(tagInfoModel.width, tagInfoModel.height, tagInfoModel.leftMargin, tagInfoModel.topMargin));
            }
        }

        // The button and icon are added only for non-splash ads, on top of all texts and tags.
        if (adType != 3) {
            if (materialModel.button != null) {
                doButton(adapterViewModel, materialModel.button, rootAdapterView);
            }
            if (materialModel.icon != null) {
                doImageModel(materialModel.icon, rootAdapterView, materialModel.scale, null, materialModel);
            }
        }
        // The label is added only when the server asked for the corner mark and the caller gave a
        // label model; any exception while building it is ignored, and the ad is returned without
        // a label.
        if (labelModel != null && materialModel.showAdNotice) {
            try {
                labelModel.adLabelType = materialModel.adCornerType;//角标类型0无，1官方活动
                doLabel(labelModel, rootAdapterView, materialModel.adCornerMarkUrl, adType == 2);
            } catch (Exception e) {
            }
        }
        adapterViewModel.root = rootAdapterView;
        return adapterViewModel;
    }

    /**
     * The stroke needs both a positive width and a colour. Any positive borderRadius gives a fixed
     * 5-pixel corner, whatever its value. A null tag yields an empty drawable.
     */
    private Drawable getBackGroundDrawable(TagInfoModel tagInfoModel) {
        GradientDrawable gd = new GradientDrawable();
        if (tagInfoModel != null && tagInfoModel.borderWidth > 0 && !AdStringUtil.emptyOrNull(tagInfoModel.borderColor)) {
            gd.setStroke(tagInfoModel.borderWidth, parseColor(tagInfoModel.borderColor));
        }
        if (tagInfoModel != null && !AdStringUtil.emptyOrNull(tagInfoModel.backgroundColor)) {
            gd.setColor(parseColor(tagInfoModel.backgroundColor));
        }
        if (tagInfoModel != null && tagInfoModel.borderRadius > 0) {
            gd.setCornerRadius(5f);
        }
        return gd;
    }

    private void setTextThing(TextInfoModel textInfoModel, TextView tv) {
        setTextThing(textInfoModel, tv, false);
    }

    /**
     * The flag selects the tag style: tail ellipsis at the raw font size. Otherwise, text longer
     * than the estimated length is cut to fit, and text that was cut is auto-sized between 90% and
     * 100% of the font size.
     */
    private void setTextThing(TextInfoModel textInfoModel, TextView tv, boolean hasTailSignle) {
        int strlent;
        boolean single = false;
        if (textInfoModel.isBold) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (hasTailSignle) {
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(textInfoModel.content);
            tv.setTextSize(0, textInfoModel.fontSize);
        } else {
            // Example with length 10 and 14 characters of content: maxLine 2 shows two ellipsized
            // lines; maxLine 1 shows the first 9 characters plus "..."; length 0 or 1 shows only
            // the first character. A negative length never cuts.
            if (textInfoModel.length >= 0 && textInfoModel.content.length() > textInfoModel.length) {
                if (textInfoModel.length > 1 && textInfoModel.maxLine > 1) {
                    single = true;
                    tv.setMaxLines(textInfoModel.maxLine);
                    if (textInfoModel.lineHeight >= 1.0f) {
                        // Line spacing is applied only when lineHeight is at least 1.0, and it is
                        // capped at a multiplier of 2.0.
                        tv.setLineSpacing(0, textInfoModel.lineHeight > 2.0f ? 2.0f : textInfoModel.lineHeight);
                    }
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setText(textInfoModel.content);
                } else if (textInfoModel.length > 1 && textInfoModel.maxLine <= 1) {
                    single = true;
                    tv.setMaxLines(1);
                    tv.setText(textInfoModel.content.substring(0, textInfoModel.length - 1) + "...");
                } else {
                    tv.setMaxLines(1);
                    String str2 = textInfoModel.content;
                    tv.setText(str2.substring(0, 1));
                }


            } else {
                tv.setMaxLines(1);
                tv.setText(textInfoModel.content);

            }

            // Example: font size 28 gives a minimum of 25 and auto-sizing in 1-pixel steps. Font
            // size 1 gives a minimum of 0, so the fixed size is used.
            strlent = textInfoModel.fontSize;
            int minStrlent = (int) (strlent * 0.9f);
            if (single && minStrlent > 0 && minStrlent < strlent) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, minStrlent, strlent, 1, 0);
            } else {
                tv.setTextSize(0, strlent);
            }
        }

        // An unparsable or missing colour falls back to black.
        tv.setTextColor(parseColor(textInfoModel.color, Color.BLACK));
        // The align strings are compared case-sensitively, and any other value stays left.
        int ho = Gravity.LEFT;
        if (textInfoModel.horizontalAlign != null) {
            if (textInfoModel.horizontalAlign.equals("RIGHT")) {
                ho = Gravity.RIGHT;
            } else if (textInfoModel.horizontalAlign.equals("CENTER")) {
                ho = Gravity.CENTER_HORIZONTAL;
            }
        }

        // Any other vertical align value stays top.
        int vo = Gravity.TOP;
        if (textInfoModel.verticalAlign != null) {
            if (textInfoModel.verticalAlign.equals("BOTTOM")) {
                vo = Gravity.BOTTOM;
            } else if (textInfoModel.verticalAlign.equals("CENTER")) {
                vo = Gravity.CENTER_VERTICAL;
            }
        }
        tv.setGravity(vo | ho);
    }

    /**
     * Parses one ad without a response model or view geometry: no scaling, no images, texts or
     * material type. Link, tracking and extension data are still read, and union templates are
     * parsed at scale 1.
     */
    public BannerAdDetailModel bannerItem(int i, JSONObject jsonObject, String requestId) {
        return bannerItem(i, null, jsonObject, -1, -1, null, requestId, true);
    }

    /**
     * A custom logo is a 22x12 dp image aligned to the bottom. Otherwise the inflated label is 15
     * dp high on a translucent rounded background, aligned to the top for panel ads and to the
     * bottom for other ads. labelSite 11 puts it at the right with rightMargin; any other value
     * puts it at the left with leftMargin.
     */
    private void doLabel(LabelModel labelModel, RelativeLayout relativeLayout, String adCornerMarkUrl, boolean isPanel) {
        View rootView;
        RelativeLayout.LayoutParams layoutParams;
        int verticalAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (labelModel.isCustomAdLogo) {
            final ImageView imageView = new ImageView(relativeLayout.getContext());
            rootView = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // adLabelType 1 picks the activity logo or text; any other value uses the plain ad
            // version.
            if (labelModel.adLabelType == 1) {
                imageView.setImageResource(labelModel.bannerCustomActivityLogo);
            } else {
                imageView.setImageResource(labelModel.bannerCustomAdLogo);
            }
            layoutParams = new RelativeLayout.LayoutParams(dp1 * 22, dp1 * 12);
        } else {
            int h = AdDeviceInfoUtil.getPixelFromDip(15f);
            layoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, h);
            if (isPanel) {
                verticalAlign = RelativeLayout.ALIGN_PARENT_TOP;
            }
            View view = LayoutInflater.from(relativeLayout.getContext()).inflate(R.layout.ad_sdk_label_layout, null);
            if (labelModel.adLabelType == 1) {
                TextView textView = view.findViewById(R.id.label_text);
                textView.setText(AdStringUtil.getContextString(R.string.ad_sdk_label_activity));
            }
            // The corner mark icon starts out hidden in the inflated layout and is shown only when
            // a mark URL was given.
            if (AdStringUtil.isNotEmpty(adCornerMarkUrl)) {
                ImageView imageIcon = view.findViewById(R.id.label_image);
                imageIcon.setVisibility(View.VISIBLE);
                ADImageLoader.getInstance().disPlayImage(adCornerMarkUrl, imageIcon);
            }
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#44000000")); // 背景颜色
            // GradientDrawable takes x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so each label radius is repeated twice.
            gd.setCornerRadii(new float[]{labelModel.topLeftRadius, labelModel.topLeftRadius, labelModel.topRightRadius, labelModel.topRightRadius, labelModel.bottomRightRadius, labelModel.bottomRightRadius, labelModel.bottomLeftRadius, labelModel.bottomLeftRadius});
            view.setBackground(gd);
            rootView = view;
        }
        // The centre rule is always replaced by the left or right rule below.
        int align = RelativeLayout.CENTER_IN_PARENT;
        if (labelModel.labelSite == 11) {
            align = RelativeLayout.ALIGN_PARENT_RIGHT;
            layoutParams.rightMargin = labelModel.rightMargin;
        } else {
            align = RelativeLayout.ALIGN_PARENT_LEFT;
            layoutParams.leftMargin = labelModel.leftMargin;
        }
        layoutParams.addRule(align, RelativeLayout.TRUE);
        layoutParams.addRule(verticalAlign, RelativeLayout.TRUE);
        layoutParams.bottomMargin = labelModel.bottomMargin;//不做屏幕比例调整
        relativeLayout.addView(rootView, layoutParams);
    }

    /**
     * With a shadow, both the shadow and the view are centred at width by height inside a
     * container that does not clip its children. The container is 20 pixels larger and shifted up
     * and left by 10, so the view keeps its place. Example: a 200x80 button at (30, 40) gets a
     * 220x100 container at (20, 30). For type 2 ads with a model, the view that was actually added
     * is stored as the dialog button view.
     */
    private void doShadowView(AdapterViewModel model, ShadowView shadowView, RelativeLayout.LayoutParams layoutParams, View mView, int width, int height, RelativeLayout relativeLayout) {
        if (shadowView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            RelativeLayout rer = new RelativeLayout(relativeLayout.getContext());
            rer.setClipChildren(false);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rer.addView(shadowView, lp);
            rer.addView(mView, lp);

            // The params are changed in place; every caller passes a fresh object from
            // getViewParams, so nothing else shares them.
            layoutParams.width += 20;
            layoutParams.height += 20;
            layoutParams.leftMargin -= 10;
            layoutParams.topMargin -= 10;
            relativeLayout.addView(rer, layoutParams);
            if (adType == 2 && model != null) {
                model.dialogButtonView = rer;
            }
        } else {
            relativeLayout.addView(mView, layoutParams);
            if (adType == 2 && model != null) {
                model.dialogButtonView = mView;
            }
        }
    }

    /**
     * Only entries named "unionCreativeMaterial" are used; their value is itself JSON text. If the
     * ad has no material of its own, a parsed union is recorded under its id, and a later entry of
     * the same name replaces the earlier union.
     */
    private void doOutExtJson(JSONArray jSONArray, BannerAdDetailModel bannerAdDetailModel, float scale, int id, ResponseAdDataModel model) {
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject = jSONArray.optJSONObject(i);
            String name = jSONObject.optString("name");
            String value = jSONObject.optString("value");
            if (AdStringUtil.isNotEmpty(name)) {
                if (name.equalsIgnoreCase("unionCreativeMaterial")) {
                    UnionMaterialMetaModel unionMaterialMetaModel = doUnCreativeModel(value, scale, id);
                    if (bannerAdDetailModel.creativeMaterial == null && unionMaterialMetaModel != null && model != null) {
                        model.nullThirdKeys.append(id, id);
                    }
                    bannerAdDetailModel.unCreativeMaterial = unionMaterialMetaModel;
                }
            }

        }
    }

    /**
     * Groups the union materials into lists by sdkType, then parses one style template per listed
     * type at the given scale, with no response model. typeLst holds one entry per material, so a
     * repeated type parses its template again and replaces it. Bad JSON, a non-object list entry
     * or a listed type without a template object makes the whole result null.
     */
    private UnionMaterialMetaModel doUnCreativeModel(String value, float scale, int id) {
        UnionMaterialMetaModel unionMaterialMetaModel;
        try {
            if (AdStringUtil.isNotEmpty(value)) {
                JSONObject json = new JSONObject(value);
                unionMaterialMetaModel = new UnionMaterialMetaModel();
                JSONArray jArr = json.optJSONArray("unionMaterialList");
                JSONObject js1 = json.optJSONObject("styleTemplateMap");
                List<String> typeLst = new ArrayList<>();
                if (isNotEmpty(jArr)) {
                    unionMaterialMetaModel.unionMaterialListMap = new HashMap<>();
                    for (int i2 = 0; i2 < jArr.length(); i2++) {
                        JSONObject obj = jArr.getJSONObject(i2);
                        UnionMaterialModel unionMaterialModel = new UnionMaterialModel();
                        unionMaterialModel.id = obj.optString("id");
                        unionMaterialModel.unionAppId = obj.optString("unionAppId");
                        unionMaterialModel.unionCode = obj.optString("unionCode");
                        unionMaterialModel.sdkType = obj.optString("sdkType");
                        unionMaterialModel.selfRendering = obj.optBoolean("selfRendering");
                        unionMaterialModel.price = obj.optDouble("price");
                        JSONArray jArr1 = obj.optJSONArray("impTrackingUrls");//监测地址
                        JSONArray jArr2 = obj.optJSONArray("clickTrackingUrls");//点击上报地址
                        unionMaterialModel.impTrackingUrls = getStringUrl(jArr1);
                        unionMaterialModel.clickTrackingUrls = getStringUrl(jArr2);
                        if (unionMaterialMetaModel.unionMaterialListMap.containsKey(unionMaterialModel.sdkType)) {
                            List<UnionMaterialModel> lst = unionMaterialMetaModel.unionMaterialListMap.get(unionMaterialModel.sdkType);
                            lst.add(unionMaterialModel);
                        } else {
                            List<UnionMaterialModel> lst = new ArrayList<>();
                            lst.add(unionMaterialModel);
                            unionMaterialMetaModel.unionMaterialListMap.put(unionMaterialModel.sdkType, lst);
                        }
                        typeLst.add(unionMaterialModel.sdkType);
                    }
                }

                if (isNotEmpty(js1) && typeLst.size() > 0) {
                    HashMap<String, MaterialMetaModel> tmpMap = new HashMap<>();
                    unionMaterialMetaModel.styleTemplateMap = tmpMap;
                    for (String thirdSdk : typeLst) {
                        JSONObject js2 = js1.optJSONObject(thirdSdk);
                        MaterialMetaModel mm = new MaterialMetaModel();
                        // The position is the ad's id and is written for each template in the same
                        // way.
                        unionMaterialMetaModel.position = id;
                        parseMaterialModelView(null, mm, js2, scale, id);
                        thirdSdkDoSplash(js2, mm);
                        mm.scale = scale;
                        tmpMap.put(thirdSdk, mm);
                    }
                }

            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return unionMaterialMetaModel;
    }

    /**
     * Reads splashExtra for a third-party template only on splash ads, the same way bannerItem
     * does for the ad's own material.
     */
    private void thirdSdkDoSplash(JSONObject js2, MaterialMetaModel mm) {
        if (adType == 3) {
            JSONObject optJSONObject1 = js2.optJSONObject("splashExtra");
            if (isNotEmpty(optJSONObject1)) {
                parseSplashModel(optJSONObject1, mm);
            }
        }
    }

    /**
     * Priority runs from a video URL to type 2, then an image-first URL to type 1, copying its
     * URL, size and md5, then a layout background colour to type 3, with the colour string stored
     * as url. If none applies, type is left unchanged.
     */
    public void setMaterialType(MaterialMetaModel materialModel) {
        //有视频
        if (!AdStringUtil.emptyOrNull(materialModel.url)) {
            materialModel.type = 2;
        } else {
            if (materialModel.imageFirst != null && !AdStringUtil.emptyOrNull(materialModel.imageFirst.imageUrl)) {
                materialModel.type = 1;
                materialModel.url = materialModel.imageFirst.imageUrl;
                materialModel.size = materialModel.imageFirst.imageSize;
                materialModel.md5 = materialModel.imageFirst.md5;
            } else {
                if (materialModel.layout != null && !AdStringUtil.emptyOrNull(materialModel.layout.backgroundColor)) {
                    materialModel.type = 3;
                    materialModel.url = materialModel.layout.backgroundColor;
                }
            }
        }
    }

    /**
     * Adds the promoted fields to the given instance and returns that same instance; a null model
     * stays null. haveBgImg is true unless the key holds something other than "1". ext entries
     * fill an ordered name-to-value map, a repeated name replaces its value, and a failure
     * part-way keeps the entries already added.
     */
    public AdApkDownModel parseDownModel(JSONObject jSONObject, AdApkDownModel adApkDownModel) {
        if (this.isNotEmpty(jSONObject) && adApkDownModel != null) {
            adApkDownModel.promotedId = jSONObject.optString("promotedId");
            adApkDownModel.appName = jSONObject.optString("promotedName");
            adApkDownModel.appDes = jSONObject.optString("promotedDesc");
            adApkDownModel.productId = jSONObject.optString("productId");
            adApkDownModel.haveBgImg = jSONObject.optString("haveBgImg", "1").equalsIgnoreCase("1");
            JSONArray optJSONArray = jSONObject.optJSONArray("ext");
            if (this.isNotEmpty(optJSONArray)) {
                try {
                    adApkDownModel.hashMap = new LinkedHashMap<String, String>();
                    for (int i = 0; i < optJSONArray.length(); ++i) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        adApkDownModel.hashMap.put(optJSONObject.optString("name"), optJSONObject.optString("value"));
                    }
                } catch (Exception ex) {
                }
            }
        }
        return adApkDownModel;
    }


}
