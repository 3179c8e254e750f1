package ctrip.business.orm;

/**
 * Row model for count queries: the query names its count column "count".
 */
public class Count {

    public int count;

    public Count() {
    }
}
