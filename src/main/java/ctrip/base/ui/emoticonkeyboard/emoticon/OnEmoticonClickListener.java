/*
 * Receives the Emoticon bean of the emoticon the user clicks.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;

/**
 * 表情点击事件
 */
public interface OnEmoticonClickListener  {
    void onEmoticonClick(Emoticon bean);
}
