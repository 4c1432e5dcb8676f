/*
 * Describes a database definition: a name, platform and type, the database file name, a list of
 * DbPath sources, a list of CreateTable statements and a list of file names to copy.
 * CommonPart.getDefDbCommonPart finds a bean by comparing the requested name with getName and
 * returns the first non-null match, so the name acts as the lookup key. DbPath pairs a path string
 * with a decompress flag and a list of decompress types. CreateTable pairs a table name with its
 * SQL text. All three are plain holders whose setters keep the given references.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;

/**
 * Description: Rule.DefDbTableBean input parameter class.
 *
 */
public class DefDbTableBean {
    private String mName;

    private String mPlatform;

    private String mType;

    private List<DbPath> mDbPathList;

    private String mDbName;

    private List<CreateTable> mCreateTableList;

    private List<String> mCopyDbFileList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public List<DbPath> getDbPathList() {
        return mDbPathList;
    }

    public void setDbPathList(List<DbPath> dbPathList) {
        this.mDbPathList = dbPathList;
    }

    public String getDbName() {
        return mDbName;
    }

    public void setDbName(String dbName) {
        this.mDbName = dbName;
    }

    public List<CreateTable> getCreateTableList() {
        return mCreateTableList;
    }

    public void setCreateTableList(List<CreateTable> createTableList) {
        this.mCreateTableList = createTableList;
    }

    public List<String> getCopyDbFileList() {
        return mCopyDbFileList;
    }

    public void setCopyDbFileList(List<String> copyDbFileList) {
        this.mCopyDbFileList = copyDbFileList;
    }

    /**
     * Description: Rule.DefDbTableBean.DbPath input parameter class.
     *
     */
    public static class DbPath {
        private String mPathValue;

        /**
         * Reads false until setDecompress(true) is called, and isDecompress returns it unchanged.
         */
        private boolean mIsDecompress;

        private String mType;

        /**
         * Held as given. Nothing here checks it against mIsDecompress, so the list may be set
         * while the flag is false.
         */
        private List<String> mDecompressTypeList;

        public String getPathValue() {
            return mPathValue;
        }

        public void setPathValue(String pathValue) {
            this.mPathValue = pathValue;
        }

        public boolean isDecompress() {
            return mIsDecompress;
        }

        public void setDecompress(boolean decompress) {
            this.mIsDecompress = decompress;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public List<String> getDecompressTypeList() {
            return mDecompressTypeList;
        }

        public void setDecompressTypeList(List<String> decompressType) {
            this.mDecompressTypeList = decompressType;
        }
    }

    /**
     * Description: Rule.DefDbTableBean.CreateTable input parameter class.
     *
     */
    public static class CreateTable {
        private String mTableName;

        /**
         * Stored and returned exactly as given; this class does no escaping or validation.
         */
        private String mSql;

        public String getTableName() {
            return mTableName;
        }

        public void setTableName(String tableName) {
            this.mTableName = tableName;
        }

        public String getSql() {
            return mSql;
        }

        public void setSql(String sql) {
            this.mSql = sql;
        }
    }
}
