package com.huawei.hwddmp.sessionservice;

/**
 * Listener for file sending on a session. It is handed only to the native library, which calls it
 * back; no method of it is called on the Java side.
 */
public interface IFileSendListener {
}
