/*
 * Checks that SqlStatmentUtils.getWhereStatment adds a condition map to a statement that already
 * ends in a lowercase "where ", with the map's key and value written as "id = 7".
 */
package ctrip.business.orm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlStatmentUtilsTest {

    @Test
    public void aLowerCaseWhereTakesTheMapsConditions() throws Exception {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("id", 7);

        String sql = SqlStatmentUtils.getWhereStatment("select * from city where ", conditions);

        // Runs of whitespace are collapsed and the ends trimmed, so the check holds however the
        // builder spaces the condition around "=" or at the end.
        assertEquals("select * from city where id = 7", sql.replaceAll("\\s+", " ").trim());
    }
}
