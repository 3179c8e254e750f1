// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.config.Upload); called members only.
package com.dtf.face.config;

/** Upload settings of the client config. */
public class Upload {
    public Boolean isMirror;
    public int desiredWidth;
    public boolean photinusPicture;
}
