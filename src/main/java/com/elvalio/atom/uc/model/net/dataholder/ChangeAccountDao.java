package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the change-account page.
 */
public class ChangeAccountDao extends BaseDao {
    private static final long serialVersionUID = 1L;
}
