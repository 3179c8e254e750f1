package com.lantalio.atom.attemper;

/**
 * Base of the attemper tasks' server results: the common {@code bstatus} (code 0 means success,
 * des the message), shared with {@link com.lantalio.cock.model.BaseResult}.
 */
public class BaseResult extends com.lantalio.cock.model.BaseResult {

    private static final long serialVersionUID = 1L;
}
