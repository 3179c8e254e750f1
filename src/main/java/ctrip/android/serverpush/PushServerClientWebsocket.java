/*
 * Bridges a ServerPush websocket session to the shared push-client API: it turns connection events
 * into trace logs and routes each incoming message to listeners kept by business code. The
 * constructor creates the ServerPush and makes this object its event handler. init copies identity
 * and timing settings from a PushServerConfig, and startServerPush then opens the wss connection,
 * so init must run first. onOpened, onReconnect and startServerPush share the isFirstStarting and
 * isReconnecting flags to decide which connection events get logged. Every trace also records the
 * isBackground flag, which the application-state listener added in register keeps current.
 */
package ctrip.android.serverpush;

import android.app.Application;
import android.content.Context;

import com.ctrip.serverpush.ServerPush;
import com.ctrip.serverpush.ServerPushEventHandler;
import com.ctrip.serverpush.UserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServerClientWebsocket extends PushServerClient implements ServerPushEventHandler {

   public static ChangeQuickRedirect changeQuickRedirect;
   private static final String STATUS_CONNECTING = "Connecting";
   private static final String STATUS_SUCCESS = "Success";
   private static final String STATUS_ERROR = "Error";
   private PushServerConfig pushServerConfig;
   /**
    * Keyed by business code. ConcurrentHashMap rejects null keys and values, so registering,
    * looking up or removing with null throws NullPointerException.
    */
   private ConcurrentHashMap<String, ServerPushMessageListener> callbackMap;
   private ServerPush serverPush;
   private ServerPushLogger serverPushLogger;
   private static final String STATUS_RECONNECTING = "Reconnecting";
   /**
    * Written only by the foreground/background listener from register. It is read to fill the
    * is_background log value and to decide whether reopen and reconnect events are suppressed.
    */
   boolean isBackground = false;
   /**
    * True from a reconnect callback until the next successful open; while it is set, repeated
    * onReconnect calls write no trace.
    */
   private boolean isReconnecting = false;
   /**
    * Set by startServerPush and cleared by the first onOpened or onReconnect after it, whichever
    * comes first, so only that one event is reported with is_first_time 1.
    */
   private boolean isFirstStarting = true;
   /**
    * onOpened subtracts this from the current time only for the first open after startServerPush.
    */
   private long startConnectingTimestamp = 0;

   public PushServerClientWebsocket() {
      super();
      callbackMap = new ConcurrentHashMap<String, ServerPushMessageListener>();
      serverPush = new ServerPush();
      serverPush.initialize();
      // Routes every connection and message callback of this ServerPush to the overriding handler
      // methods of this class.
      serverPush.setEventHandler(this);
   }

   @Override
   public void connectIfNeed() {

   }

   @Override
   public PushServerConfig getPushServerConfig() {
      return pushServerConfig;
   }

   @Override
   public ServerPushMessageListener getPushServerListener(String clientCode) {
      // When the PatchProxy call reports isSupported, its result replaces the method body; the
      // same guard opens each patched method in this class.
      PatchProxyResult result = PatchProxy.proxy(new Object[]{clientCode}, this, changeQuickRedirect, false, 28069,
            new Class[]{String.class});
      if (result.isSupported) {
         return (ServerPushMessageListener) result.result;
      }
      return callbackMap.get(clientCode);
   }

   @Override
   public ServerPushLogger getServerPushLogger() {
      return serverPushLogger;
   }

   @Override
   public void init(PushServerConfig pushServerConfig) {
      if(PatchProxy.proxy(new Object[]{pushServerConfig}, this, changeQuickRedirect, false, 28070,
            new Class[]{PushServerConfig.class}).isSupported){
         return;
      }
      if (serverPush == null) {
         logError("init: serverPush == null");
         return;
      }
      // The argument must be non-null: it is stored and its clientId is read at once, with no null
      // check.
      this.pushServerConfig = pushServerConfig;
      UserInfo userInfo = new UserInfo();
      userInfo.acid = this.pushServerConfig.clientId;
      // getResource joins platform, app id, app version and resource version into one string.
      userInfo.resource = this.pushServerConfig.getResource();
      userInfo.type = "SERVERPUSH";
      System.out.println("[WSK]: ServerPush clientId = " + userInfo.acid);
      serverPush.setUserInfo(userInfo);
      // These settings are applied to the ServerPush instance here, so they are in place only if
      // init runs before startServerPush calls connect.
      serverPush.setConnectionOpenTimeout(10 * 1000);
      serverPush.setPingInterval(30 * 1000);
      serverPush.setPingTimeout(30 * 1000);
      serverPush.setReconnectDelay(100);
      serverPush.setReconnectDelayMax(15 * 1000);
      serverPush.setReconnectAttempts(-1);
   }

   @Override
   public boolean isConnected() {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28074, new Class[]{});
      if(result.isSupported){
         return (Boolean) result.result;
      }
      if (serverPush == null) {
         return false;
      }
      // Reflects the ServerPush open state directly; neither connection flag of this class is
      // consulted.
      return serverPush.opened();
   }

   /**
    * Wraps a message as an Error connection-status trace; like every trace, it is dropped when no
    * logger is set.
    */
   void logError(String message) {
      if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 28081,
            new Class[]{String.class}).isSupported) {
         return;
      }
      Map<String, String> logParam = new HashMap<>();
      logParam.put("type", "websocket");
      logParam.put("status", STATUS_ERROR);
      logParam.put("message", message);
      logParam.put("is_background", isBackground ? "1" : "0");
      logTrace("o_serverpush_connection_status", logParam);
   }

   void logTrace(String key, Map<String, String> valueMap) {
      if (PatchProxy.proxy(new Object[]{key, valueMap}, this, changeQuickRedirect, false, 28082,
            new Class[]{String.class, Map.class}).isSupported) {
         return;
      }
      // With no logger set through setServerPushLogger, traces are discarded, not queued.
      if (getServerPushLogger() != null) {
         getServerPushLogger().logTrace(key, valueMap);
      }
   }

   @Override
   public void onClosed(ServerPush serverPush1) {
      if (PatchProxy.proxy(new Object[]{serverPush1}, this, changeQuickRedirect, false, 28076,
            new Class[]{ServerPush.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush 已经关闭");
   }

   @Override
   public void onError(ServerPush serverPush1, String error) {
      if (PatchProxy.proxy(new Object[]{serverPush1, error}, this, changeQuickRedirect, false, 28080,
            new Class[]{ServerPush.class, String.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush 收到异常消息: error:" + error);
      // No connection flag changes here, so any following reconnect or open is logged by the usual
      // rules.
      logError("onError: " + error);
   }

   @Override
   public void onMessage(ServerPush serverPush1, String bizcode, String data) {
      if (PatchProxy.proxy(new Object[]{serverPush1, bizcode, data}, this, changeQuickRedirect, false, 28079,
            new Class[]{ServerPush.class, String.class, String.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush 收到消息: bizCode:" + bizcode + ", data:" + data);
      ServerPushMessage serverPushMessage = new ServerPushMessage();
      serverPushMessage.bizCode = bizcode;
      serverPushMessage.messageData = data;
      // The business-code listener runs first, then the one registered under
      // universalBizCode_inner. Both get the same message object. If the bizcode is that key
      // itself, the same listener is called twice, and a null bizcode makes the map lookup throw.
      ServerPushMessageListener listener = getPushServerListener(serverPushMessage.bizCode);
      if (listener != null) {
         listener.onReceiveMessage(serverPushMessage);
      }
      ServerPushMessageListener universalListener = getPushServerListener("universalBizCode_inner");
      if (universalListener != null) {
         universalListener.onReceiveMessage(serverPushMessage);
      }
      // The trace is written only after both listeners return, so an exception from a listener
      // skips it.
      HashMap<String, String> logParam = new HashMap<>();
      logParam.put("bizcode", serverPushMessage.bizCode);
      logParam.put("message", serverPushMessage.messageData);
      logParam.put("type", "websocket");
      logParam.put("is_background", isBackground ? "1" : "0");
      logTrace("o_serverpush_receive_message", logParam);
   }

   @Override
   public void onOpened(ServerPush serverPush1) {
      if (PatchProxy.proxy(new Object[]{serverPush1}, this, changeQuickRedirect, false, 28075,
            new Class[]{ServerPush.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush 打开成功");
      // Clearing this lets the next run of reconnect callbacks log its first onReconnect again.
      isReconnecting = false;
      // The flag is captured before it is cleared. Example: startServerPush at 1000 and onOpened
      // at 1350 with no reconnect between gives is_first_time 1 and elapsed 350. If onReconnect
      // ran first, it already cleared the flag, so this open logs is_first_time 0 and elapsed 0.
      boolean isFirstTime = isFirstStarting;
      long elapsed = 0;
      if (isFirstStarting) {
         isFirstStarting = false;
         elapsed = System.currentTimeMillis() - startConnectingTimestamp;
      }
      // A first open is always logged. Later opens are skipped only when the static
      // disableBackgroundLog flag is set and the app is in the background. The flag updates above
      // still happen in that case.
      if (PushServerClient.disableBackgroundLog && !isFirstTime && isBackground) {
         // 禁用背景启动的重连log
         return;
      }
      Map<String, String> logParam = new HashMap<>();
      logParam.put("type", "websocket");
      logParam.put("status", STATUS_SUCCESS);
      logParam.put("is_first_time", isFirstTime ? "1" : "0");
      logParam.put("elapsed", String.valueOf(elapsed));
      logParam.put("is_background", isBackground ? "1" : "0");
      logTrace("o_serverpush_connection_status", logParam);
   }

   @Override
   public void onReconnect(ServerPush serverPush1, int made, int delay, String reason) {
      if (PatchProxy.proxy(new Object[]{serverPush1, made, delay, reason}, this, changeQuickRedirect, false, 28077,
            new Class[]{ServerPush.class, int.class, int.class, String.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush 准备重连: made:" + made + ", delay:" + delay + ", reason:" + reason);
      boolean isFirstTime = false;
      boolean isShouldLog = true;
      // Example after startServerPush: the first onReconnect is logged with is_first_time 1. A
      // second one before any open finds isReconnecting true and is skipped. After onOpened clears
      // it, the next onReconnect is logged with is_first_time 0, unless the app is in the
      // background and disableBackgroundLog is set.
      if (isFirstStarting) {
         isFirstStarting = false;
         isFirstTime = true;
      } else {
         if (isReconnecting == true || (PushServerClient.disableBackgroundLog && isBackground)) {
            // 正在重连 || 禁用背景启动的重连log（即不禁用前景）
            isShouldLog = false;
         }
      }
      // Set even when logging is skipped, so a run of retries produces at most one trace until the
      // next open or startServerPush.
      isReconnecting = true;
      if (isShouldLog) {
         Map<String, String> logParam = new HashMap<>();
         logParam.put("type", "websocket");
         logParam.put("status", STATUS_RECONNECTING);
         logParam.put("is_first_time", isFirstTime ? "1" : "0");
         logParam.put("message", reason);
         logParam.put("is_background", isBackground ? "1" : "0");
         logTrace("o_serverpush_connection_status", logParam);
      }
   }

   @Override
   public void onReconnecting(ServerPush serverPush1) {
      if (PatchProxy.proxy(new Object[]{serverPush1}, this, changeQuickRedirect, false, 28078,
            new Class[]{ServerPush.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush 正在重连");
   }

   void register(Context context) {
      if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28083,
            new Class[]{Context.class}).isSupported) {
         return;
      }
      // The context must be an Application instance, or this cast throws ClassCastException; each
      // call passes a new listener to addListener.
      ApplicationState.init((Application) context).addListener(new ApplicationState.Listener() {
         public void onBecameForeground() {
            isBackground = false;
         }

         public void onBecameBackground() {
            isBackground = true;
         }
      });
   }

   @Override
   public void registerPushServerListener(String clientCode, ServerPushMessageListener listener) {
      if (PatchProxy.proxy(new Object[]{clientCode, listener}, this, changeQuickRedirect, false, 28072,
            new Class[]{String.class, ServerPushMessageListener.class}).isSupported) {
         return;
      }
      // A second registration for the same clientCode replaces the earlier listener.
      callbackMap.put(clientCode, listener);
   }

   @Override
   public void removePushServerListener(String clientCode) {
      if (PatchProxy.proxy(new Object[]{clientCode}, this, changeQuickRedirect, false, 28073,
            new Class[]{String.class}).isSupported) {
         return;
      }
      callbackMap.remove(clientCode);
   }

   @Override
   public void setPushServerConnection(PushServerConnection pushServerConnection) {

   }

   @Override
   public void setServerPushLogger(ServerPushLogger pushServerLogger) {
      serverPushLogger = pushServerLogger;
   }

   @Override
   public void startServerPush(Context context) {
      if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28071,
            new Class[]{Context.class}).isSupported) {
         return;
      }
      System.out.println("[WSK]: ServerPush startServerPush");
      // Both checks return before any flag is reset or the Connecting trace is sent, so a failed
      // start leaves the previous state as it was.
      if (serverPush == null) {
         logError("startServerPush: serverPush == null");
         return;
      }
      if (pushServerConfig == null) {
         logError("startServerPush: pushServerConfig == null");
         return;
      }
      // Resetting both flags makes this connection's first open or reconnect be reported as a
      // first event, even after an earlier session.
      isFirstStarting = true;
      isReconnecting = false;

      Map<String, String> logParam = new HashMap<>();
      logParam.put("type", "websocket");
      logParam.put("status", STATUS_CONNECTING);
      logParam.put("is_background", isBackground ? "1" : "0");
      logTrace("o_serverpush_connection_status", logParam);


      String uri = "wss://" + pushServerConfig.getWebsocketHost() + "/ws-xmpp";
      System.out.println("[WSK]: ServerPush uri = " + uri);
      // Taken right before connect, so elapsed in onOpened measures only the connection attempt.
      startConnectingTimestamp = System.currentTimeMillis();
      serverPush.connect(uri);
      // register runs after connect, so isBackground keeps its current value until its listener
      // fires; that value is false for a new instance.
      register(context);
   }
}
