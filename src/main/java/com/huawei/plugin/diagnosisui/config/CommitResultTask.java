/*
 * Uploads one CommitResultEntity to a remote service in three steps. commitResultUpload stores the
 * entity and binds a ConnectionManager. The manager's onConnected callback then runs commit, which
 * packs the entity into a Bundle and sends it with mCommitCallback. When the server replies, the
 * callback logs the outcome, deletes the result file at the path captured in commit, and exits the
 * connection. closeService relies on mConnectionManager having been created by initConnection.
 */
package com.huawei.plugin.diagnosisui.config;

import android.content.Context;
import android.os.Bundle;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.WebConnectCallback;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.ConnectionManager;

public class CommitResultTask {
    private static final String TAG = "CommitResultTask";
    private CommitResultEntity mCommitentity;
    /**
     * Any response that does not contain "Succ", including null, is logged as a failure. The file
     * is deleted and the service closed in both cases.
     */
    private WebConnectCallback mCommitCallback = new WebConnectCallback() {
        @Override
        public void onServerResponse(String response) {
            if (response == null || !response.contains("Succ")) {
                Log.i(CommitResultTask.TAG, "commit result fail");
            } else {
                Log.i(CommitResultTask.TAG, "commit result success");
            }
            // mSelfTestResultPath is set in commit before sending, so this deletes the file that
            // was just uploaded.
            Utils.deleteXmlFile(CommitResultTask.this.mSelfTestResultPath);
            CommitResultTask.this.closeService();
        }
    };
    private ConnectionManager mConnectionManager;
    private Context mContext;
    private String mSelfTestResultPath = null;

    public CommitResultTask(Context context) {
        this.mContext = context;
    }

    public void commitResultUpload(CommitResultEntity commitResultEntity) {
        Log.i(TAG, "CommitResultTask commitResultUpload");
        this.mCommitentity = commitResultEntity;
        initConnection();
    }

    private void initConnection() {
        // With a null context no connection is made, so commit never runs and nothing is uploaded.
        if (this.mContext != null) {
            Log.i(TAG, "CommitResultTask bindRemoteService");
            // The manager gets the application context rather than the one passed in. commit runs
            // only after this listener reports a connection.
            this.mConnectionManager = ConnectionManager.newInstance(this.mContext.getApplicationContext(), new WebConnectManager.ConnectListener() {
                @Override
                public void onConnected() {
                    CommitResultTask.this.commit();
                }

                @Override
                public void onDisConnected() {
                }
            });
        }
    }

    private void commit() {
        // Without a network the Bundle is not sent, so the callback never fires. The result file
        // is kept and the connection stays open.
        if (Utils.isNetworkConnected(this.mContext)) {
            Bundle bundle = new Bundle();
            bundle.putString("TransactionId", this.mCommitentity.getTransId());
            bundle.putString("type", this.mCommitentity.getType());
            bundle.putString("operate", this.mCommitentity.getOperate());
            bundle.putString("tag", this.mCommitentity.getTag());
            bundle.putString("filename", this.mCommitentity.getFileName());
            // The path is stored in the field before sending so that the response callback can
            // delete this same file.
            this.mSelfTestResultPath = this.mCommitentity.getFilePath();
            bundle.putString("FILE_PATH", this.mSelfTestResultPath);
            bundle.putString("UserAdvice", this.mCommitentity.getUseradvice());
            // detect_type is always 0 for uploads from this task.
            bundle.putInt("detect_type", 0);
            bundle.putString("DetectionDate", this.mCommitentity.getDetectionStartDate());
            bundle.putString("DetCloseDate", this.mCommitentity.getDetectionEndDate());
            this.mConnectionManager.commitResult(bundle, this.mCommitCallback);
            Log.i(TAG, "Commit result");
        }
    }

    /**
     * Requires initConnection to have run first, since it calls exit on mConnectionManager.
     */
    public void closeService() {
        Log.i(TAG, "closing service");
        this.mConnectionManager.exit();
    }
}
