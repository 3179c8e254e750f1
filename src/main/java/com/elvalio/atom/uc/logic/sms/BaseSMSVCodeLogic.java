package com.elvalio.atom.uc.logic.sms;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.logic.BaseLogic;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;

/**
 * Base of the SMS-code logic of a page: holds the page presenter and receives the replies to
 * "send SMS code" requests.
 */
public abstract class BaseSMSVCodeLogic extends BaseLogic {

    private final BasePresenter presenter;

    public BaseSMSVCodeLogic(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    /** The page goes away: drop whatever is shown for it. */
    public abstract void detachView();

    /** Reply to a "send SMS code" request. */
    public abstract void onSendVCodeResponse(SendVCodeResponse response);

    /**
     * Keeps the RSA token and public key the server sent with the code, for the user the page
     * works on (the temporary user when the presenter has one, else the logged-in user).
     */
    public void saveRsaTokenAndRsaPK(String rsaToken, String rsaPK) {
        if (presenter instanceof TemporaryCache.ITemporaryUserInfo) {
            ((TemporaryCache.ITemporaryUserInfo) presenter).saveRsaTokenAndRsaPK(rsaToken, rsaPK);
        } else {
            UCDataCache.saveRsaTokenAndRsaPK(rsaToken, rsaPK);
        }
    }
}
