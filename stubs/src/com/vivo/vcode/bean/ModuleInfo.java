// Stands for the VCode analytics SDK's module description (com.vivo.vcode.bean.ModuleInfo): id, type, version, package.
package com.vivo.vcode.bean;

public final class ModuleInfo {
    public ModuleInfo(String moduleId, String type, String version, String packageName, int versionCode) {
    }
}
