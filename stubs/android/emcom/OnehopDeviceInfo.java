/*
 * Stand-in for EMUI's hidden android.emcom.OnehopDeviceInfo: a device found by one-hop discovery.
 */
package android.emcom;

/**
 * A device found by one-hop discovery.
 */
public class OnehopDeviceInfo {
    public String deviceId;

    public String deviceName;

    public int deviceType;
}
