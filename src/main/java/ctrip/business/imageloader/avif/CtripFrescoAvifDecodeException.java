package ctrip.business.imageloader.avif;

/** SKELETON */
public class CtripFrescoAvifDecodeException {
}
