/*
 * Routes business requests to the module that serves them and turns failures into error responses.
 * excuteData wraps execCommand and converts any exception into a BusinessResponseEntity, so
 * callers get a response instead of an exception. execCommand checks the token's cancel state. It
 * then either sends JSON-encoded requests straight to the server through sendServer, or derives a
 * two-digit module number from the service code and dispatches through Bus.callData. That number
 * comes from formatServiceCode and its static codeMap. getBusinessTypeOfBusinessCode uses the same
 * module number to pick a business category. responseMap is a separate keyed store:
 * putResponseModel deposits a model and getResponseModel takes it out once.
 */
package ctrip.business.sotp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.Executors;
import ctrip.business.handle.ObjectSerializer;
import ctrip.business.util.CommEncodingType;
import ctrip.common.sotp.CtripException;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class CtripBusiness {
    /**
     * Patch hook; each static method asks PatchProxy first and, when a patch reports isSupported,
     * returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds models between putResponseModel and getResponseModel; an entry is removed on its first
     * read.
     */
    private static HashMap<String, ResponseModel> responseMap = new HashMap();
    /**
     * Maps a raw service code to a string whose first two characters give the module number;
     * formatServiceCode fills it on its first call, and its size is logged for requests that reach
     * no module.
     */
    public static HashMap<String, String> codeMap = new HashMap();

    public CtripBusiness() {
    }

    /**
     * Keeps exceptions from execCommand inside this method. A cancel exception (code 1) clears the
     * token's thread state and yields responseState "2". Any other CtripException or Exception,
     * including a parse failure on a malformed service code, yields responseState "1" with error
     * 90004 and its message.
     */
    public static BusinessResponseEntity excuteData(BusinessRequestEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true, 41979, new Class[]{BusinessRequestEntity.class});
        if (!result.isSupported) {
            BusinessResponseEntity response;
            try {
                // execCommand signals a cancelled token by throwing CtripException, so that catch
                // must come before the generic Exception catch to tell cancel apart from other
                // failures.
                response = execCommand(entity);
            } catch (CtripException e) {
                LogUtil.d("CtripException", e);
                response = BusinessResponseEntity.getInstance();
                if (e.getExceptionCode() == 1) {
                    ThreadStateManager.removeThreadState(entity.getToken());
                    response.setResponseState("2");
                } else {
                    response.setResponseState("1");
                    // Same code and message as the generic Exception branch below, so callers see
                    // one error for both kinds of non-cancel failure.
                    response.setErrorCode(90004);
                    response.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
                }
            } catch (Exception e) {
                LogUtil.d("Exception", e);
                response = BusinessResponseEntity.getInstance();
                response.setResponseState("1");
                response.setErrorCode(90004);
                response.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90004));
            }

            return response;
        } else {
            return (BusinessResponseEntity) result.result;
        }
    }

    /**
     * Needs an entity with a request bean and a token. Cancel state is checked before dispatch and
     * again after the response arrives, so a request cancelled while in flight still throws
     * instead of returning a result. Only an uncancelled request is marked finish.
     */
    public static BusinessResponseEntity execCommand(BusinessRequestEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true, 41976, new Class[]{BusinessRequestEntity.class});
        if (!result.isSupported) {
            String realServiceCode = entity.getRequestBean().getRealServiceCode();
            if (ThreadStateManager.isThreadStateCancel(entity.getToken())) {
                throw new CtripException(1, "Thread of token:" + entity.getToken() + " has canceled");
            } else {
                BusinessResponseEntity response = null;
                // PBJson, SotpJson and Json encodings bypass module routing and go straight to
                // sendServer with CtripBusinessBean; every other encoding is routed by module
                // number.
                if (entity.getCommEncodingType() != CommEncodingType.PBJson && entity.getCommEncodingType() != CommEncodingType.SotpJson && entity.getCommEncodingType() != CommEncodingType.Json) {
                    int moduleId;
                    String formattedCode;
                    formattedCode = formatServiceCode(realServiceCode);
                    // The module number is the first two characters of the formatted code.
                    // "30100101" maps through codeMap to "25_30100101", giving 25 and the train
                    // route, while an unmapped "15000101" stays as is and gives 15, the hotel
                    // route. A code shorter than two characters, or with non-digits there, throws,
                    // which excuteData turns into error 90004.
                    moduleId = Integer.parseInt(formattedCode.substring(0, 2));
                    switch(moduleId) {
                        case 10:
                            // Modules 10 and 16 share the flight/ExecCommand route, just as 25 and
                            // 88 share train/ExecCommand below.
                            response = (BusinessResponseEntity)Bus.callData(null, "flight/ExecCommand", new Object[]{entity});
                            break;
                        case 11:
                            response = (BusinessResponseEntity)Bus.callData(null, "flight/intExecCommand", new Object[]{entity});
                            break;
                        case 12:
                            response = (BusinessResponseEntity)Bus.callData(null, "flight/airportExecCommand", new Object[]{entity});
                            break;
                        case 13:
                            response = (BusinessResponseEntity)Bus.callData(null, "flight/CommonExecCommand", new Object[]{entity});
                            break;
                        case 14:
                        case 18:
                        case 19:
                        case 20:
                        case 24:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                        case 79:
                        case 82:
                        case 83:
                        case 84:
                        case 85:
                        case 86:
                        case 87:
                        case 89:
                        default:
                            // Any module number without its own case, listed here or not, ends up
                            // in this branch. It calls no module and returns responseState "1"
                            // with error 91002.
                            HashMap logMap = new HashMap();
                            logMap.put("realServiceCode", formattedCode);
                            logMap.put("moduleId", moduleId);
                            logMap.put("requestBean", entity.getRequestBean().getClass());
                            logMap.put("realServiceCodeStr", entity.getRequestBean().getRealServiceCode());
                            logMap.put("codeMapSize", codeMap.size());
                            // The dev trace carries both the formatted and raw codes, the request
                            // bean class and the codeMap size, so an unrouted request can be
                            // matched to its bean and to whether the map was filled.
                            UBTLogUtil.logDevTrace("o_ctrip_business_execcommand_default", logMap);
                            response = BusinessResponseEntity.getInstance();
                            response.setResponseState("1");
                            response.setErrorCode(91002);
                            response.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002));
                            break;
                        case 15:
                            response = (BusinessResponseEntity)Bus.callData(null, "hotel/ExecCommand", new Object[]{entity});
                            break;
                        case 16:
                            response = (BusinessResponseEntity)Bus.callData(null, "flight/ExecCommand", new Object[]{entity});
                            break;
                        case 17:
                            response = (BusinessResponseEntity)Bus.callData(null, "hotel/overseasExecCommand", new Object[]{entity});
                            break;
                        case 21:
                            response = (BusinessResponseEntity)Bus.callData(null, "destination/ExecCommand", new Object[]{entity});
                            break;
                        case 22:
                            response = (BusinessResponseEntity)Bus.callData(null, "destination/ExExecCommand", new Object[]{entity});
                            break;
                        case 25:
                            response = (BusinessResponseEntity)Bus.callData(null, "train/ExecCommand", new Object[]{entity});
                            break;
                        case 30:
                            response = (BusinessResponseEntity)Bus.callData(null, "schedule/basicExecCommand", new Object[]{entity});
                            break;
                        case 31:
                            response = (BusinessResponseEntity)Bus.callData(null, "payment/ExecCommand", new Object[]{entity});
                            break;
                        case 32:
                            response = (BusinessResponseEntity)Bus.callData(null, "payment/walletExecCommand", new Object[]{entity});
                            break;
                        case 40:
                            response = (BusinessResponseEntity)Bus.callData(null, "tour/ExecCommand", new Object[]{entity});
                            break;
                        case 55:
                            response = (BusinessResponseEntity)Bus.callData(null, "myctrip/ExecCommand", new Object[]{entity});
                            break;
                        case 56:
                            response = (BusinessResponseEntity)Bus.callData(null, "personinfo/ExecCommand", new Object[]{entity});
                            break;
                        case 80:
                            response = (BusinessResponseEntity)Bus.callData(null, "common/ExecCommand", new Object[]{entity});
                            break;
                        case 88:
                            response = (BusinessResponseEntity)Bus.callData(null, "train/ExecCommand", new Object[]{entity});
                            break;
                        case 95:
                            response = (BusinessResponseEntity)Bus.callData(null, "login/ExecCommand", new Object[]{entity});
                    }
                } else {
                    response = sendServer(entity, CtripBusinessBean.class);
                }

                String token = entity.getToken();
                // Second cancel check: if the token was cancelled while the module or server was
                // working, the response is dropped and the cancel exception propagates to
                // excuteData.
                if (ThreadStateManager.isThreadStateCancel(token)) {
                    throw new CtripException(1, "Thread of token:" + token + " has canceled");
                } else {
                    // Marking finish only after the second check keeps a cancelled token from
                    // being recorded as finished.
                    ThreadStateManager.setThreadState(token, ThreadStateEnum.finish);
                    // Outside the production environment, the request bean and its response are
                    // passed to ObjectSerializer.serialize before returning.
                    if (!Env.isProductEnv()) {
                        ObjectSerializer.serialize(entity.getRequestBean(), response);
                    }

                    return response;
                }
            }
        } else {
            return (BusinessResponseEntity) result.result;
        }
    }

    /**
     * Returns the codeMap entry for the code, or the code itself when there is none. The map is
     * filled the first time it is found empty, and later calls reuse the same entries. A null
     * serviceCode finds no entry and comes back as null.
     */
    public static String formatServiceCode(String serviceCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{serviceCode}, null, changeQuickRedirect, true, 41975, new Class[]{String.class});
        if (!result.isSupported) {
            // Each value puts a two-digit module number before an underscore, and that prefix
            // decides routing rather than the code's own first digits: "95001201" routes to module
            // 16, not 95.
            if (codeMap.isEmpty()) {
                codeMap.put("90200401", "31_90200401");
                codeMap.put("30100101", "25_30100101");
                codeMap.put("95000000", "80_95000000");
                codeMap.put("95000001", "80_95000001");
                codeMap.put("95000501", "80_95000501");
                codeMap.put("95002001", "80_95002001");
                codeMap.put("95004301", "80_95004301");
                codeMap.put("95100304", "80_95100304");
                codeMap.put("95100307", "80_95100307");
                codeMap.put("90100001", "80_90100001");
                codeMap.put("95007701", "80_95007701");
                codeMap.put("30200101", "81_30200101");
                codeMap.put("95001201", "16_95001201");
                codeMap.put("95001301", "16_95001301");
                codeMap.put("95001401", "16_95001401");
                codeMap.put("95001701", "16_95001701");
                codeMap.put("95002101", "16_95002101");
                codeMap.put("95007101", "55_95007101");
                codeMap.put("95007301", "55_95007301");
                codeMap.put("95007401", "55_95007401");
                codeMap.put("95007404", "55_95007404");
                codeMap.put("95007405", "55_95007405");
                codeMap.put("95003201", "55_95003201");
                codeMap.put("95003301", "55_95003301");
                codeMap.put("95004501", "56_95004501");
                codeMap.put("95004601", "56_95004601");
                codeMap.put("90000201", "56_90000201");
                codeMap.put("90000301", "56_90000301");
                codeMap.put("90000401", "56_90000401");
                codeMap.put("90000501", "56_90000501");
                codeMap.put("90000601", "56_90000601");
                codeMap.put("90000701", "56_90000701");
                codeMap.put("90000801", "56_90000801");
                codeMap.put("90000901", "56_90000901");
            }

            String formatted = serviceCode;
            // Only an exact match on the whole code is replaced; a code that merely starts like a
            // key keeps its own prefix.
            if (codeMap.get(serviceCode) != null) {
                formatted = (String)codeMap.get(serviceCode);
            }

            return formatted;
        } else {
            return (String) result.result;
        }
    }

    /**
     * Derives the module number the same way execCommand does, and throws the same way on a
     * malformed code, since nothing here catches it. 10 to 13, 16 and 23 give Flight; 15 and 17
     * Hotel; 21 and 22 Destination; 25 and 88 Train; 30 Schedule; 31 and 32 Payment; 80, 90 and 95
     * Common. Any other number stays None.
     */
    public static BusinessTypeEnum getBusinessTypeOfBusinessCode(String serviceCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{serviceCode}, null, changeQuickRedirect, true, 41978, new Class[]{String.class});
        if (!result.isSupported) {
            BusinessTypeEnum businessType = BusinessTypeEnum.BusinessType_None;
            int moduleId = Integer.parseInt(formatServiceCode(serviceCode).substring(0, 2));
            switch(moduleId) {
                case 10:
                case 11:
                case 12:
                case 13:
                case 16:
                case 23:
                    // No break here: control falls into the following cases, which reach the break
                    // under default without changing the value, so the result stays Flight.
                    businessType = BusinessTypeEnum.BusinessType_Flight;
                case 14:
                case 18:
                case 19:
                case 20:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                default:
                    break;
                case 15:
                case 17:
                    businessType = BusinessTypeEnum.BusinessType_Hotel;
                    break;
                case 21:
                case 22:
                    businessType = BusinessTypeEnum.BusinessType_Destination;
                    break;
                case 25:
                    businessType = BusinessTypeEnum.BusinessType_Train;
                    break;
                case 30:
                    businessType = BusinessTypeEnum.BusinessType_Schedule;
                    break;
                case 31:
                    businessType = BusinessTypeEnum.BusinessType_Payment;
                    break;
                case 32:
                    businessType = BusinessTypeEnum.BusinessType_Payment;
                    break;
                case 80:
                    businessType = BusinessTypeEnum.BusinessType_Common;
                    break;
                case 88:
                    businessType = BusinessTypeEnum.BusinessType_Train;
                    break;
                case 90:
                    businessType = BusinessTypeEnum.BusinessType_Common;
                    break;
                case 95:
                    businessType = BusinessTypeEnum.BusinessType_Common;
            }

            return businessType;
        } else {
            return (BusinessTypeEnum) result.result;
        }
    }

    /**
     * One-shot read: the model is returned and its key removed, so a second call with the same
     * key, like a call with a key never put, returns null.
     */
    public static ResponseModel getResponseModel(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 41980, new Class[]{String.class});
        if (!result.isSupported) {
            ResponseModel model = (ResponseModel)responseMap.get(key);
            responseMap.remove(key);
            return model;
        } else {
            return (ResponseModel) result.result;
        }
    }

    /**
     * Replaces any model already stored under the key; the stored model stays until
     * getResponseModel takes it.
     */
    public static void putResponseModel(String key, ResponseModel model) {
        if (!PatchProxy.proxy(new Object[]{key, model}, null, changeQuickRedirect, true, 41981, new Class[]{String.class, ResponseModel.class}).isSupported) {
            responseMap.put(key, model);
        }
    }

    /**
     * Calls Executors.refreshClientIDIfNeed before every Executors.doService, so the refresh check
     * runs ahead of each request; doService's result is returned as is.
     */
    public static BusinessResponseEntity sendServer(BusinessRequestEntity entity, Class<?> beanClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, beanClass}, null, changeQuickRedirect, true, 41977, new Class[]{BusinessRequestEntity.class, Class.class});
        if (!result.isSupported) {
            Executors.refreshClientIDIfNeed();
            return Executors.doService(entity, beanClass);
        } else {
            return (BusinessResponseEntity) result.result;
        }
    }

    /**
     * Category returned by getBusinessTypeOfBusinessCode; BusinessType_None is the result for any
     * module number that has no category of its own.
     */
    public static enum BusinessTypeEnum {
        BusinessType_None,
        BusinessType_Common,
        BusinessType_Hotel,
        BusinessType_Flight,
        BusinessType_Payment,
        BusinessType_Train,
        BusinessType_Destination,
        BusinessType_Schedule;

        public static ChangeQuickRedirect changeQuickRedirect;

        private BusinessTypeEnum() {
        }
    }
}
