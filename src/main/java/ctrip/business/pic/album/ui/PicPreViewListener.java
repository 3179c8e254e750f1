package ctrip.business.pic.album.ui;

/** SKELETON */
public interface PicPreViewListener {
}
