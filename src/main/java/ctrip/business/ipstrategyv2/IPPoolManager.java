/*
 * Singleton facade that forwards IP choice, IP source and task-result reports to IPWeightManager,
 * holding no state of its own.
 */
package ctrip.business.ipstrategyv2;

import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;

public class IPPoolManager {

  public static class InstanceHolder{
    static IPPoolManager instance = new IPPoolManager();

    private InstanceHolder(){

    }
  }

  /**
   * The holder class is initialized on the first INSTANCE() call, so the single instance is
   * created lazily and exactly once by class loading.
   */
  public static IPPoolManager INSTANCE(){
    return InstanceHolder.instance;
  }

  /**------------------ Public Ability ------------------**/
  /**
   * 根据task获取ip
   */
  public String getIPForTask(Task task) {
    return IPWeightManager.getInstance().getIPForTask(task);
  }

  public String getIPFrom() {
    return IPWeightManager.getInstance().getIPFrom();
  }

    /**
     * Listen task finish return event
     */
  public void reportTaskResult(String ip, int port, TaskFailEnum failEnum){
    IPWeightManager.getInstance().reportTaskResult(ip,port,failEnum);
  }

}
