/*
 * Serializable response model for the guide screens offered after payment: four optional guide
 * sections, a guideSort string list and a token, all public fields with no logic. The nested types
 * only describe the content of each section. ButtonContentBean is shared by the flash-card and
 * bind-card guides, and the list element types carry agreement links and promo images.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaySuccessGuide implements Serializable {
    private static final long serialVersionUID = 1L;
    public NaquhuaGuide naquhuaGuide;
    public RealNameGuide memberRealNameGuide;
    public FlashCardGuide flashCardGuide;
    public BindCardGuide bindcardGuide;

    /**
     * Plain strings; nothing in this class ties them to the four guide fields or checks them
     * against one another.
     */
    public List<String> guideSort;

    public String token;

    public static class NaquhuaGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A String, not a boolean, so readers must compare its text rather than test it; the same
         * holds for RealNameGuide.isNeedGuide.
         */
        public String isNeedGuide;
        public GuideActivateData guideActivateData;
        public ArrayList<String> supportPayTypes;
        public String confirmOpenNqhUrl;
    }

    /**
     * Content for the two screens marked by the inline comments below; agreeInfo holds one name
     * and address pair per agreement.
     */
    public static class GuideActivateData implements Serializable {
        private static final long serialVersionUID = 1L;
        /*
         * 第一页
         */
        public ArrayList<AgreeInfo> agreeInfo;
        public String iousInstruction;
        public String showInfo;
        public String iousLogo;

        /*
         * 第二页
         */
        public String cancelButton;
        public String confirmButton;
        public String guideTitle;
        public String availableAmountDesc;
    }

    /**
     * Element type of GuideActivateData.agreeInfo; it is separate from AgreementInfo, which
     * FlashCardGuide.agreementList uses with differently named fields, so the two cannot be
     * swapped.
     */
    public static class AgreeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String agreeName;
        public String agreeAddress;
    }

    public static class RealNameGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        public String isNeedGuide;
        public String realNameInfoQueryUrl;
    }

    /**
     * Fields ending in A or B belong to the two page variants selected by abPage; both sets are
     * carried together and nothing here picks between them.
     */
    public static class FlashCardGuide implements Serializable {

        private static final long serialVersionUID = 1L;
        /** 账户名字 */
        public String accountName;
        /** 银行卡号 */
        public String cardNo;

        /** 银行卡AB分支 */
        public String abPage;

        public String mobile;

        public String idCardNo;

        public String flashCardImageUrlA;

        public String firstPageHeadlineB;

        public String secondPageHeadlineB;

        public List<AgreementInfo> agreementList;

        public String pageHeadlineA;

        public String pageDespA;

        public String firstPageDespB;

        public String flashCardImageUrlB;

        public ButtonContentBean confirmOpenFlashCardBtn;

        public List<PromoInfo> imageList;
    }

    public static class PromoInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 优惠信息文本 */
        public String text;
        /** 优惠信息图片Url地址 */
        public String imageUrl;
    }

    /**
     * Title and link for one button; used by FlashCardGuide.confirmOpenFlashCardBtn and by both
     * buttons of BindCardGuide.
     */
    public static class ButtonContentBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 标题 */
        public String titleText;
        /** 超链接协议 */
        public String url;

    }

    public static class AgreementInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 协议标题 */
        public String agreementTitle;
        /** 协议地址 */
        public String agreementUrl;
    }

    public static class BindCardGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 文字翻转卡面 */
        public String cardConfusion;
        /** 各银行信用卡介绍 */
        public String cardDesc;
        /** 银行名 */
        public String bankName;
        /** 银行图片 */
        public String bankImg;
        /** 底部协议 */
        public String agreementText;
        /** 底部协议高亮部分，需和协议文字的一部分匹配 */
        public String agreementTextHighlight;
        /** 协议url */
        public String agreementUrl;
        /** 右侧按钮 */
        public ButtonContentBean confirmBindcard;
        /** 左侧按钮 */
        public ButtonContentBean cancelBindcard;
        /** 绑卡指引优势信息文案 */
        public String advantageText;
    }
}
