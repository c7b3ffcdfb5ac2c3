package com.bun.supplier;

/** Stand-in for the MSA ID SDK's supplier listener (that SDK is not to be had). */
public interface SupplierListener {
}
