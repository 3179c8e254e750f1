/*
 * Answers the riskControlInfo call with a JSON object, either a cached one or a fresh one. A
 * stored timestamp and a stored result string form a throttle. Within the time window the cached
 * copy is returned at once. Otherwise the timestamp is renewed, and a background task builds a new
 * object, stores it and answers. The useCacheData field tells the page which path answered.
 */
package com.elvalio.atom.uc.hytive.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.utils.DataUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.video.BackgroundExecutor;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.tools.log.QLog;

/**
 * H5调用原生获取风控信息接口
 */
public class CFRCInfoPlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "riskControlInfo")
    public void receiveJsMsg(final JSResponse response, String param) {
        ContextParam context = response.getContextParam();
        //入参restrictTime：时间间隔的毫秒值
        long restrictTime = (context != null && context.data != null) ? context.data.getLongValue("rcinfoRestrictTime") : 0L;
        if(restrictTime == 0){
            // The default window is 300,000 ms, five minutes. A caller cannot ask for a zero
            // window, because 0 also means unset.
            restrictTime = 1000 * 5 * 60;
        }

        long last = DataUtils.getPreferences("temp_time",0L);
        long now = System.currentTimeMillis();
        long temp = now - last;

        QLog.d("restrictTime:"+restrictTime+"  now:"+now+" last:"+last);

        //获取风控信息
        final String rcInfo = DataUtils.getPreferences("rcInfo_resultData", "");

        //当前采集时间间隔小于限制时间就不再请求新的风控信息，直接使用上次的信息
        if(last != 0 && temp <= restrictTime && !TextComUtil.isStringEmpty(rcInfo)){
            QLog.d("距离上次采集时间间隔, temp: "+temp+" 小于设定值: "+restrictTime +" 本次使用缓存数据");
            JSONObject jsonObject =  JSONObject.parseObject(rcInfo);
            jsonObject.put("useCacheData",true);
            response.success(jsonObject);
            return;
        }
        // The timestamp is stored before the fetch runs, so it marks when a fetch started, not
        // when one succeeded. If a fetch fails, the previous stored result, if any, is still
        // served until the window ends.
        DataUtils.putPreferences("temp_time", System.currentTimeMillis());

        //本次采集时间距离上次时间超过限制时间，重新调取接口获取风控信息
        BackgroundExecutor.execute(new BackgroundExecutor.Task("RiskControlPlugin-Task", 0L, "RiskControlPlugin-Task") {
            public final void execute() {
                try {
                    //获取风控信息
                    String result = RC.getRiskControlInfo(ProjectManager.getInstance().getContext());

                    // Any exception in this block, including one from parsing the returned string,
                    // is answered with error code -1.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String fp = GlobalEnv.getInstance().getFingerPrint();
                    if (!TextUtils.isEmpty(fp)) {
                        jsonObject.put("fp", fp);
                    }
                    //添加 dataSource 用于原生风控数据分类
                    jsonObject.put("dataSource", RCInfo.getInstance().getAppCode());
                    jsonObject.put("useCacheData",false);

                    //缓存风控信息
                    DataUtils.putPreferences("rcInfo_resultData", jsonObject.toJSONString());

                    response.success(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    response.error(-1, "数据处理失败："+e.getMessage(), null);
                }
            }
        });
    }
}
