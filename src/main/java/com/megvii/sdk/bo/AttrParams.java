/*
 * Flattens a CardAttribute into a string-keyed map that InsertPoint wraps as the properties JSON
 * of a card_detect event. It adds the session biz_token, each score and flag, the card type's
 * ordinal, and the two rectangles as nested maps.
 */
package com.megvii.sdk.bo;

import com.megvii.megcardquality.bean.CardAttribute;

import java.util.HashMap;
import java.util.Map;

public class AttrParams {

    public static Map<String,Object> getParams(CardAttribute cardAttribute){
        Map<String,Object> map = new HashMap<>();
        // This if guards the whole try statement, so a null attribute skips every put and returns
        // an empty map rather than null.
        if(cardAttribute != null)
        try {
            map.put("biz_token",TokenParam.getBiztoken());
            map.put("card_credibility",cardAttribute.getCardCredibility());
            map.put("in_bound_credibility",cardAttribute.getInCardBound());
            map.put("in_card_bound",cardAttribute.isInCardBound());
            map.put("card_calrity",cardAttribute.getCardClarity());
            map.put("highlight_score",cardAttribute.getHighlightScore());
            map.put("has_highlight",cardAttribute.isHasHighlight());
            map.put("shadow_score",cardAttribute.getShadowScore());
            map.put("has_shadow",cardAttribute.isHasShadow());
            map.put("occlude_score",cardAttribute.getOccludeScore());
            map.put("has_occlude",cardAttribute.isHasOcclude());
            map.put("brightness",cardAttribute.getCardBrightness());
            // If cardType is null, ordinal() throws. The catch below then returns null instead of
            // a partly filled map.
            map.put("card_type",cardAttribute.getCardType().ordinal());

            Map<String,Object> subRectMap = new HashMap<>();
            Map<String,Object> rectMap = new HashMap<>();
            // Each rectangle is nested as {"card_rect": {"rect": {top, left, right, bottom}}}. A
            // null card or portrait rect throws here and the method returns null.
            rectMap.put("top",cardAttribute.getCardRect().top);
            rectMap.put("left",cardAttribute.getCardRect().left);
            rectMap.put("right",cardAttribute.getCardRect().right);
            rectMap.put("bottom",cardAttribute.getCardRect().bottom);
            subRectMap.put("rect",rectMap);

            map.put("card_rect",subRectMap);

            // fresh maps so card_rect keeps its own values
            rectMap = new HashMap<>();
            subRectMap = new HashMap<>();

            rectMap.put("top",cardAttribute.getPortraitRect().top);
            rectMap.put("left",cardAttribute.getPortraitRect().left);
            rectMap.put("right",cardAttribute.getPortraitRect().right);
            rectMap.put("bottom",cardAttribute.getPortraitRect().bottom);
            subRectMap.put("rect",rectMap);

            map.put("portrait_rect",subRectMap);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }

        return  map;
    }
}
