package ctrip.android.pay.http.model;

import java.io.Serializable;

/**
 * Data of the pay list response that only the international (IBU) app uses. The pay code reads no
 * field of it.
 */
public class IbuUniqueInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
