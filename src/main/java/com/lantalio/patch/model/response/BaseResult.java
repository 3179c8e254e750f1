package com.lantalio.patch.model.response;

/**
 * Base of every reply parsed by the patch network layer. The bstatus (code, des) comes from
 * com.lantalio.cock.model.BaseResult, which this joins; each reply adds its own fields and data.
 */
public class BaseResult extends com.lantalio.cock.model.BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Marker for the data object a reply carries.
     */
    public interface BaseData extends java.io.Serializable {
    }
}
