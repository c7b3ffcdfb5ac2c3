package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent game SDK's relation answer (that SDK is not to be had). */
public class UserRelationRet {
}
