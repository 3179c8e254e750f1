/*
 * Describes a piece of tip text: its wording, a color given as a string, and a bold flag. The
 * color string is parsed into an Android color int once and then cached in a transient field.
 */
package ctrip.base.ui.emoticonkeyboard.input.config;

import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import javax.annotation.Nullable;

@ProguardKeep
public class TipText {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String text;
    public String textColor;
    public boolean isBold;

    /**
     * Holds the parsed color. It stays null until a parse succeeds or setTextColorInt is called,
     * and it is transient, so serializers that honor the modifier skip it.
     */
    private transient Integer textColorInt;

    @Nullable
    public Integer getTextColorInt() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31820, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Once a value is cached, it is returned even if textColor is changed later.
        if (textColorInt != null) {
            return textColorInt;
        }
        try {
            // An empty or null textColor leaves the cache null, and the method returns null.
            if (!TextUtils.isEmpty(textColor)) {
                textColorInt = Color.parseColor(textColor);
            }
        } catch (Exception e) {
            // If Color.parseColor rejects the string, both fields are cleared. Later calls then
            // find textColor empty and return null without trying to parse again.
            textColorInt = null;
            textColor = null;
        }
        return textColorInt;
    }

    public void setTextColorInt(int textColorInt) {
        if (PatchProxy.proxy(new Object[]{new Integer(textColorInt)}, this, changeQuickRedirect, false, 31821,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Writes the cache directly and leaves textColor untouched, so from here on the getter
        // returns this value whatever the string says.
        this.textColorInt = textColorInt;
    }
}
