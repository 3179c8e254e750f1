package ctrip.business.pic.album.opt;

/** SKELETON */
public class Album {
}
