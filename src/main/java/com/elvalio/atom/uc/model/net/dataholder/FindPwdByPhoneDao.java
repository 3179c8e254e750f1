package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the find-password-by-phone page.
 */
public class FindPwdByPhoneDao extends BaseDao {
    private static final long serialVersionUID = 1L;

    /** Go back to home once the password is found (when opened from a scheme). */
    public boolean backToHomeIfSucc;
}
