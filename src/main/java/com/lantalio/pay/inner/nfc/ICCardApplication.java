package com.lantalio.pay.inner.nfc;

import java.util.EnumMap;
import java.util.Map;

/**
 * One payment application (AID) found on a card, with the properties read from its records.
 */
public class ICCardApplication {

    private final String aid;
    private final Map<SPEC.PROP, Object> properties = new EnumMap<>(SPEC.PROP.class);

    public ICCardApplication(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public Object getProperty(SPEC.PROP prop) {
        return properties.get(prop);
    }

    public void setProperty(SPEC.PROP prop, Object value) {
        properties.put(prop, value);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }
}
