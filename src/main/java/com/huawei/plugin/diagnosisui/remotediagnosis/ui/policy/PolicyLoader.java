/*
 * Reads a policy XML asset into an ordered list of PolicyTextViewData items for display. loaderXml
 * opens the asset and hands the stream to parseXml, which walks pull-parser events. There, an
 * ordinary start tag creates a new item typed by parseStartTag, url and bold start tags replace
 * the open item with a modified copy, text events append to it, and other end tags commit it to
 * the list. mCurTag carries the current tag name between events, so text inside a bold element is
 * also recorded as bold text. Callers read the result through getTextViewData after loading.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PolicyLoader {
    private static final String TAG = "PolicyLoader";
    /**
     * These two element names are handled inline: they change the currently open item instead of
     * starting a new one.
     */
    private static final String URL_STRING = "url";
    private static final String BOLD_STRING = "bold";
    private static final String DEFAULT_CHARSET = "utf-8";
    /**
     * 列表默认的数量
     */
    private static final int LIST_NUM = 20;

    /**
     * 默认情况下的参数值，为-1
     */
    private static final int DEF_VALUE = -1;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 从xml中解析出的内容
     */
    private List<PolicyTextViewData> mTextViewDatas;

    /**
     * 当前处理的阶段
     */
    private String mCurTag;

    public PolicyLoader(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * 读取一个xml文件，将其保存
     *
     * @param assetsFileName xml文件名称
     */
    public void loaderXml(String assetsFileName) {
        // A null or empty name returns early and leaves the previous result in place, which is
        // null if nothing was loaded yet.
        if (TextUtils.isEmpty(assetsFileName)) {
            return;
        }
        AssetManager assetManager = mContext.getAssets();
        InputStream inputStream = null;
        // The list is reset before opening, so a failed open leaves an empty list rather than the
        // data from an earlier load.
        this.mTextViewDatas = new ArrayList<>(LIST_NUM);
        try {
            inputStream = assetManager.open(assetsFileName);
            Log.i(TAG, "open:" + assetsFileName + " ok");
            this.mTextViewDatas = parseXml(inputStream);
        } catch (IOException ex) {
            Log.e(TAG, "load asset failed.");
        } finally {
            // Runs on success and on failure; inputStream is still null if open threw.
            FileUtils.closeFileStreamNotThrow(inputStream);
        }
    }

    private List<PolicyTextViewData> parseXml(InputStream inputStream) {
        List<PolicyTextViewData> dataList = new ArrayList<>(LIST_NUM);
        XmlPullParser parser = Xml.newPullParser();
        int eventType;
        PolicyTextViewData data = null;
        try {
            // Parse errors are caught below, and the items committed before the error are still
            // returned.
            parser.setInput(inputStream, DEFAULT_CHARSET);
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Set for every start tag; parseTextParse checks it for bold, and the bold
                        // end tag clears it.
                        mCurTag = parser.getName();
                        // url and bold count as inline only while an item is open; otherwise they
                        // fall through to parseStartTag and become an item of type -1.
                        if (URL_STRING.equals(parser.getName()) && (data != null)) {
                            data = parseStartUrlTag(parser, data);
                        } else if (BOLD_STRING.equals(parser.getName()) && (data != null)) {
                            data = parseStartBoldTag(parser, data);
                        } else {
                            // Any other start tag begins a fresh item, and an item still open (for
                            // example the root element's) is dropped without being added.
                            data = this.parseStartTag(parser);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text outside any item, such as whitespace before the first element, is
                        // ignored.
                        if (data != null) {
                            data = parseTextParse(data, parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing url keeps the item open, so `<paragraph>See <url
                        // a="x">terms</url> now</paragraph>` yields one item with text "See terms
                        // now", urlText "terms" and url "x".
                        if (URL_STRING.equals(parser.getName()) && (data != null)) {
                            break;
                        }
                        // Resetting mCurTag stops later text from being collected as bold text.
                        if (BOLD_STRING.equals(parser.getName()) && (data != null)) {
                            mCurTag = null;
                            break;
                        }
                        if (data != null) {
                            // Each item is committed by the first end tag that is not url or bold,
                            // so nested ordinary elements split the content.
                            dataList.add(data);
                            data = null;
                        } else {
                            Log.i(TAG, "other");
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException ex) {
            Log.e(TAG, "load xml error:" + ex.getMessage());
        }
        return dataList;
    }

    /**
     * @param parser 解析者
     * @param data   数据对象
     * @return 设置了文本内容的数据对象
     */
    private PolicyTextViewData parseStartUrlTag(XmlPullParser parser, PolicyTextViewData data) {
        // The open item is copied and flagged as linked; the first attribute is taken as the link
        // target and an optional second one as its name, by position rather than by attribute
        // name.
        PolicyTextViewData newData = new PolicyTextViewData(DEF_VALUE);
        newData.clone(data);
        newData.setHadUrl(true);
        newData.setUrl(parser.getAttributeValue(0));
        if (parser.getAttributeCount() > 1) {
            newData.setUrlName(parser.getAttributeValue(1));
        }
        return newData;
    }

    /**
     * 处理当遇到bold标签的时候
     *
     * @param parser 解析者
     * @param data   数据对象
     * @return 设置了文本内容的数据对象
     */
    private PolicyTextViewData parseStartBoldTag(XmlPullParser parser, PolicyTextViewData data) {
        // Bold collection starts from an empty list; because clone shares that list with data, the
        // clear also empties the list of the item being replaced.
        PolicyTextViewData newData = new PolicyTextViewData(DEF_VALUE);
        newData.clone(data);
        newData.setIsBold(true);
        newData.getBoldTexts().clear();
        return newData;
    }

    /**
     * 根据标签名确定内容类型，并读取mode属性
     *
     * @param parser 解析者
     * @return 新建的数据对象
     */
    private PolicyTextViewData parseStartTag(XmlPullParser parser) {
        int type;
        String policyTag = parser.getName();
        // mode is looked up in the current element's namespace; a missing or non-numeric value
        // becomes 0 in PolicyTextViewData.
        String mode = parser.getAttributeValue(parser.getNamespace(), "mode");
        // Maps element names to display types 0 to 4; any other element, including the document
        // root, gets DEF_VALUE.
        switch (policyTag) {
            case "first_title":
                type = 0;
                break;
            case "second_title":
                type = 1;
                break;
            case "paragraph":
                type = 2;
                break;
            case "table":
                type = 3;
                break;
            case "line":
                type = 4;
                break;
            default:
                type = DEF_VALUE;
                break;
        }
        return new PolicyTextViewData(type, mode);
    }

    /**
     * @param data   data
     * @param parser 当前解析的内容
     * @return 被赋值处理之后的data
     */
    private PolicyTextViewData parseTextParse(PolicyTextViewData data, XmlPullParser parser) {
        // Bold text goes into the bold list here and is also appended to the full text below.
        if (BOLD_STRING.equals(mCurTag)) {
            data.addBoldText(parser.getText());
        }
        // Only the first text after a url tag becomes the link text; later text leaves it
        // unchanged.
        if (data.isHadUrl() && TextUtils.isEmpty(data.getUrlText())) {
            data.setUrlText(parser.getText());
        }
        // getTextString returns "" for null, so the first text sets the string and later non-empty
        // text is concatenated: "See " then "terms" gives "See terms".
        if (TextUtils.isEmpty(data.getTextString())) {
            data.setTextString(parser.getText());
        } else if (!TextUtils.isEmpty(parser.getText())) {
            String newText = data.getTextString() + parser.getText();
            data.setTextString(newText);
        } else {
            return data;
        }
        return data;
    }

    /**
     * @return 获取读取的内容
     */
    public List<PolicyTextViewData> getTextViewData() {
        // Null until loaderXml has run with a non-empty name.
        return this.mTextViewDatas;
    }
}
