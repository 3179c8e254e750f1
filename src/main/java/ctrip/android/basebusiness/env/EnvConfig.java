package ctrip.android.basebusiness.env;

/**
 * Switches the network environment from an SDK entry point (e.g. the QR pay SDK) in its simple
 * test/production terms; the choice is saved through {@link Env}.
 */
public class EnvConfig {

    /** The environments an SDK caller can choose. */
    public enum Env {
        FAT(ctrip.android.basebusiness.env.Env.eNetworkEnvType.FAT),
        UAT(ctrip.android.basebusiness.env.Env.eNetworkEnvType.UAT),
        PRD(ctrip.android.basebusiness.env.Env.eNetworkEnvType.PRD);

        private final ctrip.android.basebusiness.env.Env.eNetworkEnvType type;

        Env(ctrip.android.basebusiness.env.Env.eNetworkEnvType type) {
            this.type = type;
        }
    }

    private EnvConfig() {
    }

    public static void setEnv(Env env) {
        if (env != null) {
            ctrip.android.basebusiness.env.Env.saveNetworkEnv(env.type);
        }
    }
}
