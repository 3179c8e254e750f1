/*
 * Defines numeric error codes and maps them to user-facing Chinese messages. getExceptionMsg picks
 * the text by code, and getErrorMessageWithFailTask appends the failing task's fail type code to
 * that text.
 */
package ctrip.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.Task;

public class ServerExceptionDefine {

    /**
     * 验证失败
     */
    public static final int EXP_AUTH_FAILED = 13;

    /**
     * 网络不可用
     */
    public static final int EXP_NETWORK_NOTAVAILABLE = 90001;

    /**
     * 网络质量差
     */
    public static final int EXP_NETWORK_NOGOOD = 90002;

    /**
     * 请求超时
     */
    public static final int EXP_REQUEST_TIMEOUT = 90003;

    /**
     * 服务器没有响应数据
     */
    public static final int EXP_SERVICE_FAIL = 90004;
    
    /**
     * 反脚本机器验证
     */
    public static final int EXP_ANTI_BOT = 90005;

    /**
     * 价格被篡改
     */
    public static final int EXP_ILLEGAL_PRICE = 90006;

    /**
     * 强制升级的错误码
     */
    public static final int EXP_FORCE_UPDATE = 886886;
    
    /**
     * 429频率太高的Error
     */
    public static final int EXP_LIMIT = 429;

    /**
     * 通用错误
     */
    public static final int EXP_FROM_SERVER_COMMON = 10001;
    
    /**
     *没找到对应的serviceCode的业务
     */
    public static final int  EXP_NO_SUCH_BUSINESS = 91002;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据错误码，返回错误信息对应的文案
     */
    public static String getErrorMessageWithFailTask(int code, Task task) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(code), task}, null, changeQuickRedirect, true, 36957, new Class[]{int.class, Task.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // task must not be null, or the call throws NullPointerException; the fail type code is
        // appended with no separator after the message.
        return getExceptionMsg(code) + task.getFailTypeCode();
    }

    /**
     * 根据错误码，返回错误信息对应的文案
     */
    public static String getExceptionMsg(int errorCode) {

        String errMsg = "";
        // EXP_ANTI_BOT, EXP_FORCE_UPDATE, EXP_LIMIT and any code not listed fall through to the
        // generic default text, while EXP_FROM_SERVER_COMMON gives an empty string.
        switch (errorCode) {
            case EXP_AUTH_FAILED:
                errMsg = "登录态失效，请重新登录";
                break;
            case EXP_NETWORK_NOTAVAILABLE:
                errMsg = "未连接到互联网，请检查网络配置。\n您也可以拨打途悦客服电话咨询";
                break;
            case EXP_NETWORK_NOGOOD:
                errMsg = "网络不给力，请稍后再试试吧";
                break;
            case EXP_REQUEST_TIMEOUT:
                errMsg = "抱歉，加载超时，请重试";
                break;
            case EXP_SERVICE_FAIL:
                errMsg = "抱歉，加载失败，请重试";
                break;
            case EXP_ILLEGAL_PRICE:
                errMsg = "获取价格出错，请稍后重试";
                break;
            case EXP_NO_SUCH_BUSINESS:
                errMsg = "没有找到相关服务";
                break;
            case EXP_FROM_SERVER_COMMON:
                errMsg = "";
                break;
            default:
                errMsg = "出错啦，请您稍后重试";
                break;
        }
        return errMsg;
    }
}
