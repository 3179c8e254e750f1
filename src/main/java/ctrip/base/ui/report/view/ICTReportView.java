/*
 * View side of the report screen: exposes options to display and receives the selection.
 */
package ctrip.base.ui.report.view;

import ctrip.base.ui.report.model.CTReportModel;

import java.util.ArrayList;

public interface ICTReportView {
    //获取显示的数据
    ArrayList<CTReportModel> getReportSourceData();
    //上报选择的内容
    void onReportSelectedRequest(CTReportModel reportModel);
}
