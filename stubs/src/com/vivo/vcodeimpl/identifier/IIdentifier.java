// Stands for the vivo VCode analytics SDK's device-identifier supplier (com.vivo.vcodeimpl.identifier.IIdentifier).
package com.vivo.vcodeimpl.identifier;

public interface IIdentifier {
    String getGuid();

    String getEmmcid();

    String getGaid();

    String getOaid();

    String getSN();

    String getDid();

    String getVaid();

    String getAaid();

    String getAsid();
}
