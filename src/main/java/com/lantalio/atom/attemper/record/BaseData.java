package com.lantalio.atom.attemper.record;

import java.io.Serializable;

/**
 * Marker of the data part of a recording task's server answer.
 */
public interface BaseData extends Serializable {
}
