/*
 * Album settings for the image picker; the album source starts disabled.
 */
package ctrip.android.finance.picker

class PickerModel {
    var canEditAlbum = false
    var resultType: Int? = 0
    var isEnable = false
}
