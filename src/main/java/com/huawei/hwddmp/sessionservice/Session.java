/*
 * Contract for one session: queries for identity, peer, addresses, route and status, plus methods
 * to send messages, bytes, streams and files, to set stream options and listeners, and to send,
 * receive, encrypt or decrypt raw buffers. The constants give size limits, status codes and
 * content type codes.
 */
package com.huawei.hwddmp.sessionservice;

import java.util.List;

public interface Session {
    /**
     * Interface fields are implicitly static and final: 4 * 1024 = 4096 bytes for a message and 4
     * * 1024 * 1024 = 4194304 for bytes.
     */
    public static int MAX_MESSAGE_LENGTH = 4 * 1024;
    public static int MAX_BYTES_LENGTH = 4 * 1024 * 1024;

    /**
     * Status codes numbered 0 to 6, from initial through closed.
     */
    public static int SESSION_STA_INIT = 0;
    public static int SESSION_STA_OPENING = 1;
    public static int SESSION_STA_OPENED = 2;
    public static int SESSION_STA_CONNECTING = 3;
    public static int SESSION_STA_CONNECTED = 4;
    public static int SESSION_STA_CLOSING = 5;
    public static int SESSION_STA_CLOSED = 6;

    /**
     * Each type is a distinct bit (1, 2, 4, 8), so several can be combined in one int with bitwise
     * OR.
     */
    public static int TYPE_MESSAGE = 1;
    public static int TYPE_BYTES = 1 << 1;
    public static int TYPE_FILE = 1 << 2;
    public static int TYPE_STREAM = 1 << 3;

    public long getHandleId();

    public long getChannelId();

    public String getGroupId();

    public int getStatus();

    public int getFlags();

    public int getStreamType();

    public int getEncryptOverhead();

    public String getMySessionName();

    public String getPeerSessionName();

    public String getPeerDeviceId();

    public int getPeerUid();

    public String getMyIp();

    public String getPeerIp();
    public int getRouteType();

    public int getRouteTypeBand();

    public boolean isAlive();
    public boolean isServerSide();

    /**
     * Marker type with no methods, stored and returned through setDataCache and getDataCache.
     */
    public interface IDataCache {
    }
    public void setDataCache(IDataCache cache);

    public IDataCache getDataCache();

    public boolean setFileSendListener(IFileSendListener listener);
    public boolean setFileReceiveListener(IFileReceiveListener listener, String dstPath);

    public int sendStream(byte[] head, byte[] data);
    public int sendStream(byte[] head, byte[] data, IStream.StreamFrameInfo frameInfo);
    public int sendMessage(byte[] msg);

    public int sendMessage(byte[] msg, boolean isLowPriModel); //Send messages at the low priority

    public int sendBytes(byte[] bytes);

    public int sendFile(List<String> srcFiles, List<String> dstFiles);

    public boolean setStreamOpt(int id, int opt, IStream.StreamAttr attr);

    public IStream.StreamAttr getStreamOpt(int id, int opt);

    public int setWifiLowLatencyMode(boolean active);

    public String getPeerCert();

    public int getPeerPid();

    public int getBusVersion();

    public int getP2pBand();

    public int send(byte[] buf, int offset, int len);

    public int recv(byte[] buf, int offset, int len);

    public int encrypt(byte[] src, int srcOffset, int srcLen, byte[] dest, int destOffset);

    public int decrypt(byte[] src, int srcOffset, int srcLen, byte[] dest, int destOffset);
}
