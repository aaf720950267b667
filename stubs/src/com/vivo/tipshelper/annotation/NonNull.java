// Stands for the vivo tips SDK's NonNull annotation.
package com.vivo.tipshelper.annotation;

public @interface NonNull {
}
