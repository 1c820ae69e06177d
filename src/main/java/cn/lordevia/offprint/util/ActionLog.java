package cn.lordevia.offprint.util;

/** Counts user actions by code: PrefUtil event "Action_<code>", and a log line. */
public class ActionLog {
    public static void record(int action) {
        Logger.log("ActionLog", "action " + action);
        PrefUtil.countEvent("Action_" + action);
    }
}
