/*
 * Keeps one shared registry of location listeners and location strategies, reached through a
 * holder-class singleton. Registering skips entries already in a list, so each appears at most
 * once. Removing a listener with its strategy, or clearing everything, calls forceStopLocation on
 * the non-null strategies involved before dropping them from the list.
 */
package qunar.sdk.location;

import java.util.ArrayList;
import java.util.List;

class QLocationManager {

    private List<QunarGPSLocationListener> observers = new ArrayList<QunarGPSLocationListener>();
    private List<QunarGPSLocationStrategy> strategies = new ArrayList<QunarGPSLocationStrategy>();

    // 懒汉式 单例 线程安全
    private QLocationManager() {
    }

    // 仅在第一次被引用时才会被加载
    private static final class QLocationManagerHolder {
        private static final QLocationManager INSTANCE = new QLocationManager();
    }

    public static QLocationManager getInstance() {
        return QLocationManagerHolder.INSTANCE;
    }

    /**
     * 放入一个观察者
     */
    public synchronized void addObserver(QunarGPSLocationListener observer) {
        if (observer == null) {
            // Null listeners are rejected here, so the listener list never holds null.
            throw new NullPointerException();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized boolean isContainsObserver(QunarGPSLocationListener observer) {
        return observer != null && observers.contains(observer);
    }

    /**
     * Unlike the listener overload, a null strategy is not rejected and can be stored once.
     */
    public synchronized void addObserver(QunarGPSLocationStrategy strategy) {
        if (!strategies.contains(strategy)) {
            strategies.add(strategy);
        }
    }

    /**
     * 当前有效的观察者个数
     */
    public int countObservers() {
        return observers.size();
    }

    public synchronized void deleteObserver(QunarGPSLocationListener observer) {
        observers.remove(observer);
    }

    public synchronized void deleteObserver(QunarGPSLocationStrategy strategy) {
        strategies.remove(strategy);
    }

    public synchronized void deleteObserver(QunarGPSLocationListener observer, QunarGPSLocationStrategy strategy) {
        deleteObserver(observer);
        if (strategy != null) {
            // The strategy is stopped before removal; for a null strategy the stop is skipped, but
            // remove(null) still drops a stored null entry.
            strategy.forceStopLocation();
        }
        strategies.remove(strategy);
    }

    /**
     * 清除所有的观察者对象
     * 此处也一并清除所有的定位策略类
     */
    public synchronized void deleteObservers() {
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
        if (strategies != null && !strategies.isEmpty()) {
            // Iterating a copy means changes to strategies made during forceStopLocation do not
            // disturb this loop.
            for (QunarGPSLocationStrategy strategy : new ArrayList<QunarGPSLocationStrategy>(strategies)) {
                if (strategy != null) {
                    strategy.forceStopLocation();
                }
            }
            strategies.clear();
        }
    }
}
