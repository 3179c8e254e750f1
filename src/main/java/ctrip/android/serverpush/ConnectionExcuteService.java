/*
 * Shared singleton that hands each submitted task to a cached thread pool, which reuses idle
 * threads and creates new ones as needed.
 */
package ctrip.android.serverpush;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionExcuteService {

  public  static ConnectionExcuteService instance = new ConnectionExcuteService(); 
  private ConnectionExcuteService (){
  } 

  private ExecutorService executor = Executors.newCachedThreadPool();
  
  public void runOn(Runnable runnable){
    executor.execute(runnable);
  }
}
