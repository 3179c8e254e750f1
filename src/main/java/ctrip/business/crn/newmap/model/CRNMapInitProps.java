package ctrip.business.crn.newmap.model;

/**
 * The "initialProps" a CRN map view is created with (filled by fastjson): the map provider
 * (showMapType, the MapType value), business type, Google key and map id, start zoom, start
 * coordinate and whether the map shows a place overseas.
 */
public class CRNMapInitProps {

    public int showMapType;
    public String biztype;
    public String googleKey;
    public String googleMapId;
    public Double zoom;
    public Coordinate coordinate;
    public boolean isOversea;
}
