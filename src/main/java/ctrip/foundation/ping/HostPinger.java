package ctrip.foundation.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host with the system ping command and reports the average round-trip time in
 * milliseconds (0 when the host didn't answer or ping can't run). Blocks the calling thread.
 */
public class HostPinger {

    private static final int PING_COUNT = 3;
    private static final int TIMEOUT_SECONDS = 10;
    /** The "min/avg/max" summary line of ping's output. */
    private static final Pattern RTT_PATTERN = Pattern.compile("=\\s*([\\d.]+)/([\\d.]+)/([\\d.]+)");

    /** Gets the result of one ping run. */
    public interface HostPingFinishedListener {
        void onHostPingFinished(String host, float averageRtt);
    }

    private final HostPingFinishedListener listener;

    public HostPinger(HostPingFinishedListener listener) {
        this.listener = listener;
    }

    public void pingHost(String host) {
        float average = 0;
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(PING_COUNT), "-W", "2", host)
                    .redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            Matcher matcher = RTT_PATTERN.matcher(output);
            if (matcher.find()) {
                average = Float.parseFloat(matcher.group(2));
            }
        } catch (Exception e) {
            average = 0;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        if (listener != null) {
            listener.onHostPingFinished(host, average);
        }
    }
}
