// Stands for the vivo cast SDK's Android versions; ANDROID_NULL asks for none.
package com.vivo.car.annotations;

public enum AndroidVersion {
    ANDROID_NULL(0);

    private final int sdkInt;

    AndroidVersion(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public int getSdkInt() {
        return sdkInt;
    }
}
