package ctrip.business.util;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.CtripBusinessBean;

/**
 * List helpers for the pay business models. {@link #cloneList} gives a deep copy of a list of
 * beans so a cloned model does not share its list or the beans in it with the original.
 */
public class PayBusinessListUtil {

    /**
     * Returns a new list holding a clone of each bean of {@code list}. A null list gives an empty
     * list; null items stay null; an item whose clone fails is left out of the copy.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CtripBusinessBean> ArrayList<T> cloneList(List<T> list) {
        ArrayList<T> result = new ArrayList<T>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item == null) {
                result.add(null);
                continue;
            }
            try {
                T copy = (T) item.clone();
                if (copy != null) {
                    result.add(copy);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
