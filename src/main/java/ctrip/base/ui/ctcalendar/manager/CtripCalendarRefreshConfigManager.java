package ctrip.base.ui.ctcalendar.manager;

import ctrip.base.ui.ctcalendar.CtripCalendarModel;

public class CtripCalendarRefreshConfigManager {

    /**
     * Copies the tips message of the source model into the builder of the target model.
     * @param source model providing the tips message
     * @param target model whose builder is updated
     */
    public static void differenceUpdateCtripCalendarModel(CtripCalendarModel source, CtripCalendarModel target) {
        if (source == null || target == null) {
            return;
        }
        // A null tips message never clears the one the target already has, and a target without a
        // builder is left unchanged.
        if (target.getBuilder()!=null && source.getTipsMessage()!=null) {
            target.getBuilder().setTipsMessage(source.getTipsMessage());
        }
    }
}
