package ctrip.base.ui.videoeditorv2.cover;

import java.io.Serializable;

import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;

/**
 * The cover picked on the video cover page, whether it differs from the one passed in, and the
 * page identity the caller gave.
 */
public class CTVideoCoverSelectResult implements Serializable {
    private CTMultipleVideoEditorCoverConfig cover;
    private boolean modify;
    private String pageIdentity;

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public void setCover(CTMultipleVideoEditorCoverConfig cover) {
        this.cover = cover;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public String getPageIdentity() {
        return pageIdentity;
    }

    public void setPageIdentity(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }
}
