/*
 * Response payload that holds the list of banner ads plus per-entry lookups keyed by int:
 * background URLs, GIF URLs, colors and third-party keys. These SparseArrays start empty, so they
 * can be filled without a null check.
 */
package ctrip.android.adlib.nativead.model;

import android.util.SparseArray;

import java.util.List;

/**
 * 广告数据bean
 */
public class ResponseAdDataModel extends BaseModel {
    public List<BannerAdDetailModel> bannerAds;
    public int id;
    public SparseArray<String> backGroundUrls = new SparseArray<>(); //每个广播都存入背景
    public SparseArray<String> backGroundGifUrls = new SparseArray<>(); //每个广播都存入背景
    public SparseArray<String> nullBackGroundUrls = new SparseArray<>(); //每个广播都存入背景
    public SparseArray<Integer> backGroundColors = new SparseArray<>(); //每个广播都存入背景
    public SparseArray<Integer> nullThirdKeys = new SparseArray<>();
    /**
     * These two statics differ only in letter case; being public and not final, they are shared by
     * every instance.
     */
    public static String JD_TYPE = "SDK_JD";
    public static String JD_TYPE_SDK = "sdk_jd";
    public int exposureType;
    public int insertRadius;
    public int rootWidth;
    public int rootHeight;
    public boolean haveThirdSdk;

}
