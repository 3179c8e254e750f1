/*
 * A VolleyError with no extra state, told apart from other errors only by its type.
 */
package ctrip.android.adlib.http.base;

public class TimeoutError extends VolleyError {}
