/*
 * Debug screen that lists hybrid channels and runs a test action when one is tapped.
 * ChannelAdapter builds the list from four fixed entries followed by the names under "channels" in
 * app.json. That file is read from bundled assets or the local file system, depending on
 * HybridManager. The click listener reads the tapped row's text and switches on it. Known names
 * trigger JS core loading, URL opening or a reset of the hybrid managers, and any other name is
 * passed to HybridManager.openChannel. The activity context is kept in a static field that both
 * the adapter and the listener use.
 */
package ctrip.android.view.hybrid3.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.spider.hybrid.cache.CacheManager;
import com.lantalio.spider.hybrid.core.HybridManager;
import com.lantalio.spider.hybrid.jscore.JSBridgeManager;
import com.lantalio.spider.hybrid.jscore.JSCoreManager;
import com.lantalio.spider.hybrid.url.UrlUtil;
import com.lantalio.spider.hybrid.util.AssetUtil;
import com.lantalio.spider.hybrid.util.FileUtil;
import com.lantalio.spider.hybrid.util.LogUtil;
import com.lantalio.tools.ToastCompat;

import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hybridv3DebugActivity extends Hybridv3BaseActivity {
    /**
     * Set in onCreate and read by getView and the click handlers to build rows, show toasts and
     * open URLs.
     */
    private static Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_activity_hybridv3_debug);
        // Assigned before the adapter is attached, because the list's getView calls create
        // TextViews with this context.
        activityContext = this;
        Hybridv3DebugActivity.ChannelAdapter channelAdapter = new Hybridv3DebugActivity.ChannelAdapter();
        ListView listView = (ListView) this.findViewById(R.id.main_listview);
        listView.setAdapter(channelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because getView returns a bare TextView for every row, so the row
                // text is the channel name.
                String channelName = ((TextView) view).getText().toString();
                LogUtil.log("CtripHybrid3-Hybridv3DebugActivity", "channelName is:" + channelName);
                switch (channelName) {
                    case "jscore":
                        // et1 is taken before loadJSCore and st1 after it, so the first log
                        // reports the load duration and the second the time spent showing the
                        // toast.
                        long et1 = System.currentTimeMillis();
                        JSCoreManager.getInstance().loadJSCore();
                        long st1 = System.currentTimeMillis();
                        LogUtil.log("CtripHybrid3-Hybridv3DebugActivity", "get jscore time is:" + (st1 - et1));
                        ToastCompat.showToast(Toast.makeText(Hybridv3DebugActivity.activityContext, "CtripHybrid3-Hybridv3DebugActivity test jscore....", Toast.LENGTH_LONG));
                        LogUtil.log("CtripHybrid3-Hybridv3DebugActivity", "run test js time is:" + (System.currentTimeMillis() - st1));
                        break;
                    case "copyfile":
                        // no action for this entry
                        break;
                    case "OpenUrl":
                        String moduleUrl = UrlUtil.getModuleUrl("myctrip") + "index.html";
                        // The %1$d placeholder is filled with 0, giving moduleUrl followed by
                        // "#common/about?notice=0".
                        String middleUrl = String.format(moduleUrl + "#common/about?notice=%1$d", Integer.valueOf(0));
                        HybridConfig.getUrlHandler().openUrl(Hybridv3DebugActivity.activityContext, middleUrl, "");
                        break;
                    case "GoAbout":
                        HybridManager.getInstance().openPage("/about/common/about/index?HY3TYPE=1");
                        break;
                    case "AboutDemoTest":
                        String middleUrl1 = UrlUtil.getBaseUrl() + "myctrip/index.html#/webapp/myctrip/common/feedback";
                        HybridConfig.getUrlHandler().openUrl(Hybridv3DebugActivity.activityContext, middleUrl1, "");
                        break;
                    case "reset":
                        // Clears the cache, then resets the JS core, the bridge and the hybrid
                        // manager, and finally clears the hybrid manager.
                        CacheManager.getInstance().clear();
                        JSCoreManager.getInstance().reset();
                        JSBridgeManager.getInstance().reset();
                        HybridManager.getInstance().reset();
                        HybridManager.getInstance().clear();
                        break;
                    default:
                        // Any row not matched above, including every name loaded from app.json, is
                        // treated as a channel to open.
                        HybridManager.getInstance().openChannel(channelName);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("CtripHybrid3-Hybridv3DebugActivity", "Hybridv3DebugActivity onResume invoke.");
    }

    class ChannelAdapter extends BaseAdapter {
        private ArrayList<String> channels;

        /**
         * Fixed entries come first, so a channel in app.json that shares one of these names runs
         * the fixed action when tapped, not openChannel.
         */
        public ChannelAdapter() {
            this.channels = new ArrayList();
            this.channels.add("reset");
            this.channels.add("AboutDemoTest");
            this.channels.add("OpenUrl");
            this.channels.add("GoAbout");
            List<String> allChannels = this.loadChannels();
            // With an empty or failed load, the list holds only the four fixed entries.
            if (allChannels.size() >= 1) {
                int i = 0;

                while (i < allChannels.size()) {
                    this.channels.add(allChannels.get(i));
                    ++i;
                }
            }

        }

        @Override
        public int getCount() {
            return this.channels.size();
        }

        @Override
        public Object getItem(int position) {
            return this.channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call creates a fresh 30sp TextView.
            TextView textView = new TextView(Hybridv3DebugActivity.activityContext);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(30.0F);
            textView.setText((CharSequence) this.channels.get(position));
            return textView;
        }

        /**
         * Returns the "channels" array entries as strings, in file order. A JSONException, for
         * example a missing "channels" key or non-JSON content, is caught and whatever was added
         * so far is returned.
         */
        public List<String> loadChannels() {
            List channels = new ArrayList();

            try {
                // channel list is read either from the bundled assets or from the local file
                String json = "";
                // The assets path is under "hybrid/" while the file path omits it, so the two
                // sources use different relative locations.
                if (HybridManager.getInstance().isLoadFromAssets()) {
                    json = AssetUtil.readAsset(FoundationContextHolder.context.getApplicationContext(), "hybrid/hybrid3/app.json");
                } else {
                    json = FileUtil.readFile("hybrid3/app.json");
                }
                JSONArray jsonArray = (new JSONObject(json)).getJSONArray("channels");
                int size = jsonArray.length();
                if (size >= 1) {
                    for (int i = 0; i < size; ++i) {
                        channels.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return channels;
        }
    }
}
