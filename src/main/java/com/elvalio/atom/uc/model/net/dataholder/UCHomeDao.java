package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the user-center home page.
 */
public class UCHomeDao extends BaseDao {
    private static final long serialVersionUID = 1L;

    /** Time of the last back press, for press-back-twice-to-exit. */
    public long clickBackTime;
}
