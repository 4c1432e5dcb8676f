/*
 * The session contract: identity getters, send and recv with a length and a timeout returning a
 * long, encrypt and decrypt working on offsets into caller arrays, and a slot for an IDataCache.
 */
package com.huawei.hwddmp.servicebus;

import java.io.FileDescriptor;

/**
 * A data-bus session as TcpSession implements it.
 */
public interface ISession {
    /**
     * An interface with no methods; setDataCache and getDataCache hold whatever implementation the
     * caller supplies.
     */
    interface IDataCache {
    }

    int getHandle();

    FileDescriptor getFileDescriptor();

    String getBusName();

    String getDeviceId();

    String getGroupId();

    int getBusVersion();

    boolean isAlive();

    int getRouteType();

    int getUid();

    int getPid();

    long send(byte[] buffer, long len, int timeout);

    long recv(byte[] buffer, long offset, long len, int timeout);

    int getEncryptOverhead();

    int encrypt(byte[] in, int inOffset, int inLength, byte[] out, int outOffset);

    int decrypt(byte[] in, int inOffset, int inLength, byte[] out, int outOffset);

    boolean isAccepted();

    IDataCache getDataCache();

    /**
     * The slot is for the caller; nothing in this interface reads it.
     */
    void setDataCache(IDataCache dataCache);
}
