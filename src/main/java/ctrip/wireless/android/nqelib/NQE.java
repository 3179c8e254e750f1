/*
 * Java front for the native nqelib network-quality engine, shared as one instance. The static
 * block tries to load the library and only logs a failure, so later native calls would then throw
 * UnsatisfiedLinkError. Metric input, handler registration, reachability changes and quality
 * refreshes are posted to one HandlerThread, so they reach native code one at a time and in call
 * order. Getters and updateConfig call native code directly on the caller's thread. Native code
 * gets the dispatcher through getHandler and notifies through it, and the dispatcher forwards each
 * update to every registered handler.
 */
package ctrip.wireless.android.nqelib;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.Keep;

import ctrip.wireless.android.nqelib.api.INQE;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NQE implements INQE
{
	static
	{
		try
		{
			//加载 nqelib 动态库文件，参数为库名除"lib"前缀和'.so'后缀的部分
			System.loadLibrary("nqelib");
		}
		catch (Throwable e)
		{
			Log.e("NQE", "loadLibrary nqelib error: " + e);
		}
	}

	/**
	 * The static block comes earlier in the class text, so the library load is attempted before
	 * this constructor starts the worker thread.
	 */
	private final static NQE instance = new NQE();

	public static NQE getInstance()
	{
		return instance;
	}

	//////////////////////// field ////////////////////////

	/** 是否已注册更新回调 */
	private boolean registered = false;
	private final Handler workHandler;
	/**
	 * Copy-on-write, so the dispatcher can iterate on whatever thread native code calls from while
	 * the worker thread adds or removes handlers.
	 */
	private final List<INQEUpdateHandler> updateHandlers = new CopyOnWriteArrayList<>();
	private final INQEUpdateHandler dispatcher;

	private NQE()
	{
		HandlerThread thread = new HandlerThread("NQEHandlerThread");
		thread.start();
		workHandler = new Handler(thread.getLooper());
		// One stable callback object is handed to native code; it forwards each update to the
		// handlers in the order they were added.
		dispatcher = new INQEUpdateHandler()
		{
			@Override
			public void onNQEUpdate(int oldType, int newType, NQEMetrics newMetrics, int entry)
			{
				for (INQEUpdateHandler handler : updateHandlers)
				{
					handler.onNQEUpdate(oldType, newType, newMetrics, entry);
				}
			}
		};
	}

	//////////////////////// NQE interface ////////////////////////

	@Override
	public void addMetrics(final NQEMetrics metrics)
	{
		// Null metrics and metrics whose source is 0 are dropped before anything is queued.
		if (metrics == null || metrics.source == 0 || workHandler == null)
		{
			return;
		}
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				addMetrics0(metrics);
			}
		});
	}

	@Override
	public void addUpdateHandler(final INQEUpdateHandler handler)
	{
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Native registration happens lazily on the first addUpdateHandler, even when the
				// handler is null. If it returns false, the next call tries again; the flag is
				// only touched on the worker thread.
				if (!registered)
				{
					registered = registerUpdateHandler0();
				}

				if (handler != null)
				{
					updateHandlers.add(handler);
				}
			}
		});
	}

	@Override
	public int getCacheNetQuality()
	{
		return getCacheNetQuality0();
	}

	@Override
	public int getCalcNetQuality()
	{
		long begin = System.currentTimeMillis();
		// The native calculation runs synchronously on the calling thread, not on workHandler.
		int result = calcNetQuality0();
		long end = System.currentTimeMillis();
		String log = "getCalcNetQuality cost: " + (end - begin) + "ms";
		return result;
	}

	/**
	 * 供native层获取handle
	 *
	 * @return 回调函数
	 */
	@Keep
	public INQEUpdateHandler getHandler()
	{
		// Returns the same dispatcher every time, so the reference native code keeps stays valid.
		return dispatcher;
	}

	@Override
	public double getHttpRttByWeight()
	{
		return getHttpRttByWeight0();
	}

	@Override
	public long getQualityTypeUpdateReason()
	{
		return getQualityTypeUpdateReason0();
	}

	@Override
	public double getSuccessRateByWeight()
	{
		return getSuccessRateByWeight0();
	}

	@Override
	public double getTcpRttByWeight()
	{
		return getTcpRttByWeight0();
	}

	@Override
	public void removeUpdateHandler(final INQEUpdateHandler handler)
	{
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (handler != null)
				{
					updateHandlers.remove(handler);
				}
			}
		});
	}

	@Override
	public void updateConfig(Map<String, Object> config)
	{
		// A null or empty map is skipped; otherwise the map goes to native code synchronously on
		// the caller's thread.
		if (config == null || config.isEmpty())
		{
			return;
		}
		updateConfig0(config);
	}

	@Override
	public void updateNetworkReachabilityStatus(final int status)
	{
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				updateNetworkReachabilityStatus0(status);
			}
		});
	}

	@Override
	public void updateQualityTypeIfNeed()
	{
		workHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				updateQualityTypeIfNeed0();
			}
		});
	}

	//////////////////////// C interface ////////////////////////

	/**
	 * C层计算网络质量类型
	 *
	 * @return 网络质量类型
	 */
	private native int calcNetQuality0();

	private native int getCacheNetQuality0();

	private native double getHttpRttByWeight0();

	private native long getQualityTypeUpdateReason0();

	private native double getSuccessRateByWeight0();

	private native double getTcpRttByWeight0();

	native private void addMetrics0(NQEMetrics metrics);

	/**
	 * 注册网络质量类型变化通知
	 *
	 * @return 是否注册成功
	 */
	private native boolean registerUpdateHandler0();

	private native void updateConfig0(Map<String, Object> config);

	private native void updateNetworkReachabilityStatus0(int status);

	/**
	 * 通知 C 层更新网络质量类型
	 */
	private native void updateQualityTypeIfNeed0();
}
