package c1;

import app.uc.findpwd.FindPwdByPhonePresenter;

import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoRequest;
import com.elvalio.atom.uc.page.spwd.phone.model.FindPwdByPhoneModel;

/**
 * The phone check of the find-password page (app.uc.findpwd): sends the CheckInfoRequest and hands
 * the CheckInfoResponse or the error to the presenter, as FindPwdByPhoneModel does.
 */
public class FindPwdCheckModel extends FindPwdByPhoneModel {

    public FindPwdCheckModel(FindPwdByPhonePresenter presenter) {
        super(presenter);
    }

    /** Sends the phone check request. */
    public void c(CheckInfoRequest checkInfoRequest) {
        checkInfo(checkInfoRequest);
    }
}
