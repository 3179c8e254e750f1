package com.lantalio.pay.inner.data.response.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 需要填入的项,比如CVV,Issue等 example:
 * "name": "使用人证件号码",
 *  "paramName": "idNo",//各组件对应的name	 
 *  "cAutoFill": "N",//是否可以自动从付款人选项面板里自动填充 Y/N
 *	"cReadOnly": false,//boolean true/false,是否可以填写信息，如果true，则不需输入即合规
 *	"orderNum": 0,//排列时按照该序号从小到大
 *	"noticeInfo": "为保证订单送达，请输入使用人证件号码...",//某些情况下的提示语
 *	"cHelpStr": "",//针对该组件的提示问号
 *	"values": [{//道具信息
 *		"name": "执照类型营业执照",
 *		"country": "大陆地区",
 *		"transCountry": "中国",
 *		"nationalId": "100000",
 *		"cardType": "8",
 *		"cardName": "营业执照",
 *		"rechargeType": "N"
 *	}],
 *	"valid": "^\\w{5,32}$",//正则表达式，可以为""
 *	"subitems": { //地址要填写的项，都在此对象下，subitems为空则表示不用显示
 *		"street":{//街道
 *             "name": "The display name of this item",
 *             "paramName": "The default value of this item",
 *             "valid": "The display name of this item",
 *             "noticeInfo": "The display name of this item",
 *             "cAutoFill": "Y",
 *             "cReadOnly": false,
 *             "cHelpStr": "help tip",
 *             "orderNum": "1"
 *        },

 *		"city": {//城市,格式同街道
        },
 *		"state": {//州（省市区），格式同街道
        },
 *		"postalCode": {//邮编，格式同街道
        },
 *		"countryCode": { //国家，格式同街道
        }
 *	}
 * 
 */
public class PayNeedItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String paramName;
    public String cAutoFill;
    public boolean cReadOnly;
    /**
     * Kept as a string even though entries are laid out by this number, so ordering by it needs a
     * parse first.
     */
    public String orderNum;
    public String noticeInfo;
    public String cHelpStr;
    public ArrayList<ValueName> values;
    public String valid;
    public SubItems subitems;

    /**
     * Each address part reuses the PayNeedItem shape, so every sub-field carries its own
     * paramName, valid pattern and orderNum.
     */
    public static class SubItems implements Serializable {
        private static final long serialVersionUID = 1L;
        public PayNeedItem street;
        public PayNeedItem city;
        public PayNeedItem state;
        public PayNeedItem postalCode;
        public PayNeedItem countryCode;
    }

    /**
     * Returns the first entry in values whose name equals the argument, or null for an empty name,
     * no values or no match.
     */
    public ValueName getListItemValueByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (values != null && values.size() > 0) {
            for (ValueName obj : values) {
                // An entry with a null name throws here, because equals is called on the entry,
                // not on the argument.
                if (obj.name.equals(name)) {
                    return obj;
                }
            }
        }
        return null;
    }
}
