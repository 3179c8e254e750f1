package ctrip.android.location;

/**
 * The diagnostic the Baidu location SDK sends with a failed fix (onLocDiagnosticMessage): the
 * location type code, the diagnostic type and its message.
 */
public class DiagnosticMessageModel {
    public int locTypeCode;
    public int diagnosticType;
    public String diagnosticMessage;

    public DiagnosticMessageModel(int locTypeCode, int diagnosticType, String diagnosticMessage) {
        this.locTypeCode = locTypeCode;
        this.diagnosticType = diagnosticType;
        this.diagnosticMessage = diagnosticMessage;
    }

    @Override
    public String toString() {
        return "DiagnosticMessageModel{locTypeCode=" + locTypeCode + ", diagnosticType=" + diagnosticType
                + ", diagnosticMessage='" + diagnosticMessage + "'}";
    }
}
