/*
 * Checks ReflectUtils: getFieldValue finds a field by its type even when it is private in a parent
 * class, and newInstance matches a constructor whose parameter is the primitive int when given a
 * boxed Integer.
 */
package com.elvalio.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Reading a field of an object by the field's type. */
public class ReflectUtilsTest {

    static class Fare {
        private String currency = "CNY";
    }

    /**
     * ChildFare declares only the int field, so the String field must come from Fare.
     */
    static class ChildFare extends Fare {
        private int amount = 80;
    }

    static class Seat {
        final int row;

        Seat(int row) {
            this.row = row;
        }
    }

    @Test
    public void aFieldDeclaredInTheParentClassIsFoundByItsType() {
        ChildFare fare = new ChildFare();
        // Each type appears once in the hierarchy, so lookup by type is unambiguous here.
        assertEquals(80, (int) ReflectUtils.<Integer>getFieldValue(fare, int.class));
        assertEquals("CNY", ReflectUtils.<String>getFieldValue(fare, String.class));
    }

    @Test
    public void aConstructorTakingAnIntIsCalledWithABoxedNumber() {
        Seat seat = ReflectUtils.newInstance(Seat.class, 12);
        assertEquals(12, seat.row);
    }
}
