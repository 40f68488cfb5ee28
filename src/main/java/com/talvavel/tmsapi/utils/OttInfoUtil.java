/*
 * Collects device facts for reporting. Build getters return build fields, the serial number comes
 * from a hidden system-properties class through reflection, and RAM and storage totals come back
 * as formatted size strings. MAC addresses come from network interfaces or sysfs files. The
 * methods share no state and can be called in any order. For MAC lookup, adbGetMacAddress reads
 * the sysfs files and then, if those give nothing, calls getEthMacAddr and then getMacAddress;
 * getWifiMacAddress and getMacAddress return fixed placeholder strings when no interface or
 * address is found.
 */
package com.talvavel.tmsapi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class OttInfoUtil {


    /**
     * Each Build getter logs the value under a fixed tag and then returns it unchanged.
     */
    public static String getDeviceHardware() {
        Log.i("硬件名---------------", Build.HARDWARE);
        return Build.HARDWARE;
    }

    public static String getDeviceHost() {
        Log.i("主机---------------", Build.HOST);
        return Build.HOST;
    }

    public static String getDeviceSerial(Context context) {
        String serial = null;
        try {
            // Reads the ro.serialno property by calling the static get(String) through reflection,
            // since that class is not part of the public SDK. The receiver passed to invoke is
            // ignored for a static method, and any failure is printed and leaves null as the
            // result.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public static int getDeviceSDK() {
        Log.i("系统SDK---------------", String.valueOf(Build.VERSION.SDK_INT));
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceAndroidVersion() {
        Log.i("Android版本--------------", Build.VERSION.RELEASE);
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBoard() {
        Log.i("获取手机主板名--------------", Build.BOARD);
        return Build.BOARD;
    }

    public static String getDeviceName() {
        Log.i("设备名--------------", Build.DEVICE);
        return Build.DEVICE;
    }

    public static String getTotalRAM(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // totalMem is filled in bytes by getMemoryInfo and then formatted into a readable size
        // string.
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        return Formatter.formatFileSize(context, totalMemory);
    }

    public static String getTotalROM(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlock = statFs.getBlockCountLong();
        // Capacity is block size times block count of the external storage volume. For example,
        // 4096-byte blocks times 2,000,000 blocks give 8,192,000,000 bytes, which formatFileSize
        // turns into a short readable string.
        long totalRom = blockSize * totalBlock;
        return Formatter.formatFileSize(context, totalRom);
    }


    public static String getWifiMacAddress() {
        StringBuilder builder = new StringBuilder();
        try {
            // eth1 is checked first, and wlan0 is used only when no interface named eth1 exists.
            NetworkInterface ni = NetworkInterface.getByName("eth1");
            if (ni == null) {
                ni = NetworkInterface.getByName("wlan0");
            }
            if (ni == null) {
                // With no interface or no hardware address the fixed placeholder is returned, so
                // this method never returns null.
                return "02:02:02:02:02:02";
            }
            byte[] macBytes = ni.getHardwareAddress();
            if (macBytes == null) {
                return "02:02:02:02:02:02";
            }
            Log.i("WifiMac--------------", String.valueOf(macBytes));
            for (byte b : macBytes) {
                // %02X prints each byte as two uppercase hex digits and treats negative bytes as
                // unsigned, so the bytes 0x00 and 0xA1 become 00:A1: before the trailing colon is
                // removed.
                builder.append(String.format("%02X:", b));
            }
            Log.i("builder--------------", String.valueOf(builder));
            // Guards the colon removal, since an empty address array leaves an empty builder with
            // nothing to strip.
            if (builder.length()>0)
                builder.deleteCharAt(builder.length() - 1);

            return String.valueOf(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:02:02:02:02:02";
    }

    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named eth0, in any letter case, is used, and the loop returns
                // on it; a device without eth0 falls through to the placeholder.
                if (!nif.getName().equalsIgnoreCase("eth0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "01:01:01:01:01:01";
                }

                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    builder.append(String.format("%02X:", b));
                }
                Log.i("builder--------------", String.valueOf(builder));
                if (builder.length()>0)
                    builder.deleteCharAt(builder.length() - 1);
                return String.valueOf(builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "01:01:01:01:01:01";
    }


    public static String adbGetMacAddress() {
        BufferedReader reader = null;
        String result;
        try {
            // If this file cannot be opened, the IOException goes straight to the catch and "mac
            // empty" is returned without trying the later sources.
            FileReader fr = new FileReader("/sys/class/net/eth0/address");
            reader = new BufferedReader(fr);
            result = reader.readLine();
            reader.close();
            // wlan0 is read only when the eth0 file opened but gave no line or an empty one.
            if (result == null || result.isEmpty()) {
                fr = new FileReader("/sys/class/net/wlan0/address");
                reader = new BufferedReader(fr);
                result = reader.readLine();
                reader.close();
            }

            if (result == null || result.isEmpty()) {
                result = getEthMacAddr();
            }

            // getEthMacAddr returns an empty string rather than null when it finds nothing, so
            // this check is what passes control on to getMacAddress.
            if (result.isEmpty()) {
                result = getMacAddress();
            }
            // Uppercasing gives every source the same letter case as the hex formatted by
            // getMacAddress.
            return result.toUpperCase();
        } catch (IOException e) {
            e.printStackTrace();
            return "mac empty";
        }
    }

    public static String getEthMacAddr() {
        // Starting empty means any failed read returns an empty string instead of null.
        String mac = "";
        BufferedReader reader = null;
        try {
            //查看mac地址属性文件
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address")));
            String line = reader.readLine();
            if (line != null) {
                mac = line;
            } else {
                //如果读不到，尝试执行xu 7411，重新获取文件句柄
                try {
                    // When the first read yields no line, the command is started and the file is
                    // reopened for one more read; exec returns without waiting for the command to
                    // finish.
                    Runtime.getRuntime().exec("xu 7411");//执行命令
                    reader.close();
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream("/sys/class/net/eth0/address")));
                    line = reader.readLine();
                    if (line != null) {
                        mac = line;
                    }
                } catch (IOException e) {
                    System.out.println("文件授权失败！");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever reader is current, including the reopened one.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mac;
    }

}
