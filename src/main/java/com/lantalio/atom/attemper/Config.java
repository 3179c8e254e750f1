package com.lantalio.atom.attemper;

import com.lantalio.atomenv.GlobalEnv;

/**
 * Request settings of the attemper tasks: the HotDog host their conductors post to and the
 * service key of the log upload.
 */
public class Config {

    /** HotDog gateway of the current environment, read when the tasks first use it. */
    public static String PARAM_HOST = GlobalEnv.getInstance().getHotDogUrl();

    /** Service key under which user-behaviour logs are uploaded. */
    public static final String PARAM_UPLOAD_LOG = "p_logger";
}
