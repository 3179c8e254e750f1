/*
 * Message body pairing a source string with one AtUserInfo.
 */
package ctrip.base.ui.emoticonkeyboard.input.at;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class AtEventMessageBody {
    public String source;
    public AtUserInfo userInfo;
}
