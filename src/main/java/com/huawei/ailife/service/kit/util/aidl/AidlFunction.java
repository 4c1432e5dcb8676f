package com.huawei.ailife.service.kit.util.aidl;

import android.os.RemoteException;

/**
 * 接口访问功能，在接口通知了，需要的内容怎么调用
 * 例如：bind.xxxxfunction(param);bind为对应的aidl类
 *
 */
public interface AidlFunction<T> {
    /**
     * 在这这个函数里面实现接口服务调用，必须要添加远程异常抛出（throws RemoteException）
     */
    void apply(T value) throws RemoteException;
}
