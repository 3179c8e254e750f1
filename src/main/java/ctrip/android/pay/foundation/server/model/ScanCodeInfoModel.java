package ctrip.android.pay.foundation.server.model;

import ctrip.business.CtripBusinessBean;

/**
 * A scanned pay code kept in QRData.scanCodeList. The pay code reads no field of it yet.
 */
public class ScanCodeInfoModel extends CtripBusinessBean {
}
