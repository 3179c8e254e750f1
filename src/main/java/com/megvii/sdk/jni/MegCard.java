/*
 * Wraps a native card detector identified by a long handle, where 0 means no detector exists. init
 * creates a handle (releasing any earlier one), after which loadModel, setConfig and detect
 * operate on it. The getters return null, and detect returns -1, while no handle exists. The
 * getters pass no handle to native code, so they read whatever state the native side kept from
 * earlier calls. init, detect, loadModel, setConfig and release lock on the class object, so they
 * are serialised across all instances; the getters are not locked.
 */
package com.megvii.sdk.jni;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.megvii.megcardquality.bean.CardDetectConfig;
import com.megvii.megcardquality.bean.CardType;
import com.megvii.megcardquality.bean.ImageType;
import com.megvii.sdk.entity.RealImageType;

import java.util.ArrayList;

public class MegCard {
    private static final String TAG = "MegCardJni";
    /**
     * Native detector handle; 0 means not created or already released.
     */
    private long handle;

    public boolean init() {
        synchronized (MegCard.class) {
            try {
                Log.e(TAG, "init start...");
                // Releasing any existing handle first means calling init twice does not leave the
                // earlier native detector allocated.
                if (handle != 0) {
                    MegCardDetect.releaseApiHandle(handle);
                    handle = 0;
                }

                handle = MegCardDetect.createApiHandle();
                Log.e(TAG, "init end...");
                return handle != 0;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public int detect(byte[] data, int width, int height, int cornerType, Rect rect) {
        synchronized (MegCard.class) {
            if (handle != 0) {
                // NV21 is the default, so a cornerType matching none of the ordinals below is
                // treated as NV21.
                RealImageType realImageType = RealImageType.ImageFormat_YUVNV21;
                // The public ImageType ordinal is translated to the native RealImageType ordinal.
                // For example, passing MegCard_ImageType_NV12.ordinal() sends
                // ImageFormat_YUVNV12.ordinal() to doDetect.
                if (cornerType == ImageType.MegCard_ImageType_RGB.ordinal()) {
                    realImageType = RealImageType.ImageFormat_RGB;
                } else if (cornerType == ImageType.MegCard_ImageType_BGR.ordinal()) {
                    realImageType = RealImageType.ImageFormat_BGR;
                } else if (cornerType == ImageType.MegCard_ImageType_RGBA.ordinal()) {
                    realImageType = RealImageType.ImageFormat_RGBA;
                } else if (cornerType == ImageType.MegCard_ImageType_BGRA.ordinal()) {
                    realImageType = RealImageType.ImageFormat_BGRA;
                } else if (cornerType == ImageType.MegCard_ImageType_NV21.ordinal()) {
                    realImageType = RealImageType.ImageFormat_YUVNV21;
                } else if (cornerType == ImageType.MegCard_ImageType_NV12.ordinal()) {
                    realImageType = RealImageType.ImageFormat_YUVNV12;
                }
                // The region of interest is passed as its four edges, so rect must not be null.
                return MegCardDetect.doDetect(handle, data, width, height, realImageType.ordinal(), rect.left, rect.top, rect.right, rect.bottom);
            }
        }

        // -1 reports that detection was skipped because no handle exists.
        return -1;
    }

    public byte[] getImage(byte[] data, String filename) {
        if (handle == 0) {
            return null;
        }
        return MegCardDetect.getJpgImage(data, filename);
    }

    public int[] getRect(int type) {
        if (handle == 0) {
            return null;
        }
        return MegCardDetect.getRect(type);
    }

    public ArrayList<PointF> getPoints(int type) {
        if (handle == 0) {
            return null;
        }
        return MegCardDetect.getPoints(type);
    }

    public CardType getCardType() {
        if (handle == 0) {
            return null;
        }
        int type = MegCardDetect.getCardType();
        // Only native codes 1 to 4 index into CardType.values(). For example, 2 yields
        // values()[2], while 0, negatives or 5 give CardType_None.
        if (type > 0 && type <= 4) {
            return CardType.values()[type];
        } else {
            return CardType.CardType_None;
        }
    }

    public float[] getAttr() {
        if (handle == 0) {
            return null;
        }
        return MegCardDetect.getAttr();
    }

    public boolean loadModel(byte[] model) {
        synchronized (MegCard.class) {
            Log.e(TAG, "loadModel start...");
            if (handle != 0) {
                // A model can only be loaded into an existing handle; without one the method
                // returns false.
                boolean ret = MegCardDetect.loadModel(handle, model);
                Log.e(TAG, "loadModel end..." + ret);
                return ret;
            }
        }
        return false;
    }

    public byte[] encodeLogs(byte[] leftAppCtx) {
        if (handle == 0) {
            return null;
        }
        return MegCardDetect.encodeLogs(leftAppCtx);
    }

    public void release() {
        synchronized (MegCard.class) {
            Log.e(TAG, "release start...");
            if (handle != 0) {
                MegCardDetect.releaseApiHandle(handle);
                handle = 0;
                Log.e(TAG, "release end...");
            }
        }
    }

    public void setConfig(CardDetectConfig cardDetectConfig) {
        synchronized (MegCard.class) {
        // Configuration given before init or after release is silently dropped.
        if (handle == 0) {
            return;
        }
        // Border ratio 0.15 and edge ratio 0.075 are fixed here; all other values come from the
        // config object, in the exact positional order of the native signature.
        MegCardDetect.setConfig(handle, cardDetectConfig.getIsTargetCard(),
                0.15f,        //cardBorderRatio
                0.075f,        //cardEdgeRatio
                cardDetectConfig.isIgnoreInbound(),
                cardDetectConfig.getClear(),
                cardDetectConfig.getInBound(),
                cardDetectConfig.getOccludeThreshold(),
                cardDetectConfig.getHighlightThreshold(),
                cardDetectConfig.getShadowThreshold(),
                cardDetectConfig.getMinbrightThreshold(),
                cardDetectConfig.getMaxbrightThreshold(),
                cardDetectConfig.isIgnoreHighlight(),
                cardDetectConfig.isIgnoreShadow(),
                cardDetectConfig.isIgnoreOcclude(),
                cardDetectConfig.isAllowConvert(),
                cardDetectConfig.isDetectIdcard(),
                cardDetectConfig.isDetectIdcardPortrait());
        }
    }
}
