/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.lantalio.pay.inner.data.model;

import java.io.Serializable;

public class BizExtraInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
