package ctrip.business.pic.album.task;

/** SKELETON */
public class AlbumTask {
}
