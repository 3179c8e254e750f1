/*
 * Holds the state for a password check: the scene, user info, a check token, two flags and a
 * business type id. The password goes through EncryptionUtils on both set and get. isForLogin and
 * isFromFastLoginPage classify the inherited comeFrom value by page name. getLogJson turns that
 * value into a "source" log field.
 */
package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.EncryptionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPwdDao extends BaseDao {

    public String scene;
    // kept encoded in memory, decoded on read
    private String inputPwd;
    public UserInfo curUserInfo;
    public String checkToken;
    public boolean hiddenFindPswd;
    public String busiTypeId;
    public boolean needBackToHome;

    public String getInputPwd() {
        return EncryptionUtils.GoblinDecode(inputPwd);
    }

    public void setInputPwd(String inputPwd) {
        this.inputPwd = EncryptionUtils.GoblinEncode(inputPwd);
    }

    /**
     * True for four page names. equals is called on each literal, so a null comeFrom gives false
     * rather than throwing.
     */
    public boolean isForLogin() {
        return "LoginActivity".equals(comeFrom)
                || "SMSVCodeVerifyActivity".equals(comeFrom)
                || "SMSVCodeLoginActivity".equals(comeFrom)
                || "FastLoginActivity".equals(comeFrom);
    }

    public boolean isFromFastLoginPage() {
        return "FastLoginActivity".equals(comeFrom);
    }

    /**
     * FastLoginActivity counts as a login page, so it logs "login". The scheme entry logs
     * "authuser", and any other origin, including null, logs an empty string.
     */
    public JSONObject getLogJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            if (isForLogin()) {
                jsonObject.put("source", "login");
            } else if ("come_from_scheme".equals(comeFrom)) {
                jsonObject.put("source", "authuser");
            } else {
                jsonObject.put("source", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
