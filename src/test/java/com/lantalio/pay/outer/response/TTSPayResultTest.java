package com.lantalio.pay.outer.response;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pay reply read as the pay net code reads it (fastjson into the class PayServiceMap names). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSPayResultTest {

    @Test
    public void aReplyKeepsItsPriceAndItsAmountApart() {
        TTSPayResult result = JSON.parseObject("{\"status\":\"0\",\"price\":\"80.00\",\"amount\":\"3\"}",
                TTSPayResult.class);

        assertEquals("80.00", result.price);
        assertEquals("3", result.amount);
    }
}
