package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the change-account page opened from settings.
 */
public class SettingChangeAccountDao extends BaseDao {
    private static final long serialVersionUID = 1L;
}
