package com.lantalio.qav.thirdparty;

import android.content.Context;

/**
 * Third-party configuration of QAV: the generator of the ids sent with every log upload (the "c"
 * parameter). The app installs its own generator at start; until then {@link IdsGenerator} is used.
 */
public class TPConfiguration {

    /** The ids describing app, device and user in log uploads. */
    public interface IIdsGenerator {
        String vid();

        String vname();

        String cid();

        String uid();

        String model();

        String osVersion();

        String pkg();

        String pid();

        String ma();

        String adid();

        String nt();

        String mno();

        String tsv();

        String ke();

        String catom();
    }

    /** Adds environment, machine id and session id. */
    public interface IIdsGeneratorV2 extends IIdsGenerator {
        String env();

        String gid();

        String sid();
    }

    private static volatile TPConfiguration instance;

    private final Context context;
    private volatile IIdsGenerator idsGenerator;

    private TPConfiguration(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TPConfiguration getInstance(Context context) {
        if (instance == null) {
            synchronized (TPConfiguration.class) {
                if (instance == null) {
                    instance = new TPConfiguration(context);
                }
            }
        }
        return instance;
    }

    public void setIdsGenerator(IIdsGenerator generator) {
        idsGenerator = generator;
    }

    public IIdsGenerator getIdsGenerator() {
        IIdsGenerator generator = idsGenerator;
        if (generator == null) {
            generator = new IdsGenerator(context);
            idsGenerator = generator;
        }
        return generator;
    }
}
