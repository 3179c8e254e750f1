package ctrip.android.pay.business.viewmodel;

import java.util.List;

/**
 * Agreements shown under a card form, parsed from the server's agreement JSON: the link title,
 * the tip placed before it and the agreements (title + url) listed in the half screen.
 */
public class AgreementModel {

    public String title;
    public String agreementTip;
    public List<AgreementDTO> data;

    /** One agreement: its title and the url it opens. */
    public static class AgreementDTO {
        public String title;
        public String url;
    }
}
