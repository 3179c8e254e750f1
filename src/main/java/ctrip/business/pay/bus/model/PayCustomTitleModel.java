/*
 * View model holding a title, content text and tag as plain strings.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayCustomTitleModel extends ViewModel {
    public String title;
    public String content;
    public String tag;
}
