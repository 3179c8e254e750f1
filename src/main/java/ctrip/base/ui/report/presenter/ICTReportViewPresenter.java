/*
 * Presenter for the report screen: supplies report options and sends the chosen one, with its
 * config, to the server.
 */
package ctrip.base.ui.report.presenter;

import ctrip.base.ui.report.CTReportConfig;
import ctrip.base.ui.report.model.CTReportModel;

import java.util.ArrayList;

public interface ICTReportViewPresenter {
    //举报数据源
    ArrayList<CTReportModel> getReportSourceData();
    //发送选择的内容给服务端
    void sendReportSelectedRequest(CTReportConfig reportConfig, CTReportModel model);
}
