package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * The "big gift" share invitation: the texts of the gift view and what is shared when the user
 * accepts. Parsed from the page's JSON params.
 */
public class ShareGiftPacketInfo implements Serializable {
    public int from;
    public String title;
    public String titleFontAndroid;
    public String newDetail;
    public String detailFontAndroid;
    public String amount;
    public String amountSign;
    public String amountTip;
    public String shareActionTxt;
    public String cancelActionTxt;
    public String sharedTitle;
    public String sharedMsg;
    public String sharedUrl;
    public String sharedImgUrl;
}
