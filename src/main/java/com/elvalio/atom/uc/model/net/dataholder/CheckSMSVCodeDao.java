package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the pages that send and then check an SMS code.
 */
public abstract class CheckSMSVCodeDao extends GetSMSVCodeDao {
    private static final long serialVersionUID = 1L;
}
