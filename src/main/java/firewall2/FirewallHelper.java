/*
 * Keeps a process-wide Context and ClientInfoProvider in static fields and starts FirewallService
 * with that Context. init must run first, otherwise appContext is null and startFirewallService
 * throws NullPointerException.
 */
package firewall2;

import android.content.Context;
import android.content.Intent;

import com.ctrip.infosec.firewall.v2.sdk.service.FirewallService;

public class FirewallHelper
{

	private static ClientInfoProvider config;

	private static Context appContext;

	public static ClientInfoProvider getConfig()
	{
		return config;
	}

	public static Context getAppContext()
	{
		return appContext;
	}

	public static void init(Context context, ClientInfoProvider clientInfoProvider)
	{
		appContext = context;
		config = clientInfoProvider;
	}

	public static void startFirewallService()
	{
		appContext.startService(new Intent(appContext, FirewallService.class));
	}
}
