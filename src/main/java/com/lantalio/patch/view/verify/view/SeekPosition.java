/*
 * Collects one slide attempt (final answer, start and end times, sampled progress track) and turns
 * it into an encoded string keyed by the session id. The tracking timer fills getTrackString while
 * the user drags. getEncodePosition joins the fields with # separators, XORs each character with a
 * byte of a hash of the session id, and packs every three characters into four characters of a
 * 64-symbol alphabet.
 */
package com.lantalio.patch.view.verify.view;

class SeekPosition {
    private String mAnswer;
    private String mStartTime;
    private String mEndTime;
    private StringBuffer mTrackString;

    void setAnswer(String answer) {
        this.mAnswer = answer;
    }

    void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    /**
     * Created lazily so the timer task and getPositionString share one buffer. Appends arrive on
     * the Timer's background thread, and StringBuffer methods are synchronized.
     */
    StringBuffer getTrackString() {
        if (mTrackString == null) {
            mTrackString = new StringBuffer();
        }

        return mTrackString;
    }

    String getEncodePosition(String sessionId) {
        return encodePostion(getPositionString(), sessionId);
    }

    private String getPositionString() {
        return mAnswer + "#" + mStartTime + "#" + mEndTime + "#" + mTrackString.toString() + "#?#?#";
    }

    private String encodePostion(String rawPosition, String sessionId) {
        StringBuilder encodePostion = new StringBuilder();

        // Pads with '0' to a multiple of three so every group is full. For example, length 7 gets
        // "00", which gives 9 chars, 3 groups and 12 output chars.
        switch (rawPosition.length() % 3) {
            case 1:
                rawPosition = rawPosition + "00";
                break;
            case 2:
                rawPosition = rawPosition + "0";
                break;
        }

        StringBuilder sbChar = new StringBuilder();
        sbChar.append("abcdefghijklmnopqrstuvwxyz");
        sbChar.append("_1234567890-ABCDEFGHIJKLMNOPQRSTUVWXYZ");

        int m = encodeSession(sessionId);
        // Walks the groups from the end of the string backwards. i advances once per character, so
        // successive characters take the hash's bytes from low to high, cycling every four.
        for (int j = rawPosition.length() - 1, i = 0; (j - 2) >= 0; j -= 3, i++) {
            // The group's last character goes in the low byte and its first in bits 16-23. The 24
            // bits are then emitted as four 6-bit indexes into the alphabet, lowest first.
            int v = rawPosition.charAt(j) ^ (m >>> (i++) % 4 * 8 & 0xFF) |
                    (rawPosition.charAt(j - 1) ^ (m >>> (i++) % 4 * 8 & 0xFF)) << 8 |
                    (rawPosition.charAt(j - 2) ^ (m >>> (i) % 4 * 8 & 0xFF)) << 16;
            encodePostion.append(sbChar.charAt(v & 0x3F)).append(sbChar.charAt(v >>> 6 & 0x3F)).append(sbChar.charAt(v >>> 12 & 0x3F)).append(sbChar.charAt(v >>> 18 & 0x3F));
        }

        return encodePostion.toString();
    }

    /**
     * Computes 31*hash + char over the session id, the same formula String.hashCode uses, with
     * normal int wraparound. A null or empty id skips the loop.
     */
    private int encodeSession(String sessionId) {
        int hash = 0;
        if (sessionId != null && !sessionId.equals("")) {
            for (int i = 0; i < sessionId.length(); i++)
                if (((hash = 31 * hash + sessionId.charAt(i))) > Integer.MAX_VALUE
                        || hash < Integer.MIN_VALUE) {
                    hash = hash & 0XFFFFFFFF;
                }
        }

        return hash;
    }
}
