/*
 * Serializable settings for a content report: business and content identifiers, extra parameters
 * and selectable options.
 */
package ctrip.base.ui.report;

import ctrip.base.ui.report.model.CTReportModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CTReportConfig implements Serializable{
    public String businessId;//业务id
    public String ext;//额外参数
    public String biztype;//举报的业务类型
    public String contentId;//举报的原始ID
    public String contentType;//举报的类型
    /**
     * Report choices offered to the user.
     */
    public ArrayList<CTReportModel> models;
}
