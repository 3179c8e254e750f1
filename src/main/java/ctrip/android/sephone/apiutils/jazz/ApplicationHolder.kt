/*
 * Holds the process-wide Application from which AppInfoUtils reads its package manager, package
 * name, resources and content resolver. Set it before those getters run.
 */
package ctrip.android.sephone.apiutils.jazz

import android.app.Application

class ApplicationHolder {
    companion object {
        var currentApplication: Application?
            get() {
                return currentApplicationField
            }
            set(application) {
                currentApplicationField = application
            }
        val applicationNullTag: String = "applicationNullTag"
        private var currentApplicationField: Application? = null
    }
}
