/*
 * Handles uncaught exceptions for App. It writes the stack trace to a text file under a header of
 * time, device ID, version, install source, model and OS release, then pauses and kills the
 * process. The handler neither rethrows nor calls a previous handler, so once the log attempt
 * returns, the process is ended here.
 */
package cn.lordevia.offprint;

import android.os.Build;

import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.DateUtil;
import cn.lordevia.offprint.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final App app;

    CrashHandler(App app) {
        this.app = app;
    }



    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // printStackTrace into a StringWriter captures the same trace, including causes, as a
        // String for the log file.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String exception = sw.toString();

        saveCrashLog(exception);
        try {
            // Waits one second before killProcess; an interruption only skips the rest of the
            // wait.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void saveCrashLog(String exception) {
        DateUtil dateFormt = new DateUtil();
        String dateNow = dateFormt.format("yyyy-MM-dd-HH-mm-ss");
        StringBuilder exceptionBuilder = new StringBuilder();
        exceptionBuilder.append("CRASH time:" + dateNow);
        exceptionBuilder.append("\nU:" + AppEnvironment.DEVICE_ID);
        exceptionBuilder.append("\nV:" + AppEnvironment.VERSION_CODE);
        exceptionBuilder.append("\nSRC:" + AppEnvironment.INSTALL_SOURCE);
        exceptionBuilder.append("\nDEV:" + Build.MODEL);
        exceptionBuilder.append("\nSYSVER:" + Build.VERSION.RELEASE);
        exceptionBuilder.append("\nEXCEPTION:\n" + exception);

        File file = new File(StorageUtil.getDirPath(8));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is the formatted time plus ".txt", and FileOutputStream truncates, so a
        // second crash within the same second replaces the earlier log.
        File exceptionFile = new File(file, dateNow + ".txt");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(exceptionFile);
            // getBytes encodes with the platform default charset.
            os.write(exceptionBuilder.toString().getBytes());
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
