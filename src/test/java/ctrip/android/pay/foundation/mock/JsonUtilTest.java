/*
 * Checks the pay mock's JsonUtil mapping in both directions between org.json objects and beans
 * with public fields, and compares its list handling with the foundation JsonUtil. Each test
 * builds a JSON object or a bean, runs one conversion, and asserts field by field. Typed fields
 * must survive, while absent or unmappable fields are left out rather than failing the whole
 * conversion.
 */
package ctrip.android.pay.foundation.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The pay mock's JSON mapping: one odd field must not lose the whole bean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilTest {

    /**
     * A bean with one public field of each kind: a float, a string with a non-null default, an
     * array, a generic list and an enum.
     */
    public static class Bean {
        public float rate;
        public String name = "";
        public int[] codes;
        public List<String> tags;
        public Thread.State state;
    }

    @Test
    public void aFloatFieldAndAMissingArrayAreRead() throws Exception {
        Bean bean = JsonUtil.jsonObject2Object(new JSONObject("{\"rate\":1.5,\"name\":\"a\"}"), Bean.class);
        assertNotNull(bean);
        assertEquals(1.5f, bean.rate, 0f);
        assertEquals("a", bean.name);
        // codes is absent from the JSON, so the array keeps its Java default of null.
        assertNull(bean.codes);
    }

    @Test
    public void nullListAndEnumFieldsAreLeftOutNotTheWholeObject() throws Exception {
        JSONObject out = JsonUtil.object2JsonObject(new Bean());
        assertNotNull(out);
        // In a fresh Bean, name holds its default "" while tags and state are null, so only name
        // reaches the output.
        assertEquals("", out.getString("name"));
        assertFalse(out.has("tags"));
        assertFalse(out.has("state"));
    }

    public static class Numbers {
        public List<Double> rates;
        public List<Long> ids;
    }

    @Test
    public void wholeNumbersInDoubleAndLongListsKeepTheDeclaredType() throws Exception {
        JSONObject json = new JSONObject("{\"rates\":[1,2.5],\"ids\":[7]}");
        Numbers mock = JsonUtil.jsonObject2Object(json, Numbers.class);
        Numbers foundation = ctrip.foundation.util.JsonUtil.jsonToSimpleObject(json, Numbers.class);
        // The same assertions run on both mappers' results, so either one yielding Integer items
        // fails.
        for (Numbers numbers : new Numbers[]{mock, foundation}) {
            // Unboxing casts each item to its declared type: an Integer here throws.
            double rate = numbers.rates.get(0);
            long id = numbers.ids.get(0);
            assertEquals(1.0, rate, 0.0);
            assertEquals(7L, id);
        }
    }
}
