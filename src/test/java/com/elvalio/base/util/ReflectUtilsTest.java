package com.elvalio.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Reading a field of an object by the field's type. */
public class ReflectUtilsTest {

    static class Fare {
        private String currency = "CNY";
    }

    static class ChildFare extends Fare {
        private int amount = 80;
    }

    @Test
    public void aFieldDeclaredInTheParentClassIsFoundByItsType() {
        ChildFare fare = new ChildFare();
        assertEquals(80, (int) ReflectUtils.<Integer>getFieldValue(fare, int.class));
        assertEquals("CNY", ReflectUtils.<String>getFieldValue(fare, String.class));
    }
}
