/*
 * Collects app usage metrics and sends them through UBTLogUtil.logMetric: a launch event, the
 * whole-session duration, per-page dwell time and new cid events. One lazily created instance
 * holds the launch type, url and source set by sendLaunch or setGlobalLaunchInfo. Those values are
 * attached to every later duration and page-duration metric, so sendLaunch is expected to run
 * before the others. pageChangeTrigger keeps a rolling previous page and start timestamp, and on
 * each page change after the first it emits one page-duration metric through sendPageDuration. Two
 * helpers derive a referrer string from the launching Activity.
 */
package ctrip.business;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CTUsageStatistics {
    private static final String APPVERSIONKEY ="app_version";
    private static final String TAG = "CTUsageStatistics";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Launch context copied into every duration and page-duration metric; these stay empty until
     * setGlobalLaunchInfo runs.
     */
    private String mLaunchType = "";//启动类型
    private String mUrl = "";
    private String mSource = "";

    /** 页面流相关变量 */
    private String pre_page = "undefine";
    private String current_page = "undefine";
    private String next_page = "undefine";
    /**
     * -1 means no page start has been recorded yet, and pageChangeTrigger then treats the call as
     * the first one and only stores data.
     */
    private long currentPageStartTs = -1;//当前页面的startTS
    private long currentPageEndTs = -1;//当前页面的结束时间

     /**
     * 获取实例变量
     */
    public static CTUsageStatistics getInstance(){

        // When an installed Robust patch supports this method, its result is returned instead of
        // the normal one; the same guard opens each patchable method here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36942, new Class[0]);
        if (result.isSupported) {
            return (CTUsageStatistics) result.result;
        }

        // The holder class is initialized on the first call, and the JVM runs that initialization
        // once, so every caller gets the same instance.
        return CTUsageStatisticsHolder.INSTANCE;
    }

    //单例的内部类
     public static class CTUsageStatisticsHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private  static final CTUsageStatistics INSTANCE = new CTUsageStatistics();

        private CTUsageStatisticsHolder() {
        }
    }

    /** 打开上一个ACTIVITY的名字 */
    public String formatActivityReferer(Activity activity){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 36949, new Class[]{Activity.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // Fixed fallback, returned for a null activity, a null referrer, or when reading the
        // referrer throws.
        String source = "ctrip.android.view";
        if (activity == null)
            return source;
        // Exceptions from getReferrer are swallowed, and whatever source held at that point is
        // returned.
        try{
            if (activity.getReferrer() != null) {

                // 如果用户从其他应用启动本应用
                // 则getReferrer中生成的是 协议://来源应用包名
                // 在这里需要将协议前缀去掉

                source = activity.getReferrer().toString();
                if (!TextUtils.isEmpty(activity.getPackageName()) && source.indexOf(activity.getPackageName()) == -1 && source.indexOf("//") != -1) {
                    String[] splits = source.split("//");
                    // If more double slashes follow, only the piece between the first two is kept.
                    if (splits != null && splits.length >= 2) {
                        source = splits[1];
                    }
                }
            }
        } catch (Exception e) {
        }
        return source;
    }


    /**
     * 获取加载refer
     */
    public String getLaunchRefer(Activity activity) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 36948, new Class[]{Activity.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        String referer = "";
        if (activity == null)
            return referer;
        try {
            // First choice is the framework's private mReferrer string on Activity, read by
            // reflection; each of the three caught exceptions leaves referer empty.
            Class clazz = Class.forName("android.app.Activity");
            Field refer = clazz.getDeclaredField("mReferrer");
            refer.setAccessible(true);
            referer = (String) refer.get(activity);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            // Falls back to getReferrer only when reflection gave null or empty; unlike
            // formatActivityReferer, the scheme is stripped whatever the package. The result stays
            // null when the field held null and getReferrer is null too.
            if (TextUtils.isEmpty(referer) && activity.getReferrer() != null) {

                // 如果用户从其他应用启动本应用
                // 则getReferrer中生成的是 协议://来源应用包名
                // 在这里需要将协议前缀去掉

                referer = activity.getReferrer().toString();
                if (referer.indexOf("//") != -1) {
                    String[] splits = referer.split("//");
                    if (splits != null && splits.length >= 2) {
                        referer = splits[1];
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return referer;
    }

    /**
     * app页面跳转时候触发，需要统计两个时间戳一个是pre page与current page的startTS  另外一个是current page 与next_page的startTs
     * 需要统计pre page到 current page的一段时间
     */
    public void pageChangeTrigger(String nextPage,Map<String,String> callbackExtraData){
        if (PatchProxy.proxy(new Object[]{nextPage, callbackExtraData}, this, changeQuickRedirect, false, 36946, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }

        // Taken on the first call, or on any call while no start timestamp is known: it records
        // the page the map reports as previous and its pageview timestamp as the start, and
        // nextPage is not used. With an empty map or an unparsable timestamp the start stays -1,
        // so the next call takes this branch again.
        if(currentPageStartTs == -1){
            //第一次进入pre page直接存入数据
            if(callbackExtraData != null && !callbackExtraData.isEmpty()){
                pre_page = callbackExtraData.get("__ubt_pre_pageID");
                try{
                    currentPageStartTs = Long.parseLong(callbackExtraData.get("__ubt_pageview_ts"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }else{
            //从pre page进入current page， 需要将pre page与current page的时间记录下来，同时获取下一个page的时间
            this.next_page = nextPage;
            if(callbackExtraData != null && !callbackExtraData.isEmpty()){
                current_page = callbackExtraData.get("__ubt_pre_pageID");
                try{
                    // If parsing fails, currentPageEndTs keeps the value it had before.
                    currentPageEndTs = Long.parseLong(callbackExtraData.get("__ubt_pageview_ts"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            sendPageDuration(currentPageStartTs,currentPageEndTs,pre_page,current_page,next_page,callbackExtraData);
            // Shifts the window so the page just closed becomes the previous page and its end
            // becomes the next start, which chains durations with no gaps.
            pre_page = current_page;
            currentPageStartTs = currentPageEndTs;

        }

    }

    /**
     * 发送生命周期信息
     * @param birthTS  //app初始化时间
     * @param stopTS   //数据发送时间
     */
    public void sendDuration(long birthTS, long stopTS,String lastPage,boolean shouldIgnoreCurrentPageInfo) {

        if (PatchProxy.proxy(new Object[]{Long.valueOf(birthTS), Long.valueOf(stopTS), lastPage, Byte.valueOf(shouldIgnoreCurrentPageInfo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36944, new Class[]{long.class, long.class, String.class, boolean.class}).isSupported) {
            return;
        }

        // Any exception while building or logging is printed and the metric is not sent.
        try {
            Map<String, String> maps = new HashMap<>();
            // Unless told to ignore it, the page recorded by UBTLogPrivateUtil overrides the
            // lastPage argument; when that page is the background marker, the page before it is
            // used instead.
            if(!shouldIgnoreCurrentPageInfo){
                Map<String,String> currentPageInfo = UBTLogPrivateUtil.getCurrentPageInfo(true);
                if(currentPageInfo != null) {
                    lastPage = currentPageInfo.get("page");
                    if("sdk_enter_background".equals(lastPage)){
                        lastPage = currentPageInfo.get("prevpage");
                    }
                }
            }
            maps.put("last_page" ,lastPage);
            maps.put("birthTime",String.valueOf(birthTS));
            maps.put("endTime",String.valueOf(stopTS));
            maps.put("launchType",mLaunchType);
            maps.put("url",mUrl);
            maps.put("source",mSource);
            // 如果时间戳无效，则上传默认值
            double durationTime = -1;
            // Both timestamps must be positive, else -1 is sent; e.g. birth 1000 and stop 4500 ms
            // give 3500 / 1000 = 3.5 s.
            if(birthTS > 0 && stopTS > 0){
                float duration = stopTS - birthTS;
                durationTime = duration/1000.0F; //时间间隔单位为s
            }
            UBTLogUtil.logMetric("app_usage_duration",durationTime,maps);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发送加载信息
     * 启动日志
     */
    public void sendLaunch(String launchType, String url, String source) {

        if (PatchProxy.proxy(new Object[]{launchType, url, source}, this, changeQuickRedirect, false, 36943, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }

        // Stored first, so the duration and page-duration metrics sent later in the session carry
        // the same launch context.
        setGlobalLaunchInfo(launchType,url,source);

        Map<String, String> maps = new HashMap<String, String>();
        //检测是否是升级之后的首次加载
        String latestAppVersion = CTKVStorage.getInstance().getString("ConfigSetting",APPVERSIONKEY,"");
        // upgrade is 1 whenever the stored version differs from the running one, which includes a
        // first launch with nothing stored yet; lastVersion reports the stored value.
        String isUpgrade = AppInfoConfig.getAppInnerVersionCode().equals(latestAppVersion)?"0":"1";
        maps.put("upgrade",isUpgrade);
        maps.put("lastVersion",latestAppVersion);
        maps.put("currentVersion",AppInfoConfig.getAppInnerVersionCode());
        maps.put("launchType",launchType);
        maps.put("url",url);
        maps.put("source",source);
        // The launch metric always counts one event.
        int value = 1;
        UBTLogUtil.logMetric("app_usage_launch",value,maps);

        //存储当前app的版本号
        if(!AppInfoConfig.getAppInnerVersionCode().equals(latestAppVersion)){
            CTKVStorage.getInstance().setString("ConfigSetting",APPVERSIONKEY,AppInfoConfig.getAppInnerVersionCode());
        }
    }

    /**
     * 发送新cid
     */
    public void sendNewCid(double serverTimeStamp,Map<String,String> currentCidInfo){

        if (PatchProxy.proxy(new Object[]{Double.valueOf(serverTimeStamp), currentCidInfo}, this, changeQuickRedirect, false, 36945, new Class[]{double.class, Map.class}).isSupported) {
            return;
        }

        // The server timestamp is the metric value and the cid info map is passed as its tags,
        // unchanged.
        UBTLogUtil.logMetric("app_usage_cid",serverTimeStamp,currentCidInfo);
    }

    //发送页面停留时长
    public void sendPageDuration(long start_ts,long end_ts,String pre_page,String current_page,String next_page,Map<String,String> currentCidInfo){

        if (PatchProxy.proxy(new Object[]{Long.valueOf(start_ts), Long.valueOf(end_ts), pre_page, current_page, next_page, currentCidInfo}, this, changeQuickRedirect, false, 36947, new Class[]{long.class, long.class, String.class, String.class, String.class, Map.class}).isSupported) {
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            String pageflow_url = "";
            String pageflow_viewclass = "";
            String pageflow_product = "";
            // Page-flow details come from the callback map; a null or empty map leaves them empty,
            // and a missing key gives null.
            if(currentCidInfo != null && !currentCidInfo.isEmpty()){
                pageflow_viewclass = currentCidInfo.get("__pageflow_className");
                pageflow_url = currentCidInfo.get("__pageflow_url");
                pageflow_product = currentCidInfo.get("__pageflow_productName");
            }
            map.put("view_class",pageflow_viewclass);
            map.put("url",pageflow_url);
            map.put("product",pageflow_product);
            map.put("prev_page",pre_page);
            map.put("current_page",current_page);
            map.put("next_page",next_page);
            map.put("start_ts",String.valueOf(start_ts));
            map.put("end_ts",String.valueOf(end_ts));
            map.put("launchType",mLaunchType);
            map.put("url",mUrl);
            map.put("source",mSource);
            // The value is end minus start in seconds, e.g. 1000 to 4000 gives 3.0.
            UBTLogUtil.logMetric("app_usage_page_duration",(float)(end_ts - start_ts)/1000,map);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the launch context read by sendDuration and sendPageDuration; sendLaunch calls
     * this, and callers can also set it directly without logging a launch.
     */
    public void setGlobalLaunchInfo(String launchType,String url,String source)
    {
        this.mLaunchType = launchType;
        this.mUrl = url;
        this.mSource = source;
    }

}
