package ctrip.android.basebusiness.sender.model;

/**
 * The result of starting a business send (its token and whether it runs unsynchronised), as the
 * loading views receive it when a send starts.
 */
public class SenderResultModel extends ctrip.android.basebusiness.sotp.models.SenderResultModel {
    private static final long serialVersionUID = 1L;
}
