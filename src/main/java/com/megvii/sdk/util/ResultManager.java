/*
 * Holds one captured image with the detection attributes set for it, and produces encoded byte
 * arrays of the whole image or of regions within it. The image is either raw frame bytes with
 * width, height and pixel format (DetectType.Preview) or a Bitmap (any other detect type). The
 * cropping methods choose the matching SDKUtil cropper: RGB, BGR and RGBA each have their own, and
 * every other format goes to the YUV one. setAttr must be called before croppedImageOfCard or
 * croppedImageOfPortrait, which otherwise return null; croppedImageOrg needs no attributes.
 */
package com.megvii.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.megvii.megcardquality.bean.CardAttribute;
import com.megvii.megcardquality.bean.ImageType;
import com.megvii.sdk.entity.DetectType;
import com.megvii.sdk.jni.MegCard;

public class ResultManager {
    /**
     * The detector is passed through to every SDKUtil call.
     */
    private MegCard megCard;

    /**
     * Width and height are set only by the raw-data constructor or the setters; with the Bitmap
     * constructor they stay 0.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Consulted only on the Preview path; the Bitmap constructor leaves it null.
     */
    private ImageType mImgType;

    private DetectType mDetectType;

    /**
     * Detection results supplying cardRect and portraitRect; null until setAttr is called.
     */
    private CardAttribute attr;

    private Bitmap mOrgBitmap;
    private byte[] mOrgData;
    private Context mContext;

    public ResultManager(Context context, MegCard megCard, DetectType detectType, byte[] orgData, int widht, int height, ImageType imgType) {
        mDetectType = detectType;
        mOrgData = orgData;
        mWidth = widht;
        mHeight = height;
        mImgType = imgType;
        this.mContext = context;
        this.megCard = megCard;
    }

    public ResultManager(Context context, MegCard megCard, DetectType detectType, Bitmap bitmap) {
        mDetectType = detectType;
        mOrgBitmap = bitmap;
        this.mContext = context;
        this.megCard = megCard;
    }

    /**
     * Only right and bottom are checked, e.g. Rect(0, 0, 0, 10) is rejected while Rect(-5, -5, 10,
     * 10) passes.
     */
    private boolean isCardValid(Rect rect) {
        if (rect != null && rect.bottom > 0 && rect.right > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 裁剪卡片,边截10%
     */
    public byte[] croppedImageOfCard() {
        byte[] imgData = null;
        if (attr != null && attr.cardRect != null) {
            Rect rect = new Rect();
            // Each side is widened by 10% of the card size using integer division. For example, a
            // card from left 100 to right 300 (width 200) becomes left 80 and right 320. The
            // result is not bounded to the image here, so a card at left 5 gives left -15.
            rect.left = attr.cardRect.left - (attr.cardRect.width() * 10 / 100);
            rect.top = attr.cardRect.top - (attr.cardRect.height() * 10 / 100);
            rect.right = attr.cardRect.right + (attr.cardRect.width() * 10 / 100);
            rect.bottom = attr.cardRect.bottom + (attr.cardRect.height() * 10 / 100);
            // Preview frames are cropped from the raw bytes; every other detect type uses the
            // Bitmap.
            if (mDetectType == DetectType.Preview) {
                if (mImgType == ImageType.MegCard_ImageType_RGB) {
                    imgData = SDKUtil.cropImageFromRGB(mContext, megCard, mOrgData, mWidth, mHeight, rect);
                } else if (mImgType == ImageType.MegCard_ImageType_BGR) {
                    imgData = SDKUtil.cropImageFromBGR(mContext, megCard, mOrgData, mWidth, mHeight, rect);
                } else if (mImgType == ImageType.MegCard_ImageType_RGBA) {
                    imgData = SDKUtil.cropImageFromRGBA(mContext, megCard, mOrgData, mWidth, mHeight, rect, -1);
                } else {
                    // Every format not matched above goes to the YUV cropper, including NV12, BGRA
                    // and a null image type.
                    imgData = SDKUtil.cropImageFromYUV(mContext, megCard, mOrgData, mWidth, mHeight, rect, -1);
                }
            } else {
                imgData = SDKUtil.cropImageFromBitmap(mContext, megCard, mOrgBitmap, rect);
            }
        }
        return imgData;
    }

    /**
     * 裁剪人像
     */
    public byte[] croppedImageOfPortrait() {
        if (attr == null) {
            return null;
        }

        byte[] imgData = null;
        // The portrait region is cropped as-is, with no margin, unlike the 10% widening applied to
        // the card.
        if (attr.portraitRect != null && isCardValid(attr.portraitRect)) {
            if (mDetectType == DetectType.Preview) {
                if (mImgType == ImageType.MegCard_ImageType_RGB) {
                    imgData = SDKUtil.cropImageFromRGB(mContext, megCard, mOrgData, mWidth, mHeight, attr.portraitRect);
                } else if (mImgType == ImageType.MegCard_ImageType_BGR) {
                    imgData = SDKUtil.cropImageFromBGR(mContext, megCard, mOrgData, mWidth, mHeight, attr.portraitRect);
                } else if (mImgType == ImageType.MegCard_ImageType_RGBA) {
                    imgData = SDKUtil.cropImageFromRGBA(mContext, megCard, mOrgData, mWidth, mHeight, attr.portraitRect, -1);
                } else {
                    imgData = SDKUtil.cropImageFromYUV(mContext, megCard, mOrgData, mWidth, mHeight, attr.portraitRect, -1);
                }
            } else {
                imgData = SDKUtil.cropImageFromBitmap(mContext, megCard, mOrgBitmap, attr.portraitRect);
            }
        }
        return imgData;
    }

    /**
     * 原图直接转byte[]
     */
    public byte[] croppedImageOrg() {
        byte[] imgData = null;
        if (mDetectType == DetectType.Preview) {
            if (mOrgData != null) {
                // A rectangle covering the full frame makes the cropper encode the whole image.
                Rect rect = new Rect(0, 0, mWidth, mHeight);
                if (mImgType == ImageType.MegCard_ImageType_RGB) {
                    imgData = SDKUtil.cropImageFromRGB(mContext, megCard, mOrgData, mWidth, mHeight, rect);
                } else if (mImgType == ImageType.MegCard_ImageType_BGR) {
                    imgData = SDKUtil.cropImageFromBGR(mContext, megCard, mOrgData, mWidth, mHeight, rect);
                } else if (mImgType == ImageType.MegCard_ImageType_RGBA) {
                    imgData = SDKUtil.cropImageFromRGBA(mContext, megCard, mOrgData, mWidth, mHeight, rect, -1);
                } else {
                    imgData = SDKUtil.cropImageFromYUV(mContext, megCard, mOrgData, mWidth, mHeight, rect, -1);
                }
            }
        } else {
            if (mOrgBitmap != null) {
                // The Bitmap path converts the image directly instead of cropping it.
                imgData = SDKUtil.bitmapToByteArray(mContext, megCard, mOrgBitmap);
            }
        }
        return imgData;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public DetectType getDetectType() {
        return mDetectType;
    }

    public void setDetectType(DetectType detectType) {
        mDetectType = detectType;
    }

    public CardAttribute getAttr() {
        return attr;
    }

    /**
     * Must be set before the card or portrait crops produce data.
     */
    public void setAttr(CardAttribute attr) {
        this.attr = attr;
    }

    public byte[] getOrgData() {
        return mOrgData;
    }

    public Bitmap getOrgBitmap() {
        return mOrgBitmap;
    }

    public void setOrgBitmap(Bitmap bitmap) {
        mOrgBitmap = bitmap;
    }

    public void setOrgData(byte[] data) {
        mOrgData = data;
    }
}
