/*
 * Write-only record of a box's account, hardware identity (device name, Android version, serial
 * number, RAM, ROM, wired and Wi-Fi MAC addresses) and its network location (IP, country and
 * country code, province, city, coordinates, time zone). Every field is a String with a plain
 * setter and no getter, so nothing here checks formats or ranges, and a field left unset stays
 * null.
 */
package com.talvavel.tmsapi.retrofit2.entity;

import java.io.Serializable;

/**
 * Device and location of a box as Tms.uploadOttInfo posts it.
 */
public class OttInfo implements Serializable {

    private String accountNo;
    private String deviceName;
    private String deviceAndroidVersion;
    private String serialNumber;
    private String ram;
    private String rom;
    /**
     * The wired and Wi-Fi MAC addresses are separate fields, so a box can report both.
     */
    private String macAddress;
    private String wifiMacAddress;
    private String IP;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    /**
     * Latitude and longitude are kept as text, with whatever precision the caller passes.
     */
    private String lat;
    private String lon;
    private String timezone;

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceAndroidVersion(String deviceAndroidVersion) {
        this.deviceAndroidVersion = deviceAndroidVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
