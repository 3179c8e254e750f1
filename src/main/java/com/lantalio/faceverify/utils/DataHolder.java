/*
 * In-memory holder for the latest face image data in two forms: a FaceImageData object, read back
 * as a fastjson string, and a string map, read back as a map. Each save clears its map first, so
 * each form holds at most one key, and a lookup with any other key gets the empty result.
 */
package com.lantalio.faceverify.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.info.FaceImageData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataHolder
{
    public static final String faceDataPath = "com.lantalio.faceverify.utils.DataHolder_getFaceImage";
    public static final String faceDataPathV2 = "com.lantalio.faceverify.utils.DataHolder_getFaceImageV2";
    private Map<String, FaceImageData> mImageDataMap;
    private Map<String, Map<String, String>> mImageDataMapV2;

    /**
     * Package-private; the shared instance comes from DataHolderHolder.
     */
    DataHolder()
    {
        mImageDataMap = new HashMap<>();
        mImageDataMapV2 = new HashMap<>();
    }

    public static DataHolder getInstance()
    {
        return DataHolderHolder.INSTANCE;
    }

    public String getFaceImage(String key)
    {
        if (!TextUtils.isEmpty(key))
        {
            FaceImageData data = mImageDataMap.get(key);
            if (data != null)
            {
                return JSON.toJSONString(data);
            }
        }
        // An empty key or a key with no data gives an empty string, never null.
        return "";
    }

    public Map<String, String> getFaceImageV2(String key)
    {
        if (!TextUtils.isEmpty(key))
        {
            Map<String, String> map = mImageDataMapV2.get(key);
            // A stored map that is empty counts as missing.
            if (map != null && !map.isEmpty())
            {
                // The held map itself is returned, so changes made by the caller change the stored
                // data.
                return map;
            }
        }
        // A new map on each miss; it is not stored, so filling it changes nothing here.
        return new LinkedHashMap<>();
    }

    public void saveFaceImage(String key, FaceImageData faceimagedata)
    {
        mImageDataMap.clear();
        mImageDataMap.put(key, faceimagedata);
    }

    public void saveFaceImageV2(String key, Map<String, String> map)
    {
        mImageDataMapV2.clear();
        // The copy keeps the caller's iteration order and is not affected by later changes to the
        // argument.
        mImageDataMapV2.put(key, new LinkedHashMap<>(map));
    }
}
