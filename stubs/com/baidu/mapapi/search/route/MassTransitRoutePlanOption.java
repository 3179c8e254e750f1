// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.route;

/** Parameters of a MassTransit route search. */
public class MassTransitRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;
    public TacticsIncity mTacticsIncity = TacticsIncity.ETRANS_SUGGEST;

    /** Preference for routes inside a city. */
    public enum TacticsIncity {
        ETRANS_SUGGEST, ETRANS_LEAST_TIME, ETRANS_LEAST_TRANSFER, ETRANS_LEAST_WALK, ETRANS_NO_SUBWAY, ETRANS_SUBWAY_FIRST
    }

    public MassTransitRoutePlanOption tacticsIncity(TacticsIncity tactics) {
        mTacticsIncity = tactics;
        return this;
    }

    public MassTransitRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public MassTransitRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
