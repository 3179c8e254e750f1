/*
 * Keeps the push connection alive according to app and device state. register hooks a
 * foreground/background listener into ApplicationState and a broadcast receiver for connectivity
 * changes and screen-on. Returning to the foreground re-enables reconnects and verifies the
 * connection. Staying in the background for a minute disables reconnects and disconnects on the
 * worker pool. Network and screen events act on the connection only until that background close
 * has happened, and the foreground callback clears it again.
 */
package ctrip.android.serverpush;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 
 * 管理ServerPushConnection
 * 监听网络、屏幕、后台信息
 * 进行后台 1分钟关闭socket连接 app运行中起来重连socket连接，    网络变化重连，  屏幕亮起重连 （后两者需要在后台关闭连接之前）
 *
 */
public class PushServerAliveStrategy {
    private PushServerConnection pushServerConnection;
    private final String ACTION_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Set by the first network-change broadcast, so only later ones trigger a reconnect.
     */
    private boolean isOnce = false;
    private boolean isBackground = false;
    /**
     * True once the background timer has disconnected; while it is set, the receiver ignores
     * screen and network events.
     */
    private boolean isCloseNormal = false;
 
    public void register(Context context, PushServerConnection connection){
        pushServerConnection = connection;
        // The context must be an Application, otherwise this cast throws.
        ApplicationState.init((Application)context).addListener(new ApplicationState.Listener() {
            @Override
            public void onBecameForeground() {
                isBackground = false;
                isCloseNormal = false;
                if (pushServerConnection!=null ) {
                  pushServerConnection.enableReconnect();
                  pushServerConnection.verify();
                }
            }

            @Override
            public void onBecameBackground() {
                isBackground = true;
                if (ApplicationState.get() != null && ApplicationState.get().getHandler() != null)
                ApplicationState.get().getHandler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    // Checked again after the minute, so a return to the foreground in between,
                    // which clears isBackground, cancels the close.
                    if (isBackground) {
                      // The disconnect is handed to the worker pool rather than run on the
                      // main-thread handler.
                      ConnectionExcuteService.instance.runOn(new Runnable() {
                        @Override
                        public void run() {
                          if (pushServerConnection != null) {
                            pushServerConnection.disableReconnect();
                            pushServerConnection.disconnect();
                            isCloseNormal = true;
                          }
                        }
                      });
                    }
                  }
                }, 60*1000L);
            }
        });

        AliveReceiver receiver=new AliveReceiver();
        IntentFilter aliveFilter = new IntentFilter();
        aliveFilter.addAction(ACTION_NET_CHANGE);
        aliveFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(receiver,aliveFilter);
    }

    private void onNetworkChanage(){
        if (pushServerConnection != null && isOnce) {
            pushServerConnection.reconnect();
        }
        isOnce = true;
    }

    private void onScreen(){
        if (pushServerConnection != null ) {
            pushServerConnection.verify();
        }
    }
      
    public class AliveReceiver extends BroadcastReceiver{
        private AliveReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
             
            if(intent==null) return;
              
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    if (!isCloseNormal) {
                          onScreen();
                    }
            }else if(ACTION_NET_CHANGE.equals(intent.getAction())){
                  if (!isCloseNormal) {
                        onNetworkChanage();
                  }
            }
        }
    }

}
