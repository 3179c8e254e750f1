/*
 * Copies every detection threshold and switch of a CardDetectConfig into a map keyed by log field
 * names, tagged with the current biz_token. getHeaderPoint merges it into the init event, and
 * getUpdateConfigPoint sends it alone.
 */
package com.megvii.sdk.bo;

import com.megvii.megcardquality.bean.CardDetectConfig;

import java.util.HashMap;
import java.util.Map;

public class ConfigParams {
    public static Map<String,Object> getParams(CardDetectConfig config){
        Map<String,Object> cnfMap = new HashMap<>();

        // The token is created lazily and is shared with every other event of the session until
        // TokenParam.clearToken runs.
        cnfMap.put("biz_token",TokenParam.getBiztoken());

        // There is no null check and no catch here, so config must be non-null or the exception
        // reaches the caller.
        cnfMap.put("is_target_card",config.getIsTargetCard());
        cnfMap.put("in_bound",config.getInBound());
        cnfMap.put("is_ignore_bound",config.isIgnoreInbound());
        cnfMap.put("clear",config.getClear());
        cnfMap.put("min_bright_threhold",config.getMinbrightThreshold());
        cnfMap.put("max_bright_threhold",config.getMaxbrightThreshold());
        cnfMap.put("is_ignore_highlight",config.isIgnoreHighlight());
        cnfMap.put("highlight_threshold",config.getHighlightThreshold());
        cnfMap.put("is_ignore_shadow",config.isIgnoreShadow());
        cnfMap.put("shadow_threshold",config.getShadowThreshold());
        cnfMap.put("is_ignore_occlude",config.isIgnoreOcclude());
        cnfMap.put("occlude_threshold",config.getOccludeThreshold());
        cnfMap.put("is_allow_convert",config.isAllowConvert());

        cnfMap.put("is_detect_idcard",config.isDetectIdcard());
        cnfMap.put("is_idcard_portrait",config.isDetectIdcardPortrait());

        return  cnfMap;
    }
}
