package com.lantalio.atom.attemper.pupgrade;

import java.io.Serializable;

/**
 * Log record sent when the built apk's MD5 does not match the server's: type is the log type and
 * data the JSON of dataObject (which itself is not sent).
 */
public class MD5DisMatchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String data;
    public transient DataObject dataObject = new DataObject();

    /** The download URL with the expected and the found MD5. */
    public static class DataObject implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String correctMd5;
        public String wrongMd5;
    }
}
