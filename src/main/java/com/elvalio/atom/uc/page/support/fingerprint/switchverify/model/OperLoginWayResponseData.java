/*
 * Holds the ftoken from operLoginWay; being Serializable lets it travel in Bundle extras.
 */
package com.elvalio.atom.uc.page.support.fingerprint.switchverify.model;

import java.io.Serializable;

public class OperLoginWayResponseData implements Serializable {

    public String ftoken;
}
