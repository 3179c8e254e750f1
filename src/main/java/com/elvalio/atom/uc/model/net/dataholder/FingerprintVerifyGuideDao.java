package com.elvalio.atom.uc.model.net.dataholder;

/**
 * Data holder of the fingerprint verification guide page.
 */
public class FingerprintVerifyGuideDao extends BaseDao {
    private static final long serialVersionUID = 1L;
}
