/*
 * Lets an H5 page in a WebView report when its text has rendered. One shared instance, created
 * through the holder idiom, builds the detection script: either a provider's script, fetched once
 * and cached, or the built-in default, with $OPTION$ replaced by the caller's option text. This
 * class only returns the script string and does not run it. addUIWatchJS exposes a WatchJSObject
 * named __CTUIWatch__, tied to the Activity's hashCode, which the script calls on success or
 * timeout. Except for the plain timeout, those callbacks put the reported text into the
 * WatchEntry's ext params, then log or time out the entry through the Watch singleton.
 */
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class WebviewWatchExecutor {
    /**
     * Cached provider script. Once it is non-empty the provider is never asked again; a failing or
     * empty provider is retried on every getUiwatchJS call.
     */
    private String uiWatchJS;
    private WebviewWatchExecutor() {

    }

    /**
     * The instance is built when Holder is first loaded, on the first instance() call, and JVM
     * class initialization makes that thread-safe.
     */
    public static class Holder {
        private static final WebviewWatchExecutor instance = new WebviewWatchExecutor();

        private Holder() {
        }
    }

    public static WebviewWatchExecutor instance() {
        return Holder.instance;
    }


    /**
     * 添加 UIWatch 的 JavaScriptInterface
     */
    public void addUIWatchJS(Activity activity, WebView webview) {
        // The WatchJSObject constructor reads the current entry's start time at once, so Watch
        // must already hold an entry for this Activity or the call throws NullPointerException. JS
        // can call only the @JavascriptInterface methods.
        webview.addJavascriptInterface(new WatchJSObject(activity.hashCode()), "__CTUIWatch__");
    }

    /**
     * 默认注入的页面渲染检测js
     */
    private static String uiwatchJSDefault = "\"use strict\";try{!function(s){console.log(\"params:\",s);console.log(\"脚本开始执行时间----------\",(new Date).getTime());if(typeof window.requestAnimationFrame!==\"function\"){window.requestAnimationFrame=function(){};window.cancelAnimationFrame=function(){}}var i=false;var o=null;if(window.__isFirstHybridRenderCheckLoaded&&window.__isHybridRenderCheckLoading){console.log(\"停止上次循环\");window.CtripPage&&typeof window.CtripPage.stopPageRenderCheck===\"function\"&&window.CtripPage.stopPageRenderCheck();window.cancelAnimationFrame(window.__hybridLastTimer)}if(!window.__isFirstHybridRenderCheckLoaded&&window.__isHybridRenderCheckLoading){console.log(\"取消此次循环\");return}if(!window.__isNotFirstStartRenderCheck){window.__isNotFirstStartRenderCheck=true;i=true}if(!window.__isHybridRenderCheckLoading){window.__isHybridRenderCheckLoading=true}var e=function e(){var t=0;if(!document.body||!document.documentElement){return t}if(document.body.clientHeight&&document.documentElement.clientHeight){t=document.body.clientHeight<document.documentElement.clientHeight?document.documentElement.clientHeight:document.body.clientHeight}return t};var t=function e(){var t=0;if(!document.body||!document.documentElement){return t}if(document.body.clientWidth&&document.documentElement.clientWidth){t=document.body.clientWidth<document.documentElement.clientWidth?document.documentElement.clientWidth:document.body.clientWidth}return t};if(!s){s={clientWidth:0,clientHeight:0}}var n=s.clientHeight||window.innerHeight||e();var r=s.clientWidth||window.innerWidth||t();console.log(\"clientWidth:\"+r);console.log(\"clientHeight:\"+n);var h={top:0,bottom:n,left:0,right:r,height:n,width:r};var u={data:[],time:0,rendered:false,stop:false};var d=0;var a=0;var c=function e(t){try{console.log(\"is crn params.log_from:\",s.log_from);if(s&&s.log_from){if(window.Page_a&&typeof window.Page_a.checkFinish===\"function\"){var n=JSON.stringify({content:u.data,time:u.time,pageId:t,endTime:a/1e6,lastTime:d,pathname:window.location.origin+window.location.pathname,query:window.location.search,url:window.location.href});window.Page_a.checkFinish(n)}else if(window.Internal&&typeof window.Internal.callNative==\"function\"){var i=JSON.stringify({content:u.data,time:u.time,pageId:t,endTime:a/1e6,lastTime:d,pathname:window.location.origin+window.location.pathname,query:window.location.search,url:window.location.href});window.Internal.callNative(\"Page\",\"checkFinsh\",i,\"\")}}else{if(window.__CTUIWatch__&&typeof window.__CTUIWatch__.reportWatchEnd===\"function\"){window.__CTUIWatch__.reportWatchEnd(u.data.join(\"-,-\")+\"-@-\"+a+\"-@-\"+d)}else if(window.webkit&&window.webkit.messageHandlers&&window.webkit.messageHandlers.kRenderHandler){window.webkit.messageHandlers.kRenderHandler.postMessage({content:u.data,time:u.time,pageId:t,endTime:a/1e6,lastTime:d,pathname:window.location.origin+window.location.pathname,query:window.location.search,url:window.location.href})}}}catch(e){}};var l=function e(){console.log(\"执行超时函数\");try{if(window.__CTUIWatch__&&typeof window.__CTUIWatch__.reportWatchEndTimeout===\"function\"){window.__CTUIWatch__.reportWatchEndTimeout()}}catch(e){}};s.textRenderedCount=s.textRenderedCount!==0?s.textRenderedCount||4:0;s.textBlackList=s.textBlackList||[];s.ignoreRect=s.ignoreRect||{};s.ignoreRect={top:s.ignoreRect.top||.02,left:s.ignoreRect.left||0,bottom:s.ignoreRect.bottom||0,right:s.ignoreRect.right||0};var w=0;var m=function e(){var t=document.querySelectorAll((s.selector?s.selector:\"body\")+\" *:not(empty):not(script):not(style):not(img):not(link)\");var n=document.querySelectorAll(\".hybrid_page_render_check_sign *:not(empty):not(script):not(style):not(img):not(link)\");if(document.querySelector(\".hybrid_page_render_check_ignore\")){u.data=[\"ignoreRender\"];u.rendered=true;return c()}if(n&&n.length>0){t=n}s._textRenderedCount=0;s.data=[];u={data:[],rendered:false,time:0};try{if(t&&typeof t.forEach===\"function\"){t.forEach(function(e){f(e);if(u.rendered){throw\"rendered\"}})}}catch(e){}};var f=function e(t){if(u.rendered){return}var n=t.getBoundingClientRect();var i=t.childNodes.length-1;var o=s.ignoreRect;var r=n.top>(1-o.bottom)*h.height&&n.bottom<o.top*h.height&&n.left>(1-o.right)*h.width&&n.right<o.left*h.width;for(var d=0,a;d<=i;d++){a=t.childNodes[d];var c=(a.nodeValue||\"\").trim();if(c&&a.nodeName===\"#text\"&&t.tagName!==\"STYLE\"){if(!r){s._textRenderedCount++;s.data.push(c);var l=false;if(s._textRenderedCount>=1){s.data.map(function(e){l=l||(e||\"\").length>=20})}var w=\"reason3\";if(!l){s.data.map(function(t){var n=false;s.textBlackList.map(function(e){n=n||new RegExp(\"^.*?\"+e+\".*$\").test(t)});l=l||(t||\"\").length>2&&!n})}else{w=\"reason1\"}if(!l){var m=0;s.data.map(function(e){if((e||\"\").length==2){m++}});if(m>2){l=l||true}}else{w=\"reason2\"}if(l){console.log(w);console.log({data:s.data,time:0,rendered:true});u={data:s.data,time:0,rendered:true};return u}}return}}};var g=function e(t){var n=(new Date).getTime();m();u.time=(new Date).getTime()-n;console.log(u.data);console.log(u.time);d=a;a=(new Date).getTime();if(w<=1){d=0}else{d=a-d}if(t){t()}if(u.rendered){if(typeof window[\"__bfi\"]!==\"undefined\"){c()}else{c()}window.cancelAnimationFrame(o);window.__isHybridRenderCheckLoading=false;if(i){window.__isFirstHybridRenderCheckLoaded=true}}};var _=function e(){w++;o=window.requestAnimationFrame(function(){console.log(w);if(w>=900){window.cancelAnimationFrame(o);console.log(\"timeout\");window.__isHybridRenderCheckLoading=false;if(i){window.__isFirstHybridRenderCheckLoaded=true}return l()}else{window.cancelAnimationFrame(o);if(Math.floor(w/6)===w/6){g()}if(!u.rendered){window.requestAnimationFrame(e)}}})};g(_);window.__hybridLastTimer=o}($OPTION$)}catch(e){}\n";
    private UIWatchJSProvider jsProvider;

    /**
     * Has an effect only while no provider script has been cached.
     */
    public void setUIWatchJsProvider(UIWatchJSProvider jsProvider) {
        this.jsProvider = jsProvider;
    }

    /**
     * option is a regular-expression replacement string, so $ and \ in it are interpreted rather
     * than copied. A script without $OPTION$ is returned unchanged. For example, an option of
     * {"clientHeight":800} becomes the default script's parameter object.
     */
    public String getUiwatchJS(String option){

        if (TextUtils.isEmpty(uiWatchJS) && jsProvider != null){
            try {
                 uiWatchJS = jsProvider.getUIWatchJS();
            } catch (Exception e) {
                // The failure is only logged, and this call falls back to the default script.
                LogUtil.e("error when getUiwatchJS ",e.getMessage());
            }

        }

        // The default script scans text nodes on every sixth animation frame and calls
        // reportWatchEndTimeout after 900 frames. On success without log_from, it calls
        // reportWatchEnd with the texts joined by -,- followed by -@-, the scan's Date.getTime
        // value, -@-, and the gap to the previous scan (0 on the first). With log_from set, it
        // reports through other bridges instead.
        return (!TextUtils.isEmpty(uiWatchJS) ? uiWatchJS : uiwatchJSDefault).replaceFirst("\\$OPTION\\$",option);
    }

    /**
     * Javascript获取动态JS
     */
    public interface UIWatchJSProvider{
         /**
          * The option text is inserted only where the returned script contains $OPTION$.
          */
         String getUIWatchJS();
    }


    /**
     * JS bridge for one Activity, looked up by the hashCode it stores; WebView calls its methods
     * on a background thread, not the main thread.
     */
    public static class WatchJSObject {

        int activityHashCode;

        /**
         * Captured once at construction and used only for the logged durations.
         */
        long startTime;

        public WatchJSObject(int activityHashCode) {
            this.activityHashCode = activityHashCode;
            WatchEntry currentEntry = Watch.getInstance().getCurrentEntry(activityHashCode);
            this.startTime = currentEntry.getStartTime();
        }

        /**
         * Parses the -@- format. For "a-,-b-@-5000-@-16" the parts are "a-,-b", "5000" and "16":
         * deviation 16 and finishTime 5000 are merged into the existing ext params, and logH5New
         * receives 5000. A finish of 0, or text without -@-, replaces the ext params instead and
         * logs through Watch.log, timing with the current clock.
         */
        @JavascriptInterface
        public void reportWatchEnd(String text) {
            WatchEntry currentEntry = Watch.getInstance().getCurrentEntry(activityHashCode);
            Map<String, String> tempExtParams = new HashMap<>();
            tempExtParams.put("scanTextsForH5", text);
            String[] strings = text.split("-@-");

            if (strings != null && strings.length > 1) {
                tempExtParams.put("deviation", strings[2]); //偏差,滞后时间
                if (Long.parseLong(strings[1]) != 0) {
                    tempExtParams.put("finishTime", strings[1]);
                    if (currentEntry.getExtParams() != null) {
                        currentEntry.getExtParams().putAll(tempExtParams);
                    } else {
                        currentEntry.setExtParams(tempExtParams);
                    }
                    Watch.getInstance().logH5New(activityHashCode, Long.parseLong(strings[1]));
                    LogUtil.e("CTUIWatch", "H5 JS检测：" + text + "," + (Long.parseLong(strings[1]) - startTime));
                }else {
                    currentEntry.setExtParams(tempExtParams);
                    Watch.getInstance().log(activityHashCode);
                    LogUtil.e("CTUIWatch", "H5 JS检测：" + text + "," + (System.currentTimeMillis() - startTime));
                }
            } else {
                currentEntry.setExtParams(tempExtParams);
                Watch.getInstance().log(activityHashCode);
                LogUtil.e("CTUIWatch", "H5 JS检测：" + text + "," + (System.currentTimeMillis() - startTime));
            }
        }

        /**
         * Leaves the ext params untouched, unlike the JSON variant below.
         */
        @JavascriptInterface
        public void reportWatchEndTimeout() {
            Watch.getInstance().timeout(activityHashCode, "");
        }

        @JavascriptInterface
        public void reportWatchEndTimeoutWithJSONParam(String jsonParam) {
            // Replaces the ext params with the raw JSON, rather than merging, before timing out.
            WatchEntry currentEntry = Watch.getInstance().getCurrentEntry(activityHashCode);
            Map<String, String> tempExtParams = new HashMap<>();
            tempExtParams.put("timeoutTextsForH5", jsonParam);

            currentEntry.setExtParams(tempExtParams);
            Watch.getInstance().timeout(activityHashCode, "");
        }

        /**
         * Reads lastTime, ignoreOnlyPicInH5 ("1" in any case sets the flag) and endTime from the
         * JSON. An empty jsonParam does nothing: no ext params are set and nothing is logged. A
         * parse or field error reaches the catch, which replaces the ext params and logs through
         * Watch.log, just as a zero endTime does.
         */
        @JavascriptInterface
        public void reportWatchEndWithJSONParam(String jsonParam) {
            WatchEntry currentEntry = Watch.getInstance().getCurrentEntry(activityHashCode);
            Map<String, String> tempExtParams = new HashMap<>();

            tempExtParams.put("scanTextsForH5", jsonParam);
            try {
                if (!TextUtils.isEmpty(jsonParam)) {
                    com.alibaba.fastjson.JSONObject
                            jsonObject = com.alibaba.fastjson.JSON.parseObject(jsonParam);
                    String lastTime = jsonObject.getString("lastTime");
                    tempExtParams.put("deviation", lastTime); //偏差,滞后时间
                    currentEntry.setIgnoreOnlyPicInH5("1".equalsIgnoreCase(jsonObject.getString("ignoreOnlyPicInH5")));
                    double endTime = jsonObject.getDouble("endTime");
                    // The script's JSON payloads carry endTime as its millisecond clock divided by
                    // 1e6, so multiplying by 1e6 recovers that value (1.5 becomes 1500000); the
                    // cast drops any fraction.
                    long finishMicroSeconds = (long) (endTime * 1000000);
                    String finish = String.valueOf(finishMicroSeconds);
                    if (finishMicroSeconds != 0) {
                        tempExtParams.put("finishTime", finish);
                        // A nonzero finish merges into existing ext params, while the zero branch
                        // below replaces them.
                        if (currentEntry.getExtParams() != null) {
                            currentEntry.getExtParams().putAll(tempExtParams);
                        } else {
                            currentEntry.setExtParams(tempExtParams);
                        }
                        Watch.getInstance().logH5New(activityHashCode, finishMicroSeconds);
                        LogUtil.e("CTUIWatch", "H5 JS检测：" + jsonParam + "," + (finishMicroSeconds - startTime));
                    }else {
                        currentEntry.setExtParams(tempExtParams);
                        Watch.getInstance().log(activityHashCode);
                        LogUtil.e("CTUIWatch", "H5 JS检测：" + jsonParam + "," + (System.currentTimeMillis() - startTime));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                currentEntry.setExtParams(tempExtParams);
                Watch.getInstance().log(activityHashCode);
                LogUtil.e("CTUIWatch", "H5 JS检测：" + jsonParam + "," + (System.currentTimeMillis() - startTime));
            }

        }
    }
}
