// Stand-in for the Bitdog camera SDK's logger (com.pellarel.lsapc, not served): formats the message
// like String.format and writes it to android.util.Log on print().
package com.pellarel.lsapc.lsacore.sapi.log;

import android.util.Log;

public class KLog {

    private static final KLog instance = new KLog();

    public static KLog getInstance() {
        return instance;
    }

    public Line d(String format, Object... args) {
        return new Line(Log.DEBUG, format, args);
    }

    public Line e(String format, Object... args) {
        return new Line(Log.ERROR, format, args);
    }

    public static class Line {
        private final int level;
        private String text;
        private String tag = "KLog";

        Line(int level, String format, Object[] args) {
            this.level = level;
            try {
                text = args == null || args.length == 0 ? format : String.format(format, args);
            } catch (RuntimeException e) {
                text = format;
            }
        }

        public Line tag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Stack depth to show; the stand-in does not print stacks. */
        public Line ws(int depth) {
            return this;
        }

        public Line pjson(String json) {
            text = text + json;
            return this;
        }

        public void print() {
            Log.println(level, tag, String.valueOf(text));
        }
    }
}
