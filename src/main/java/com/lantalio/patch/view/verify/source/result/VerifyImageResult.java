package com.lantalio.patch.view.verify.source.result;

/**
 * Reply of the slide-verify image request: status "0" on success and the images: the background
 * with the hole, the piece to slide (both Base64 PNG/JPEG) and the piece's top offset in the
 * background's pixels.
 */
public class VerifyImageResult {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VerifyImageResult{status=" + status + ", message=" + message + "}";
    }

    /** The two images of a challenge. */
    public static class Data {
        private String bgImage;
        private String sliderImage;
        private int sliderTop;

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public String getSliderImage() {
            return sliderImage;
        }

        public void setSliderImage(String sliderImage) {
            this.sliderImage = sliderImage;
        }

        public int getSliderTop() {
            return sliderTop;
        }

        public void setSliderTop(int sliderTop) {
            this.sliderTop = sliderTop;
        }
    }
}
