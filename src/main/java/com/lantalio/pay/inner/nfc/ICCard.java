package com.lantalio.pay.inner.nfc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A card read over NFC: the payment applications found on it.
 */
public class ICCard {

    private final List<ICCardApplication> applications = new ArrayList<>();

    public void addApplication(ICCardApplication app) {
        applications.add(app);
    }

    public Collection<ICCardApplication> getApplications() {
        return Collections.unmodifiableList(applications);
    }
}
