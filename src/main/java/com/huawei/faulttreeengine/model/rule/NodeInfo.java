/*
 * Holds the param name, file path and type of one node read. The type can be set but has no getter
 * in this class.
 */
package com.huawei.faulttreeengine.model.rule;

/**
 * Description: A nodeInfo element of a node rule: the param that receives the content of the
 * node file at path.
 *
 */
public class NodeInfo {
    private String mParam;

    private String mPath;

    private String mType;

    public String getParam() {
        return mParam;
    }

    public void setParam(String param) {
        this.mParam = param;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
