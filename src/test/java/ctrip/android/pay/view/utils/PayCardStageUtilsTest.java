/*
 * Checks that PayCardStageUtils turns a pay-list installment rule into a card installment model
 * whose minimum and maximum amounts come from the rule's own amount strings, scaled by 100.
 */
package ctrip.android.pay.view.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.pay.foundation.http.model.CardInstallmentRule;
import ctrip.android.pay.foundation.server.model.CardInstallmentModel;

/** The installment rule of the pay list becomes the card's installment model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayCardStageUtilsTest {

    @Test
    public void anInstallmentRuleKeepsItsOwnMinimumAndMaximum() {
        CardInstallmentRule rule = new CardInstallmentRule("VISA", "c1", 1, "Bank", "B01", "", 3,
                "100", "5000", "title", "caption", "");
        CardInstallmentModel model = PayCardStageUtils.INSTANCE.transformCardInstallmentRule(rule);
        // The rule's minimum "100" comes out as a priceValue of 10000 and its maximum "5000" as
        // 500000, so each decimal amount string is multiplied by 100.
        assertEquals(10000L, model.minAmount.priceValue);
        assertEquals(500000L, model.maxAmount.priceValue);
    }
}
