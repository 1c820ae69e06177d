package cn.lordevia.autosdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes by reading the output of the device's "ps".
 */
public class ProcessManager {

    /**
     * User names of app processes: "u0_a12" from API 17, "app_12" before.
     */
    static final String APP_USER_REGEX = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "u\\d+_a\\d+" : "app_\\d+";

    /**
     * One entry per line of "toolbox ps -p -P -x -c"; lines that do not parse (the header) are
     * skipped. Null when the command cannot be run.
     */
    public static List<ProcessInfo> getRunningProcesses() {
        List<ProcessInfo> processes = new ArrayList<ProcessInfo>();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"toolbox", "ps", "-p", "-P", "-x", "-c"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    processes.add(new ProcessInfo(line));
                } catch (Exception ignored) {
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            return null;
        }
        return processes;
    }
}
