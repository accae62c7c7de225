package com.belrevex.scale.module.boundscale;

/**
 * A scale found by the scan: its advertised name and address.
 */
public class ScaleDevice {
    private String name;

    private String address;

    public ScaleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
