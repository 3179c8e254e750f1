package ctrip.base.ui.emoticonkeyboard.emoticon.bean;

import ctrip.foundation.ProguardKeep;

/**
 * One emoticon of a package, read from the emoticon JSON: its text code (e.g. "[smile]"), the
 * image file name under the emoji folder and a description.
 */
@ProguardKeep
public class Emoticon {
    public String code;
    public String img;
    public String desc;
}
