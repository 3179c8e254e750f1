/*
 * Extends BaseDao with one flag, hasLocalCache, which starts false.
 */
package com.elvalio.atom.uc.model.net.dataholder;

public class MoreServicesDao extends BaseDao {

    public boolean hasLocalCache = false;
}
