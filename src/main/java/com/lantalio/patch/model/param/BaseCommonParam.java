package com.lantalio.patch.model.param;

/**
 * Base of the user-center request parameters that go through the common signed body builder.
 */
public class BaseCommonParam extends BaseParam {
    private static final long serialVersionUID = 1L;
}
