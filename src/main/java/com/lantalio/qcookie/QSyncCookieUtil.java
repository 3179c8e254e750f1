/*
 * Builds the login and device cookies for one shared cookie domain and hands them to
 * QCookieUtil.setCookieList, which needs a Context. User cookies (_q, _v, _t, _s) come from the
 * global user result, but only after userValidate accepts it; otherwise they are written with
 * empty values. Base cookies (QN270, QN241, csrfToken) come from device ids held in GlobalEnv plus
 * a fresh random token. The three public sync methods differ only in which of these two lists they
 * pass on.
 */
package com.lantalio.qcookie;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCUserResult;
import com.lantalio.qcookie.QCookieUtil.QCookie;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class QSyncCookieUtil {
    public static final String QUNAR_DOMAIN="qunar.com";
    /**
     * Names of the cookies in the two lists below, except QN241 and csrfToken. The list is
     * fixed-size and shared, so callers cannot add to it.
     */
    private static final List<String> importantCookieList = Arrays.asList("QN270","_q","_v","_t","_s");
    public static List<String> getImportantCookieList() {
        return importantCookieList;
    }
    /**
     * Far-future expiry suffix used by the base cookies; getUcCookieList declares a local with the
     * same name that uses the user's own expiry instead.
     */
    public static final String EXPIRES_DATE = "; expires=Fri, 31 Dec 9999 23:59:59 GMT";
    /**
     * User cookies come first, then base cookies, and both go out in a single setCookieList call.
     */
    public static void syncAllCookie(Context context){
         ArrayList<QCookie> qCookies = getUcCookieList();
                qCookies.addAll(getBaseCookieList());
                QCookieUtil.setCookieList(qCookies, context);
    }

    /**
     * 同步用户cookie
     */
    public static void syncUcCookie(Context context){
        QLog.d("QSyncCookieUtil","syncUcCookie");
                QCookieUtil.setCookieList(getUcCookieList(), context);
    }

    /**
     * 同步base cookie
     */
    public static void syncBaseCookie(Context context){
        QLog.d("QSyncCookieUtil","syncBaseCookie");
                QCookieUtil.setCookieList(getBaseCookieList(), context);
    }

    private static ArrayList<QCookie> getUcCookieList(){
        GlobalUCUserResult globalUCUserResult = GlobalEnv.getInstance().getGlobalUCUserResult();
        return getUcCookieList(globalUCUserResult);
    }

    /**
     * Always returns exactly four cookies in the order _q, _v, _t, _s. When the user is not valid,
     * each value is the empty string from the line below, so earlier login cookies are
     * overwritten.
     */
    private static ArrayList<QCookie> getUcCookieList(GlobalUCUserResult globalUCUserResult) {
        ArrayList<QCookie> qcookies=new ArrayList<>();
        String q_,v_,t_,s_;
        q_ = v_ = t_ = s_ = "";
        if(userValidate(globalUCUserResult)){
            String qcookie = globalUCUserResult.getData().getUinfo().getUCookie().getQcookie();
            // exptime is read as epoch milliseconds; userValidate has already parsed it and
            // checked that it lies in the future.
            long expireTime = Long.parseLong(globalUCUserResult.getData().getUinfo().getExptime());
            Date d = new Date(expireTime);
            // Locale.UK keeps day and month names in English, as the cookie expires attribute
            // requires, whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String EXPIRES_DATE = "; expires="+sdf.format(d);
            // A qcookie containing '@' is wrapped in double quotes, so a@b becomes "a@b"; other
            // values are used unchanged.
            q_ = qcookie.contains("@") ? '\"' + qcookie + '\"' : qcookie;
            q_ += EXPIRES_DATE;
            v_ = globalUCUserResult.getData().getUinfo().getUCookie().getVcookie() + EXPIRES_DATE;
            t_ = globalUCUserResult.getData().getUinfo().getUCookie().getTcookie() + EXPIRES_DATE;
            // The HttpOnly attribute is placed after the UUID and before the expiry.
            s_ = GlobalEnv.getInstance().getUUID() + " ;HttpOnly" + EXPIRES_DATE;
        }
        qcookies.add(new QCookie(QUNAR_DOMAIN,"_q",q_));
        qcookies.add(new QCookie(QUNAR_DOMAIN,"_v",v_));
        qcookies.add(new QCookie(QUNAR_DOMAIN,"_t",t_));
        qcookies.add(new QCookie(QUNAR_DOMAIN,"_s",s_));
        return qcookies;
    }

    private static ArrayList<QCookie> getBaseCookieList(){
        ArrayList<QCookie> qcookies=new ArrayList<>();
        try {
            String uid = GlobalEnv.getInstance().getUid();
            String gid = GlobalEnv.getInstance().getGid();
            String pid = GlobalEnv.getInstance().getPid();
            String cid = GlobalEnv.getInstance().getCid();
            // Six ids are joined with commas in a fixed order; a null id is appended as the text
            // null. For example, u,v,c,g,p,i is URL-encoded as u%2Cv%2Cc%2Cg%2Cp%2Ci.
            StringBuilder qn270 = new StringBuilder();
            qn270.append(uid).append(",")
                 .append(GlobalEnv.getInstance().getVid()).append(",")
                 .append(cid).append(",")
                 .append(gid).append(",")
                 .append(pid).append(",")
                 .append(GlobalEnv.getInstance().getInitUid());
            String val = URLEncoder.encode(qn270.toString(), "UTF-8");
            qcookies.add(new QCookie(QUNAR_DOMAIN,"QN270",val+EXPIRES_DATE));
        }catch(Exception e){
            e.printStackTrace();
        }
        // QN241 gets an empty value and no expiry.
        qcookies.add(new QCookie(QUNAR_DOMAIN,"QN241",""));
        qcookies.add(new QCookie(QUNAR_DOMAIN,"csrfToken",getRandomString(15)+EXPIRES_DATE));
        return qcookies;
    }
    /**
     * Returns true only if uuid and exptime are non-empty, exptime is later than now, and both the
     * user cookie and its qcookie are non-null.
     */
    private static boolean userValidate(GlobalUCUserResult globalUCUserResult){
        if(globalUCUserResult!=null && globalUCUserResult.getData()!=null){
            GlobalUCUserInfo uinfo = globalUCUserResult.getData().getUinfo();
            if(uinfo!=null&&!TextUtils.isEmpty(uinfo.uuid)&&!TextUtils.isEmpty(uinfo.exptime)){
                long expireTime = 0;
                try{
                    expireTime = Long.parseLong(uinfo.exptime);
                }catch(Exception e){
                    // After a parse failure expireTime stays 0, so the time check below fails and
                    // the method returns false.
                    uploadSilentException("expireTime parse error",new RuntimeException());
                }
                if(expireTime > System.currentTimeMillis()){
                    if(uinfo.getUCookie()!=null&&uinfo.getUCookie().qcookie!=null){
                        return true;
                    }else{
                        // Side effect: when the cookie data is missing, the stored user result
                        // JSON is read for the report and then removed.
                        String msg = GlobalEnv.getInstance().getUserResultJson();
                        GlobalEnv.getInstance().removeUserResultJson();
                        uploadSilentException("usid不为空也为过期，但是ucookie为空，usid:"+uinfo.uuid+"=原始数据:"+msg,new RuntimeException());
                    }
                }
            }
        }
        return false;
    }
    /**
     * The error reporter is reached through reflection, so it does not need to be on the classpath
     * at compile time. Any failure, including a missing class, is silently ignored.
     */
    private static void uploadSilentException(String msg,Throwable e){
        try{
            Class acra = Class.forName("org.acra.ACRA");
            Object baogao = acra.getMethod("getErrorReporter").invoke(null);
            Method handleSilentException = baogao.getClass().getMethod("handleSilentException", Throwable.class);
            handleSilentException.invoke(baogao,new Throwable(msg,e));
        }catch(Throwable ee){
        }
    }
    private static boolean userValidate(){
        GlobalUCUserResult globalUCUserResult = GlobalEnv.getInstance().getGlobalUCUserResult();
        return userValidate(globalUCUserResult);
    }
    /**
     * nextInt(62) matches the 62-character alphabet exactly, so each character is picked
     * uniformly. A length of 0 returns an empty string.
     */
    private static String getRandomString(int length){
        String str="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random=new SecureRandom();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

}
