/*
 * Single callback that hands the game each SDK result code and message.
 */
package com.m3839.union.fcm;

/**
 * 游戏侧接收SDK结果的回调。
 */
public interface UnionFcmListener {

    void onFcm(int code, String message);
}
