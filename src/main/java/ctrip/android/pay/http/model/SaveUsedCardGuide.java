package ctrip.android.pay.http.model;

import java.io.Serializable;

/**
 * Guide to save the used card after payment, part of GuideInfo in the submit response. The pay
 * code reads no field of it yet.
 */
public class SaveUsedCardGuide implements Serializable {
    private static final long serialVersionUID = 1L;
}
