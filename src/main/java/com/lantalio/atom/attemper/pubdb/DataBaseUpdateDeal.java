/*
 * Brings four local reference tables up to date. deal compares each table's stored version with
 * the server version passed in, and for each outdated table submits a DbConductor request through
 * ChiefGuard with this object as its callback. onMsgResult parses the reply for the conductor's
 * type and queues a TimerTask on DBUpdateManager that writes the rows. onMsgEnd counts ended
 * requests down through pendingCount and calls DBUpdateManager.checkTask when none remain. The
 * conductor's type field is what ties each reply back to its table.
 */
package com.lantalio.atom.attemper.pubdb;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Config;
import com.lantalio.framework.db.CountryPrenumDBDao;
import com.lantalio.framework.db.HolidaysDBDao;
import com.lantalio.framework.db.HotCitysDBDao;
import com.lantalio.framework.db.HotelCityDBDao;
import com.lantalio.framework.db.response.CountryPrenumResult;
import com.lantalio.framework.db.response.HolidaysResult;
import com.lantalio.framework.db.response.HotCitysResult;
import com.lantalio.framework.db.response.HotelCitysUpdateResult;
import com.lantalio.framework.db.update.CountryPrenumUpdateDBDao;
import com.lantalio.framework.db.update.DBUpdateManager;
import com.lantalio.framework.db.update.HolidaysUpdateDBDao;
import com.lantalio.framework.db.update.HotCitysUpdateDBDao;
import com.lantalio.framework.db.update.HotelCityUpdateDBDao;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

public class DataBaseUpdateDeal implements TaskCallback {
	
	/**
	 * Type codes carried by DbConductor; each one selects a service name in startUpdateTask and a
	 * parser in onMsgResult.
	 */
	public static final int UPDATE_TYPE_HOLIDAYS = 1;
	public static final int UPDATE_TYPE_COUNTRYPRENUM = 2;
	public static final int UPDATE_TYPE_HOTELCITY = 3;
	public static final int UPDATE_TYPE_HOTEL_HOTCITY = 4;
	
	/**
	 * Requests counted by deal that have not yet reached onMsgEnd; reset on every deal call.
	 */
	int pendingCount = 0 ;
	/**
	 * Arguments are the server versions for the country prenum, holidays, hotel city and hot city
	 * tables, in that order.
	 */
	public void deal(int cou_ver,int hol_ver,int hot_ver,int htc_ver)
	{
		// If nothing is outdated the count stays 0, no request starts and checkTask is not reached
		// from this class.
		pendingCount = 0 ;
		int cur_cou_ver = CountryPrenumDBDao.getTableVersion();
		int cur_hol_ver = HolidaysDBDao.getInstance().getTableVersion();
		int cur_hot_ver = HotelCityDBDao.getInstance().getTableVersion();
		int cur_htc_ver = HotCitysDBDao.getInstance().getTableVersion();
		// A table is refreshed only when its local version is strictly lower. For example, local
		// 5,5,5,5 against 6,5,7,5 gives pendingCount 2, with requests for country prenum and hotel
		// city.
		if(cur_cou_ver<cou_ver)
		{
			pendingCount++;
		}
		if(cur_hol_ver<hol_ver)
		{
			pendingCount++;
		}
		if(cur_hot_ver<hot_ver)
		{
			pendingCount++;
		}
		if(cur_htc_ver<htc_ver)
		{
			pendingCount++;
		}
		// All requests are counted before any is started, so an early onMsgEnd cannot bring the
		// counter to zero while later requests are still uncounted.
		if(cur_cou_ver<cou_ver)
		{
			startUpdateTask(UPDATE_TYPE_COUNTRYPRENUM);
		}
		if(cur_hol_ver<hol_ver)
		{
			startUpdateTask(UPDATE_TYPE_HOLIDAYS);
		}
		if(cur_hot_ver<hot_ver)
		{
			startUpdateTask(UPDATE_TYPE_HOTELCITY);
		}
		if(cur_htc_ver<htc_ver)
		{
			startUpdateTask(UPDATE_TYPE_HOTEL_HOTCITY);
		}
	}
	private void startUpdateTask(int type)
	{
		// DbConductor keeps the type for the callbacks. Every request passes the empty JSON object
		// "{}" and differs from the others only by service name.
		HotdogConductor conductor = new DbConductor(type, this);
		if (type == UPDATE_TYPE_HOLIDAYS) {
			conductor.setParams(Config.PARAM_HOST,
					"p_updateHolidays", "{}");

		} else if (type == UPDATE_TYPE_COUNTRYPRENUM) {
			conductor.setParams(Config.PARAM_HOST,
					"p_prenumList", "{}");
		} else if (type == UPDATE_TYPE_HOTELCITY) {
			conductor.setParams(Config.PARAM_HOST,
					"h_updateHotelCity", "{}");
		} else if (type == UPDATE_TYPE_HOTEL_HOTCITY) {
			conductor.setParams(Config.PARAM_HOST,
					"p_updateHotCity", "{}");
		}
		// The ADD_ONORDER ticket goes with the submission to ChiefGuard, which then reports
		// progress through this object's callbacks.
		ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor,
				new Ticket(Ticket.RequestFeature.ADD_ONORDER));
	}

	@Override
	public void onMsgStart(AbsConductor conductor, boolean isCacheHit) {

	}

	@Override
	public void onMsgEnd(AbsConductor conductor, boolean isCacheHit) {
		// The cast holds because every conductor given this callback is created as a DbConductor
		// in startUpdateTask.
		int type = ((DbConductor) conductor).type;
		if(type==UPDATE_TYPE_HOLIDAYS
				||type==UPDATE_TYPE_COUNTRYPRENUM||type==UPDATE_TYPE_HOTELCITY||type==UPDATE_TYPE_HOTEL_HOTCITY)
		{
			pendingCount--;
			// Zero means every request counted in deal has ended, so checkTask runs once per
			// batch.
			if(pendingCount==0) {
				DBUpdateManager.getInstance().checkTask();
			}
		}
	}

	@Override
	public void onMsgError(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgRequest(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgCacheHit(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgResult(AbsConductor conductor, boolean isCacheHit) {
		byte[] data = (byte[]) conductor.getResult();
		int type = ((DbConductor) conductor).type;
		// A null payload queues no write for that table.
		if (data != null) {
			try {
				if (type == UPDATE_TYPE_COUNTRYPRENUM) {
					final CountryPrenumResult couResult = JsonUtils.parseObject(new String(
							data, "utf-8"), CountryPrenumResult.class);
					// Parsing happens in the callback, but the database write is deferred to a
					// TimerTask run by DBUpdateManager. A failure there is logged without
					// affecting the other tables.
					if (couResult.data != null) {
						DBUpdateManager.getInstance().addTask(new TimerTask() {
							@Override
							public void run() {
								try {
									CountryPrenumUpdateDBDao.insertAll(couResult.data);
								} catch (Exception e) {
									QLog.e(e);
								}
							}
						});
					}

				} else if (type == UPDATE_TYPE_HOLIDAYS) {
					final HolidaysResult holresult = JsonUtils.parseObject(new String(data, "utf-8"),
							HolidaysResult.class);
					if (holresult.data != null) {
						DBUpdateManager.getInstance().addTask(new TimerTask() {
							@Override
							public void run() {
								try {
									HolidaysUpdateDBDao.getInstance().insertAll(holresult.data);
								} catch (Exception e) {
									QLog.e(e);
								}
							}
						});
					}
				} else if(type==UPDATE_TYPE_HOTEL_HOTCITY)
				{
					final HotCitysResult htcResult = JsonUtils.parseObject(new String(data, "utf-8"),
							HotCitysResult.class);
					if(htcResult.data!=null)
					{
						DBUpdateManager.getInstance().addTask(new TimerTask() {
							@Override
							public void run() {
								try{
									HotCitysUpdateDBDao.getInstance().insertAll(htcResult.data);
								}catch (Exception e) {
									QLog.e(e);
								}
							}
						});
					}

				} else if(type== UPDATE_TYPE_HOTELCITY)
				{
					final HotelCitysUpdateResult hoteCitysResult = JsonUtils.parseObject(new String(data, "utf-8"),
							HotelCitysUpdateResult.class);
					if(hoteCitysResult.data!=null)
					{
						DBUpdateManager.getInstance().addTask(new TimerTask() {
							@Override
							public void run() {
								try{
									// Hotel city data is applied as patches together with the new
									// version, instead of through insertAll like the other tables.
									HotelCityUpdateDBDao.getInstance().batchDealUpdateData(hoteCitysResult.data.patches, hoteCitysResult.data.ver);
								}catch (Exception e)
								{
									QLog.e(e);
								}
							}
						});
					}
				}
			} catch (UnsupportedEncodingException e) {
				// Only the decoding exception is caught. The Java platform is required to support
				// UTF-8, so this branch does not run in practice.
				QLog.e(e);
			}
		}
	}

	@Override
	public void onMsgProgress(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgCancel(AbsConductor conductor, boolean isCacheHit) {
		
	}
}
