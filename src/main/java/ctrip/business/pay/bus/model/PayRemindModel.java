package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * One pay reminder of the order's "payremind" extend list, parsed from JSON and kept in the
 * payment cache bean. The pay code reads no field of it yet.
 */
public class PayRemindModel extends ViewModel {
}
