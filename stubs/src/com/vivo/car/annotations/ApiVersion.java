// Stands for the vivo cast SDK's cast API versions.
package com.vivo.car.annotations;

public enum ApiVersion {
    API_NULL(0), API_1(1);

    private final int apiVersion;

    ApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public int getApiVersion() {
        return apiVersion;
    }
}
