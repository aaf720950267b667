// Stands for the VCode SDK's upload switch (server-driven there); on unless turned off.
package com.vivo.vcodeimpl.config;

public class UploadSwitch {
    public static volatile boolean on = true;

    public static boolean isOn() {
        return on;
    }
}
