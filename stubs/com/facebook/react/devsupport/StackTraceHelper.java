// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.interfaces.StackFrame;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Converts JS stack traces into {@link StackFrame}s and formats them. */
public class StackTraceHelper {

    private static final Pattern STACK_FRAME_PATTERN1 = Pattern.compile("^(?:(.*?)@)?(.*?)\\:([0-9]+)\\:([0-9]+)$");
    private static final Pattern STACK_FRAME_PATTERN2 = Pattern.compile("\\s*(?:at)\\s*(.+?)\\s*[@(](.*):([0-9]+):([0-9]+)[)]$");

    /** One JS stack frame. */
    public static class StackFrameImpl implements StackFrame {
        private final String mFile;
        private final String mMethod;
        private final int mLine;
        private final int mColumn;
        private final String mFileName;

        private StackFrameImpl(String file, String method, int line, int column) {
            mFile = file;
            mMethod = method;
            mLine = line;
            mColumn = column;
            mFileName = file != null ? new File(file).getName() : "";
        }

        private StackFrameImpl(String file, String fileName, String method, int line, int column) {
            mFile = file;
            mFileName = fileName;
            mMethod = method;
            mLine = line;
            mColumn = column;
        }

        @Override
        public String getFile() {
            return mFile;
        }

        @Override
        public String getMethod() {
            return mMethod;
        }

        @Override
        public int getLine() {
            return mLine;
        }

        @Override
        public int getColumn() {
            return mColumn;
        }

        @Override
        public String getFileName() {
            return mFileName;
        }
    }

    public static StackFrame[] convertJsStackTrace(ReadableArray stack) {
        int size = stack != null ? stack.size() : 0;
        StackFrame[] result = new StackFrame[size];
        for (int i = 0; i < size; i++) {
            ReadableMap frame = stack.getMap(i);
            String methodName = frame.getString("methodName");
            String fileName = frame.getString("file");
            int lineNumber = -1;
            if (frame.hasKey("lineNumber") && !frame.isNull("lineNumber")) {
                lineNumber = frame.getInt("lineNumber");
            }
            int columnNumber = -1;
            if (frame.hasKey("column") && !frame.isNull("column")) {
                columnNumber = frame.getInt("column");
            }
            result[i] = new StackFrameImpl(fileName, methodName, lineNumber, columnNumber);
        }
        return result;
    }

    public static StackFrame[] convertJsStackTrace(String stack) {
        String[] stackTrace = stack.split("\\n");
        StackFrame[] result = new StackFrame[stackTrace.length];
        for (int i = 0; i < stackTrace.length; ++i) {
            Matcher matcher1 = STACK_FRAME_PATTERN1.matcher(stackTrace[i]);
            Matcher matcher2 = STACK_FRAME_PATTERN2.matcher(stackTrace[i]);
            Matcher matcher;
            if (matcher2.find()) {
                matcher = matcher2;
            } else if (matcher1.find()) {
                matcher = matcher1;
            } else {
                result[i] = new StackFrameImpl(null, stackTrace[i], -1, -1);
                continue;
            }
            result[i] = new StackFrameImpl(matcher.group(2), matcher.group(1) == null ? "(unknown)" : matcher.group(1),
                    Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)));
        }
        return result;
    }

    public static String formatFrameSource(StackFrame frame) {
        StringBuilder lineInfo = new StringBuilder();
        lineInfo.append(frame.getFileName());
        final int line = frame.getLine();
        if (line > 0) {
            lineInfo.append(":").append(line);
            final int column = frame.getColumn();
            if (column > 0) {
                lineInfo.append(":").append(column);
            }
        }
        return lineInfo.toString();
    }

    public static String formatStackTrace(String title, StackFrame[] stack) {
        StringBuilder stackTrace = new StringBuilder();
        stackTrace.append(title).append("\n");
        for (StackFrame frame : stack) {
            stackTrace.append(frame.getMethod()).append("\n").append("    ").append(formatFrameSource(frame)).append("\n");
        }
        return stackTrace.toString();
    }
}
