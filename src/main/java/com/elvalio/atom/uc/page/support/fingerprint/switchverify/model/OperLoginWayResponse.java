/*
 * Wraps the operLoginWay reply and exposes its payload as OperLoginWayResponseData.
 */
package com.elvalio.atom.uc.page.support.fingerprint.switchverify.model;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

public class OperLoginWayResponse extends UCBaseHttpResponse {
    public OperLoginWayResponseData data;
}
