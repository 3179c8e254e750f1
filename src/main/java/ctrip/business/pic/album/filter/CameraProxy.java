package ctrip.business.pic.album.filter;

/** SKELETON */
public class CameraProxy {
}
