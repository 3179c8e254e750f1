package com.lantalio.atom.attemper.login.model;

/**
 * Device advertising ids (oaid, vaid, aaid) with the support and limit flags, as kept by
 * AppIdsHelper and posted by AppIdsTask. Same data as the user center's
 * {@link com.elvalio.atom.uc.manager.oaid.AppIds}.
 */
public class AppIds extends com.elvalio.atom.uc.manager.oaid.AppIds {

    private static final long serialVersionUID = 1L;
}
