/*
 * Holds seven nullable values, four strings and three Booleans, as a serializable mutable bean
 * whose getters and setters only read and write the fields. equals and hashCode both cover all
 * seven fields, in the order the constructor takes them, so objects that are equal always hash
 * alike. toString lists the same fields by name. Each of those three methods first asks the Robust
 * patch proxy whether a replacement result should be used instead.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class Theme implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed serialization version id; changing it makes previously serialized Theme objects fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    public String buttonBackColor;
    public String buttonBodyColor;
    public String headBackColor;
    public String headBodyColor;
    /**
     * The three flags are Boolean rather than boolean, so each has a third, unset state of null
     * besides true and false.
     */
    public Boolean isHideBackButton;
    public Boolean isHideIcon;
    public Boolean isValid;

    /**
     * Leaves all seven fields at null, including the three Boolean flags.
     */
    public Theme() {
    }

    /**
     * Takes isValid first, which is the order hashCode, equals and toString also use.
     */
    public Theme(Boolean isValid, String headBackColor, String headBodyColor, String buttonBackColor, String buttonBodyColor, Boolean isHideBackButton, Boolean isHideIcon) {
        this.isValid = isValid;
        this.headBackColor = headBackColor;
        this.headBodyColor = headBodyColor;
        this.buttonBackColor = buttonBackColor;
        this.buttonBodyColor = buttonBodyColor;
        this.isHideBackButton = isHideBackButton;
        this.isHideIcon = isHideIcon;
    }

    public String getButtonBackColor() {
        return this.buttonBackColor;
    }

    public String getButtonBodyColor() {
        return this.buttonBodyColor;
    }

    public String getHeadBackColor() {
        return this.headBackColor;
    }

    public String getHeadBodyColor() {
        return this.headBodyColor;
    }

    /**
     * Returns the stored Boolean, which may be null, so unboxing it in a condition needs a null
     * check first; the same holds for isIsHideIcon and isIsValid.
     */
    public Boolean isIsHideBackButton() {
        return this.isHideBackButton;
    }

    public Boolean isIsHideIcon() {
        return this.isHideIcon;
    }

    public Boolean isIsValid() {
        return this.isValid;
    }

    public void setButtonBackColor(String buttonBackColor) {
        this.buttonBackColor = buttonBackColor;
    }

    public void setButtonBodyColor(String buttonBodyColor) {
        this.buttonBodyColor = buttonBodyColor;
    }

    public void setHeadBackColor(String headBackColor) {
        this.headBackColor = headBackColor;
    }

    public void setHeadBodyColor(String headBodyColor) {
        this.headBodyColor = headBodyColor;
    }

    public void setIsHideBackButton(Boolean isHideBackButton) {
        this.isHideBackButton = isHideBackButton;
    }

    public void setIsHideIcon(Boolean isHideIcon) {
        this.isHideIcon = isHideIcon;
    }

    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * Folds the fields in the multiply-by-31 scheme, with null counting as 0 and Boolean hashing
     * to 1231 for true and 1237 for false. Example: isValid = true gives isValidHash = (1231 + 31)
     * * 31 = 39122; a null headBackColor then gives 39122 * 31 = 1212782. Values past the int
     * range wrap silently.
     */
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19926, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Boolean isValid = this.isValid;
        // Holds the hash of isHideIcon, the final field, and stays 0 when it is null.
        int i = 0;
        int isValidHash = ((isValid == null ? 0 : isValid.hashCode()) + 31) * 31;
        String headBackColor = this.headBackColor;
        int headBackColorHash = (isValidHash + (headBackColor == null ? 0 : headBackColor.hashCode())) * 31;
        String headBodyColor = this.headBodyColor;
        int headBodyColorHash = (headBackColorHash + (headBodyColor == null ? 0 : headBodyColor.hashCode())) * 31;
        String buttonBackColor = this.buttonBackColor;
        int buttonBackColorHash = (headBodyColorHash + (buttonBackColor == null ? 0 : buttonBackColor.hashCode())) * 31;
        String buttonBodyColor = this.buttonBodyColor;
        int buttonBodyColorHash = (buttonBackColorHash + (buttonBodyColor == null ? 0 : buttonBodyColor.hashCode())) * 31;
        Boolean isHideBackButton = this.isHideBackButton;
        int isHideBackButtonHash = (buttonBodyColorHash + (isHideBackButton == null ? 0 : isHideBackButton.hashCode())) * 31;
        Boolean isHideIcon = this.isHideIcon;
        // The last field is added without a further multiply by 31.
        if (isHideIcon != null) {
            i = isHideIcon.hashCode();
        }
        return isHideBackButtonHash + i;
    }

    /**
     * True only when obj has exactly this class and all seven fields match under Objects.equals,
     * with two nulls counting as equal. Any field added to the class must be added both here and
     * in hashCode.
     */
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19925, new Class[]{Object.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof, so a subclass instance never equals a plain Theme,
        // which keeps equality symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Theme theme = (Theme) obj;
        if (Objects.equals(this.isValid, theme.isValid) && Objects.equals(this.headBackColor, theme.headBackColor) && Objects.equals(this.headBodyColor, theme.headBodyColor) && Objects.equals(this.buttonBackColor, theme.buttonBackColor) && Objects.equals(this.buttonBodyColor, theme.buttonBodyColor) && Objects.equals(this.isHideBackButton, theme.isHideBackButton) && Objects.equals(this.isHideIcon, theme.isHideIcon)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the patched string if the proxy supplies one; otherwise it lists the seven fields by
     * name in constructor order, nulls included.
     */
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19927, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : MoreObjects.toStringHelper(this).add("isValid", this.isValid).add("headBackColor", this.headBackColor).add("headBodyColor", this.headBodyColor).add("buttonBackColor", this.buttonBackColor).add("buttonBodyColor", this.buttonBodyColor).add("isHideBackButton", this.isHideBackButton).add("isHideIcon", this.isHideIcon).toString();
    }
}
