/*
 * Carries one connected stream session: a parcelable file descriptor plus the bus name, device and
 * group IDs, version, route, uid, pid and session key, passed between processes through
 * writeToParcel and readFromParcel in a fixed field order. send and recv hand the descriptor to
 * SessionServiceNative, and encrypt and decrypt frame data with AES-GCM as nonce, then ciphertext,
 * then tag, under the session key. The descriptor is reference counted. setFileDescriptor or
 * readFromParcel takes one base reference with getFd, every use borrows with getFd and returns
 * with putFd, and close drops the base reference. The descriptor is closed and the key zeroed when
 * the count reaches zero. A failed send or recv raises a flag that hasFailure reads and clears.
 */
package com.huawei.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.hwddmp.sessionservice.SessionServiceNative;
import com.huawei.hwddmp.utils.StringUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TcpSession implements Parcelable, ISession {
    /**
     * The constant TAG
     */
    private static final String TAG = "TcpSession";

    /**
     * Held around the native send so only one thread writes on the descriptor at a time.
     */
    private final ReentrantLock sendLock = new ReentrantLock();
    /**
     * Guards pfd and the reference counting in getFd, putFd and close, so a borrow cannot race
     * with the final close.
     */
    private final ReentrantLock fdLock = new ReentrantLock();
    private ISession.IDataCache dataCache = null;
    private final Object cacheLock = new Object();

    private ParcelFileDescriptor pfd = null;
    private String busName = "";
    private String deviceId = "";
    private String groupId = "";
    private int busVersion;
    private byte[] sessionKey = null;
    private boolean accepted = false;
    private int routeType = 0;
    private int uid = -1;
    private int pid = -1;
    /**
     * Set by send or recv on error and cleared when hasFailure reads it.
     */
    private AtomicBoolean failure = new AtomicBoolean(false);
    /**
     * Number of live borrows of pfd, including the base reference taken when the descriptor is
     * installed; reaching zero closes it.
     */
    private AtomicInteger refCount = new AtomicInteger();
    /**
     * Lets close drop the base reference only once, however often it is called.
     */
    private AtomicBoolean isClosed = new AtomicBoolean(false);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHandle() {
        // Borrows and returns the descriptor at once, so the count is unchanged. The result is the
        // raw fd number, or -1 when there is no usable descriptor.
        int handle = getFd();
        putFd(handle);
        return handle;
    }

    /**
     * 将业务的文件描述符设置为pfd
     *
     * @param pfd 业务的文件描述符
     */
    public void setFileDescriptor(int pfd) {
        // adoptFd makes this object own the raw fd; getFd then takes the base reference that keeps
        // it open until close releases it.
        this.pfd = ParcelFileDescriptor.adoptFd(pfd);
        getFd();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileDescriptor getFileDescriptor() {
        // Reads the field once so the null check and the use see the same object even if closeFd
        // clears pfd in between.
        ParcelFileDescriptor currentPfd = pfd;
        if (currentPfd == null) {
            return null;
        }
        return currentPfd.getFileDescriptor();
    }

    /**
     * 设置业务名称
     *
     * @param busName 业务名称
     */
    public void setBusName(String busName) {
        this.busName = busName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBusName() {
        return busName;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置群组ID
     *
     * @param groupId 群组ID
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * 设置应用框架版本
     *
     * @param busVersion 应用框架版本
     */
    public void setBusVersion(int busVersion) {
        this.busVersion = busVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBusVersion() {
        return busVersion;
    }

    /**
     * 设置会话密钥
     *
     * @param sessionKey 会话密钥
     */
    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * 获取会话密钥
     *
     * @return 会话密钥
     */
    public byte[] getSessionKey() {
        return sessionKey;
    }

    /**
     * 设置会话连通状态
     *
     * @param accepted 会话连通状态
     */
    public void setAcceptStatus(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAlive() {
        // Alive means getFd could obtain a non-negative fd; the borrow is returned straight away.
        int handle = getFd();
        putFd(handle);
        if (handle < 0) {
            return false;
        }
        return true;
    }

    /**
     * 设置会话链路类型
     *
     * @param routeType 路由类型
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRouteType() {
        return routeType;
    }

    /**
     * 设置uid
     *
     * @param uid 用户id
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getUid() {
        return uid;
    }

    /**
     * 设置进程ID
     *
     * @param pid 进程ID
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPid() {
        return pid;
    }

    @Override
    public String toString() {
        // isAlive and getHandle each borrow and return the descriptor, so printing leaves the
        // reference count unchanged.
        String fdString = isAlive() ? String.valueOf(getHandle()) : "null";
        return "TcpSession [fd=" + fdString
                + ", busName=" + StringUtils.toSecureSessionName(busName)
                + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 1 or 0 flag precedes the optional descriptor so readFromParcel knows whether to read
        // one; all fields must be read back in exactly this order.
        if (pfd != null) {
            dest.writeInt(1);
            pfd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(busName);
        dest.writeString(deviceId);
        dest.writeString(groupId);
        dest.writeInt(busVersion);
        dest.writeByteArray(sessionKey);
        dest.writeInt(accepted ? 1 : 0);
        dest.writeInt(routeType);
        dest.writeInt(uid);
        dest.writeInt(pid);
    }

    /**
     * 读取包裹文件并对会话
     * <p>配置参数进行初始化
     *
     * @param in 包裹文件
     */
    public void readFromParcel(Parcel in) {
        // Cleared first so a missing or unreadable descriptor leaves the session without one, and
        // getFd then returns -1.
        pfd = null;
        try {
            if (in.readInt() != 0) {
                ParcelFileDescriptor tmpPfd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
                // Duplicates the received descriptor so this session owns its own copy and the
                // parcel's copy can be closed at once; getFd then takes the base reference on the
                // copy.
                pfd = tmpPfd.dup();

                Log.i(TAG, "dupfd=" + pfd.getFd() + ", closing readfd=" + tmpPfd.getFd());
                tmpPfd.close();
                getFd();
            }
        } catch (IllegalStateException ex) {
            Log.e(TAG, "read or dup pfd failed");
        } catch (IOException ex) {
            Log.e(TAG, "read or dup pfd failed");
        }
        busName = in.readString();
        deviceId = in.readString();
        groupId = in.readString();
        busVersion = in.readInt();
        // Gives null when writeToParcel wrote a null key.
        sessionKey = in.createByteArray();
        accepted = (in.readInt() != 0);
        routeType = in.readInt();
        uid = in.readInt();
        pid = in.readInt();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long send(byte[] buffer, long len, int timeout) {
        long sendLen;
        // Rejects a null buffer and any length that is not in 1..buffer.length; sending always
        // starts at offset 0.
        if (buffer == null || len <= 0 || len > buffer.length) {
            return -1;
        }
        if (!isAlive()) {
            return -1;
        }
        sendLock.lock();
        try {
            // Borrowing keeps the descriptor from being closed by a concurrent close while the
            // native call runs.
            int newHandle = getFd();
            sendLen = SessionServiceNative.sendData(newHandle, buffer, 0, len, timeout);
            putFd(newHandle);
        } finally {
            sendLock.unlock();
        }
        // Any short or failed send marks failure. For example, a len of 100 with 60 bytes sent
        // sets the flag and returns 60.
        if (sendLen != len) {
            setFailure();
        }
        return sendLen;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long recv(byte[] buffer, long offset, long len, int timeout) {
        long recvLen;
        if (buffer == null || offset < 0 || len <= 0) {
            return -1;
        }
        // offset + len must fit the buffer. For example, offset 10 and len 20 need a buffer of at
        // least 30 bytes, and a sum that overflows to a negative value is rejected too.
        long checkLen = offset + len;
        if (checkLen <= 0 || checkLen > buffer.length) {
            return -1;
        }
        if (!isAlive()) {
            return -1;
        }
        int newHandle = getFd();
        recvLen = SessionServiceNative.recvData(newHandle, buffer, offset, len, timeout);
        putFd(newHandle);
        // Only a negative result marks failure; a short read is returned as is.
        if (recvLen < 0) {
            setFailure();
        }
        return recvLen;
    }

    /**
     * {@inheritDoc}
     * <p><b>Notice:</b>
     * <li>接口输出数据格式： GCMNonce长度 + 加密后的数据 + GCMMAC长度</li>
     * <li>调用上述各接口，为保证业务安全，属于敏感操作</li>
     */
    @Override
    public int getEncryptOverhead() {
        // 12-byte nonce plus 16-byte tag gives 28 bytes added to each encrypted payload.
        return getGcmNonceLength() + getGcmMacLength();
    }

    /**
     * {@inheritDoc}
     * <p><b>Notice:</b>
     * <li>接口输出数据格式： GCMNonce长度 + 加密后的数据 + GCMMAC长度</li>
     * <li>调用上述各接口，为保证业务安全，属于敏感操作</li>
     */
    @Override
    public int encrypt(byte[] in, int inOffset, int inLength, byte[] out, int outOffset) {
        if (in == null || inOffset < 0 || inLength <= 0
                || out == null || outOffset < 0) {
            Log.e(TAG, "encrypt: invalid parameter!");
            return -1;
        }
        int cipherLen;
        int checkLen = inOffset + inLength;
        if (checkLen <= 0 || checkLen > in.length) {
            Log.e(TAG, "encrypt: invalid parameter!");
            return -1;
        }
        // Output size is the input plus 28. For example, 100 plain bytes need 128 bytes from
        // outOffset: 12 nonce, 100 ciphertext and 16 tag.
        int encryptLen = inLength + getEncryptOverhead();
        checkLen = outOffset + encryptLen;
        if (encryptLen <= 0 || checkLen <= 0 || checkLen > out.length) {
            Log.e(TAG, "encrypt: invalid out buffer length!");
            return -1;
        }
        int gcmNonceLen = getGcmNonceLength();
        byte[] gcmNonce = new byte[gcmNonceLen];
        SecureRandom random = new SecureRandom();
        // A fresh random nonce per call means no two packets under the same key are meant to share
        // a nonce.
        random.nextBytes(gcmNonce);            /* create random nonce for each packet */
        SecretKeySpec keySpec = new SecretKeySpec(sessionKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // GCMParameterSpec takes the tag length in bits, 16 * 8 = 128.
            GCMParameterSpec parameterSpec = new GCMParameterSpec(getGcmMacLength() * 8, gcmNonce);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, parameterSpec);
            // The ciphertext is written after the slot reserved for the nonce, which is filled in
            // after encryption succeeds.
            checkLen = outOffset + gcmNonceLen;
            cipherLen = cipher.doFinal(in, inOffset, inLength, out, checkLen);
        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (NoSuchPaddingException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (InvalidKeyException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (UnsupportedOperationException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (IllegalStateException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (IllegalBlockSizeException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (BadPaddingException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        } catch (ShortBufferException ex) {
            Log.e(TAG, "encrypt fail:" + ex.getMessage());
            return -1;
        }
        // doFinal returns ciphertext plus tag, so 100 input bytes must give 116, and 12 + 116 must
        // equal 128.
        if ((gcmNonceLen + cipherLen) != encryptLen) {
            Log.e(TAG, "cipherLen=" + cipherLen + " encryptLen=" + encryptLen);
            return -1;
        }
        try {
            System.arraycopy(gcmNonce, 0, out, outOffset, gcmNonceLen);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, "encrypt copy fail:" + ex.getMessage());
            return -1;
        } catch (ArrayStoreException ex) {
            Log.e(TAG, "encrypt copy fail:" + ex.getMessage());
            return -1;
        }
        return encryptLen;
    }

    /**
     * {@inheritDoc}
     * <p><b>Notice:</b>
     * <li>接口输入数据格式： GCMNonce长度 + 加密后的数据 + GCMMAC长度</li>
     * <li>调用上述各接口，为保证业务安全，属于敏感操作</li>
     */
    @Override
    public int decrypt(byte[] in, int inOffset, int inLength, byte[] out, int outOffset) {
        if (in == null || inOffset < 0 || inLength <= 0
                || out == null || outOffset < 0) {
            Log.e(TAG, "decrypt: invalid parameter!");
            return -1;
        }
        int decryptLen;
        int checkLen = inOffset + inLength;
        if (checkLen <= 0 || checkLen > in.length) {
            Log.e(TAG, "decrypt: invalid parameter!");
            return -1;
        }
        // The plaintext length is the input minus 28. For example, 128 input bytes decrypt to 100,
        // and inputs of 28 bytes or fewer are rejected.
        int plainLen = inLength - getEncryptOverhead();
        checkLen = outOffset + plainLen;
        if (plainLen <= 0 || checkLen <= 0 || checkLen > out.length) {
            Log.e(TAG, "decrypt: invalid out buffer length!");
            return -1;
        }
        int gcmNonceLen = getGcmNonceLength();
        byte[] gcmNonce = new byte[gcmNonceLen];
        try {
            // The nonce is the first 12 bytes of the input, the same layout encrypt writes.
            System.arraycopy(in, inOffset, gcmNonce, 0, gcmNonceLen);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, "decrypt copy fail:" + ex.getMessage());
            return -1;
        } catch (ArrayStoreException ex) {
            Log.e(TAG, "decrypt copy fail:" + ex.getMessage());
            return -1;
        }

        SecretKeySpec keySpec = new SecretKeySpec(sessionKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec parameterSpec = new GCMParameterSpec(getGcmMacLength() * 8, gcmNonce);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, parameterSpec);
            checkLen = inOffset + gcmNonceLen;
            // Everything after the nonce (ciphertext and tag) goes to doFinal; a tag mismatch
            // raises AEADBadTagException, a BadPaddingException, so it returns -1.
            decryptLen = cipher.doFinal(in, checkLen, inLength - gcmNonceLen, out, outOffset);
        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (NoSuchPaddingException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (InvalidKeyException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (UnsupportedOperationException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (IllegalStateException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (IllegalBlockSizeException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (BadPaddingException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        } catch (ShortBufferException ex) {
            Log.e(TAG, "decrypt fail:" + ex.getMessage());
            return -1;
        }

        if (decryptLen != plainLen) {
            Log.e(TAG, "plainLen=" + decryptLen + " decryptLen=" + plainLen);
            return -1;
        }

        return plainLen;
    }

    /**
     * 关闭会话，释放其持有的文件描述符引用
     */
    public void close() {
        // getHandle's borrow and return has no net effect, so putFd here drops only the base
        // reference. The fd is closed now if nothing else is borrowed, or else by the last putFd.
        fdLock.lock();
        try {
            if (!isClosed.get()) {
                isClosed.set(true);
                putFd(getHandle());
            }
        } finally {
            fdLock.unlock();
        }
    }

    /**
     * Gets and clears failure status.
     * @return true, failure; false, success.
     */
    public boolean hasFailure() {
        // Atomic read-and-clear, so each failure is reported to one caller only.
        boolean result = failure.getAndSet(false);
        return result;
    }

    /**
     * Sets failure status.
     */
    public void setFailure() {
        failure.set(true);
    }

    /**
     * Is accepted.
     * @return true, the session is accepted; false, invalid session
     */
    @Override
    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Gets the data cache.
     * @return the IDataCache
     */
    @Override
    public IDataCache getDataCache() {
        // Reads and writes of dataCache share cacheLock so a reader sees the latest value set.
        synchronized (cacheLock) {
            return dataCache;
        }
    }

    /**
     * Sets the data cache.
     * @param dataCache the IDataCache
     */
    @Override
    public void setDataCache(IDataCache dataCache) {
        synchronized (cacheLock) {
            this.dataCache = dataCache;
        }
    }

    /**
     * Each successful call adds one reference and must be paired with putFd(fd). On failure it
     * returns -1 without counting, and putFd ignores negatives, so callers can pair the two calls
     * in every case.
     */
    private int getFd() {
        int fd;
        fdLock.lock();
        try {
            if (pfd == null) {
                Log.e(TAG, "get pfd failed, pfd is null");
                return -1;
            }
            fd = pfd.getFd();
            if (fd < 0) {
                Log.e(TAG, "get pfd failed");
                return -1;
            }
            refCount.getAndIncrement();
        } catch (IllegalStateException ex) {
            Log.e(TAG, "fd has been already closed");
            fd = -1;
        } finally {
            fdLock.unlock();
        }
        return fd;
    }

    /**
     * Negative fds were never counted and are ignored; the drop that brings the count to zero or
     * below closes the descriptor.
     */
    private void putFd(int fd) {
        fdLock.lock();
        try {
            if (fd < 0) {
                return;
            }
            refCount.getAndDecrement();
            if (refCount.get() <= 0) {
                closeFd();
            }
        } finally {
            fdLock.unlock();
        }
    }

    /**
     * Called with fdLock held. Clearing pfd makes later getFd calls return -1.
     */
    private void closeFd() {
        try {
            if (pfd != null) {
                pfd.close();
                pfd = null;
            }
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to close pfd");
        }
        // Zeroes the key in place. setSessionKey stores the caller's array itself, so that array
        // is zeroed too, and any later encrypt or decrypt runs with a zero key.
        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
        }
    }

    /**
     * Tag length in bytes used by encrypt, decrypt and getEncryptOverhead.
     */
    private int getGcmMacLength() {
        return 16;
    }

    /**
     * Nonce length in bytes written in front of each encrypted payload.
     */
    private int getGcmNonceLength() {
        return 12;
    }

    /**
     * Builds sessions from a parcel with the no-argument constructor followed by readFromParcel.
     */
    public static final Parcelable.Creator<TcpSession> CREATOR
            = new Parcelable.Creator<TcpSession>() {
        /**
         * 创建一个新的Session实例
         * @param in Parcelable实例
         * @return 创建的Session实例
         */
        @Override
        public TcpSession createFromParcel(final Parcel in) {
            TcpSession session = new TcpSession();
            session.readFromParcel(in);
            return session;
        }

        /**
         * 创建一个指定长度的Session数组
         * @param size Session数组长度
         * @return 创建的Session数组
         */
        @Override
        public TcpSession[] newArray(final int size) {
            return new TcpSession[size];
        }
    };
}
