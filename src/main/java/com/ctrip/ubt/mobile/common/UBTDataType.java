package com.ctrip.ubt.mobile.common;

/**
 * Kind of a tracking record. The ordinal is sent as the record's type code, so the order is fixed.
 */
public enum UBTDataType {
    m_pv,
    m_action,
    m_metric,
    m_monitor,
    m_trace,
    m_private,
    m_hybrid,
    m_malfunction,
    m_exposure
}
