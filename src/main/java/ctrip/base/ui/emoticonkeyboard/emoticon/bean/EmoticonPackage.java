/*
 * Data bean that groups a named list of Emoticon beans with cover image names for the normal and
 * selected states.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.bean;

import ctrip.foundation.ProguardKeep;

import java.util.List;

@ProguardKeep
public class EmoticonPackage {
    public String name;
    public String coverImgName;
    public String coverSelectImgName;
    public List<Emoticon> emoticons;
}
