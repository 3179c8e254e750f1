/*
 * Supplies the default ServerIPStrategy, which picks a server address and port for each task and
 * routes task outcomes back to the IP pool. Addresses follow a fixed priority: the AWS override,
 * then the Akamai-only address, then IPPoolManager's weighted pick, then the first global default
 * server. ipFrom records where the last pool pick came from. That value is shared across calls
 * through the single static strategy instance.
 */
package ctrip.business.ipstrategyv2;

import android.text.TextUtils;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;

import java.util.List;

/**
 * Description : process each task connection strategy
 */
public class IPStrategyDispatcher {

  public static final String TAG = "SOTPConnection-IPStrategyDispatcher";

  static ServerIPStrategy defaultServerIPStrategy = new ServerIPDefault();

  public static ServerIPStrategy getDefaultServerIPStrategy() {
    return defaultServerIPStrategy;
  }

  /**
   * Logs the outcome, then hands it to the pool so its weights can reflect the result.
   */
  static void reportTaskResult(String ip, int port, TaskFailEnum failEnum){
    CommLogUtil.e(TAG,"报告task完毕："+failEnum);
    IPPoolManager.INSTANCE().reportTaskResult(ip,port,failEnum);
  }

  /*********************** ServerIPDefault ***********************/
  public static class ServerIPDefault implements ServerIPStrategy{
    /**
     * Set only on the pool path; AWS and Akamai returns keep the previous value.
     */
    String ipFrom = "";
    /**
     * defaultHost is not read; the address comes only from the sources below.
     */
    @Override
    public String getIPForTask(Task task,String defaultHost) {

      //只要连接aws走aws
      if(AWSManager.isAWSEnable()){
        return AWSManager.getAWSIP();
      }

      if(AkamaiManager.isOnlyAkamai()){
        return AkamaiManager.AKAMAI_DEFAULT_ADDRESS;
      }

      String ipAddr = IPPoolManager.INSTANCE().getIPForTask(task);
      ipFrom = IPPoolManager.INSTANCE().getIPFrom();
      CommLogUtil.e(TAG,"getIPForTask:"+ipAddr);
      //兜底
      if(TextUtils.isEmpty(ipAddr)){
        // Used only when the pool gives no address; if this list is null or empty, the empty pool
        // result is returned unchanged.
        List<String> ipList = CommConfig.getInstance().getDefaultGlobalServerList();
        if(ipList != null && !ipList.isEmpty()){
          ipAddr = ipList.get(0);
        }
      }
      return ipAddr;
    }

    /**
     * seq and defaultPort are ignored; the port always comes from IPWeightManager.
     */
    @Override
    public int getPortForTask(Task task,int seq, int defaultPort) {
      int port = IPWeightManager.getInstance().getPortForTask(task);
      CommLogUtil.e(TAG,"getPortForTask:"+port);
      return port;
    }

    @Override
    public String getIpFrom() {
      // Reports "specifiedIp" before any pool pick, or when the pool gave no source.
      return TextUtils.isEmpty(ipFrom) ? "specifiedIp":ipFrom;
    }

    @Override
    public void reportTaskResult(String ip, int port, TaskFailEnum taskFailEnum) {
      IPStrategyDispatcher.reportTaskResult(ip,port,taskFailEnum);
    }
  }

  /**
   * 策略接口
   */
  public interface ServerIPStrategy {

    String getIPForTask(Task task,String defaultHost);

    int getPortForTask(Task task,int seq,int defaultPort);

    String getIpFrom();

    void reportTaskResult(String ip, int port, TaskFailEnum taskFailEnum);
  }
}
