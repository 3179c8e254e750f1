/*
 * Lists the bundled number fonts, pairing each with a sequence number and the path of its ttf file
 * inside the app assets. CtripFontUtils passes that path to Typeface.createFromAsset.
 */
package ctrip.android.basebusiness.font;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

/**
 * 字体枚举类，该枚举名称禁止进行混淆，而且枚举名称目前与基础字体ttf文件名称对应
 *
 */
@ProguardKeep
public enum CtripFontEnum {
    TripNumber_Bold(1, "fonts/TripNumber-Bold.ttf"),
    TripNumber_Medium(2, "fonts/TripNumber-Medium.ttf"),
    TripNumber_Regular(3, "fonts/TripNumber-Regular.ttf"),
    TripNumber_SemiBold(4, "fonts/TripNumber-SemiBold.ttf"),
    TripNumberTF_Bold(5, "fonts/TripNumberTF-Bold.ttf"),
    TripNumberTF_Medium(6, "fonts/TripNumberTF-Medium.ttf"),
    TripNumberTF_Regular(7, "fonts/TripNumberTF-Regular.ttf"),
    TripNumberTF_SemiBold(8, "fonts/TripNumberTF-SemiBold.ttf"),;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values run from 1 to 8 in declaration order.
     */
    private int index;
    /**
     * The path is relative to the assets root, for example fonts/TripNumber-Bold.ttf.
     */
    private String path;

    CtripFontEnum(int index, String path) {
        this.index = index;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }
}
