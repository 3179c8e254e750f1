package com.elvalio.atom.uc.push;

import java.io.Serializable;

/**
 * Body of a login push (parsed with fastjson from the push's extra data) and of the account risk
 * dialog: the open id the push is about, and the dialog's title and text.
 */
public class LoginPushModel implements Serializable {

    public String platOpenId;
    public String title;
    public String content;
}
