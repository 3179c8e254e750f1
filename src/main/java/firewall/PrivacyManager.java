/*
 * Decides what to do when a guarded API is called by checking rules cached in
 * RequestRegistry.jsonCache under the key "apiDesc:apiCaller", and returns the action of the first
 * rule whose conditions all hold. A rule's conditions are its expiry, its package, a caller
 * pattern tested against the nearest frame that getCallStack captures, and the privacy and
 * foreground modes. Rules of ruleType 1 also need checkFrequency to count enough hits inside their
 * time window, using the shared static RequestRegistry.tickCounts map keyed by rule id. When a
 * matching rule sets ifUploadLog, recordAndUpload uses the rule-hit table to skip hits already
 * stored, then posts a LogBody on a new thread.
 */
package firewall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.domain.LogBody;
import com.ctrip.infosec.firewall.v2.sdk.domain.TickCount;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;

import firewall2.FirewallHelper;

import app.firewall.db.RuleHitLogDao;

import firewall3.HttpPoster;
import firewall3.RequestRegistry;

import java.util.List;
import java.util.Map;

public class PrivacyManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile PrivacyManager instance = null;

    private PrivacyManager(){

    }

    // Returns true when this hit was already stored; otherwise stores it and returns false.
    private boolean matchStoredRule(final Context context, String appVersion, String apiSignature, String apiCaller, Integer ruleVersion, String ruleId){
        RuleHitLogDao ruleHitLogDao = new RuleHitLogDao(context);
        // The table is wiped when it has no row for the current app version, so after a version
        // change every hit counts as new again.
        if(!ruleHitLogDao.existsForAppVersion(appVersion)){
            ruleHitLogDao.deleteAll();
        }
        // A positive count means this exact hit (version, signature, caller, rule version and rule
        // id) already has a row; only its time is refreshed.
        Integer affectedNum = ruleHitLogDao.updateLogTime(appVersion, apiSignature, apiCaller, ruleVersion, ruleId, System.currentTimeMillis());
        if(affectedNum != null && affectedNum > 0){
            return true;
        }
        // First sighting: a row is inserted, so the next identical hit takes the early return
        // above.
        ruleHitLogDao.insertLog(appVersion, apiSignature, apiCaller, ruleVersion, ruleId, System.currentTimeMillis());
        return false;
    }

    // Stack frames 3 to 32, one "class:method" per line.
    private String getCallStack() throws Exception{
        StringBuilder stringBuilder = new StringBuilder();
        // Frame 0 is getCallStack, frame 1 is checkPrivacy and frame 2 is the code that called
        // checkPrivacy, so the kept frames begin one level further out. Callers split the result
        // on "\r\n" and treat element 0 as the API caller; with four or fewer frames the string is
        // empty.
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        int len = stackTraceElements.length;
        if(len > 0){
            for(int i = 0; i < len; i++){
                // Keeps at most 30 frames; the loop stops as soon as index 33 is reached.
                if(i >= 3 && i < 33) {
                    stringBuilder.append(stackTraceElements[i].getClassName())
                            .append(":").append(stackTraceElements[i].getMethodName()).append("\r\n");
                }else if(i >= 33){
                    break;
                }
            }
        }
        return stringBuilder.toString();
    }

    private String getAppVersion(final Context context) {
        // If the package lookup throws, the version stays the empty default and the error is only
        // printed.
        String appVersion = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return appVersion;
    }

    public static PrivacyManager getInstance(){
        if (instance == null) {
            // Double-checked locking, using PackageManager.class as the lock object.
            synchronized (PackageManager.class){
                if(instance == null){
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Pattern rules: "*" matches any caller; a leading "*" is a case-sensitive suffix test; a
     * trailing "*" is a case-sensitive prefix test; anything else is compared ignoring case. For
     * example, "com.app.*" matches "com.app.Main:onCreate". Only one wildcard at either end is
     * honoured, so "a*b" must equal the caller exactly.
     */
    private boolean matchApiCaller(String apiCaller, String matchStr) throws Exception{
        if("*".equals(matchStr)){
            return true;
        }else if(matchStr.startsWith("*")){
            return apiCaller.endsWith(matchStr.substring(1));
        }else if(matchStr.endsWith("*")){
            return apiCaller.startsWith(matchStr.substring(0, matchStr.length()-1));
        }else{
            return apiCaller.equalsIgnoreCase(matchStr);
        }
    }

    private boolean checkFrequency(JSONObject jsonObject, LogBody logBody) throws Exception{
        String ruleId = jsonObject.getString("ruleId");
        Map<String, TickCount> tickCounts = RequestRegistry.tickCounts;
        // The TickCount stores the window start, not the last hit: getLastTime changes only when a
        // new window is opened.
        if (tickCounts.containsKey(ruleId)) {
            Long now = System.currentTimeMillis();
            TickCount tickCount = tickCounts.get(ruleId);
            // Whole seconds by integer division, so with timeRange 60 a gap of 60.9 s is still
            // inside the window and a new window opens only after 61 s.
            if((now - tickCount.getLastTime())/1000 > jsonObject.getInteger("timeRange")){
                tickCounts.put(ruleId, new TickCount(now,1));
            }else {
                // Trace with frequency 3 in one window: the first call stores count 1 and returns
                // false, the second makes count 2 and returns false, the third gives 2+1 >= 3 and
                // returns true, and every later call in the window also returns true.
                if ((tickCount.getCount() + 1) >= jsonObject.getInteger("frequency")) {
                    // The elapsed seconds and the new count are written into the caller's LogBody,
                    // which recordAndUpload then sends.
                    logBody.setTickTime((now - tickCount.getLastTime()) / 1000);
                    logBody.setTickCount(tickCount.getCount() + 1);
                    tickCount.setCount(tickCount.getCount() + 1);
                    return true;
                } else {
                    tickCount.setCount(tickCount.getCount() + 1);
                }
            }
        } else {
            tickCounts.put(ruleId, new TickCount(System.currentTimeMillis(), 1));
        }
        return false;
    }

    private static void uploadLog(LogBody body){
        try {
            // The body is serialized with fastjson; any failure is only logged, and the hit stays
            // recorded in the table.
            HttpPoster.postJson("https://privacy-firewall.example/api/v2/upload", JSON.toJSONString(body), false);
        }catch (Exception ex){
            Log.e("PrivacyManager", "upload log error. " + ex);
        }
    }

    private void recordAndUpload(final Context context, LogBody logBody, JSONObject jsonObject, String callStack,
                                 boolean forceGround, boolean privacyMode, String appVersion) throws Exception{
        // The dedupe key uses only the first stack line as caller, while the uploaded LogBody gets
        // the full stack below.
        if (matchStoredRule(context, appVersion, jsonObject.getString("apiSignature"), callStack.split("\r\n")[0],
                             jsonObject.getInteger("ruleVersion"), jsonObject.getString("ruleId"))) {
            return;
        }

        logBody.setRuleVersion(jsonObject.getInteger("ruleVersion"));
        logBody.setRuleId(jsonObject.getString("ruleId"));
        logBody.setRuleName(jsonObject.getString("ruleName"));
        logBody.setPackageName(jsonObject.getString("packageName"));
        logBody.setAppVersion(appVersion);
        logBody.setApiCaller(callStack);
        logBody.setApiSignature(jsonObject.getString("apiSignature"));
        // Env and cid come from FirewallHelper's config at upload time, not from the rule.
        logBody.setEnv(FirewallHelper.getConfig().getEnv());
        logBody.setForceGround(forceGround);
        logBody.setPrivacyMode(privacyMode);
        logBody.setRuleType(jsonObject.getInteger("ruleType"));
        logBody.setTimestamp(System.currentTimeMillis());
        logBody.setCid(FirewallHelper.getConfig().getCid());
        // A fixed SDK version string is sent with every log.
        logBody.setSdkVersion("2.2.2");

        // A new thread per uploaded hit keeps the network call off the caller's thread.
        new Thread(() -> uploadLog(logBody)).start();
    }

    public ActionType checkPrivacy(final Context context, final String apiDesc, final String apiCaller){
        String cacheKey = apiDesc + ":" + apiCaller;
        List<JSONObject> jsonObject = RequestRegistry.jsonCache.get(cacheKey);
        // With no rules for this key, the call is only listened to.
        if(jsonObject == null || jsonObject.isEmpty()){
            return ActionType.listen;
        }
        try{
            String packageName = context.getPackageName();
            String appVersion = getAppVersion(context);
            // Must be called directly from this method: getCallStack skips a fixed number of
            // frames, so calling it from any other depth would shift which frame is used as the
            // caller.
            String callStack = getCallStack();
            boolean privacyMode = FirewallHelper.getConfig().isPrivacyMode();
            boolean forceGround = FirewallHelper.getConfig().isForceGround();
            // 目前按照第一条匹配规则执行
            for (JSONObject json : jsonObject){
                // The rule fields isPrivacyMode and isForceGround hold "*" or the text "true" or
                // "false", compared with String.valueOf of the current mode.
                if(System.currentTimeMillis() > json.getLong("expireTime")
                        || !packageName.equals(json.getString("packageName"))
                        || !matchApiCaller(callStack.split("\r\n")[0], json.getString("apiCaller"))
                        || ("*".equals(json.getString("isPrivacyMode")) || String.valueOf(privacyMode).equals(json.getString("isPrivacyMode"))) == false
                        || ("*".equals(json.getString("isForceGround")) || String.valueOf(forceGround).equals(json.getString("isForceGround"))) == false){
                    continue;
                }else{
                    LogBody logBody = new LogBody();
                    // checkFrequency runs only after every other condition has passed, so only
                    // matching calls are counted; below the threshold the loop moves on to the
                    // next rule.
                    if (json.getInteger("ruleType") == 1 && checkFrequency(json, logBody) == false) {
                        continue;
                    }
                    if(json.getBoolean("ifUploadLog")) {
                        recordAndUpload(context, logBody, json, callStack, forceGround, privacyMode, appVersion);
                    }
                    // The rule's "action" text is mapped by ActionType.getActionType.
                    return ActionType.getActionType(json.getString("action"));
                }
            }
        }catch (Exception ex){
            Log.e("PrivacyManager","check privacy error. " + ex);
        }
        return ActionType.listen;
    }

}
