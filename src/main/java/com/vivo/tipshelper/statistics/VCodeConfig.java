/*
 * Serializable holder for a VCodeIdentifier given at construction plus a support flag that starts
 * true; neither field has a setter.
 */
package com.vivo.tipshelper.statistics;

import java.io.Serializable;

import statistics.VCodeIdentifier;

public class VCodeConfig implements Serializable {
    // 默认支持v码
    private boolean vCodeSupport = true;
    /**
     * Must be Serializable itself, or null, for this object to serialize.
     */
    private VCodeIdentifier vCodeIdentifier;

    public VCodeConfig(VCodeIdentifier identifier) {
        this.vCodeIdentifier = identifier;
    }

    public VCodeIdentifier getVCodeIdentifier() {
        return vCodeIdentifier;
    }

    public boolean isVCodeSupport() {
        return vCodeSupport;
    }
}
