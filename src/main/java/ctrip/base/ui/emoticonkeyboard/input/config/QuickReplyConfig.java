/*
 * Holds one named group of quick-reply phrases. copy() builds a new config with the same name and
 * the same list reference, so edits to the list's contents show in both objects.
 */
package ctrip.base.ui.emoticonkeyboard.input.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.List;

/**
 * @Description: 快捷回复的配置
 */
@ProguardKeep
public class QuickReplyConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String name;//分组名
    public List<String> quickReplyList;//回复的话语

    public QuickReplyConfig() {
    }

    public QuickReplyConfig(String name, List<String> quickReplyList) {
        this.name = name;
        this.quickReplyList = quickReplyList;
    }

    public QuickReplyConfig copy() {
        // If changeQuickRedirect is set and PatchProxy reports the call as supported, its result
        // is returned and the body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31819, new Class[0]);
        if (result.isSupported) {
            return (QuickReplyConfig) result.result;
        }
        return new QuickReplyConfig(this.name, this.quickReplyList);
    }
}
