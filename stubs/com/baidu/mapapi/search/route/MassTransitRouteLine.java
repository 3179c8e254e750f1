// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** A public transport route; its steps come grouped (one list of alternatives per leg). */
public class MassTransitRouteLine extends RouteLine<MassTransitRouteLine.TransitStep> {
    private List<List<TransitStep>> newSteps;

    public List<List<TransitStep>> getNewSteps() {
        return newSteps;
    }

    void setNewSteps(List<List<TransitStep>> newSteps) {
        this.newSteps = newSteps;
    }

    /** A transit step. */
    public static class TransitStep extends RouteStep {
    }
}
