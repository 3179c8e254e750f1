package ctrip.business.pic.cropper.cropwindow.edge;

/** SKELETON */
public class Edge {
}
