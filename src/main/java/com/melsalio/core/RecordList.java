/*
 * Serializable wrapper around a list; toString delegates to the list, and clone copies the entries
 * into a new list that shares the same item objects.
 */
package com.melsalio.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordList implements Cloneable, Serializable {

	public final List<RecordItem> items = new ArrayList<>(16);

	@Override
	public String toString() {
		return items.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		RecordList copy = new RecordList();
		copy.items.addAll(items);
		return copy;
	}
}
