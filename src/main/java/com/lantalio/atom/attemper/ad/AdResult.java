/*
 * Response model for the splash-ad request; data holds one ad filled from JSON by the parser.
 * equals and hashCode compare only the image, click, gif and video URLs and the start and end
 * dates. That lets AdCallback find and move an existing entry in the stored ad list.
 */
package com.lantalio.atom.attemper.ad;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;
import java.util.Objects;

public class AdResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public AdData data;

    public static class AdData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String imgUrl;
        public String clickUrl;
        public String countDown;
        public String monitorUrl;
        public String startDate;
        public String endDate;
        public String imgTime;
        public String gifUrl;
        public String videoUrl;
        public String videoTime;
        public boolean fullScreenVideo;
        public String activityName;
        public String onClickUrl;
        public boolean valuable;
        public String closeText;
        public boolean limitedClick;
        public boolean oldDevice;

        /**
         * Two ads with the same six fields are equal even if countDown, monitorUrl or the boolean
         * flags differ.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AdData)) {
                return false;
            }
            AdData that = (AdData) obj;
            return Objects.equals(imgUrl, that.imgUrl)
                    && Objects.equals(clickUrl, that.clickUrl)
                    && Objects.equals(startDate, that.startDate)
                    && Objects.equals(endDate, that.endDate)
                    && Objects.equals(gifUrl, that.gifUrl)
                    && Objects.equals(videoUrl, that.videoUrl);
        }

        /**
         * Hashes the same six fields that equals compares, keeping the two consistent in
         * hash-based collections.
         */
        @Override
        public int hashCode() {
            return Objects.hash(imgUrl, clickUrl, startDate, endDate,
                    gifUrl, videoUrl);
        }
    }
}
