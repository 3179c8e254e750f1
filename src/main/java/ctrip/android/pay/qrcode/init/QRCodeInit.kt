/*
 * Guards startup calls and forwards them to PayInit: init needs an application and a non-blank app
 * id and sets the id before initializing, while setTestEnv initializes the application and selects
 * the FAT or PRD environment from the flag.
 */
package ctrip.android.pay.qrcode.init

import android.app.Application
import ctrip.android.basebusiness.env.EnvConfig
import ctrip.android.pay.PayInit

object QRCodeInit {

    fun init(application: Application?, appId: String?) {
        if (application == null || appId.isNullOrBlank()) {
            return
        }
        PayInit.setAppId(appId)
        PayInit.init(application)
    }

    fun setTestEnv(application: Application?, isTestEnv: Boolean?) {
        if (application == null || isTestEnv == null) {
            return
        }
        PayInit.initApplication(application)
        EnvConfig.setEnv(if (isTestEnv) EnvConfig.Env.FAT else EnvConfig.Env.PRD)
    }
}
