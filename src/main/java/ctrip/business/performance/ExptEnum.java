package ctrip.business.performance;

/**
 * Keys of the dynamic config the Matrix trace plugin asks the monitor for.
 */
public enum ExptEnum {
    /** Main-thread time (ms) above which a method counts as slow ("evil"). */
    clicfg_matrix_trace_evil_method_threshold
}
