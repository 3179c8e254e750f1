package ctrip.business.pic.edit.config;

/** SKELETON */
public class CTImageEditMosaicConfig {
}
