package ctrip.business.pic.album.core;

import java.io.Serializable;

/**
 * Settings of the preview shown after the album camera takes a photo: the text of its finish button.
 */
public class ImageTakePreConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private String finishText;

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }
}
