/*
 * Holds an input item's value, its editable flag, and whether it was edited.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

public class PayInputItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String isEdit;
    public String value;
    public boolean isHaveEdited;
}
