package com.elvalio.atom.uc.model.net.cell.resp;

/**
 * Reply of the user-center service for face verification token (see UCServiceMap).
 */
public class GetFaceTokenResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;
}
