/*
 * Declares an empty final class with no members or behavior.
 */
package com.elvalio.atom.qrcode;

public final class QrScanHelper {
}
