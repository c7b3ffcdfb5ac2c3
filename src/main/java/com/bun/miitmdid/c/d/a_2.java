/*
 * Implements InnerIdSupplier, but every supplier method is native, so its behaviour lives outside
 * Java. Java code only stores the Context given to the constructor. It also declares a listener
 * field, a boolean flag and three strings that start empty, which no Java code here reads or
 * writes.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a_2 implements InnerIdSupplier {

    private SupplierListener f;
    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";


    private Context a;

    /**
     * The Context is kept as given. It is only reachable again through the native access$12800
     * accessor.
     */
    public a_2(Context context) {
        this.a = context;
    }

    static native Context access$12800(a_2 supplier);

    static native String access$12900(a_2 supplier, String name);

    private native void b();

    static native void access$13000(a_2 supplier);

    @Override
    public native void a(SupplierListener listener);
    @Override
    public native boolean isSupported();
    @Override
    public native boolean a();

    @Override
    public native String getOAID();
    @Override
    public native String getAAID();
    @Override
    public native String getVAID();
    @Override
    public native String getUDID();

    @Override
    public native void shutDown();

}
