package ctrip.business.pic.edit.homing;

/** SKELETON */
public interface CTImageEditHoming {
}
