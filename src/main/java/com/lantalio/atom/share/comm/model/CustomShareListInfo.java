package com.lantalio.atom.share.comm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom share panel: header, image and content, one entry per channel (each with its own
 * card) and the defaults used for channels whose entry is empty. Parsed from JSON.
 */
public class CustomShareListInfo implements Serializable {
    public String shareHead;
    public String shareImgUrl;
    public String shareContent;
    /** The business page that opened the panel; echoed in the result broadcast. */
    public String fromBizPage;
    public ArrayList<CustomShareListItem> customShareListItems;
    public CustomShareListItem defaultDatas;

    /** What one channel (channelKey: wxFriend, wxTimeLine, sinaWeibo...) shares. */
    public static class CustomShareListItem implements Serializable {
        public String channelKey;
        public String shareCardTitle;
        public String shareCardMsg;
        public String shareCardUrl;
        public String shareCardimgUrl;
        public List<String> shareCardImgUrlList;
        public String shareMiniProgramUserName;
        public String shareMiniProgramPath;
        /** "release", "test" or "preview"; empty means release. */
        public String shareMiniProgramType;
        /** True when the channel shares the generated picture rather than a card. */
        public boolean isBitmap;
    }
}
