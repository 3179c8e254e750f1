package ctrip.android.pay.business.qrcode.listener;

import ctrip.android.pay.foundation.server.model.QRCardInfoModel;

/**
 * Taps in the QR-code pay card list: a card row, or the add-card row.
 */
public interface QRCardItemClickListener {

    void onCardItemClick(QRCardInfoModel model);

    void onAddCardClick();
}
