package com.lantalio.atom.attemper.adbacktoast;

import java.io.Serializable;

/**
 * Request of the "back to the partner app" float view: which app sent the user here and the link back.
 */
public class AdFloatViewParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String channelApp;
    public String partnerLink;
    public String theWholeLink;
}
