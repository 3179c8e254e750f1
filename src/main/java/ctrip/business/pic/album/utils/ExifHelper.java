package ctrip.business.pic.album.utils;

/** SKELETON */
public class ExifHelper {
}
