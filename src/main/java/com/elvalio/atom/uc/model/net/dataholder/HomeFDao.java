/*
 * Declares a BaseDao subtype that adds no fields or behavior.
 */
package com.elvalio.atom.uc.model.net.dataholder;

public class HomeFDao extends BaseDao {
}
