/*
 * Result of the input panel, bundling the entered text, an image URL and a list of AtUserInfo
 * entries.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.foundation.ProguardKeep;

import java.util.List;

@ProguardKeep
public class InputPannelResult {
    public String text;
    public String imageUrl;
    public List<AtUserInfo> atUsers;
}
