package com.bun.supplier;

/** Stand-in for the MSA ID SDK's supplier contract (that SDK is not to be had). */
public interface InnerIdSupplier {
    void a(SupplierListener listener);

    boolean isSupported();

    boolean a();

    String getOAID();

    String getAAID();

    String getVAID();

    String getUDID();

    void shutDown();
}
