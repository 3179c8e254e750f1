/*
 * Holds one set of location readings (latitude, longitude, altitude, speed, course, both
 * accuracies and a timestamp) as plain strings, with no parsing or range checks. Callers fill it
 * through the setters, read it through the getters and call reset() to reuse the same instance.
 * Each setter first asks the Robust PatchProxy whether it handles the call, and stores the value
 * only when it does not. Getters and reset() run without that guard.
 */
package ctrip.android.sephone.apiutils.location

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class LocationModel {
    /**
     * Every field starts as the empty string, which is also the value reset() writes back, so a
     * cleared field cannot be told apart from one set to an empty string.
     */
    private var latitude = ""
    private var longitude = ""
    private var altitude = ""
    private var speed = ""
    private var course = ""
    private var horizontalAccuracy = ""
    private var verticalAccuracy = ""
    private var timestamp = ""

    fun getAltitude(): String = altitude

    fun getCourse(): String = course

    fun getHorizontalAccuracy(): String = horizontalAccuracy

    fun getLatitude(): String = latitude

    fun getLongitude(): String = longitude

    fun getSpeed(): String = speed

    fun getTimestamp(): String = timestamp

    fun getVerticalAccuracy(): String = verticalAccuracy

    /**
     * Clears all eight fields in place without consulting PatchProxy, so a patch that replaced the
     * setters does not change how the model is emptied.
     */
    fun reset() {
        verticalAccuracy = ""
        speed = ""
        horizontalAccuracy = ""
        course = ""
        latitude = ""
        longitude = ""
        timestamp = ""
        altitude = ""
    }

    fun setVerticalAccuracy(verticalAccuracy: String) {
        // Each setter passes its argument, its own integer id and its parameter type to
        // PatchProxy. When the result reports isSupported, the method returns before assigning and
        // the previous value stays in place. Every setter below repeats this pattern.
        if (PatchProxy.proxy(arrayOf<Any>(verticalAccuracy), this, changeQuickRedirect, false, 28005, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.verticalAccuracy = verticalAccuracy
    }

    fun setSpeed(speed: String) {
        if (PatchProxy.proxy(arrayOf<Any>(speed), this, changeQuickRedirect, false, 28006, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.speed = speed
    }

    fun setHorizontalAccuracy(horizontalAccuracy: String) {
        if (PatchProxy.proxy(arrayOf<Any>(horizontalAccuracy), this, changeQuickRedirect, false, 28007, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.horizontalAccuracy = horizontalAccuracy
    }

    fun setCourse(course: String) {
        if (PatchProxy.proxy(arrayOf<Any>(course), this, changeQuickRedirect, false, 28008, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.course = course
    }

    fun setLatitude(latitude: String) {
        if (PatchProxy.proxy(arrayOf<Any>(latitude), this, changeQuickRedirect, false, 28009, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.latitude = latitude
    }

    fun setLongitude(longitude: String) {
        if (PatchProxy.proxy(arrayOf<Any>(longitude), this, changeQuickRedirect, false, 28010, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.longitude = longitude
    }

    fun setTimestamp(timestamp: String) {
        if (PatchProxy.proxy(arrayOf<Any>(timestamp), this, changeQuickRedirect, false, 28011, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.timestamp = timestamp
    }

    fun setAltitude(altitude: String) {
        if (PatchProxy.proxy(arrayOf<Any>(altitude), this, changeQuickRedirect, false, 28012, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.altitude = altitude
    }

    companion object {
        // Robust hot-patch hook; a loaded patch may take over the setters
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
