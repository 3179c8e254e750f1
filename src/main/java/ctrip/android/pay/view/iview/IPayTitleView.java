package ctrip.android.pay.view.iview;

import java.util.HashMap;

/**
 * The title bar of a payment page: title, remaining pay time, help link and trace info.
 */
public interface IPayTitleView {

    void refreshHelpView(String url);

    void refreshTime(CharSequence timeText);

    void refreshTitle(String title);

    void updateLogInfo(HashMap<String, Object> log);
}
