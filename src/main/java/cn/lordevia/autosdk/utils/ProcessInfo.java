/*
 * Describes one process parsed from a whitespace-separated text line, and can be written to and
 * rebuilt from a Parcel in the same field order. getAppPackageName derives a package name from the
 * process name. getPackageInfo and getApplicationInfo pass that name to the PackageManager,
 * throwing NameNotFoundException when the process does not belong to an app user.
 */
package cn.lordevia.autosdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

public class ProcessInfo implements Parcelable {

    /**
     * 用户名称
     */
    public final String userName;
    /**
     * 用户ID
     */
    public final int uid;
    public final int pid;
    public final int parentPid;

    /**
     * 进程名称
     */
    public final String processName;

    ProcessInfo(final String info) {
        // Field 0 is the user name, 1 the pid and 2 the parent pid; fewer fields or non-numeric
        // ids throw ArrayIndexOutOfBoundsException or NumberFormatException.
        final String[] infos = info.split("\\s+");
        this.userName = infos[0];
        this.uid = android.os.Process.getUidForName(this.userName);
        this.pid = Integer.parseInt(infos[1]);
        this.parentPid = Integer.parseInt(infos[2]);
        // A 16-field line carries the process name at index 13, and a line of any other length
        // carries it at index 14.
        if (infos.length == 16) {
            this.processName = infos[13];
        } else {
            this.processName = infos[14];
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: user name, uid, pid, parent pid, process
     * name.
     */
    ProcessInfo(final Parcel source) {
        this.userName = source.readString();
        this.uid = source.readInt();
        this.pid = source.readInt();
        this.parentPid = source.readInt();
        this.processName = source.readString();
    }

    public String getAppPackageName() {
        // 用户名不符合应用用户格式时，此进程不是应用进程
        if (!this.userName.matches(ProcessManager.APP_USER_REGEX)) {
            return null;
        }

        // The part before the first colon names the package, so "com.example:remote" yields
        // "com.example".
        if (this.processName.contains(":")) {
            return this.processName.split(":")[0];
        }
        return this.processName;
    }

    public PackageInfo getPackageInfo(final Context context, final int flags) throws PackageManager.NameNotFoundException {
        final String packageName = this.getAppPackageName();
        if (packageName == null) {
            throw new PackageManager.NameNotFoundException(this.processName + " is not an application process");
        }

        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public ApplicationInfo getApplicationInfo(final Context context, final int flags) throws PackageManager.NameNotFoundException {
        final String packageName = this.getAppPackageName();
        if (packageName == null) {
            throw new PackageManager.NameNotFoundException(this.processName + " is not an application process");
        }

        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public static final Parcelable.Creator CREATOR = new ProcessInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.userName);
        dest.writeInt(this.uid);
        dest.writeInt(this.pid);
        dest.writeInt(this.parentPid);
        dest.writeString(this.processName);
    }

}
