package ctrip.android.pay.business.travelticket;

import ctrip.business.ViewModel;

/**
 * Handed with the typed password to a caller that verifies the travel-ticket password itself;
 * it carries no data of its own.
 */
public class TicketVerifyModel extends ViewModel {
}
