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

    /**
     * Reads "Key: 'value'" lines into a map, and each section ("name:" on a line of its own, first
     * or after a blank line, as "java stacktrace:" and the blocks the app appends) under its name
     * with the lines up to the next section.
     */
    public static Map<String, String> parse(String logPath, String emergency) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (logPath == null) {
            return map;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(logPath))) {
            String line;
            String section = null;
            StringBuilder value = null;
            boolean afterBlank = true;
            while ((line = reader.readLine()) != null) {
                if ((afterBlank || section == null) && line.matches("[A-Za-z][\\w ]*:")) {
                    if (section != null) {
                        map.put(section, value.toString().trim());
                    }
                    section = line.substring(0, line.length() - 1);
                    value = new StringBuilder();
                } else if (section != null) {
                    value.append(line).append('\n');
                } else {
                    int index = line.indexOf(": '");
                    if (index > 0 && line.endsWith("'")) {
                        map.put(line.substring(0, index), line.substring(index + 3, line.length() - 1));
                    }
                }
                afterBlank = line.isEmpty();
            }
            if (section != null) {
                map.put(section, value.toString().trim());
            }
        }
        if (emergency != null) {
            map.put("emergency", emergency);
        }
        return map;
    }
}
