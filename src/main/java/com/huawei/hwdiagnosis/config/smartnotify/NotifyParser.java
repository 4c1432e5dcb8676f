/*
 * Reads notification rules from an XML file under a configured directory through XmlParser. It
 * returns whatever a fresh NotifyParserHandler collects: the detection entries of one trigger
 * event, that event's trigger info, or the file's version. Each call builds its own handler, so
 * results never mix between calls.
 */
package com.huawei.hwdiagnosis.config.smartnotify;

import android.content.Context;

import com.huawei.hwdiagnosis.config.NotifyEntity;
import com.huawei.hwdiagnosis.config.utils.XmlParser;

import java.util.List;

public class NotifyParser {
    private XmlParser mXmlParser;
    private Context mContext;
    private String mFilePath = null;
    private String mFileName = null;

    /**
     * Initialize the NotifyParser class, and set the path of the trigger event configuration file
     * @param context Global Context
     * @param filePath Saved directory for trigger event configuration files
     */
    public NotifyParser(Context context, String filePath) {
        this.mFilePath = filePath;
        this.mContext = context;
        this.mXmlParser = new XmlParser(mContext);
    }

    public List<NotifyEntity> parserNotify(int type, String eventId) {
        NotifyParserHandler handler = new NotifyParserHandler(eventId);
        mFileName = getFileName(type);
        mXmlParser.startParser(mFilePath, mFileName, handler);
        return handler.getNotifyList();
    }

    public NotifyEntity parserNotifyTrigger(int type, String eventId) {
        // 1 selects the handler's trigger mode, which stops once the matching TriggerEvent has
        // been read.
        NotifyParserHandler handler = new NotifyParserHandler(eventId, 1);
        mFileName = getFileName(type);
        mXmlParser.startParser(mFilePath, mFileName, handler);
        return handler.getNotifyTriggerInfo();
    }

    public NotifyEntity parserNotifyVersion(int type) {
        NotifyParserHandler handler = new NotifyParserHandler();
        mFileName = getFileName(type);
        mXmlParser.startParser(mFilePath, mFileName, handler);
        return handler.getNotifyVersion();
    }

    /**
     * Type 0 picks NotifyRules.xml; any other value, such as 1 or -1, picks the oversea file.
     */
    private String getFileName(int type) {
        if (type == 0) {
            return "NotifyRules.xml";
        } else {
            return "NotifyRules_oversea.xml";
        }
    }
}
