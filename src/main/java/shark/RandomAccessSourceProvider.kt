package shark

/**
 * A callback for the library to open a [RandomAccessSource] to the heap dump. Implementation
 * details: the call `openRandomAccessSource` may create multiple instances of [RandomAccessSource],
 * each needing to maintain their own state, so [RandomAccessSource] does not itself need to be
 * synchronized.
 */
fun interface RandomAccessSourceProvider {

  /**
   * A callback for the library to open a [RandomAccessSource] to the heap dump. Implementation
   * details: the call `openRandomAccessSource` may create multiple instances of
   * [RandomAccessSource], each needing to maintain their own state, so [RandomAccessSource] does
   * not itself need to be synchronized.
   *
   * If you are implementing function that can only be called once only [StreamingSourceProvider] is
   * a better fit.
   */
  fun openRandomAccessSource(): RandomAccessSource
}
