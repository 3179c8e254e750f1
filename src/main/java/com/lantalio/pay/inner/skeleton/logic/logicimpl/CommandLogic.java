/*
 * Finds commands sent with the pay data by name and runs the ones it knows. Only shouldLogin has
 * an action: it shows a login dialog with the command's message when the user is not validated.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

/**
 * 在这处理command信息
 */
public class CommandLogic extends BaseLogic {
	// 需要使用登录信息的命令
	public static final String SHOULD_LOGIN_COMMAND = "shouldLogin";

	/**
	 * Scans the list in order and returns the first command whose name matches; returns null for
	 * an empty name or when nothing matches.
	 */
	public PayInfo.Command getCommand(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		ArrayList<PayInfo.Command> commandList = getDataSource().getPayThrough().command;
		if (!ArrayUtils.isEmpty(commandList)) {
			for (PayInfo.Command item : commandList) {
				if (name.equals(item.name)) {
					return item;
				}
			}
		}
		return null;
	}

	public void doCommand(PayInfo.Command command) {
		if (command == null) {
			return;
		}
		// Commands with any other name are ignored.
		if (SHOULD_LOGIN_COMMAND.equals(command.name)) {
			doCommonForLogin(command);
		}
	}
	
	private void doCommonForLogin(PayInfo.Command command) {
		// A user who is already validated gets no dialog.
		if (UCUtils.getInstance().userValidate()) {
			return;
		}
		getLogicManager().mLargePayLogic.showShouldLoginDialog(command.msg);
	}

	/**
	 * No state to set up, since getCommand reads the command list from the data source on each
	 * call.
	 */
	@Override
	public void onCashierCreate() {
		
	}
}
