// Stands for the vivo tips SDK's server environments.
package com.vivo.tipshelper.data;

public enum NetEnv {
    ENV_USER, ENV_PRE, ENV_TEST
}
