/*
 * Enumerates the message encoding formats, covering single formats and ordered pairs such as
 * SotpPB and JsonPB.
 */
package ctrip.business.util;

import com.meituan.robust.ChangeQuickRedirect;

public enum CommEncodingType {
    None,
    Normal,
    UTF8,
    PB,
    Json,
    SotpPB,
    SotpJson,
    PBSotp,
    PBJson,
    JsonSotp,
    JsonPB,
    GraphQL;

    public static ChangeQuickRedirect changeQuickRedirect;
}
