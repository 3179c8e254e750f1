/*
 * Collects one task's communication outcome into string fields, turning booleans into "1" or "0",
 * and writes them out as a single pipe-separated line. buildCommExpLog reads from the Task,
 * NetworkStateUtil, AppInfoConfig and CommConfig. toString emits a fixed "1", then all 19 fields
 * in declaration order, each followed by "|".
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.NetworkStateUtil;

public class CommExpLogModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every field starts as "", so a column that buildCommExpLog does not fill prints empty rather
     * than "null".
     */
    public String startDate = ""; //开始时间
    public String endDate = ""; //结束时间
    public String netType = ""; //网络类型
    public String hasNet = ""; //是否有网络
    public String businessCode = ""; //业务代码
    public String messageNumber = ""; //消息编号
    public String sendertoken = ""; //SendToken
    public String ip = ""; //IP地址
    public String port = ""; //端口
    public String version = ""; //版本
    public String isCanceled = ""; //是否取消
    public String commResult = ""; //通信结果
    public String failType = ""; //失败类型
    public String expInfo = ""; //异常信息
    public String commVersion = ""; //通信版本
    public String reSendStr = ""; //重发相关信息
    public String clientid = "";//ClientID
    public String clientToken = ""; //ClientToken
    public String userid = ""; //uid

    /**
     * 取通信异常日志.
     */
    public static CommExpLogModel buildCommExpLog(Task task) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, 37439, new Class[]{Task.class});
        if (proxyResult.isSupported) {
            return (CommExpLogModel) proxyResult.result;
        }

        CommExpLogModel logModel = new CommExpLogModel();
        logModel.startDate = task.getStartTime();
        logModel.endDate = task.getEndTime();
        logModel.netType = NetworkStateUtil.getNetworkTypeInfo();
        // Network state is checked when the log is built, not when the task ran.
        boolean hasNet = NetworkStateUtil.checkNetworkState();
        logModel.hasNet = hasNet ? "1" : "0";
        logModel.businessCode = task.getBusinessCode();
        logModel.messageNumber = task.getSerialNumberString();
        logModel.sendertoken = task.getToken();
        logModel.ip = task.getIpForLog();
        logModel.port = task.getPortString();
        logModel.version = AppInfoConfig.getAppInnerVersionCode();
        logModel.isCanceled = task.isCanceled() ? "1" : "0";
        logModel.commResult = task.isSuccess() ? "1" : "0";
        logModel.failType = task.getFailTypeCode();
        Exception ex = task.getException();
        // expInfo stays "" when the task has no exception; otherwise it holds the exception's
        // toString, which is its class and message.
        if (ex != null) {
            logModel.expInfo = ex.toString();
        }
        logModel.commVersion = "1";

        // 重发
        StringBuilder reSendBuilder = new StringBuilder();
        // One bracketed entry per trace record, each followed by ";", e.g. two records give
        // "[p1,f1];[p2,f2];" before the trim below.
        for (Task.TaskExpTraceModel traceModel : task.getTaskTraceList()) {
            reSendBuilder.append("[");
            reSendBuilder.append(traceModel.portForLog);
            reSendBuilder.append(",");
            reSendBuilder.append(traceModel.failTypeCode);
            reSendBuilder.append("]");
            reSendBuilder.append(";");
        }
        // Removes only the final ";"; with no records the string stays "".
        if (reSendBuilder.length() > 0) {
            reSendBuilder.deleteCharAt(reSendBuilder.length() - 1);
        }
        logModel.reSendStr = reSendBuilder.toString();
        logModel.clientid = AppInfoConfig.getClientId();
        // Without a client ID provider, clientToken stays "".
        if (CommConfig.getInstance().getClientIDProvider() != null)
            logModel.clientToken = CommConfig.getInstance().getClientIDProvider().getClientIDCreateByClient();
        logModel.userid = AppInfoConfig.getUserId();
        return logModel;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37438, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Columns are known only by position: a leading "1", then the fields, each ending in "|".
        // The line therefore always holds 20 separators and ends with "|".
        return "1" +
                "|" +
                startDate +
                "|" +
                endDate +
                "|" +
                netType +
                "|" +
                hasNet +
                "|" +
                businessCode +
                "|" +
                messageNumber +
                "|" +
                sendertoken +
                "|" +
                ip +
                "|" +
                port +
                "|" +
                version +
                "|" +
                isCanceled +
                "|" +
                commResult +
                "|" +
                failType +
                "|" +
                expInfo +
                "|" +
                commVersion +
                "|" +
                reSendStr +
                "|" +
                clientid +
                "|" +
                clientToken +
                "|" +
                userid +
                "|";
    }
}
