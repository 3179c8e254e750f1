package ctrip.business.pic.edit;

/** SKELETON */
public class CTImageEditText {
}
