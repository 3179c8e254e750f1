/*
 * Single-method provider that opens an okio BufferedSource and can be written as a lambda.
 */
package shark

import okio.BufferedSource

fun interface StreamingSourceProvider {
  fun openStreamingSource(): BufferedSource
}
