/*
 * Queues one upload request for a string of UE log data. The string becomes the behaviors field of
 * a UElogParam, which is serialized to JSON and set on a HotdogConductor with the GlobalEnv URL
 * and Config.PARAM_UPLOAD_LOG. The request then goes to ChiefGuard with an ADD_ONORDER Ticket, and
 * uploadLog does not wait for it.
 */
package com.lantalio.atom.attemper.uelog;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;

public class UElogUploader {
	
	public static void uploadLog(String logs) {
		HotdogConductor conductor = new HotdogConductor(new UElogUploaderCallback()); 
		UElogParam param = new UElogParam();
		param.behaviors = logs;
		
		String jsonParam = JsonUtils.toJsonString(param);
		String domain = GlobalEnv.getInstance().getHotDogUrl();
		conductor.setParams(domain, Config.PARAM_UPLOAD_LOG, jsonParam);
		Ticket ticket = new Ticket(Ticket.RequestFeature.ADD_ONORDER);
		ChiefGuard.getInstance().addTask(AttemperApp.getContext(), conductor, ticket);	
	}

}
