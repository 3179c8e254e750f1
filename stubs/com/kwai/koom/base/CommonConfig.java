// Stand-in for KOOM (com.kwai.koom, Kuaishou OOM monitor; not served by a registry); called members only.
package com.kwai.koom.base;

import android.app.Application;

import kotlin.jvm.functions.Function0;

public class CommonConfig {

    final Application application;
    final Function0<String> versionNameInvoker;

    CommonConfig(Application application, Function0<String> versionNameInvoker) {
        this.application = application;
        this.versionNameInvoker = versionNameInvoker;
    }

    /** Obfuscated names as in the fork: c = application, d = version name supplier, b = build. */
    public static class Builder {
        private Application application;
        private Function0<String> versionNameInvoker;

        public Builder c(Application application) {
            this.application = application;
            return this;
        }

        public Builder d(Function0<String> versionNameInvoker) {
            this.versionNameInvoker = versionNameInvoker;
            return this;
        }

        public CommonConfig b() {
            return new CommonConfig(application, versionNameInvoker);
        }
    }
}
