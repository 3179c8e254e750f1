/*
 * Deserialised scene-restore reply, with one data object that describes a popup. That object gives
 * its type, title, poster image and size, its jump links and its button layout.
 */
package com.elvalio.atom.uc.manager.restore;

import java.io.Serializable;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for the scene-restore (wake-up) info.
 */
public class SceneRestoreResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public SceneRestoreResponseData data;
    /** One restore popup or jump. */
    public static class SceneRestoreResponseData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String type;
        public String title;
        public String imgUrl;
        /**
         * The image and button sizes are nested objects whose values are text, so callers must
         * parse them as numbers.
         */
        public SceneRestoreResponseDataImage imgSize;
        public String imgJumpUrl;
        public String moreJumpUrl;
        public SceneRestoreResponseDataButton buttonPattern;
        public String buttonDesc;
        public String tarLink;
    }
}
