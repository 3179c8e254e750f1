/*
 * Turns one page of photo results into a React Native WritableMap for JavaScript. The page arrives
 * as a list of Edge objects plus a PageInfo. The static converData builds a throwaway instance
 * whose init fills mData, then returns that map, so each call yields a fresh map. Each Edge
 * becomes an entry whose node map holds type, group name, an optional image map, a timestamp and
 * an optional location map. The put helpers decide how null fields are written: null for strings
 * and numbers, false for booleans.
 */
package com.lantalio.react.modules.cameraroll.entity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class QPhotoFromGroupDataConverter {

    /**
     * Top-level keys of the result map; each is written only when its argument to converData is
     * non-null, so JavaScript may see neither, either or both.
     */
    public static final String KEY_EDGES = "edges";
    public static final String KEY_PAGEINFO = "page_info";

    public static final String KEY_HAS_NEXT_PAGE = "has_next_page";
    public static final String KEY_START_CURSOR = "start_cursor";
    public static final String KEY_END_CURSOR = "end_cursor";

    /**
     * Per-node keys nested under node; image holds uri, height, width and isStored, and location
     * holds the five coordinate keys.
     */
    public static final String KEY_NODE = "node";

    public static final String KEY_TYPE = "type";
    public static final String KEY_GROUPNAME = "group_name";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_LOCATION = "location";

    public static final String KEY_URI = "uri";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_ISSTORED = "isStored";

    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGTITUDE = "longitude";
    public static final String KEY_ALTITUDE = "altitude";
    public static final String KEY_HEADING = "heading";
    public static final String KEY_SPEED = "speed";

    /**
     * Result map, assigned once in init and returned unchanged by get.
     */
    private WritableMap mData;

    private QPhotoFromGroupDataConverter(List<QPhotoFromGroupDataConverter.Edge> edges, QPhotoFromGroupDataConverter.PageInfo pageInfo) {
        init(edges, pageInfo);
    }

    /**
     * Entry point; a null edges list or null pageInfo leaves that key out, while an empty list
     * still yields an empty edges array.
     */
    public static WritableMap converData(List<QPhotoFromGroupDataConverter.Edge> edges, QPhotoFromGroupDataConverter.PageInfo pageInfo) {
        return new QPhotoFromGroupDataConverter(edges, pageInfo).get();
    }

    private void init(List<QPhotoFromGroupDataConverter.Edge> edges, QPhotoFromGroupDataConverter.PageInfo pageInfo){
        mData = new WritableNativeMap();
        if( edges!=null){
            mData.putArray(KEY_EDGES, parseEdges(edges));
        }
        if( pageInfo!=null){
            mData.putMap(KEY_PAGEINFO, parsePageInfo(pageInfo));
        }
    }

    private WritableMap get(){
        return mData;
    }


    /**
     * With PageInfo(null, "a", null) the result has has_next_page false, start_cursor "a" and
     * end_cursor null, because a missing flag is written as false but missing cursors as explicit
     * nulls.
     */
    private WritableMap parsePageInfo(QPhotoFromGroupDataConverter.PageInfo pageInfo){
        WritableMap data = Arguments.createMap();
        putBooleanValueSafely(data, KEY_HAS_NEXT_PAGE, pageInfo.getHasNextPage());
        putStringValueSafely(data, KEY_START_CURSOR, pageInfo.getStartCursor());
        putStringValueSafely(data, KEY_END_CURSOR, pageInfo.getEndCursor());
        return data;
    }


    /**
     * Keeps the order of the input list; each element must be non-null and hold a non-null Node,
     * since parseNode reads the node's fields without a check.
     */
    private WritableArray parseEdges(List<QPhotoFromGroupDataConverter.Edge> edges){
        WritableArray data = Arguments.createArray();
        for( QPhotoFromGroupDataConverter.Edge edge : edges ){
            WritableMap node = Arguments.createMap();
            node.putMap(KEY_NODE, parseNode(edge.getNode()));
            data.pushMap(node);
        }
        return data;
    }

    private WritableMap parseNode(QPhotoFromGroupDataConverter.Node node) {
        WritableMap data = Arguments.createMap();
        data.putString(KEY_TYPE, node.getType());
        data.putString(KEY_GROUPNAME, node.getGroupName());
        // The image and location sub-maps are added only when present, so for a node without them
        // those keys are absent rather than null.
        if( node.getImage() != null ) {
            QPhotoData image = node.getImage();
            WritableMap imageMap = Arguments.createMap();
            putStringValueSafely(imageMap, KEY_URI, image.getUri());
            putIntValueSafely(imageMap, KEY_HEIGHT, image.getHeight());
            putIntValueSafely(imageMap, KEY_WIDTH, image.getWidth());
            // isStored follows the boolean rule: a null stored flag is reported as false, not
            // null.
            putBooleanValueSafely(imageMap, KEY_ISSTORED, image.getStored());
            data.putMap(KEY_IMAGE, imageMap);
        }
        // Unlike the other numeric fields, the timestamp is unboxed straight into putDouble with
        // no null helper, so every Node passed in needs a non-null timestamp.
        data.putDouble(KEY_TIMESTAMP, node.getTimestamp());
        if( node.getLocation() != null ) {
            QPhotoFromGroupDataConverter.Location loc = node.getLocation();
            WritableMap locMap = Arguments.createMap();
            // Each coordinate goes through the null helper separately, so a Location with only
            // latitude and longitude set still yields all five keys, with the rest null.
            putDoubleValueSafely(locMap, KEY_LATITUDE, loc.getLatitude());
            putDoubleValueSafely(locMap, KEY_LONGTITUDE, loc.getLongitude());
            putDoubleValueSafely(locMap, KEY_ALTITUDE, loc.getAltitude());
            putDoubleValueSafely(locMap, KEY_HEADING, loc.getHeading());
            putDoubleValueSafely(locMap, KEY_SPEED, loc.getSpeed());
            data.putMap(KEY_LOCATION, locMap);
        }
        return data;
    }

    /**
     * Writing an explicit null keeps the key present in the map, so JavaScript reads null instead
     * of finding the key missing.
     */
    private void putStringValueSafely(WritableMap data, String name, String value){
        if( value == null){
            data.putNull(name);
        } else {
            data.putString(name, value);
        }
    }

    /**
     * The one helper that does not write null: a null Boolean becomes false, so the key carries a
     * real boolean.
     */
    private void putBooleanValueSafely(WritableMap data, String name, Boolean value){
        if( value == null){
            data.putBoolean(name, false);
        } else {
            data.putBoolean(name, value);
        }
    }

    /**
     * Same null rule as strings; a non-null Integer is unboxed into putInt.
     */
    private void putIntValueSafely(WritableMap data, String name, Integer value){
        if( value == null){
            data.putNull(name);
        } else {
            data.putInt(name, value);
        }
    }

    private void putDoubleValueSafely(WritableMap data, String name, Double value){
        if( value == null){
            data.putNull(name);
        } else {
            data.putDouble(name, value);
        }
    }


    /**
     * One result entry; parseEdges emits it as a map with a single node key.
     */
    public static class Edge {
        private QPhotoFromGroupDataConverter.Node node;

        public Edge() {
        }


        public Edge(QPhotoFromGroupDataConverter.Node node) {
            this.node = node;
        }


        public QPhotoFromGroupDataConverter.Node getNode() {
            return node;
        }


        public void setNode(QPhotoFromGroupDataConverter.Node node) {
            this.node = node;
        }


    }

    /**
     * Holds the values parseNode reads; type and groupName go to putString directly, not through
     * the null helper.
     */
    public static class Node {
        private String type;
        private String groupName;
        private QPhotoData image;
        private Double timestamp;
        private QPhotoFromGroupDataConverter.Location location;

        public Node() {
        }

        public Node(String type, String groupName, QPhotoData image, Double timestamp, QPhotoFromGroupDataConverter.Location location) {
            this.type = type;
            this.groupName = groupName;
            this.image = image;
            this.timestamp = timestamp;
            this.location = location;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public QPhotoData getImage() {
            return image;
        }

        public void setImage(QPhotoData image) {
            this.image = image;
        }

        public Double getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Double timestamp) {
            this.timestamp = timestamp;
        }

        public QPhotoFromGroupDataConverter.Location getLocation() {
            return location;
        }

        public void setLocation(QPhotoFromGroupDataConverter.Location location) {
            this.location = location;
        }
    }

    /**
     * Coordinates and motion values are boxed Doubles, so each can be left unset and is then
     * written as null.
     */
    public static class Location {
        private Double latitude;
        private Double longitude;
        private Double altitude;
        private Double heading;
        private Double speed;

        public Location() {
        }

        public Location(Double latitude, Double longitude, Double altitude, Double heading, Double speed) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.heading = heading;
            this.speed = speed;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public Double getAltitude() {
            return altitude;
        }

        public void setAltitude(Double altitude) {
            this.altitude = altitude;
        }

        public Double getHeading() {
            return heading;
        }

        public void setHeading(Double heading) {
            this.heading = heading;
        }

        public Double getSpeed() {
            return speed;
        }

        public void setSpeed(Double speed) {
            this.speed = speed;
        }

    }

    /**
     * Paging state written under page_info; all three fields may be null, as parsePageInfo shows.
     */
    public static class PageInfo {
        private Boolean hasNextPage;
        private String startCursor;
        private String endCursor;

        public PageInfo() {
        }

        public PageInfo(Boolean hasNextPage, String startCursor, String endCursor) {
            this.hasNextPage = hasNextPage;
            this.startCursor = startCursor;
            this.endCursor = endCursor;
        }

        public Boolean getHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(Boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public String getStartCursor() {
            return startCursor;
        }

        public void setStartCursor(String startCursor) {
            this.startCursor = startCursor;
        }

        public String getEndCursor() {
            return endCursor;
        }

        public void setEndCursor(String endCursor) {
            this.endCursor = endCursor;
        }
    }
}
