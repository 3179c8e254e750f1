/*
 * Forwards every INQE call to a base engine given to the constructor or to attachBaseNQE. Until a
 * base is attached, each void call does nothing and each getter returns -1 (-1L or -1.0 for the
 * long and double getters). Callers can therefore hold and use this object before the real engine
 * exists and switch it over later without changing their references.
 */
package ctrip.wireless.android.nqelib.api;

import ctrip.wireless.android.nqelib.INQEUpdateHandler;
import ctrip.wireless.android.nqelib.NQEMetrics;

import java.util.Map;

public class DelegatingNQE implements INQE
{
	//////////////////////// field ////////////////////////

	INQE mBase;

	//////////////////////// method ////////////////////////

	public DelegatingNQE()
	{
	}

	public DelegatingNQE(INQE base)
	{
		mBase = base;
	}

	public void attachBaseNQE(INQE nqe)
	{
		mBase = nqe;
	}

	//////////////////////// INQE interface ////////////////////////

	@Override
	public void addMetrics(NQEMetrics metrics)
	{
		if (mBase == null)
		{
			return;
		}
		mBase.addMetrics(metrics);
	}

	@Override
	public void addUpdateHandler(INQEUpdateHandler handler)
	{
		if (mBase == null)
		{
			return;
		}
		mBase.addUpdateHandler(handler);
	}

	@Override
	public int getCacheNetQuality()
	{
		if (mBase == null)
		{
			// -1 here means no base is attached, not a measured quality.
			return -1;
		}
		return mBase.getCacheNetQuality();
	}

	@Override
	public int getCalcNetQuality()
	{
		if (mBase == null)
		{
			return -1;
		}
		return mBase.getCalcNetQuality();
	}

	@Override
	public double getHttpRttByWeight()
	{
		if (mBase == null)
		{
			return -1;
		}
		return mBase.getHttpRttByWeight();
	}

	@Override
	public long getQualityTypeUpdateReason()
	{
		if (mBase == null)
		{
			return -1L;
		}
		return mBase.getQualityTypeUpdateReason();
	}

	@Override
	public double getSuccessRateByWeight()
	{
		if (mBase == null)
		{
			return -1;
		}
		return mBase.getSuccessRateByWeight();
	}

	@Override
	public double getTcpRttByWeight()
	{
		if (mBase == null)
		{
			return -1;
		}
		return mBase.getTcpRttByWeight();
	}

	@Override
	public void removeUpdateHandler(INQEUpdateHandler handler)
	{
		if (mBase == null)
		{
			return;
		}
		mBase.removeUpdateHandler(handler);
	}

	@Override
	public void updateConfig(Map<String, Object> config)
	{
		if (mBase == null)
		{
			return;
		}
		mBase.updateConfig(config);
	}

	@Override
	public void updateNetworkReachabilityStatus(int status)
	{
		if (mBase == null)
		{
			return;
		}
		mBase.updateNetworkReachabilityStatus(status);
	}

	@Override
	public void updateQualityTypeIfNeed()
	{
		if (mBase == null)
		{
			return;
		}
		mBase.updateQualityTypeIfNeed();
	}
}
