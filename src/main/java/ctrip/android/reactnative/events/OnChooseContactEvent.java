package ctrip.android.reactnative.events;

import android.net.Uri;

/**
 * Posted when the contact picker a CRN page opened returns: whether a contact was chosen, its URI,
 * and the id of the JS request.
 */
public class OnChooseContactEvent {

    public boolean success;
    public Uri contactUri;
    public String id;
}
