package ctrip.android.pay.verifycomponent.http.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A guide the password-auth init response asks the page to show: guideType says which guide
 * (1 = the one the verify page reads) and guideData carries its data (JSON text).
 */
public class ModuleGuideInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public Integer guideType;
    public String guideData;

    public ModuleGuideInfo() {
    }

    public ModuleGuideInfo(Integer guideType, String guideData) {
        this.guideType = guideType;
        this.guideData = guideData;
    }

    public Integer getGuideType() {
        return guideType;
    }

    public void setGuideType(Integer guideType) {
        this.guideType = guideType;
    }

    public String getGuideData() {
        return guideData;
    }

    public void setGuideData(String guideData) {
        this.guideData = guideData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ModuleGuideInfo other = (ModuleGuideInfo) obj;
        return Objects.equals(guideType, other.guideType) && Objects.equals(guideData, other.guideData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(guideType, guideData);
    }
}
