package ctrip.business.pic.picupload;

/** SKELETON */
public class PreviewImageParam {
}
