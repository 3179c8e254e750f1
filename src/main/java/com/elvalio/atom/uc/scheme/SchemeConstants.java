package com.elvalio.atom.uc.scheme;

import ctrip.common.ConfigConstantsHolder;

/**
 * The app's own url scheme, which user-center pages build their scheme urls with
 * (SCHEME + "://pcenter/..."). Read from ConfigConstantsHolder when this class is first loaded,
 * which happens after AppInitializer has set it.
 */
public class SchemeConstants {
    public static final String SCHEME = ConfigConstantsHolder.APP_SCHEME;
}
