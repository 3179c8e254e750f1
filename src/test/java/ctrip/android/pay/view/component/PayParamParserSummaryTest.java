/*
 * Builds an order summary with one main detail row holding one minor row that has a name and a
 * value but no comment. The summary goes through PayParamParser.buildSummaryJson, and the test
 * reads the minor row back through the KOrderDetail and KOrderDetailMinor arrays. The row must
 * keep its title and value and have no comment key at all, so a missing comment is left out rather
 * than written as empty or null.
 */
package ctrip.android.pay.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;

/** OrderDetailPresenter stores buildSummaryJson's result as the order summary the cashier shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayParamParserSummaryTest {

    @Test
    public void aMinorRowWithoutACommentKeepsItsTitleAndValue() throws Exception {
        PayOrderAdditionalDetailInfoModel minor = new PayOrderAdditionalDetailInfoModel();
        minor.name = "Room fee";
        minor.value = "300";
        PayOrderAdditionalDetailInfoModel main = new PayOrderAdditionalDetailInfoModel();
        main.name = "Hotel";
        main.subDetailInfoList = new ArrayList<>();
        main.subDetailInfoList.add(minor);
        PayOrderAdditionalInfoModel summary = new PayOrderAdditionalInfoModel();
        summary.detailInfoList = new ArrayList<>();
        summary.detailInfoList.add(main);

        // Index 0 is used at both levels because each list holds a single entry.
        JSONObject row = new JSONObject(PayParamParser.buildSummaryJson(summary))
                .getJSONArray("KOrderDetail").getJSONObject(0)
                .getJSONArray("KOrderDetailMinor").getJSONObject(0);
        assertEquals("Room fee", row.getString("KOrderDetailMinorTitle"));
        assertEquals("300", row.getString("KOrderDetailMinorValue"));
        assertFalse(row.has("KOrderDetailMinorComment"));
    }
}
