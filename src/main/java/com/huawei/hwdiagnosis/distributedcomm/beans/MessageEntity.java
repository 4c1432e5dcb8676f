/*
 * Wraps a cross-device message as a transaction id plus either command text or file content,
 * filled in by the constructor according to the message type. Data messages go through parseData,
 * which stores outgoing text as is or unpacks message_data and transactionId from an incoming JSON
 * envelope; file messages keep the raw text and read only transactionId from it. getData rebuilds
 * the same envelope, so its output can be parsed again on the receiving side. Fields start as
 * empty strings and 0 and keep those values when parsing fails or the type is unknown.
 */
package com.huawei.hwdiagnosis.distributedcomm.beans;

import com.huawei.diagnosis.oal.comm.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息实体类
 *
 */
public class MessageEntity {
    private static final String TAG = "MessageEntity";

    private String mDescription = "";

    private int mTransactionId;

    private String mCommandData = "";

    private String mFileContent = "";

    private int mMessageType;

    /**
     * MessageEntity
     *
     * @param transactionId transactionId 事务标识
     * @param type          消息类型
     * @param data          消息数据
     */
    public MessageEntity(int transactionId, int type, String data) {
        mMessageType = type;
        // Types other than MESSAGE_TYPE_DATA (1) and MESSAGE_TYPE_FILE (2) only record the type;
        // the data text is not stored.
        switch (type) {
            case Constant.MESSAGE_TYPE_DATA:
                parseData(transactionId, data);
                break;
            case Constant.MESSAGE_TYPE_FILE:
                mFileContent = data;
                parseFileContent(transactionId, data);
                break;
            default:
                break;
        }
    }

    /**
     * setDescription
     *
     * @param description 描述
     * @return 描述消息
     */
    public MessageEntity setDescription(String description) {
        mDescription = description;
        return this;
    }

    /**
     * getDescription
     *
     * @return command description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * getData
     *
     * @return command data
     */
    public String getData() {
        // Example: id 5 and command data "x" give {"transactionId":5,"message_data":"x"}, the same
        // envelope parseData unpacks on the receive path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constant.MESSAGE_TRANSACT_ID, mTransactionId);
            jsonObject.put(Constant.MESSAGE_DATA, mCommandData);
        } catch (JSONException exception) {
            LogUtil.error(TAG, "json exception");
        }
        return jsonObject.toString();
    }

    private void parseData(int transactionId, String data) {
        // When the first argument equals MESSAGE_SEND (1), the text is kept as command data
        // untouched and mTransactionId stays 0 until setTransactionId is called.
        if (transactionId == Constant.MESSAGE_SEND) {
            mCommandData = data;
            return;
        }

        // 收到命令消息的处理，需要先解出message_data的值，再解出具体的data
        try {
            // Each key is read only if present, so an envelope missing one leaves that field at
            // its default; invalid JSON leaves both unchanged. Example:
            // {"message_data":"x","transactionId":5} gives command data x and id 5.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has(Constant.MESSAGE_DATA)) {
                mCommandData = jsonObject.getString(Constant.MESSAGE_DATA);
            }
            if (jsonObject.has(Constant.MESSAGE_TRANSACT_ID)) {
                mTransactionId = jsonObject.getInt(Constant.MESSAGE_TRANSACT_ID);
            }

        } catch (JSONException exception) {
            LogUtil.error(TAG, "generateCommand json exception");
        } catch (NumberFormatException exception) {
            LogUtil.error(TAG, "occur number format error");
        }
    }

    private void parseFileContent(int transactionId, String data) {
        LogUtil.info(TAG, "parseFileContent:" + transactionId);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The id is read with getString and parsed with Integer.parseInt; a missing key or
            // non-numeric value leaves mTransactionId at 0, and mCommandData stays empty for file
            // messages.
            mTransactionId = Integer.parseInt(jsonObject.getString(Constant.MESSAGE_TRANSACT_ID));
        } catch (JSONException exception) {
            LogUtil.error(TAG, "JSONException");
        } catch (NumberFormatException exception) {
            LogUtil.error(TAG, "occur number format error");
        }
    }

    /**
     * getFileContent
     *
     * @return data现用来传输文件字符串
     */
    public String getFileContent() {
        return mFileContent;
    }

    /**
     * getTransactionId
     *
     * @return 事务标识
     */
    public int getTransactionId() {
        return mTransactionId;
    }

    /**
     * setTransactionId
     *
     * @param transactionId 事务标识
     */
    public void setTransactionId(int transactionId) {
        // Outgoing data messages need this call, since their constructor path does not set the id.
        mTransactionId = transactionId;
    }

    /**
     * getCommandData
     *
     * @return 消息数据
     */
    public String getCommandData() {
        return mCommandData;
    }

    /**
     * getType
     *
     * @return 消息类型
     */
    public int getType() {
        return mMessageType;
    }
}
