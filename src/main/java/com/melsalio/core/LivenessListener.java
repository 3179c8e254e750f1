/*
 * Empty interface that declares no methods for its implementers.
 */
package com.melsalio.core;

public interface LivenessListener {
}
