package com.melsalio.core;

import java.io.Serializable;
import java.lang.reflect.Field;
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
		RecordList copy = (RecordList) super.clone();
		try {
			Field field = RecordList.class.getDeclaredField("items");
			field.setAccessible(true);
			field.set(copy, new ArrayList<>(items));
		} catch (ReflectiveOperationException e) {
			throw new CloneNotSupportedException(e.toString());
		}
		return copy;
	}
}
