package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Fetches the help content of the QR code payment page.
 */
public class QrHelpParam extends BaseParam {
    private static final long serialVersionUID = 1L;

}
