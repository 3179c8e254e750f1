/*
 * Holds the URL, headers, query parameters, body, content type and gzip flag of one outgoing
 * request, which the caller fills in field by field before handing it to an HTTP client. Equality
 * and hashing use only the body bytes and the URL, so requests that differ just in headers or
 * parameters compare equal.
 */
package com.alipay.alipaysecuritysdk.modules.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public final class HttpRequest2 extends RequestBase{

	String url;
	ArrayList<Header> headers;
	byte[] body;
	String contentType;
	boolean gzip;
	private Map<String,String> params;
	
	public final void addHeader(Header header){

		headers.add(header);
	}
	
	public final void putParam(String key,String value){
		
		// A repeated key replaces the earlier value; getParam returns null for a key that was
		// never put.
		if(params==null)params=new HashMap<String,String>();
		params.put(key,value);
	}
	
	public final String getParam(String key){
		if(params==null)return null;
		return params.get(key);
	}
	
	public HttpRequest2(String url){
		
		this.url=url;
		this.headers=new ArrayList<Header>();
		this.params=new HashMap<String,String>();
		this.contentType="application/x-www-form-urlencoded";
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpRequest2 other = (HttpRequest2) obj;
		if (!Arrays.equals(body, other.body))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// The result is (31 + body content hash) * 31 + url hash, matching the fields compared in equals.
		int hash = prime + Arrays.hashCode(body);
		hash = hash * prime + ((url == null) ? 0 : url.hashCode());
		return hash;
	}
	@Override
	public final String toString() {
		// Body and parameters are left out of this text.
		return String.format("Url : %s,HttpHeader: %s", this.url, this.headers);
	}
}
