// Stand-in for the xCrash SDK (private fork of com.iqiyi.xcrash); called members only.
package xcrash;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TombstoneParser {

    private TombstoneParser() {
    }

    /** Reads "Key: 'value'" lines into a map; the text after "java stacktrace:" goes under that key. */
    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (logPath == null) {
            return map;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(logPath))) {
            String line;
            StringBuilder stack = null;
            while ((line = reader.readLine()) != null) {
                if (stack != null) {
                    stack.append(line).append('\n');
                } else if (line.equals("java stacktrace:")) {
                    stack = new StringBuilder();
                } else {
                    int index = line.indexOf(": '");
                    if (index > 0 && line.endsWith("'")) {
                        map.put(line.substring(0, index), line.substring(index + 3, line.length() - 1));
                    }
                }
            }
            if (stack != null) {
                map.put("java stacktrace", stack.toString());
            }
        }
        if (emergency != null) {
            map.put("emergency", emergency);
        }
        return map;
    }
}
