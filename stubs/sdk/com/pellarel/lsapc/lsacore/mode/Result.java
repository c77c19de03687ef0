// Stand-in for the Bitdog camera SDK (com.pellarel.lsapc, not served): the result of one exec()
// command, also posted on EventBus as the asynchronous answer.
package com.pellarel.lsapc.lsacore.mode;

public class Result {

    private int cmd;
    private int execResult;
    private Object obj;

    public static Result getFastResult(int execResult, int cmd) {
        Result result = new Result();
        result.execResult = execResult;
        result.cmd = cmd;
        return result;
    }

    public int getCmd() {
        return cmd;
    }

    public int getExecResult() {
        return execResult;
    }

    public Object getObj() {
        return obj;
    }

    public Result setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    @Override
    public String toString() {
        return "Result{cmd=" + cmd + ", execResult=" + execResult + ", obj=" + obj + "}";
    }
}
