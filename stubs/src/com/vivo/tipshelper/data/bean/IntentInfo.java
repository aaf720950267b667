// Stands for the vivo tips SDK's description of an intent that a tips page asks to open.
package com.vivo.tipshelper.data.bean;

public class IntentInfo {
    public boolean available;
    public String action;
    public String category;
    public String packageName;
    public String componentName;
    public String intentUri;
    public String permission;

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
