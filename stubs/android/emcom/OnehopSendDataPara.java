/*
 * Stand-in for EMUI's hidden android.emcom.OnehopSendDataPara: the parameters of one one-hop send.
 */
package android.emcom;

/**
 * Parameters of one one-hop send.
 */
public class OnehopSendDataPara {
    public String deviceId;

    public String moduleName;

    public int type;

    public boolean encrypt;

    public boolean hasContinue;

    public String reservedInfo;

    public byte[] data;

    public int len;
}
