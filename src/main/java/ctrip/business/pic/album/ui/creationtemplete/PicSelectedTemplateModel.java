package ctrip.business.pic.album.ui.creationtemplete;

/** SKELETON */
public class PicSelectedTemplateModel {
}
