package ctrip.geo.convert;

/** Where a coordinate lies, as far as datum rules go. */
public enum AreaType {
    MAINLAND,
    TAIWAN,
    OVERSEA
}
