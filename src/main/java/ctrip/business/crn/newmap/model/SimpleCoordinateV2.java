package ctrip.business.crn.newmap.model;

/**
 * The reference point JS gives a CRN map view ("mapReferenceCoordinate"): the same keys as
 * Coordinate (latitude, longitude, coordinateType).
 */
public class SimpleCoordinateV2 extends Coordinate {
}
