/*
 * Carries a set of session, device, image, geometry, text and display values as one mutable object
 * that callers fill in and then read back. Most setters return this so calls can be chained, but
 * setCropRect and setExtraPairs return void and end a chain. No setter validates or copies its
 * argument, so arrays, lists and rects are stored by reference and later changes made by the
 * caller show through the getters. Until it is set, each field holds its Java default: null, 0,
 * 0.0f or false.
 */
package app.face;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.dtf.face.config.ProtocolContent;
import com.dtf.face.network.model.OCRInfo;

import java.util.List;

public class FaceParams {
    private String sessionId;
    /**
     * The Context stays reachable for as long as this object is reachable.
     */
    private Context context;
    private String token;
    private String deviceId;
    private ProtocolContent protocol;

    private byte[] imageData;
    /**
     * Stays 0.0f until setThreshold is called; no range is enforced on any value passed in.
     */
    private float threshold;

    private OCRInfo ocrInfo;
    /**
     * Stays 0.0f until setRatio is called; any float, including negative or NaN, is accepted as
     * is.
     */
    private float ratio;
    private RectF faceRect;
    private byte[] previewData;
    private Rect cropRect;
    private String scene;
    private boolean liveness;
    private String language;
    private String region;
    private String nickname;
    private String phoneNumber;

    //扩展参数
    private List<Pair<String, String>> extraPairs;
    /**
     * Holds the caller's list instance itself, so adding to or clearing that list later changes
     * what getImagePaths returns.
     */
    private List<String> imagePaths;
    private List<String> fileNames;
    private List<String> documents;
    private String tradeNo;
    private String bizId;

    /**
     * Starts at 0, the same value an unassigned int would have; setMode overwrites it with any
     * int, without a range check.
     */
    private int mode = 0;
    private String title;
    private String subtitle;
    /**
     * Raw byte arrays are kept as given, with no decoding or size check here.
     */
    private byte[] avatarData;
    private byte[] backgroundData;

    public FaceParams setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }


    /**
     * Stores the reference unchanged; passing null is allowed, and getContext then returns null.
     */
    public FaceParams setContext(Context context) {
        this.context = context;
        return this;
    }

    public FaceParams setToken(String token) {
        this.token = token;
        return this;
    }

    public FaceParams setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }


    public FaceParams setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }


    public FaceParams setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
        return this;
    }

    public FaceParams setPreviewData(byte[] previewData) {
        this.previewData = previewData;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it must be called as a separate statement rather
     * than inside a chain.
     */
    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public FaceParams setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * The array is not cloned, so writing into it after this call alters the data that
     * getImageData returns.
     */
    public FaceParams setImageData(byte[] imageData) {
        this.imageData = imageData;
        return this;
    }

    public FaceParams setOcrInfo(OCRInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
        return this;
    }

    public FaceParams setLiveness(boolean liveness) {
        this.liveness = liveness;
        return this;
    }

    public FaceParams setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Also returns void and cannot be chained; the list is stored by reference and may be null.
     */
    public void setExtraPairs(List<Pair<String, String>> extraPairs) {
        this.extraPairs = extraPairs;
    }

    public FaceParams setLanguage(String language) {
        this.language = language;
        return this;
    }

    public FaceParams setRegion(String region) {
        this.region = region;
        return this;
    }

    public FaceParams setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public FaceParams setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public FaceParams setProtocol(ProtocolContent protocol) {
        this.protocol = protocol;
        return this;
    }

    public FaceParams setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    /**
     * Chainable; replaces the initial 0 with whatever value is given.
     */
    public FaceParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public FaceParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public FaceParams setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FaceParams setAvatarData(byte[] avatarData) {
        this.avatarData = avatarData;
        return this;
    }

    public FaceParams setBackgroundData(byte[] backgroundData) {
        this.backgroundData = backgroundData;
        return this;
    }

    public FaceParams setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    /**
     * Returns the stored list itself, or null if setImagePaths was never called.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns 0.0f when no threshold was ever set, so callers cannot tell unset from an explicit
     * zero.
     */
    public float getThreshold() {
        return threshold;
    }

    public float getRatio() {
        return ratio;
    }


    public Rect getCropRect() {
        return cropRect;
    }


    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Hands back the same array that was stored, not a copy.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public OCRInfo getOcrInfo() {
        return ocrInfo;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Null until setExtraPairs has been called.
     */
    public List<Pair<String, String>> getExtraPairs() {
        return extraPairs;
    }

    public String getLanguage() {
        return language;
    }


    public String getRegion() {
        return region;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ProtocolContent getProtocol() {
        return protocol;
    }


    /**
     * Returns 0 unless setMode replaced the initial value.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Placed after the getters but, like most setters, returns this for chaining.
     */
    public FaceParams setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }


    public List<String> getFileNames() {
        return fileNames;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public byte[] getAvatarData() {
        return avatarData;
    }

    public byte[] getBackgroundData() {
        return backgroundData;
    }

    public List<String> getDocuments() {
        return documents;
    }

    public String getBizId() {
        return bizId;
    }
}
