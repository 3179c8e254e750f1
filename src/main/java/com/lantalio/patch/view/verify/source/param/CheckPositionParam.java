/*
 * Holds the encoded slider position that is sent with a position check, as one string field
 * serialized by fastjson.
 */
package com.lantalio.patch.view.verify.source.param;

import com.alibaba.fastjson.annotation.JSONField;

public class CheckPositionParam {
    /**
     * The annotation makes fastjson use the key "position" for this field, not its m-prefixed
     * name.
     */
    @JSONField(name = "position")
    private String mPosition;

    public CheckPositionParam(String position) {
        this.mPosition = position;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        this.mPosition = position;
    }

    @Override
    public String toString() {
        return "CheckPositionParam{" +
                "mPosition='" + mPosition + '\'' +
                '}';
    }
}
