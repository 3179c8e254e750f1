/*
 * Chooses the server address the upload sender connects to. On each call, getIP reloads the
 * host-and-port list from ConfigManager, resolves the configured host name, and moves the matching
 * entry to the front when it is already listed. It then returns the first entry. Outside
 * production, on IPv6 Wi-Fi, getIP instead returns the resolved IPv6 host. Each reportError logs
 * the error, and most paths first move the failing entry to the back of the list.
 */
package com.ctrip.ubt.mobilev2.upload;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.DebugUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.ctrip.ubt.mobilev2.common.ConfigManager;
import com.ctrip.ubt.mobilev2.common.Error;
import com.ctrip.ubt.mobilev2.common.ErrorHandler;
import com.ctrip.ubt.mobilev2.common.HttpErrorHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayDeque;

public class IPManager {

	private static final String LOG_TAG = IPManager.class.getSimpleName();

	private static final IPManager INSTANCE = new IPManager();

	private ArrayDeque<String> ipList;
	private IPManager() {
	}
	private synchronized void addFirst(String ip){
		ipList.addFirst(ip);
	}
	private void addHostToIPList(String hostName){
		if(!TextUtils.isEmpty(hostName)){
			String hostNameWithPort;
			if(Environment.PRD ==  UBTMobileAgent.getInstance().getCurrentEnv()){
				hostNameWithPort = hostName+":80";
			}else{
				hostNameWithPort = hostName+":8080";
			}

			if(ipList.contains(hostNameWithPort)){
				ipList.remove(hostNameWithPort);
				addFirst(hostNameWithPort);
			}
		}
	}
	
	/**
	 * Returns "" when the name is empty or cannot be resolved, so callers skip it.
	 */
	private String dns(String hostName){
	    	String ip = "";
		if(!TextUtils.isEmpty(hostName)){
		       try {
			   InetAddress address = InetAddress.getByName(hostName);
			   ip = address.getHostAddress();
			} catch (UnknownHostException e) {
			   LogCatUtil.e(LOG_TAG, e.getMessage());
			} catch (Exception e) {
			   LogCatUtil.e(LOG_TAG, "Can't resolved hostName: " 
			            + hostName + " to IP." + e.getMessage());
			}
		}
		
		return ip;
	}

	public static IPManager getInstance(){
		return INSTANCE;
	}

	public synchronized String getIP() {
		String ipWithPort = "";
		if (Environment.PRD != UBTMobileAgent.getInstance().getCurrentEnv() &&
				DebugUtil.isCtripIpV6Wifi()) {
			return getIpv6();
		}
		ipList = ConfigManager.getInstance().getIPList();
		String hostName = ConfigManager.getInstance().getHostName();
		addHostToIPList(dns(hostName));

		// peekFirst gives null on an empty list, which is turned into "" below.
		ipWithPort = ipList.peekFirst();

		if(ipWithPort == null){
			ipWithPort = "";
		}

		return ipWithPort.trim();
	}

	/**
	 * Example: a resolved "::1" yields "[::1]:80"; failed resolution yields "".
	 */
	public String getIpv6() {
		String ip = dns(ConfigManager.getInstance().getIPV6HostName());
		String ipWithPort = "";

		if(!TextUtils.isEmpty(ip)) {
			ipWithPort =  StringUtil.formatToUSString("[%s]:80", ip);
		}
		return ipWithPort;
	}

	/**
	 * Counts rotations since the last all-fail report and is shared by every two-argument
	 * reportError call.
	 */
	private int ipFailCount = 0;
	public synchronized void reportError(Error error){
		// Unlike the other overload, this has no null check, so getIP must have run first to load
		// ipList.
		String ip = ipList.pollFirst();
		ipList.addLast(ip);
		ErrorHandler.getInstance().logError(error);
	}

	public synchronized void reportError(String ip, Error error){

		if(ipList != null){
			if(!TextUtils.isEmpty(ip)){
				// ipv6 addresses are not rotated
				if(!ip.contains("]:")){
					ipList.remove(ip);
					ipList.addLast(ip);
					++ipFailCount;
					// Example: with three entries, the third rotation makes the count 3, logs one
					// -203 error and resets the count.
					if(ipFailCount >= ipList.size()){
						String customerMsg = StringUtil.formatToUSString("All Ip send fail. Ip List:%s,fail count:%d",toString(),
                                ipFailCount);
						Error err = new Error("sender.http","All Ip send fail",null,ip);
                        err.setCode("-203");
						err.setCustomerMessage(customerMsg);

						HttpErrorHandler.getInstance().logAllConnectIpFail(err);

						ipFailCount = 0;
					}

				}

			}

		}

		// The passed error is logged even when ipList is null or ip is empty.
		ErrorHandler.getInstance().logError(error);

	}

	/**
	 * Exceptions are only logged, never thrown to the caller.
	 */
	public void resetServerIPToDefault(){
		try{
			DispatcherContext.getInstance().updateConfig("IP_LIST", "");
			DispatcherContext.getInstance().updateConfig("HTTP_SERVER", "");
			DispatcherContext.getInstance().updateConfig("TCP_HOST", "");

			if(ipList != null){
				ipList.clear();
			}
			
		}catch (Exception ex){
			LogCatUtil.e(LOG_TAG,"resetServerIPToDefault exception.",ex);
		}
	}

	/**
	 * Produces "[a],[b]," with a trailing comma, which the all-fail message embeds.
	 */
	public String toString(){
		if(ipList != null){
			StringBuilder sb = new StringBuilder();
			for(String ip:ipList){
				sb.append('[');
				sb.append(ip);
				sb.append(']');
				sb.append(',');
			}
			return sb.toString();

		}else{
			return super.toString();
		}
	}
}
