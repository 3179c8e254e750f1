/*
 * Keeps a weight for each server IP and each socket port, and uses them to pick the address and
 * port that each network task connects to in the production environment; other environments take
 * both from the test configuration. Weights start in init, are recalculated in the background by
 * timing TCP connects to port 443 on a single-thread executor, and are adjusted after each task
 * through reportTaskResult. A volatile ticket lets a newer refresh stop an older calculation while
 * it is still in its connect loop. Until the first calculation merges its results, a boot IP
 * chosen by time zone and network type can be served instead of the weighted pick.
 */
package ctrip.business.ipstrategyv2;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IPWeightManager {

    /**
     * Read by caller threads and written by the executor thread, so it is a concurrent map. A
     * weight of 0 means unreachable; a measured connect gives 100 to 3100; preferred IPs get 3105.
     */
    private Map<String, Integer> ipWeightMap = new ConcurrentHashMap<>();
    /**
     * Port to 1 (last task succeeded) or 0 (last task failed). It only holds ports listed in the
     * config when initPortWeight ran.
     */
    private Map<Integer, Integer> portWeightMap = new ConcurrentHashMap<>();
    /**
     * The last port handed out in production, used by getCalcPort to rotate to the next configured
     * port.
     */
    private int currentPort = -1;
    /**
     * Set once the first background calculation merges results; after that getIPForTask stops
     * offering the boot IP.
     */
    private volatile boolean ipweightCalcFinished = false;
    /**
     * When set, no boot IP is served and, during a refresh, IPs absent from the given lists are
     * dropped first.
     */
    private volatile boolean forbidLocalIp = false;
    private static final int WEIGHT_NORMAL = 100;
    private static final int WEIGHT_NOT_VERY_GOD = 5;
    private static final int PORT_WEIGHT_HIGH = 1;
    private static final int PORT_WEIGHT_LOW = 0;
    private static final int WEIGHT_AVAILABLE = 105;
    private static final int WEIGHT_LOWEST = 0;
    private static int DEFAULT_CONNECT_TEST_TIMEOUT = 3000;
    private static int DEFAULT_CONNECT_TEST_PORT = 443;
    private String ipFrom;

    /**
     * Incremented on every refresh; a WeightCalcRunnable whose ticket no longer matches aborts at
     * its next check.
     */
    private volatile long currentWeightTicket = 0;
    /**
     * A single thread, so submitted calculations run one after another and never merge into
     * ipWeightMap at the same time.
     */
    private ExecutorService weightCalcExecutor = Executors.newSingleThreadExecutor();

    private WeightChangeCallback weightChangeCallback;
    public interface WeightChangeCallback {
        void onWeightChange();
    }

    private static volatile IPWeightManager instance;

    private IPWeightManager() {
    }

    public static synchronized IPWeightManager getInstance() {
        if (instance == null) {
            instance = new IPWeightManager();
        }
        return instance;
    }

    /**
     * Seeds every IP with 100, except Akamai IPs when Akamai is enabled, which get 3105. That is
     * above the best measured weight, 3100 for a 0 ms connect, so they win the first weighted
     * pick. An empty or null list throws.
     */
    public void init(List<String> originList) {
        if (null == originList || originList.isEmpty()) {
            throw new RuntimeException("origin List must not EMPTY");
        }

        for (String ip : originList) {
            if (AkamaiManager.isAkamaiEnable() && AkamaiManager.isAkamaiIP(ip)) {
                ipWeightMap.put(ip, DEFAULT_CONNECT_TEST_TIMEOUT + WEIGHT_AVAILABLE);
            } else {
                ipWeightMap.put(ip, WEIGHT_NORMAL);
            }
        }
        ipFrom = "server_iplist";
        initPortWeight();
    }

    /**
     * Marks each configured async socket port as good; any exception from the config is printed
     * and leaves the map as it was.
     */
    private void initPortWeight() {
        try {
            List<Integer> asyncSocketPorts = CommConfig.getInstance().asyncSocketPorts;
            if (null != asyncSocketPorts && asyncSocketPorts.size() > 0) {
                for (int port : asyncSocketPorts) {
                    portWeightMap.put(port, PORT_WEIGHT_HIGH);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getInlandBootServerIPForCarrier() {
        return TimeZoneIPManager.INSTANCE().getIPByCurrentCarrier();
    }

    String getInlandBootServerIPForWLAN() {
        return TimeZoneIPManager.INSTANCE().getIPChinaTelecom();
    }

    String getOverseaBootServerIPForTimeZone() {
        return TimeZoneIPManager.INSTANCE().getIPByCurrentTimeZone();
    }

    /**
     * An empty result makes getIPForTask fall through to the weighted pick. On WIFI inside the
     * China time zone the China Telecom IP is used, on a carrier network there the carrier's IP,
     * and outside China the time-zone IP for either network type.
     */
    String getDefaultServerIP() {
        if (forbidLocalIp) {
            return "";
        }
        String networkType = NetworkStateUtil.getNetworkTypeInfo();
        return StringUtil.equalsIgnoreCase("WIFI", networkType) ?
                CtripTime.isCurrentTimeZoneInChian() ? getInlandBootServerIPForWLAN() : getOverseaBootServerIPForTimeZone()
                : CtripTime.isCurrentTimeZoneInChian() ? getInlandBootServerIPForCarrier() : getOverseaBootServerIPForTimeZone();
    }

    /**
     * Collects every IP tied for the highest weight and picks one at random, so equal IPs share
     * load. Example: {a:2980, b:2980, c:0} returns a or b. An empty map returns "".
     */
    String getIPByWeight() {
        List<String> bestIPList = new ArrayList<>();
        int maxWeight = -1;
        logAllIPAndWeightIfNeed();
        for (Map.Entry<String, Integer> entry : ipWeightMap.entrySet()) {
            if (entry.getValue() > maxWeight) {
                maxWeight = entry.getValue();
                bestIPList.clear();
                bestIPList.add(entry.getKey());
            } else if (entry.getValue() == maxWeight) {
                bestIPList.add(entry.getKey());
            }
        }
        if (bestIPList.size() > 0) {
            Random random = new Random();
            int randomIndex = random.nextInt(bestIPList.size());
            return bestIPList.get(randomIndex);
        } else {
            return "";
        }
    }

    /**
     * Prefers a configured port whose weight is still high; if several are high, the last one in
     * the map's iteration order wins. Otherwise it moves round-robin through the config list. Any
     * exception, such as from a null or empty list, leaves the result at 0.
     */
    private int getCalcPort() {
        int calcPort = 0;
        try {
            int currentFirstPort = -1;
            if (null != portWeightMap && !portWeightMap.isEmpty()) {
                for (Map.Entry<Integer, Integer> entry : portWeightMap.entrySet()) {
                    if (entry.getValue() >= PORT_WEIGHT_HIGH) {
                        currentFirstPort = entry.getKey();
                    }
                }
            }

            List<Integer> asyncSocketPorts = CommConfig.getInstance().asyncSocketPorts;
            if (currentFirstPort > 0 && null != asyncSocketPorts && asyncSocketPorts.contains(currentFirstPort)) {
                return currentFirstPort;
            }

            // otherwise rotate to the port after the current one
            int index = asyncSocketPorts.indexOf(currentPort);
            // Example with ports [80, 443, 8080]: currentPort 443 is at index 1, so 8080 is
            // returned; after 8080 the modulo wraps to 80; currentPort -1 (never set) gives 80.
            if (index == -1) {
                calcPort = asyncSocketPorts.get(0);
            } else {
                calcPort = asyncSocketPorts.get((index + 1) % asyncSocketPorts.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return calcPort;
    }

    public String getIPFrom() {
        return ipFrom;
    }

    /**
     * Only the production branch records the chosen port, which is what makes the rotation in
     * getCalcPort move forward on the next call.
     */
    public int getPortForTask(Task task) {
        if (Env.isProductEnv()) {
            int calcPort = getCalcPort();
            currentPort = calcPort;
            return calcPort;
        } else if (Env.isBaolei()) {
            return CommConfig.getInstance().getSotpTestConfig().getSpecialPort(task != null ? task.getBusinessCode() : null);
        } else {
            return CommConfig.getInstance().getSotpTestConfig().getTestPort(task != null ? task.getBusinessCode() : null);
        }
    }

    /**
     * Outside the MCD release package, a non-empty mock IP stored under "mock_ip_list_test"
     * overrides every other source.
     */
    public String getIPForTask(Task task) {
        String useBootIP = "";
        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            String iplistTest = CTKVStorage.getInstance().getString("mock_ip_list_test", "iplist", "");
            if (!TextUtils.isEmpty(iplistTest)) {
                return iplistTest;
            }
        }

        if (Env.isProductEnv()) {
            // The boot IP is only considered before the first weight calculation finishes and only
            // when the default-IP feature is on.
            if (!ipweightCalcFinished && CommConfig.useDefaultIPV2()) {
                useBootIP = getDefaultServerIP();
                CommLogUtil.e("SOTPConnection", "getDefaultServerIP:" + useBootIP + ";forbidLocalIp:" + forbidLocalIp);
            }
            if (!TextUtils.isEmpty(useBootIP)) {
                ipFrom = "launch_iplist";
                return useBootIP;
            }
            return getIPByWeight();
        } else if (Env.isBaolei()) {
            return CommConfig.getInstance().getSotpTestConfig().getSpecialIP(task != null ? task.getBusinessCode() : null);
        } else {
            return CommConfig.getInstance().getSotpTestConfig().getTestIP(task != null ? task.getBusinessCode() : null);
        }
    }

    private boolean listIsEmpty(List<String> list) {
        return null == list || list.isEmpty();
    }

    /**
     * A prior IP is one that AkamaiManager reports as an Akamai address.
     */
    boolean isPriorIp(String ip) {
        return AkamaiManager.isAkamaiIP(ip);
    }

    /**
     * Under forbidLocalIp, IPs absent from the given lists and the default total lists are removed
     * first; if all four lists are empty, every weight is cleared.
     */
    public void refreshIPWeightByConnect(List<String> preferIPList, List<String> extIPList, boolean checkAll, boolean forceRefresh, boolean enableRefreshAgainWithBackup, boolean ipFromServerIp) {
        if (forbidLocalIp) {
            if (listIsEmpty(preferIPList)) {
                if (listIsEmpty(extIPList)
                        && listIsEmpty(IPListManager.getInstance().getDefaultGlobalTotalServerIPList())
                        && listIsEmpty(IPListManager.getInstance().getDefaultOverseaTotalServerIPList()) ) {
                    this.ipWeightMap.clear();
                } else {
                    offlineIPIfNeed(preferIPList, extIPList);
                    offlineIPIfNeed(IPListManager.getInstance().getDefaultGlobalTotalServerIPList(),
                            IPListManager.getInstance().getDefaultOverseaTotalServerIPList());
                }

            } else {
                offlineIPIfNeed(preferIPList, extIPList);
                offlineIPIfNeed(IPListManager.getInstance().getDefaultGlobalTotalServerIPList(),
                        IPListManager.getInstance().getDefaultOverseaTotalServerIPList());
            }
        }
        // A non-forced full check skips scheduling when the default-IP feature is on, though the
        // offline step above may already have run.
        if (!forceRefresh && CommConfig.useDefaultIPV2() && checkAll) {
            return;
        }
        if (CommLogUtil.isLogOpen()) {
            StringBuilder paramPreferIPList = new StringBuilder();
            for(String item: preferIPList) {
                paramPreferIPList.append(item + "==");
            }
            StringBuilder paramExtIPList = new StringBuilder();
            for(String item: extIPList) {
                paramExtIPList.append(item + "==");
            }
            CommLogUtil.e("IPStrategyV2", "refreshIPWeightByConnect: preferIPList:" + paramPreferIPList.toString() + ", extIPList:" + paramExtIPList.toString() + ", checkAll:" + checkAll);
        }
        // Drops weights for IPs not in either list before the new run is queued, so a removed IP
        // cannot be picked while measuring is in progress.
        offlineIPIfNeed(preferIPList, extIPList);
        // Bumping the ticket before submitting makes any earlier runnable still in its connect
        // loop throw at its next checkTicket.
        currentWeightTicket++;
        // With checkAll the lists swap: extIPList is connect-tested and the run counts as oversea,
        // so it fills gaps from the oversea default list rather than the global one.
        WeightCalcRunnable weightCalcRunnable = new WeightCalcRunnable(checkAll ? extIPList : preferIPList,
                checkAll ? preferIPList : extIPList,checkAll, currentWeightTicket, enableRefreshAgainWithBackup, ipFromServerIp);

        weightCalcExecutor.submit(weightCalcRunnable);

        logAllIPAndWeightIfNeed();

    }

    private void logAllIPAndWeightIfNeed() {
        if (CommLogUtil.isLogOpen()) {
            CommLogUtil.e("IPStrategyV2", "current weights:" + getCurrentWeightLogParams());
        }
    }

    /**
     * Ranks IPs by list position: every oversea default IP starts at 0, then, for a list of 3,
     * index 2 gets 105+3-2=106, index 1 gets 107 and index 0 gets 108. The result replaces the
     * whole map.
     */
    private void resetOverseaListWeight(List<String> globalServerIPList, List<String> overseaServerIPList) {
        if (null != overseaServerIPList) {
            int startWeight = WEIGHT_AVAILABLE ;
            int subtractWeight = overseaServerIPList.size();
            Map<String, Integer> ipWeight = new HashMap<>();
            List<String> allIPList = IPListManager.getInstance().getDefaultOverseaTotalServerIPList();
            if (null != allIPList) {  // put all ip with WEIGHT_LOWEST
                for (String ip : allIPList) {
                    ipWeight.put(ip, WEIGHT_LOWEST);
                }
            }
            for (int i = overseaServerIPList.size() - 1; i >= 0; i--) {
                String ip = overseaServerIPList.get(i);
                ipWeight.put(ip, startWeight + subtractWeight - i);
            }
            ipWeightMap.clear();
            ipWeightMap.putAll(ipWeight);
        }
    }


    /**
     * Measures IPs into a private map on the executor thread and merges it into ipWeightMap in one
     * step at the end, so pickers never see a partly measured set.
     */
    public class WeightCalcRunnable implements Runnable {

        private Map<String, Integer> ipWeightMapTmp = new HashMap<>();

        final List<String> preferIPList;
        final List<String> extIPList;
        /**
         * True when the run came from a full check; it selects the oversea default list and skips
         * the IPv6 boost.
         */
        final boolean oversea;
        final long ticket;
        final boolean enableRefreshAgainWithBackup;
        private boolean ipFromServerIp;

        public WeightCalcRunnable(List<String> preferIPList, List<String> extIPList, boolean oversea, long ticket, boolean enableRefreshAgainWithBackup, boolean ipFromServerIp) {
            this.preferIPList = preferIPList;
            this.extIPList = extIPList;
            this.oversea = oversea;
            this.ticket = ticket;
            this.enableRefreshAgainWithBackup = enableRefreshAgainWithBackup;
            this.ipFromServerIp = ipFromServerIp;
        }

        /**
         * The exception is caught in run, which ends the stale calculation without merging.
         */
        private void checkTicket() {
            if (this.ticket != currentWeightTicket) {
                CommLogUtil.e("IPStrategyV2", "checkTicket wrong");
                throw new IllegalArgumentException("current runnable ticket wrong, stop right now!");
            }
        }

        /**
         * When IPv6 is preferred, each reachable IPv6 address (any key containing ':' with weight
         * above 0) is raised to 3105, so it beats every measured IPv4 address in the weighted
         * pick.
         */
        private void resetInChinaIpV6Weight() {
            if (oversea || null == ipWeightMapTmp || ipWeightMapTmp.isEmpty()) {
                return;
            }
            Set<String> allIPList = ipWeightMapTmp.keySet();
            StringBuilder reIPs = new StringBuilder();
            for (String ipv : allIPList) {
                if (!TextUtils.isEmpty(ipv)
                        && ipWeightMapTmp.get(ipv) > WEIGHT_LOWEST
                        && CommConfig.getInstance().usePreferIPv6()
                        && ipv.contains(":")) {
                    ipWeightMapTmp.put(ipv, DEFAULT_CONNECT_TEST_TIMEOUT + WEIGHT_AVAILABLE);
                    reIPs.append(ipv).append(";");
                }
            }
            if (reIPs.toString().length() > 0) {
                CommLogUtil.e("IPStrategyV2", "preferIPv6, resetInChinaIpV6Weight:" + reIPs.toString());
            }
        }
        @Override
        public void run() {
            try {
                checkTicket();
                for (String ip : preferIPList) {
                    // Checked before each connect, because each test can block for up to the 3000
                    // ms timeout.
                    checkTicket();
                    int weight = doConnectTest(ip);
                    ipWeightMapTmp.put(ip, weight);
                }
                // IPs from the default total list that were not tested enter at weight 0, so they
                // stay known but are not picked while any IP scores above 0.
                List<String> nullIPList = oversea ? IPListManager.getInstance().getDefaultOverseaTotalServerIPList() : IPListManager.getInstance().getDefaultGlobalTotalServerIPList();
                if (null != nullIPList) {
                    for (String ip : nullIPList) {
                        if (!ipWeightMapTmp.containsKey(ip)) {
                            ipWeightMapTmp.put(ip, 0);
                        }
                    }
                }

                resetInChinaIpV6Weight();

                if (null != ipWeightMapTmp && !ipWeightMapTmp.isEmpty() ) {
                    // After the merge the map holds exactly the keys of this run: old keys missing
                    // from the temporary map are collected first, the new weights are added, then
                    // the collected keys are removed.
                    Set<String> removeIPList  = new HashSet<>(ipWeightMap.keySet());
                    removeIPList.removeAll(ipWeightMapTmp.keySet());
                    ipWeightMap.putAll(ipWeightMapTmp);
                    ipWeightMap.keySet().removeAll(removeIPList);
                    ipFrom = ipFromServerIp ? "server_iplist" : "full_iplist";
                    ipWeightMapTmp.clear();
                    // The backup refresh calls refreshIPWeightByConnect with this flag off, so a
                    // backup run never triggers another one.
                    if (enableRefreshAgainWithBackup) {
                        refreshIpWithBackupListIfNeed();
                    }
                    notifyWeightCalcFinished();
                    notifyWeightChagne();
                }

                // Reported after every run that reaches here, even when nothing was merged.
                recordWeightCompleted(ipFromServerIp);
            } catch (Exception exception) {
                exception.printStackTrace();
                CommLogUtil.e("IPStrategyV2", "weight calc error:" + exception.getMessage());
            }
        }

    }

    private void notifyWeightChagne() {
        if (null != weightChangeCallback) {
            weightChangeCallback.onWeightChange();
        }
    }

    public void setWeightChangeCallback(WeightChangeCallback weightChangeCallback) {
        this.weightChangeCallback = weightChangeCallback;
    }

    /**
     * Runs only when no IP has a weight above 0, including when the map is empty, and not under
     * forbidLocalIp. It then queues a forced measurement of the configured backup IPs, which runs
     * after the current run on the same executor.
     */
    private void refreshIpWithBackupListIfNeed() {
        if (forbidLocalIp) {
            return;
        }
        for (int ipWeight : ipWeightMap.values()) {
            if (ipWeight > WEIGHT_LOWEST) {
                return;
            }
        }
        Set<String> backupIPList = getBackupIpList();
        if (null == backupIPList || backupIPList.isEmpty()) {
            return;
        }
        StringBuilder resultBuild = new StringBuilder();
        for(String item:backupIPList) {
            resultBuild.append(item).append(",");
        }

        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("iplist", backupIPList);
        UBTLogPrivateUtil.logMonitor("o_config_full_iplist", 1, extraInfo);
        CommLogUtil.e("IPStrategyV2","refreshIpWithBackupListIfNeed" + resultBuild.toString());
        refreshIPWeightByConnect(new ArrayList<>(backupIPList), Collections.emptyList(), false, true, false, false);
    }

    private Set<String> getBackupIpList() {
        return CommConfig.backupIpList();
    }

    private void notifyWeightCalcFinished() {
        ipweightCalcFinished = true;
    }

    /**
     * Removes every weight whose IP is in neither list; an empty combined list leaves the map
     * untouched. Removing while iterating is allowed because the concurrent map's key set iterator
     * does not fail on changes.
     */
    private void offlineIPIfNeed(List<String> preferIPList, List<String> extIPList) {
        List<String> allIPList = new ArrayList<>();
        if (null != preferIPList) {
            allIPList.addAll(preferIPList);
        }
        if (null != extIPList) {
            allIPList.addAll(extIPList);
        }
        if (allIPList.isEmpty()) {
            return;
        }
        logAllIPAndWeightIfNeed();
        Set<String> keySet = ipWeightMap.keySet();
        for (String ip : keySet) {
            if (ip == null) {
                continue;
            }
            if (!allIPList.contains(ip)) {
                ipWeightMap.remove(ip);
                CommLogUtil.e("IPStrategyV2-offline", "offline:" + ip);
            }
        }
        logAllIPAndWeightIfNeed();
    }


    /**
     * Counts IPs with a weight above 0 as available and sends that count with each IP's weight and
     * the list source as a monitor event.
     */
    private void recordWeightCompleted(boolean ipFromServerIp) {
        int availableCount = 0;
        Map<String, Object> extraInfo = new HashMap<>();
        if (null != ipWeightMap) {
            for (Map.Entry<String, Integer> entry : ipWeightMap.entrySet()) {
                extraInfo.put(entry.getKey(), "" + entry.getValue());
                if (entry.getValue() > WEIGHT_LOWEST) {
                    availableCount++;
                }
            }
        }
        logAllIPAndWeightIfNeed();

        extraInfo.put("from", ipFromServerIp ? "server_iplist" : "full_iplist");
        UBTLogPrivateUtil.logMonitor("o_network_weight_complete", availableCount, extraInfo);
    }

    /**
     * Weight is 3000 minus the connect time in ms plus 100. Example: 120 ms gives
     * 3000-120+100=2980, and a 0 ms connect gives 3100. A negative elapsed time, from a clock
     * change, is treated as the full timeout, giving 100.
     */
    public int doConnectTest(String ip) {
        Socket socket = new Socket();
        try {
            long startTime = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(ip, DEFAULT_CONNECT_TEST_PORT), DEFAULT_CONNECT_TEST_TIMEOUT);
            long endTime = System.currentTimeMillis();
            long useTime = endTime - startTime;
            if (useTime < 0) {
                useTime = DEFAULT_CONNECT_TEST_TIMEOUT;
            }
            // faster connections get a higher weight
            int resultWeight = (int) (DEFAULT_CONNECT_TEST_TIMEOUT - useTime) + WEIGHT_NORMAL;
            // Enabled Akamai IPs that connect get the fixed 3105 whatever their speed; a failed or
            // timed-out connect still falls to 0 below.
            if (AkamaiManager.isAkamaiEnable() && AkamaiManager.isAkamaiIP(ip)) {
                resultWeight = DEFAULT_CONNECT_TEST_TIMEOUT + WEIGHT_AVAILABLE;
            }
            return resultWeight;
        } catch (Exception e) {
            CommLogUtil.e("IPStrategyV2", "connection exception:" + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return WEIGHT_LOWEST;
    }

    public String getCurrentWeightLogParams() {
        StringBuilder resultIPwithWeight = new StringBuilder();
        if (null != ipWeightMap) {
            for (Map.Entry<String, Integer> entry: ipWeightMap.entrySet()) {
                resultIPwithWeight.append("ip:" + entry.getKey() + ", "+"weight:" + entry.getValue() + " | ");
            }
        }
        return resultIPwithWeight.toString();
    }

    /**
     * Returns the live map rather than a copy, so writes by callers change what getIPByWeight
     * picks.
     */
    public Map<String, Integer> getIpWeightMap() {
        return ipWeightMap;
    }

    /**
     * Ports not already in the map are ignored, so only configured ports are ever rated. Success
     * sets 1 and any failure sets 0, which sends getCalcPort to the next port.
     */
    private void calcPortWeight(int port, TaskFailEnum failEnum) {
        try {
            if (null == portWeightMap || portWeightMap.isEmpty() || null == failEnum) {
                return;
            }

            if (!portWeightMap.containsKey(port)) {
                return;
            }

            if (failEnum == TaskFailEnum.NO_FAIL) {
                portWeightMap.put(port, PORT_WEIGHT_HIGH);
            } else {
                portWeightMap.put(port, PORT_WEIGHT_LOW);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setForbidLocalIp(boolean forbidLocalIp) {
        this.forbidLocalIp = forbidLocalIp;
    }

    /**
     * IPs without a stored weight only update the time-zone manager and the port weight. Example
     * outcomes: success on an IP at 5 or below restores 105; success on 2980 keeps it; connection
     * failure sets 0; serialize failure keeps the weight; any other failure sets 5.
     */
    public void reportTaskResult(String ip, int port, TaskFailEnum failEnum) {
        TimeZoneIPManager.INSTANCE().reportIPError(ip);
        calcPortWeight(port, failEnum);
        Integer storedWeight = ipWeightMap.get(ip);
        if (storedWeight == null) {
            return;
        }
        int needChangeValue = 0;
        int currentWeight = storedWeight;
        if (failEnum == TaskFailEnum.NO_FAIL) {
            if (currentWeight <= WEIGHT_NOT_VERY_GOD) {
                // restore to available weight
                needChangeValue = WEIGHT_AVAILABLE;
            } else {
                // -1 means keep the current weight; it is never stored.
                needChangeValue = -1;
            }
        } else if (failEnum == TaskFailEnum.CONNECTION_FAIL) {
            needChangeValue = 0; //0: set to lowest value
        } else if (failEnum == TaskFailEnum.SERIALIZE_REQUEST_FAIL) {
            needChangeValue = -1;
        } else {
            needChangeValue = WEIGHT_NOT_VERY_GOD;
        }

        // The callback runs before the new weight is stored.
        if (needChangeValue != -1) {
            notifyWeightChagne();
            ipWeightMap.put(ip, needChangeValue);
        }
        logAllIPAndWeightIfNeed();
    }

}
