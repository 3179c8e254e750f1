package com.lantalio.react.utils;

/**
 * The React container's name for the JSON/ReadableMap converter: the same conversions as
 * ctrip.crn.utils.ReactNativeJson (convertJsonToMap, convertMapToJson, ...), which it inherits.
 */
public class ReactNativeJson extends ctrip.crn.utils.ReactNativeJson {
}
