/*
 * Launcher used in debug setups that sets up QGlobalEnv from the host's GlobalEnv and then jumps
 * to RnDebugActivity. Every IEnv getter passes through to GlobalEnv on each call, except getType,
 * which is fixed when the activity is created, and the pid and vid values, which are fixed
 * strings. The activity finishes itself right after starting the debug screen.
 */
package com.lantalio.react.atom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.react.devsupport.RnDebugActivity;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.env.QGlobalEnv;

public class AtomDebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Computed once up front, so getType returns the same value even if GlobalEnv changes
		// later; throws if no environment flag is set.
		final EnvType type = getEnvType(GlobalEnv.getInstance());
		QGlobalEnv.getInstance().init((Application) QApplication.getContext().getApplicationContext(), new IEnv() {
			@Override
			public String getUid() {
				return GlobalEnv.getInstance().getUid();
			}

			@Override
			public String getUUid() {
				return GlobalEnv.getInstance().getUUID();
			}

			@Override
			public String getGid() {
				return GlobalEnv.getInstance().getGid();
			}

			@Override
			public String getCid() {
				return GlobalEnv.getInstance().getCid();
			}

			// 设备的唯一标示
			@Override
			public String getMac() {
				return GlobalEnv.getInstance().getMac();
			}

			@Override
			public String getSid() {
				return GlobalEnv.getInstance().getSid();
			}

			//获取用户的schemeid
			@Override
			public String getScheme() {
				return GlobalEnv.getInstance().getScheme();
			}

			@Override
			public EnvType getType() {
				return type;
			}

			@Override
			public String getUserId() {
				return GlobalEnv.getInstance().getUserId();
			}

			@Override
			public String getPid() {
				// A fixed value, not read from GlobalEnv.
				return "66666";
			}

			@Override
			public String getVid() {
				return "60001666";
			}
		});

		// Finishing right after the launch keeps this launcher out of the back stack.
		startActivity(new Intent(this, RnDebugActivity.class));
		finish();
	}

	/**
	 * Checked in order release, beta, dev, so release wins when more than one flag is true.
	 */
	private EnvType getEnvType(GlobalEnv globalEnv) {
		if (globalEnv.isRelease()) {
			return EnvType.RELEASE;
		}

		if (globalEnv.isBeta()) {
			return EnvType.BETA;
		}

		if (globalEnv.isDev()) {
			return EnvType.DEV;
		}

		throw new IllegalStateException("Can't init react sdk.");
	}
}
