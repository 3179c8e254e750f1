/*
 * Invisible activity that starts a background thread to run a LoginTask and an upgrade check with
 * its launch intent, then finishes at once.
 */
package com.lantalio.atom.attemper;

import android.os.Bundle;

import com.lantalio.atom.attemper.login.LoginTask;
import com.lantalio.atom.attemper.pupgrade.callback.UpgradeManager;
import com.lantalio.core.basectx.activity.QActivity;

public class SchemeDispatch extends QActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			@Override
			public void run() {
				new LoginTask().run(getIntent());
				UpgradeManager.getInstance().check(AttemperApp.getContext(),getIntent());
			}
		}).start();
		// Finishing does not stop the started thread, so the login and upgrade work completes
		// after the activity is gone.
		finish();
	}

}
