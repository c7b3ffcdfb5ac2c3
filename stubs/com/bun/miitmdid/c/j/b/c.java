package com.bun.miitmdid.c.j.b;

/** Stand-in for an MSA ID SDK type that b's fields name (that SDK is not to be had). */
public class c {
}
