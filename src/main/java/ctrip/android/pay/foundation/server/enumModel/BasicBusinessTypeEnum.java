/*
 * Maps each business line to a fixed integer code through the IEnum interface. Callers read the
 * code with getValue, and toString joins the code with the constant's name. The codes are not
 * unique: NULL and Global both hold 0, so code that maps a number back to a constant cannot tell
 * those two apart from the number alone.
 */
package ctrip.android.pay.foundation.server.enumModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.enumclass.IEnum;

public enum BasicBusinessTypeEnum implements IEnum{
    NULL(0),
    Global(0),
    Flight(1),
    Hotel(3),
    Train(4),
    TrainInternational(41),
    MarketTrain(42),
    Vacation(5),
    insurance(51),
    District(6),
    Ticket(7),
    LocalActivity(71),
    Car(8),
    Package(9),
    Tour(10),
    Group(11),
    SSH(12),
    SHX(121),
    Liner(13),
    Bus(14),
    AirportBus(141),
    PackageInternational(15),
    SECKill(18),
    HH(19),
    packageInternationalSDP(151),
    FlightInland(101),
    FlightInternational(102),
    HotelInland(301),
    HotelInternational(302),
    HotelXH(303),
    Wallet(888),
    TourLocal(1001),
    TourGroup(1002),
    TravelTicket(2001),
    LYSC(2002),
    CrowdFunding(2003),
    SelectedMerchant(3001),
    Golf(4001),
    NewGolf(4002),
    WirelessDistFlight(181),
    WirelessDistHotel(182),
    WirelessDistGroup(183),
    WirelessDistTicket(184),
    TravelShopping(5001),
    TravelRetail(1003),
    TravelShoppingCrossBorder(5002),
    WirelessTest(9999),
    NewRouteTest(10620);

    /**
     * Each constant keeps its own code here. Enum constants are shared singletons, so this value
     * is visible to every user of the constant.
     */
    private int value = 0;
    private BasicBusinessTypeEnum(int value) {    
        this.value=value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Rewrites the code on the shared constant, so every later getValue and toString call anywhere
     * sees the new number.
     */
    public void setValue(int value) {
        this.value=value;
    }
    @Override
    public String toString() {
        // When the patch hook reports support, its result replaces the built-in text. Otherwise
        // the code and name are concatenated: Flight gives "1Flight" and NewRouteTest gives
        // "10620NewRouteTest".
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18205, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            return value + this.name();
        }
    }
    public static ChangeQuickRedirect changeQuickRedirect;
}
