/*
 * Shows cover-frame selection for one local video and hands the chosen cover to a callback
 * registered by the caller. onCreate reads a config and a callback id from the intent, and
 * finishes if the path is empty or the file is missing. Otherwise it builds a TXVideoEditer and a
 * one-item asset list, then hosts the cover fragment, which reaches the editor through
 * TXVideoInfoProvider. A selected cover goes through doCallback to the callback stored under the
 * callback id. Each page registers on CtripEventCenter under its own identity, so a message with
 * that name closes it. onDestroy releases the editor and unregisters that identity.
 */
package ctrip.base.ui.videoeditorv2.cover;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.ugc.TXVideoEditer;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.cover.CTMultipleVideoEditorCoverSelectFragment;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 封面选择Activity
 */
public class CTVideoCoverSelectActivity extends CtripBaseActivity {
    /**
     * Static hook read by each PatchProxy check here. A supported result replaces the method's own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTVideoCoverSelectConfig mConfig;
    /**
     * The value is the current millis, an underscore and a random UUID. It serves both as the
     * event name this page listens on and as the page identity placed in the result, so a caller
     * can close this exact page later.
     */
    private String mPageIdentity;
    private String mVideoPath;
    /**
     * Created only in addFragment, so it stays null when onCreate finishes early. The null checks
     * in onDestroy depend on this.
     */
    private TXVideoEditer mTXVideoEditer;
    private TXVideoInfoProvider mVideoInfoProvider;

    /**
     * Key used at result time to fetch the caller's callback. It may be null or unknown, and then
     * no result is delivered.
     */
    private String mCallbackId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 35314, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The SDK libraries and licence are loaded here only when the activity is recreated from
        // saved state, and this step is skipped on a fresh start.
        if (savedInstanceState != null) {
            checkLoadTXSO();
        }
        // The identity is created and registered before the early-finish checks, so even a page
        // that closes at once has a registration for onDestroy to remove.
        mPageIdentity = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        registerPageEvent();
        setContentView(R.layout.common_multiple_video_editor_cover_select_activity);
        mConfig = (CTVideoCoverSelectConfig) getIntent().getSerializableExtra("cover_select_config_key");
        mCallbackId = getIntent().getStringExtra("cover_select_callback_id");
        // A missing config or an empty asset path ends the page before any editor is created.
        if (mConfig == null || TextUtils.isEmpty(mConfig.getAssetPath())) {
            finish();
            return;
        }
        mVideoPath = mConfig.getAssetPath();
        if (!new File(mVideoPath).exists()) {
            finish();
            return;
        }
        addFragment();
    }

    private void addFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35315, new Class[0]).isSupported) {
            return;
        }
        // The editor is built before the fragment so that the provider handed to the fragment can
        // wrap it.
        mTXVideoEditer = new TXVideoEditer(this);
        mTXVideoEditer.setVideoPath(mVideoPath);
        CTMultipleVideoEditorAssetItem assetItem = new CTMultipleVideoEditorAssetItem();
        assetItem.setAssetPath(mVideoPath);
        EditorPlayerVideoMetaInfo videoMetaInfo = FetchVideoInfoUtil.getVideoMetaInfo(assetItem.getAssetPath());
        // The asset's length and metadata come from reading the file itself.
        assetItem.innerAttribute().videoLength = videoMetaInfo.videoDuration;
        assetItem.innerAttribute().videoMetaInfo = videoMetaInfo;
        //视频资源列表
        List<CTMultipleVideoEditorAssetItem> assetItemList = new ArrayList<>();
        assetItemList.add(assetItem);
        // Cropping stays visible unless the config carries a cover entry that asks to hide it.
        boolean isHideCorp = false;
        if (mConfig.getCover() != null) {
            isHideCorp = mConfig.getCover().isHideCorp();
        }
        mVideoInfoProvider = new TXVideoInfoProvider(mTXVideoEditer, assetItemList);
        Bundle fragmentArguments = CTMultipleVideoEditorCoverSelectFragment.getFragmentArguments(mConfig, assetItemList, isHideCorp);
        CTMultipleVideoEditorCoverSelectFragment fragment = new CTMultipleVideoEditorCoverSelectFragment();
        fragment.setArguments(fragmentArguments);
        fragment.setOnCoverSelectCallback(new CTMultipleVideoEditorCoverSelectFragment.OnCoverSelectCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCoverSelectClose() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35322, new Class[0]).isSupported) {
                    return;
                }
                // Closing finishes the page without calling the caller's callback.
                finish();
            }

            @Override
            public void onCoverSelectResultCallback(String coverPath, long coverTimestamp, boolean isModify) {
                if (PatchProxy.proxy(new Object[]{coverPath, new Long(coverTimestamp), new Byte(isModify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35324, new Class[]{String.class, long.class, boolean.class}).isSupported) {
                    return;
                }
                doCallback(coverPath, coverTimestamp, isModify);
            }

            @Override
            public Map<String, Object> getBaseLogMap() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35323, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Map) proxyResult.result;
                }

                // Returns a new empty map on each call, so the fragment's logs get no extra base
                // fields from this page.
                return new HashMap<>();
            }

            @Override
            public TXVideoInfoProvider getTXVideoInfoProvider() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35325, new Class[0]);
                if (proxyResult.isSupported) {
                    return (TXVideoInfoProvider) proxyResult.result;
                }

                return mVideoInfoProvider;
            }
        });
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost that such a commit may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.cover_select_content, fragment, fragment.getTagName()).commitAllowingStateLoss();
    }

    private void checkLoadTXSO() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35318, new Class[0]).isSupported) {
            return;
        }
        VideoEditorTXSDKLoader.loadTXSO();
        VideoEditorTXSDKLoader.setTXSDKLicence();
    }

    private void doCallback(String coverPath, long coverTimestamp, boolean isModify) {
        if (PatchProxy.proxy(new Object[]{coverPath, new Long(coverTimestamp), new Byte(isModify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35317, new Class[]{String.class, long.class, boolean.class}).isSupported) {
            return;
        }
        // The result is built only when a callback exists, but the finish rule below still applies
        // when it does not.
        CTVideoCoverSelectCallback callback = CTVideoCoverSelectManager.getCallbackByCallbackId(mCallbackId);
        if (callback != null) {
            CTVideoCoverSelectResult result = new CTVideoCoverSelectResult();
            CTMultipleVideoEditorCoverConfig coverConfig = new CTMultipleVideoEditorCoverConfig();
            coverConfig.setCoverTime(coverTimestamp);
            coverConfig.setCoverPath(coverPath);
            result.setCover(coverConfig);
            result.setModify(isModify);
            result.setPageIdentity(mPageIdentity);
            callback.onCoverSelectResult(result);
        }
        // With keepNotClose set, the page stays open after delivering a result, and the user can
        // pick again.
        if (mConfig != null && !mConfig.isKeepNotClose()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35316, new Class[0]).isSupported) {
            return;
        }
        // The provider is released before the editor it wraps.
        super.onDestroy();
        if (mVideoInfoProvider != null) {
            mVideoInfoProvider.release();
        }
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
        }
        unregisterPageEvent();
    }

    private void registerPageEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35319, new Class[0]).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().register(mPageIdentity, mPageIdentity, new CtripEventCenter.OnInvokeResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void invokeResponseCallback(String s, JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeQuickRedirect, false, 35326, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }
                // Only a message whose name equals this page's identity closes it, and the JSON
                // payload is ignored.
                if (s != null && s.equals(mPageIdentity)) {
                    finish();
                }
            }
        });
    }

    private void unregisterPageEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35320, new Class[0]).isSupported) {
            return;
        }
        CtripEventCenter.getInstance().unregister(mPageIdentity, mPageIdentity);
    }
}
