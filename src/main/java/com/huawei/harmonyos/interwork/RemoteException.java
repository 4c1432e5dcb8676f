/*
 * A checked exception whose only state is the message it passes to Exception.
 */
package com.huawei.harmonyos.interwork;

/**
 * Checked exception of the interwork API. It carries the message of the binder failure that
 * caused it.
 */
public class RemoteException extends Exception {
    private static final long serialVersionUID = 1L;

    public RemoteException(String message) {
        super(message);
    }
}
