/*
 * Routes activity results back to callbacks given per launch. Each launch stores its callback in
 * the singleton Register under a fresh random request code. The host activity must forward its
 * onActivityResult to ActivityStarter.onActivityResult, which finds that code, runs the callback
 * once and drops the entry.
 */
package ctrip.business.pic.support;

import android.content.Intent;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Random;

public class ActivityStarter {
	private static final String TAG = "ActivityStarter";

	public static void startActivityForResult(FragmentActivity context, Intent intent, OnActivityResultCallback callback) {
		startActivityForResult(context, intent,0,callback);
	}

	/**
	 * The int passed here is stored beside the callback and later handed to the callback as its
	 * requestCode argument; the code actually sent to the activity is the generated registry key.
	 */
	public static void startActivityForResult(FragmentActivity context, Intent intent,int resultCode, OnActivityResultCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("callback can not be null");
		}
		context.startActivityForResult(intent, Register.getInstance().put(callback,resultCode));
	}

	/**
	 * Returns true only for codes issued by the Register, so the caller can skip its own handling;
	 * the entry is removed after the callback runs, so each code fires at most once.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		final Register register = Register.getInstance();
		if (register.containsKey(requestCode)) {
			Pair<OnActivityResultCallback, Integer> callbackPair = register.get(requestCode);
			callbackPair.first.onActivityResult(callbackPair.second, resultCode, data);
			register.remove(requestCode);
			return true;
		}
		return false;
	}

	private ActivityStarter() {

	}

	public interface OnActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public static class Register {

		private SparseArray<Pair<OnActivityResultCallback, Integer>> mMap;

		private static Register instance;

		private Register() {
			mMap = new SparseArray<Pair<OnActivityResultCallback, Integer>>();
		}

		synchronized static Register getInstance() {

			if (instance == null) {
				instance = new Register();
			}

			return instance;
		}

		boolean containsKey(int resultCode) {
			return mMap.indexOfKey(resultCode) >= 0;
		}

		/**
		 * Valid keys lie in 1 to 32767. A first draw from 0 to 99999 such as 50000 is rejected,
		 * and retries then draw from the whole int range until a free key appears.
		 */
		Integer genKey() {
			Integer key;
			Random random = new Random();
			key = random.nextInt(100000);
			while (!isValidKey(key)) {
				key = random.nextInt();
			}
			return key;
		}

		Pair<OnActivityResultCallback, Integer> get(int resultCode) {
			return mMap.get(resultCode);
		}

		boolean isValidKey(int key) {
			if (key <= 0) {
				return false;
			}
			if (key > 32767) {
				return false;
			}
			return !containsKey(key);
		}

		synchronized int put(OnActivityResultCallback callback,int callbackParam) {
			int key = genKey();
			mMap.put(key, new Pair<OnActivityResultCallback, Integer>(callback,callbackParam));
			if (mMap.size() > 2) {
				String message = String.format("ActivityStarter has %d callbacks, make sure it's not leaking.",
						mMap.size());
				LogUtil.e(TAG, message);
				if (Env.isTestEnv()) {
					Toast.makeText(FoundationContextHolder.getContext(), message, Toast.LENGTH_LONG).show();
				}
			}

			return key;
		}

		void remove(int resultCode) {

			mMap.remove(resultCode);

		}

	}

}
