package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the bind-phone page.
 */
public class BindPhoneDao extends BaseDao {
    private static final long serialVersionUID = 1L;
}
