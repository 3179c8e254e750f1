package ctrip.base.ui.emoticonkeyboard.emoticon.bean;

import ctrip.foundation.ProguardKeep;

import java.util.List;

/**
 * Emoticon package configuration, read from the mobile config as JSON: the package version, the
 * zip to download, the cache sub-directory it is unzipped into (set locally) and the emoticon
 * codes shown outside the keyboard by default. Version 0 means no package has been set up.
 */
@ProguardKeep
public class EmoticonConfigModel {
    public int version;
    public String downloadUrl;
    public String subDirName;
    public List<String> defaultOutEmoticons;
}
