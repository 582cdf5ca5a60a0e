/*
 * Reads version information for the installed app or for an APK archive on disk, and compares
 * versions. Integer version codes are compared directly in checkUpdate, while dotted version names
 * are compared segment by segment in compareVersion. Each lookup helper catches its own failure
 * and returns an empty string, 0 or false, whereas compareVersion lets parse errors propagate.
 */
package com.evvivik.findwood.Uilts;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvivik.findwood.base.BaseApp;

public class CheckVersionUtil {


    public static boolean checkUpdate(String serverVersion) {
        try {

            // getNowVersionCode returns an empty string on failure, which makes parseInt throw so
            // the method returns false; a non-numeric serverVersion does the same. For example,
            // server "33" against an installed code of 32 gives true, and equal codes give false.
            int nowVersion = Integer.parseInt(CheckVersionUtil.getNowVersionCode());
            int NewVersion = Integer.parseInt(serverVersion);//在系统versionCode大于自己的程序versionCode时才更新
            if (NewVersion > nowVersion) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getNowVersionCode() {
        String version = "";
        try {
            // Uses the context held by BaseApp rather than one supplied by the caller.
            Context context = BaseApp.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(Context ctx) {
        int version = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 版本号比较
     *
     * @param version1
     * @param version2
     * @return 0代表相等，1代表version1大于version2，-1代表version1小于version2
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        // Segments are split on dots or underscores, and each must parse as a long; otherwise a
        // NumberFormatException reaches the caller.
        String[] version1Array = version1.split("[._]");
        String[] version2Array = version2.split("[._]");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        long diff = 0;
        // 循环判断每位的大小
        while (index < minLen
                && (diff = Long.parseLong(version1Array[index])
                - Long.parseLong(version2Array[index])) == 0) {
            index++;
        }
        // When the common prefix is equal, the trailing segments decide, and only a non-zero one
        // counts. So "1.2.0" against "1.2" returns 0, while "1.2.1" against "1.2" returns 1.
        if (diff == 0) {
            // 如果位数不一致，比较多余位数
            for (int i = index; i < version1Array.length; i++) {
                if (Long.parseLong(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Long.parseLong(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }


    public static String getApkVersion(Activity ctx, String apkPath){
        String string = "";
        PackageManager packageManager = ctx.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed; the resulting
        // NullPointerException is caught and the empty string is returned.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        try {
            string = packageInfo.versionName;
        }catch (Exception e){

        }
        return string;
    }


    public static int getApkVersionCode(Activity ctx, String apkPath){
        int code =0;
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        try {
            // This uses the same null handling as getApkVersion and gives 0 for an unreadable
            // archive.
            code = packageInfo.versionCode;
        }catch (Exception e){

        }
        return code;
    }


}
