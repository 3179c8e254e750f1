/*
 * Runs card-quality checks through one native MegCard object. init stores the config and
 * application context, clears the token and loads the model. The cardDetect overloads validate the
 * input and call doCardDetect, which runs native detection and builds a CardAttribute. On success
 * it also fills crops through a ResultManager, and each step records a log point. release uploads
 * the encoded log, clears the token and nulls mConfig. A null mConfig makes detection and release
 * return an init error until init or updateConfigInfo sets a config again.
 */
package com.megvii.megcardquality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.megvii.megcardquality.bean.CardAttribute;
import com.megvii.megcardquality.bean.CardDetectConfig;
import com.megvii.megcardquality.bean.CardQualityResult;
import com.megvii.megcardquality.bean.CardResultType;
import com.megvii.megcardquality.bean.CardType;
import com.megvii.megcardquality.bean.ImageType;
import com.megvii.sdk.bo.InsertPoint;
import com.megvii.sdk.bo.SdkLogCollection;
import com.megvii.sdk.bo.TokenParam;
import com.megvii.sdk.entity.DetectType;
import com.megvii.sdk.http.NetworkUtils;
import com.megvii.sdk.http.RequestCallBackListener;
import com.megvii.sdk.jni.MegCard;
import com.megvii.sdk.util.ResultManager;
import com.megvii.sdk.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;

public class MegCardDetectManager implements IMegCardManager {

    /**
     * A null value means no config has been set or the manager was released; doCardDetect and
     * release check it.
     */
    private CardDetectConfig mConfig;
    /**
     * Created once in the constructor and reused across every init/release cycle of the singleton.
     */
    private MegCard megCard;
    private Context mContext;

    public static MegCardDetectManager getInstance() {
        return MegCardHolder.INSTANCE;
    }

    /**
     * Holder-class singleton: INSTANCE is built on first access to MegCardHolder, and class
     * initialisation makes it happen only once.
     */
    public static final class MegCardHolder {

        private static final MegCardDetectManager INSTANCE = new MegCardDetectManager();

        private MegCardHolder() {
        }
    }

    private MegCardDetectManager() {
        megCard = new MegCard();
    }

    @Override
    public String getVersion() {
        return "MegIDCardQuality 5.4.2.1A";
    }

    @Override
    public String getBuildInfo() {
        return "c19b97acf3b2507ef580b06483386ab1b40ec01c,68,20250109143931";
    }

    @Override
    public CardQualityResult init(Context context, CardDetectConfig config, byte[] model) {
        CardQualityResult cardQualityResult = new CardQualityResult();
        // The result stays at init error unless native init and model loading both succeed; an
        // exception is printed and leaves it at this value.
        cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
        try {
            if (context == null || config == null || model == null || model.length == 0) {
                cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
                return
                        cardQualityResult;
            } else {
                // Keeps the application context rather than the one passed in, so the singleton
                // does not hold on to a caller's Activity.
                mContext = context.getApplicationContext();
                mConfig = config;
            }
            TokenParam.clearToken();
            boolean init = megCard.init();
            if (init) {
                boolean b = megCard.loadModel(model);
                if (b) {
                    cardQualityResult.cardResultType = CardResultType.CardQualityFailedNONE;
                    // The header log point is recorded only after a successful model load.
                    SdkLogCollection.buriedPoint(InsertPoint.getInstance()
                            .getHeaderPoint(mContext, config));
                } else {
                    cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cardQualityResult;
    }

    @Override
    public CardQualityResult cardDetect(byte[] img, int width, int height, ImageType type, Rect roi) {

        // Preview detection works on raw frame bytes of the given ImageType.
        ResultManager manager =
                new ResultManager(mContext, megCard, DetectType.Preview, img, width, height, type);
        CardQualityResult result = doCardDetect(img, width, height, type, roi, manager);

        // On doCardDetect's early returns cardAttribute is still null, so null is what gets passed
        // here.
        manager.setAttr(result.cardAttribute);

        SdkLogCollection.buriedPoint(InsertPoint.getInstance()
                .getCardDetectPoint("card_detect", result));

        return result;
    }

    @Override
    public CardQualityResult cardDetect(Bitmap bitmap, Rect roi) {
        CardQualityResult result = new CardQualityResult();
        // Only ARGB_8888 bitmaps are accepted, because the pixels are converted to RGBA bytes and
        // passed as ImageType RGBA.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            result.cardResultType = CardResultType.CardQualityFailedParameterError;
            return result;
        }
        byte[] img = SDKUtil.bitmapToRgba(bitmap);
        ResultManager manager =
                new ResultManager(mContext, megCard, DetectType.PostProcess, bitmap);
        result = doCardDetect(img, bitmap.getWidth(), bitmap.getHeight(), ImageType.MegCard_ImageType_RGBA,
                roi, manager);
        manager.setAttr(result.cardAttribute);

        SdkLogCollection.buriedPoint(InsertPoint.getInstance()
                .getCardDetectPoint("card_detect_bitmap", result));

        return result;
    }

    private CardQualityResult doCardDetect(byte[] img, int width, int height, ImageType type,
            Rect roi, ResultManager manager) {

        //默认值
        CardQualityResult cardQualityResult = new CardQualityResult();
        // Unknown stays as the result if a native call throws before a result type is assigned.
        cardQualityResult.cardResultType = CardResultType.CardQualityFailedUnknown;

        if (mConfig == null) {
            cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
            return cardQualityResult;
        }

        // A null ROI means the whole image: for 640x480 it becomes (0,0,640,480).
        if (roi == null) {
            roi = new Rect(0, 0, width, height);
        }
        // The ROI must be non-empty and lie within the image. For a 640x480 image,
        // (0,0,640,480) passes and a ROI 641 wide fails.
        if (img == null || width <= 0 || height <= 0
                || type == null || roi.right <= 0 || roi.left < 0
                || roi.top < 0 || roi.bottom <= 0 || roi.right - roi.left <= 0 || roi.bottom
                - roi.top <= 0 || roi.right > width || roi.bottom > height) {
            cardQualityResult.cardResultType = CardResultType.CardQualityFailedParameterError;
            return cardQualityResult;
        }

        try {

            // The current config is pushed before each detection, so the latest updateConfigInfo
            // value is always used.
            megCard.setConfig(mConfig);
            // type.ordinal() is sent as the native image-type code, so the ImageType constant
            // order must match the native codes.
            int code = megCard.detect(img, width, height, type.ordinal(), roi);
            // -1 means an init error; any other code is used as an index into
            // CardResultType.values(). An out-of-range code throws, the Throwable handler below
            // catches it, and the type stays Unknown.
            if (code == -1) {
                cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
            } else {
                cardQualityResult.cardResultType = CardResultType.values()[code];

                CardType cardType = megCard.getCardType();

                CardAttribute attribute = new CardAttribute();

                // Zero rectangles are placeholders; they are replaced only when the result type is
                // NONE.
                attribute.setCardRect(new Rect(0, 0, 0, 0));
                attribute.setPortraitRect(new Rect(0, 0, 0, 0));
                attribute.cardType = cardType;

                // Native attributes come by position: 0 to 6 are scores, and 7 to 9 are flags that
                // are true only at exactly 1.0f. A value at index 10, when present, overwrites the
                // in-bound value set from index 1.
                float[] attr = megCard.getAttr();
                if (attr != null) {
                    attribute.setCardCredibility(attr[0]);
                    attribute.setInCardBound(attr[1]);
                    attribute.setCardClarity(attr[2]);
                    attribute.setShadowScore(attr[3]);
                    attribute.setHighlightScore(attr[4]);
                    attribute.setOccludeScore(attr[5]);
                    attribute.setCardBrightness(attr[6]);
                    attribute.setHasShadow(attr[7] == 1.0f);
                    attribute.setHasHighlight(attr[8] == 1.0f);
                    attribute.setHasOcclude(attr[9] == 1.0f);
                    if (attr.length > 10) {
                        attribute.setInCardBound(attr[10] == 1.0f);
                    }
                }

                if (cardQualityResult.cardResultType == CardResultType.CardQualityFailedNONE) {

                    // The native array is read as left, top, right, bottom for the Rect
                    // constructor; the card rect is requested with the CardType_Normal ordinal.
                    int[] cardRectInt = megCard.getRect(CardType.CardType_Normal.ordinal());
                    attribute.cardRect = new Rect(cardRectInt[0], cardRectInt[1], cardRectInt[2],
                            cardRectInt[3]);

                    // A portrait rect is fetched only for the two portrait card types, using their
                    // own ordinal.
                    if (cardType == CardType.CardType_IDcard_Portrait || cardType
                            == CardType.CardType_IDcard_Mongo_Portrait) {
                        int[] portraitRectInt = megCard.getRect(cardType.ordinal());
                        attribute.portraitRect = new Rect(portraitRectInt[0], portraitRectInt[1],
                                portraitRectInt[2], portraitRectInt[3]);
                    }
                }
                cardQualityResult.cardAttribute = attribute;
                manager.setAttr(cardQualityResult.cardAttribute);
                if (cardQualityResult.cardAttribute != null) {
                    // The card, portrait and full-image crops are produced only for a NONE result,
                    // after the attribute has been handed to the manager.
                    if (CardResultType.CardQualityFailedNONE == cardQualityResult.cardResultType) {
                        cardQualityResult.cardImage = manager.croppedImageOfCard();
                        cardQualityResult.portraitImage = manager.croppedImageOfPortrait();
                        cardQualityResult.fullImage = manager.croppedImageOrg();
                    }
                }
            }
        } catch (Throwable tr) {

        }

        return cardQualityResult;
    }

    @Override
    public CardQualityResult release() {
        CardQualityResult cardQualityResult = new CardQualityResult();
        // Releasing without a config returns an init error and skips both the log upload and the
        // native release.
        if (mConfig == null) {
            cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
            return cardQualityResult;
        }

        // The completion point is recorded before the log is read, so it is included in the
        // upload.
        SdkLogCollection.buriedPoint(InsertPoint.getInstance().getCompletePoint());

        Log.e("test", "release: log = " + SdkLogCollection.getSdkLog());
        String logs = getEncodedlogs(SdkLogCollection.getSdkLog());
        // The collected log is cleared right after encoding, so the next session starts with an
        // empty log.
        SdkLogCollection.sdkLog = null;
        Map<String, String> params = new HashMap<>();
        params.put("log", logs);
        NetworkUtils.makePostRequest("https://api.megvii.com/faceid/v5/sdk/internal/cardlog",
                params, new RequestCallBackListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("test", "onSuccess: responseBody = " + response);
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] responseBody) {

                        Log.e("test", "onFailure: statusCode = " + statusCode);
                        Log.e("test", "onFailure: responseBody = " + new String(responseBody));
                    }
                });

        // After this, mConfig is null, so detection returns an init error until init runs again.
        TokenParam.clearToken(); //清除TOKEN

        mConfig = null;
        megCard.release();

        return cardQualityResult;
    }

    private String getEncodedlogs(String logs) {
        // An empty or null log yields null, which is then sent as the "log" parameter.
        if (TextUtils.isEmpty(logs)) {
            return null;
        } else {
            // The log bytes are encoded by the native library and then Base64 DEFAULT encoded,
            // which inserts line breaks in long output.
            byte[] logCode = Base64.encode(megCard.encodeLogs(logs.getBytes()), Base64.DEFAULT);
            return new String(logCode);
        }
    }

    @Override
    public CardQualityResult updateConfigInfo(CardDetectConfig config) {
        CardQualityResult cardQualityResult = new CardQualityResult();
        // A null config is refused, and the previous config stays in place.
        if (config == null) {
            cardQualityResult.cardResultType = CardResultType.CardQualityFailedInitError;
            return cardQualityResult;
        } else {
            mConfig = config;
        }

        SdkLogCollection.buriedPoint(InsertPoint.getInstance().getUpdateConfigPoint(config));

        megCard.setConfig(mConfig);

        return cardQualityResult;
    }

}
