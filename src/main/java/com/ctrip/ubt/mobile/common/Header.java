/*
 * Serializable header with a type, a version and an ordered list of common values, compared and
 * hashed by all three.
 */
package com.ctrip.ubt.mobile.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Header implements Serializable {

    private static final long serialVersionUID = 3951824078127639173L;

    private String type;

    private String version;

    private List<Object> common;

    /**
     * Leaves common null, so setCommon must be called before addCommon, equals or hashCode.
     */
    public Header() {

    }

    public Header(String type, String version) {
        this.type = type;
        this.version = version;
        common = new ArrayList<Object>();
    }

    public void addCommon(Object obj) {
        common.add(obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Header)) {
            return false;
        }

        Header header = (Header) obj;

        // A null type or version makes the header unequal to everything, itself included; common
        // lists are compared element by element in order.
        return type != null && type.equals(header.type)
                && version != null && version.equals(header.version)
                && common.equals(header.common);

    }

    public List<Object> getCommon() {
        return common;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, with a null type or version appended as
        // "null", so equal headers give equal hashes.
        StringBuffer buf = new StringBuffer();
        buf.append(type);
        buf.append(version);
        buf.append(common.toString());

        return buf.toString().hashCode();
    }

    public void setCommon(List<Object> common) {
        this.common = common;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
