/*
 * View model for a traveler's name, ID card type code and ID card number.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class TempTravelerInfoModel extends ViewModel {
    public String name;
    public int idcardtype;
    public String idcardnumber;
}
