package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * A single share a page asks for: title, text, link, optional mini program card. Parsed from the
 * page's JSON params.
 */
public class ShareInfo implements Serializable {
    public String title;
    public String content;
    public String shareUrl;
    public String miniProgramUserName;
    public String miniProgramPath;
    /** "release", "test" or "preview". */
    public String miniProgramType;
    /** True when the share comes from a web page (links may then be shortened). */
    public boolean isWebShare;
}
