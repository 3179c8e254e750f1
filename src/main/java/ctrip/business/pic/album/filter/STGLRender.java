package ctrip.business.pic.album.filter;

/** SKELETON */
public class STGLRender {
}
