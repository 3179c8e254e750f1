package ctrip.business.handle.serializer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.FieldModel;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/** Job: a request bean serialised to the SOTP wire; an unset price must not abort it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceParserTest {

    /** A request bean with one price field left unset. */
    public static class Order {
        @SerializeField(index = 0, type = SerializeType.Price)
        public PriceType price;
    }

    @Test
    public void anUnsetPriceIsWrittenAsAnEmptyTenByteField() throws Exception {
        Field field = Order.class.getField("price");
        FieldModel property = new FieldModel(field, new FieldAnnotationModel(field.getAnnotation(SerializeField.class)));
        SerializeWriter out = new SerializeWriter(16);

        // Before the mend this threw NullPointerException (price.priceValue of a null price).
        PriceParser.instance.serialze(out, property, new Order().price);

        // The Price slot keeps its width of 10, empty like an unset decimal; the reader takes it as 0.
        assertEquals(10, out.size());
        assertArrayEquals(new byte[10], out.toByteArr());
    }
}
