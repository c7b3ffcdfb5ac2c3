/*
 * Holds a single instance of its own type and its state in static fields: a Context, a flag, three
 * c objects, an a_2 supplier, a handler thread with its Handler, a lock object and four strings.
 * Apart from the empty private constructor, every method is native. The Java side therefore fixes
 * only the shape of this shared state, not how or when it is filled.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bun.miitmdid.c.d.a_2;

public class b {


    private static b c;
    private static Context a;
    private static boolean b;

    private static c e;
    private static c f;
    private static c g;
    private static a_2 d;



    private static Handler j;
    private static HandlerThread i;
    /**
     * The lock object is created when the class loads, so it exists before any native method runs.
     */
    private static Object h = new Object();

    private static String k;
    private static String l;
    private static String m;
    private static String n;


    /**
     * The constructor is private, so code outside this class cannot create an instance with new.
     */
    private b() {}
    public static native b a(Context context);
    private static native void f();
    public native void a(int code, String jsonBody);
    private native void b(int code, String data);
    public native boolean b();
    public native String a(String idName);

    public static native String a(String key, String defaultValue);

    public native String b(String methodName);
    public native String a();

    public static native void e();

    private static native void a(Context context, int code, String result);

    static native a_2 access$12800();

    static native String access$12900(String name);

    static native Object access$13000();
}
