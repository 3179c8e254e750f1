/*
 * Keeps one registry of downloads keyed by URL, each a CrossConductor whose first callback is the
 * DownloadData that tracks it. add registers a task without starting it, start hands a task that
 * has not started yet to ChiefGuard, and runNext walks the registry to clear finished entries and
 * start the next one of a given type. DownloadData removes its own entry on end or cancel, and
 * cancel persists the known size before dropping an entry. The version and Handler from the last
 * add are kept so proceed can rebuild a download from a notification action.
 */
package com.lantalio.atom.attemper.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCode;
import com.lantalio.libtask.Ticket;
import com.lantalio.libtask.Ticket.RequestFeature;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadManager {

    /**
     * Accessed only through synchronized methods; each value's first callback is cast to
     * DownloadData.
     */
    private Map<String, CrossConductor> conductors;
    private String version;
    private Handler handler;

    private DownloadManager(){
        conductors=new HashMap<String,CrossConductor>();
    }
    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static DownloadManager instance = new DownloadManager();
    }
    public static DownloadManager getInstance(){
        return SingletonHolder.instance;
    }


    /**
     * Returns true only when the task's status is TASK_PENDING; a missing, unstarted or finished
     * task counts as not running.
     */
    public boolean isRun(final String url){
        CrossConductor task = getConductor(url);
        if(task == null){
            return false;
        }else{
            TaskCode status=task.getStatus();
            if (status != TaskCode.TASK_NONE && status== TaskCode.TASK_PENDING) {
                return true;
            }
            return false;
        }
    }


    /**
     * For a URL that is already registered, returns the existing DownloadData with its handler
     * swapped for the new one; otherwise builds a new task but does not start it.
     */
    public DownloadData add(String url, String version, int type, Handler handler, boolean autoNotify){
        this.version = version;
        this.handler = handler;
        DownloadData downloadData=getDownloadData(url);
        if (downloadData!=null){
            downloadData.handler=handler;//把上一次添加的handler取消掉
            return downloadData;
        }

        // The data is created first so its on-disk length can go into the request: with 4096 bytes
        // already saved, the header is Range bytes=4096-.
        final DownloadData data = new DownloadData(url, version, type, handler, autoNotify);
        CrossConductor task = new CrossConductor.Builder()
                .setUrl(url)
                .addHeader("connection", "keep-alive")
                .addHeader("Content-Type",
                        "application/x-www-form-urlencoded")
                .addHeader("Range", "bytes=" + data.getDownloaded() + "-")
                .create(data);
        putConductor(url, task);
        return data;
    }

    /**
     *@Description: 通知栏点击继续下载
     *@param url
     */
    public void proceed(String url){
        // Needs an earlier add call, which saved the version and Handler used here.
        if (TextUtils.isEmpty(version) || handler == null){
            QLog.d("dltest","version 和 handler没保存!");
            return;
        }
        if (isRun(url)){
            return;
        }
        // A fresh DownloadData re-reads the partial file's length, so the rebuilt request starts
        // where the paused one stopped; putConductor then replaces any entry for this URL.
        final DownloadData data = new DownloadData(url, version, android.R.attr.type, handler, true);
        CrossConductor task = new CrossConductor.Builder()
                .setUrl(url)
                .addHeader("connection", "keep-alive")
                .addHeader("Content-Type",
                        "application/x-www-form-urlencoded")
                .addHeader("Range", "bytes=" + data.getDownloaded() + "-")
                .create(data);
        putConductor(url, task);
        start(url);
    }

    private synchronized void putConductor(String url, CrossConductor task){
        conductors.put(url, task);
    }


    /**
     * Cancels the task, persists its size through its DownloadData and drops the entry; an empty
     * or unknown URL is ignored, and a failing cast is only logged.
     */
    public synchronized void cancel(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        CrossConductor task = conductors.get(url);
        if (task == null) {
            return;
        }
        task.cancel();
        try{
            DownloadData dd= (DownloadData) task.getCallbacks().get(0);
            dd.saveDatas();
        }catch (Exception e){
            QLog.e(e);
        }
        conductors.remove(url);

    }

    public synchronized void cancelAll(){
        // cancel() removes entries, so iterate over a copy of the keys
        Set<String> s = new HashSet<String>(conductors.keySet());
        Iterator<String> it = s.iterator();
        while(it.hasNext()){
            String url = it.next();
            cancel(url);
        }
    }

    public synchronized void remove(String url){
        conductors.remove(url);
        QLog.w("removed download ->",url);
    }
    /**
     * Walks the registry in HashMap order, which is not insertion order. Complete downloads are
     * reported with 1001 and removed, and tasks in the error, cancel or result state are removed.
     * The first other task of the given type is started, and the loop then stops. The return value
     * says whether the registry is now empty.
     */
    public synchronized boolean runNext(int type){//空闲时，切换下一个下载
        if(conductors.isEmpty()){
            return true;
        }
        Iterator<Map.Entry<String, CrossConductor>> it = conductors.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, CrossConductor> entry = it.next();
            String url = entry.getKey();
            CrossConductor task = entry.getValue();
            DownloadData data= (DownloadData) task.getCallbacks().get(0);
            if(data.isComplete()){
                Message msg = data.handler.obtainMessage(1001, data);
                msg.sendToTarget();
                QLog.w("MUTask", "found completed and remove -> " + url);
                // Removing through the iterator keeps the running iteration valid.
                it.remove();
            }else if(task.getStatus() == TaskCode.TASK_ERROR||task.getStatus() == TaskCode.TASK_CANCEL||task.getStatus() == TaskCode.TASK_RESULT){
                QLog.w("MUTask", "found weird -> " + url);
                it.remove();
            }else{
                if(data.type == type){
                    QLog.w("MUTask", "download url -> " + url);
                    start(url);
                    break;
                }
            }
        }
        return conductors.isEmpty();
    }

    public synchronized int size(){
        return conductors.size();
    }

    public synchronized DownloadData getDownloadData(String url){
        CrossConductor task = conductors.get(url);
        DownloadData data=null;
        if(task!=null){
            data= (DownloadData) task.getCallbacks().get(0);
        }
        return data;
    }
    public synchronized CrossConductor getConductor(String url){
        return conductors.get(url);
    }


    public void start(String url){
        CrossConductor task = getConductor(url);
        if(task==null){
            return;
        }

        // Only a task still in TASK_NONE is queued; any other status is just logged.
        if (task.getStatus() == TaskCode.TASK_NONE) {
            ChiefGuard.getInstance().addTask(AttemperApp.getContext(), task, new Ticket(RequestFeature.ADD_INSERT2HEAD,
                    RequestFeature.CANCELABLE, RequestFeature.MULTI_TRANSFER));
        } else {
            QLog.w("MUTask", "already started" + url);
        }
    }
}
