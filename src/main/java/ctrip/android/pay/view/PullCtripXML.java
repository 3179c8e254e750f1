/*
 * Copies the text of selected elements from a payment XML string into a map the caller supplies.
 * Both methods walk an Android XmlPullParser's events up to END_DOCUMENT. For each start tag whose
 * name matches a known field, ignoring case, they put the element's text under that field's
 * spelling; other tags are skipped, and a repeated tag overwrites the earlier value. The map
 * passed in is changed and returned, so entries already in it survive unless a parsed field
 * overwrites them.
 */
package ctrip.android.pay.view;

import android.util.Xml;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PullCtripXML {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Null or empty xml is parsed as an empty string; any exception that causes is caught below,
	 * and the map comes back unchanged.
	 */
	public static HashMap<String, String> getValueMapl(String xml,HashMap<String ,String> map){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{xml, map}, null, changeQuickRedirect, true, 22329,
				new Class[]{String.class, HashMap.class});
		if (result.isSupported) {
			return (HashMap<String, String>) result.result;
		}
		try {
			xml = StringUtil.emptyOrNull(xml)?"":xml; 
			InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the next() below moves past the element; for example, <amount>12.50</amount>
					// is stored as Amount=12.50.
					if ("OrderID".equalsIgnoreCase(tag)) {
						map.put("OrderID", xmlParser.nextText());
					} else if ("PaymentWayID".equalsIgnoreCase(tag)) {
						map.put("PaymentWayID", xmlParser.nextText());
					} else if ("Amount".equalsIgnoreCase(tag)) {
						map.put("Amount", xmlParser.nextText());
					} else if ("BillNo".equalsIgnoreCase(tag)) {
						map.put("BillNo", xmlParser.nextText());
					} else if ("AppId".equalsIgnoreCase(tag)) {
						map.put("AppId", xmlParser.nextText());
					} else if ("PartnerId".equalsIgnoreCase(tag)) {
						map.put("PartnerId", xmlParser.nextText());
					} else if ("PrepayId".equalsIgnoreCase(tag)) {
						map.put("PrepayId", xmlParser.nextText());
					} else if ("NonceStr".equalsIgnoreCase(tag)) {
						map.put("NonceStr", xmlParser.nextText());
					} else if ("TimeStamp".equalsIgnoreCase(tag)) {
						map.put("TimeStamp", xmlParser.nextText());
					} else if ("PackageValue".equalsIgnoreCase(tag)) {
						map.put("PackageValue", xmlParser.nextText());
					} else if ("Sign".equalsIgnoreCase(tag)) {
						map.put("Sign", xmlParser.nextText());
					} else if ("PayRequestExtend".equalsIgnoreCase(tag)) {
						map.put("PayRequestExtend", xmlParser.nextText());
					}
					break;
				}
				evtType = xmlParser.next();
			}
			// Skipped when an exception is thrown, but closing a ByteArrayInputStream has no
			// effect, so nothing is left open.
			inputStream.close();
		} catch (Exception e) {
			PayLogUtil.payLogDevTrace("o_pay_wechat_xml2map_error",e.getStackTrace().toString());
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Same walk as getValueMapl over a different field set, with keys kept as spelled here, such
	 * as sign_type; failures are only printed, not logged.
	 */
	public static HashMap<String, String> getValueMaplToQQWallet(String xml,HashMap<String ,String> map){
			PatchProxyResult result = PatchProxy.proxy(new Object[]{xml, map}, null, changeQuickRedirect, true, 22330,
					new Class[]{String.class, HashMap.class});
			if (result.isSupported) {
				return (HashMap<String, String>) result.result;
			}
			try {
					xml = StringUtil.emptyOrNull(xml)?"":xml; 
					InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
					XmlPullParser xmlParser = Xml.newPullParser();
					xmlParser.setInput(inputStream, "UTF-8");
					int evtType = xmlParser.getEventType();
					while (evtType != XmlPullParser.END_DOCUMENT) {
								switch (evtType) {
								case XmlPullParser.START_TAG:
										String tag = xmlParser.getName();
										// Matching ignores case, so <APPID> is stored under appId.
										if ("appId".equalsIgnoreCase(tag)) {
												map.put("appId", xmlParser.nextText());
											} else if ("bargainorId".equalsIgnoreCase(tag)) {
												map.put("bargainorId", xmlParser.nextText());
											} else if ("nonce".equalsIgnoreCase(tag)) {
												map.put("nonce", xmlParser.nextText());
											} else if ("pubAcc".equalsIgnoreCase(tag)) {
												  map.put("pubAcc", xmlParser.nextText());
											} else if ("sig".equalsIgnoreCase(tag)) {
												  map.put("sig", xmlParser.nextText());
											} else if ("sign_type".equalsIgnoreCase(tag)) {
												  map.put("sign_type", xmlParser.nextText());
											} else if ("tokenId".equalsIgnoreCase(tag)) {
												  map.put("tokenId", xmlParser.nextText());
											}
												break;
								}
								evtType = xmlParser.next();
						}
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return map;
		} 
}
