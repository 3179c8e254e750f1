package ctrip.business.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.UUID;

@UIWatchIgnore
public class IntentUriHandlerActivity extends CtripBaseActivity {
    /**
     * URIs starting with this prefix go to the destination bus action instead of the schema
     * handler.
     */
    private static final String GS_START_URL = "ctrip://wireless/destination";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isHotLanuch = false;
    private static final String kOutsideJumpSuccessTraceName = "o_outside_url_jump";
    public static final String kOutsideJumpFailedTraceName = "o_outside_url_jump_failed";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41672, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        if ("ctrip://".equalsIgnoreCase(uri.toString())) {
            finish();
            return;
        }
        LogUtil.d("alex,IntentUriHandlerActivity catched url = " + uri.toString());

        HashMap<String, String> keyValueMap = CtripURLUtil.getValueMap(uri);

        String isNeedGuid = keyValueMap.get("needguid");
        String guidTypeStr = keyValueMap.get("guidtype");
        // When needguid=1 and guidtype is non-empty, "&GUID=<guidtype>_<random UUID>" is appended
        // and written back to the intent so later handlers see it.
        if (isNeedGuid != null && guidTypeStr != null && "1".equals(isNeedGuid) &&
                guidTypeStr.length() > 0) {
            String uuid = UUID.randomUUID().toString();
            String guidString = uri.toString() + "&GUID=" + guidTypeStr + "_" + uuid;
            uri = Uri.parse(guidString);
            keyValueMap.put("guid", guidTypeStr + "_" + uuid);
            intent.setData(uri);
        }

        String input_url = uri.toString();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        keyValueMap.put("adUrl", input_url);
        // CRN URLs are checked first, so they take priority over the scheme and host checks below.
        if (CtripURLUtil.isCRNURL(input_url)) {
            // crn 跳转
            Bus.callData(this, "reactnative/START_CRN_CONTAINER", input_url);

        } else if ("ctrip".equals(scheme) && "wireless".equals(host)) {
            // When CtripH5Manager.urlFilter accepts the URL, no further routing is done here.
            if (CtripH5Manager.urlFilter(input_url)) {
                //path3
            } else if (!StringUtil.emptyOrNull(input_url) && (input_url.startsWith(GS_START_URL))) {
                // Scheme and host here are compared case-sensitively, unlike in CtripSchemaURL.
                Bus.callData(this, "destination/h5_to_native_action", input_url);
            } else {
                //path1 schema
                IntentHandlerUtil.handleUri(this, intent, true);
                // Parsed after handleUri has already been given the intent, so it plays no part in
                // that routing.
                CtripSchemaURL currentSchemaURL = new CtripSchemaURL(uri);
                String pageName = currentSchemaURL.getFormatedPageName();
                if (null != pageName) {
                    int len = pageName.length();
                }
            }
        } else if (StringUtil.isCtripURL(input_url)) {
            // path2 h5
            CtripH5Manager.goToH5AdvContainer(this, uri.toString());
        } else {
            //path4
            try {
                // Any other URI is offered to outside apps through ACTION_VIEW.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(i);
            } catch (Exception e) {
                // A failure to start, such as no app able to open the URI, is printed and the
                // activity still finishes.
                e.printStackTrace();
            }
        }

        finish();
    }

    public static void recordMarketDataFromURLParams(HashMap<String, String> param, String urlText) {
    }
}
