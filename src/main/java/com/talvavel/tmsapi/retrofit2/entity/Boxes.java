/*
 * Write-only box record of account number, MAC address, RAM, ROM and serial number. Every field is
 * a String that no code here checks, and a field whose setter is never called stays null.
 */
package com.talvavel.tmsapi.retrofit2.entity;

import java.io.Serializable;

/**
 * A set-top box as Tms.uploadBoxesInfo posts it.
 */
public class Boxes implements Serializable {

    private String accountNo;
    private String macAddress;
    private String ram;
    private String rom;
    private String serialNumber;

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
