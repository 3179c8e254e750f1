/*
 * Carries user profile data as public fields: keywords, gender and age, several id strings, a
 * locale string, an authorization string and a list of id/name/value entries. Nested Data is one
 * such entry. The nested enum lists hyphenated language-region tags, and each constant keeps its
 * tag in a private field.
 */
package ctrip.android.adlib.nativead.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * 用户信息模型
 */
public class AdUserInfoModel {
    public String keywords;
    public List<Data> data;
    /**
     * Both start at -1, and the no-argument constructor leaves them there until a caller assigns
     * real values.
     */
    public int gender = -1;
    public int age = -1;
    public String cid;
    public String locale;

    public String uid;

    public String vid;

    public String userAuth; //是否授权

    /** The user's unique id on the third-party platform he signed in with. */
    public String openId;

    public AdUserInfoModel() {

    }

    /**
     * Fills only the profile fields, so cid, locale, uid, vid, userAuth and openId stay null after
     * this constructor.
     */
    public AdUserInfoModel(String keywords,
                           int gender, int age, List<Data> data) {
        this.keywords = keywords;
        this.gender = gender;
        this.age = age;
        this.data = data;
    }

    /**
     * One entry of the data list; all three strings stay null when it is built with the empty
     * constructor.
     */
    public static class Data {
        public String id;
        public String name;
        public String value;

        public Data() {

        }

        public Data(String id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Each constant stores its tag, for example EN_US keeps "en-US"; the locale field above is a
     * plain String and is not typed by this enum.
     */
    public enum AdLocaleEnum {
        AR_SA("ar-SA"),
        AR_AE("ar-AE"),
        AR_XX("ar-XX"),
        DA_DK("da-DK"),
        DE_CH("de-CH"),
        DE_AT("de-AT"),
        DE_DE("de-DE"),
        EN_BE("en-BE"),
        EN_CA("en-CA"),
        EN_IN("en-IN"),
        EN_CH("en-CH"),
        EN_IE("en-IE"),
        EN_XX("en-XX"),
        EN_NZ("en-NZ"),
        EN_SA("en-SA"),
        EN_AE("en-AE"),
        EN_US("en-US"),
        EN_AU("en-AU"),
        EN_TH("en-TH"),
        EN_ID("en-ID"),
        EN_MY("en-MY"),
        EN_KR("en-KR"),
        EN_JP("en-JP"),
        EN_SG("en-SG"),
        EN_HK("en-HK"),
        EN_GB("en-GB"),
        EN_IL("en-IL"),
        ES_MX("es-MX"),
        ES_US("es-US"),
        EL_GR("el-GR"),
        ES_ES("es-ES"),
        FR_FR("fr-FR"),
        FI_FI("fi-FI"),
        FR_CH("fr-CH"),
        FR_BE("fr-BE"),
        IT_IT("it-IT"),
        ID_ID("id-ID"),
        JA_JP("ja-JP"),
        KO_KR("ko-KR"),
        KK_KZ("kk-KZ"),
        MS_MY("ms-MY"),
        NO_NO("no-NO"),
        NL_BE("nl-BE"),
        NL_NL("nl-NL"),
        PT_PT("pt-PT"),
        PL_PL("pl-PL"),
        PT_BR("pt-BR"),
        RU_RU("ru-RU"),
        SV_SE("sv-SE"),
        TR_TR("tr-TR"),
        TL_PH("tl-PH"),
        TH_TH("th-TH"),
        UK_UA("uk-UA"),
        VI_VN("vi-VN"),
        ZH_SG("zh-SG"),
        ZH_TW("zh-TW"),
        ZH_CN("zh-CN"),
        ZH_HK("zh-HK");

        public static ChangeQuickRedirect changeQuickRedirect;
        private String language;

        AdLocaleEnum(String language) {
            this.language = language;
        }
    }
}
