/*
 * Empty class with no fields or methods.
 */
package com.baidu.location.collect;

public class NoOpPlaceholder {
}
