package ctrip.base.ui.report.model;

import java.io.Serializable;

/**
 * One report reason offered to the user: its label and the reportType code sent to the server.
 */
public class CTReportModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reportName;
    private String reportType;

    public CTReportModel() {
    }

    public CTReportModel(String reportName, String reportType) {
        this.reportName = reportName;
        this.reportType = reportType;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
