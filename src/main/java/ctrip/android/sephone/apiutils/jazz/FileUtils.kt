/*
 * Builds paths inside an "ExampleAppData" folder under the app's external files directory and
 * creates that folder on first use. Both members return "" when no application is held, the
 * external directory is null or has an empty path, or the folder cannot be created.
 */
package ctrip.android.sephone.apiutils.jazz

import java.io.File

class FileUtils {
    companion object {
        private val rootDir = "ExampleAppData"

        val externalStoragePathForOurData: String
            get() {
                val parentFile = ApplicationHolder.currentApplication?.getExternalFilesDir(null)

                var files = if (parentFile != null && !parentFile.absolutePath.isNullOrEmpty()) {
                    var dataFile = File((parentFile?.absolutePath ?: "") + File.separator + rootDir)
                    if (!dataFile.exists()) {
                        dataFile.mkdir()
                    }
                    // Existence is checked again after mkdir, so a failed creation yields ""
                    // rather than a path to a missing folder.
                    if (dataFile.exists()) dataFile.absolutePath else ""
                } else {
                    ""
                }

                return files
            }

        fun getPathForFileToPlaceInExternal(fileName: String): String {
            val parentFile = ApplicationHolder.currentApplication?.getExternalFilesDir(null)

            var files = if (parentFile != null && !parentFile.absolutePath.isNullOrEmpty()) {
                var dataFile = File((parentFile?.absolutePath ?: "") + File.separator + rootDir)
                if (!dataFile.exists()) {
                    dataFile.mkdir()
                }
                // Only the folder is created, not the named file, so for "log.txt" the caller gets
                // the folder path plus the separator and "log.txt" to create itself.
                if (dataFile.exists()) dataFile.absolutePath + File.separator + fileName else ""
            } else {
                ""
            }

            return files
        }

    }
}
