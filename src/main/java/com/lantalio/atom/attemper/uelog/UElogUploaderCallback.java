/*
 * Receives the task events of the log-upload conductor built in UElogUploader. Every callback body
 * is empty, so start, request, progress, result, cache-hit, error, cancel and end events have no
 * effect, and the upload outcome is neither checked nor retried here.
 */
package com.lantalio.atom.attemper.uelog;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;

public class UElogUploaderCallback implements TaskCallback{

	@Override
	public void onMsgStart(AbsConductor from, boolean fromCacheThread) {
	}

	@Override
	public void onMsgRequest(AbsConductor from, boolean fromCacheThread) {
		
		
	}

	@Override
	public void onMsgError(AbsConductor from, boolean fromCacheThread) {
		
	}

	@Override
	public void onMsgCancel(AbsConductor from, boolean fromCacheThread) {
		
		
	}

	@Override
	public void onMsgEnd(AbsConductor from, boolean fromCacheThread) {
	}

	@Override
	public void onMsgResult(AbsConductor from, boolean fromCacheThread) {
		
		
	}

	@Override
	public void onMsgProgress(AbsConductor from, boolean fromCacheThread) {
	
	}

	@Override
	public void onMsgCacheHit(AbsConductor from, boolean fromCacheThread) {
		
	}

}
