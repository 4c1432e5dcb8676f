/*
 * Holds a weather snapshot for one home as fastjson2 maps it. Every reading, including
 * temperature, humidity, wind, and sun and moon times, is kept as a String exactly as received,
 * and air-quality data sits in the nested AqiInfo object. Each field's getter and setter repeat
 * its @JSONField key, so the library reads and writes the same names both ways. No unit, range or
 * number parsing happens here; a caller that needs arithmetic must parse the strings and handle
 * null or malformed values itself.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class HomeWeatherEntity {
    /**
     * The same homeId key appears in HomeInfo and HomeLocationEntity, which lets a caller match
     * this snapshot to a home; nothing here checks that the id exists.
     */
    @JSONField(name = "homeId")
    private String mHomeId;

    @JSONField(name = "humidity")
    private String mHumidity;

    @JSONField(name = "moonRise")
    private String mMoonRise;

    @JSONField(name = "moonSet")
    private String mMoonSet;

    @JSONField(name = "realFeel")
    private String mRealFeel;

    /**
     * sunRise, sunSet, moonRise and moonSet are plain strings; no time format is parsed or
     * enforced.
     */
    @JSONField(name = "sunRise")
    private String mSunRise;

    @JSONField(name = "sunSet")
    private String mSunSet;

    @JSONField(name = "temperature")
    private String mTemperature;

    /**
     * uvIndex and uvIndexText are separate keys kept side by side, and nothing here keeps the text
     * in step with the index value.
     */
    @JSONField(name = "uvIndex")
    private String mUvIndex;

    @JSONField(name = "uvIndexText")
    private String mUvIndexText;

    @JSONField(name = "weatherId")
    private String mWeatherId;

    /**
     * windLevel and windSpeed are likewise stored apart and are not checked against each other.
     */
    @JSONField(name = "windLevel")
    private String mWindLevel;

    @JSONField(name = "windSpeed")
    private String mWindSpeed;

    /**
     * aqi is a nested object rather than a string; it stays null when the key is absent, so
     * callers must null-check getaqi before reading any reading from it.
     */
    @JSONField(name = "aqi")
    private AqiInfo mAqi;

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "humidity")
    public String getHumidity() {
        return mHumidity;
    }

    @JSONField(name = "moonRise")
    public String getMoonRise() {
        return mMoonRise;
    }

    @JSONField(name = "moonSet")
    public String getMoonSet() {
        return mMoonSet;
    }

    @JSONField(name = "realFeel")
    public String getRealFeel() {
        return mRealFeel;
    }

    @JSONField(name = "sunRise")
    public String getSunRise() {
        return mSunRise;
    }

    @JSONField(name = "sunSet")
    public String getSunSet() {
        return mSunSet;
    }

    @JSONField(name = "temperature")
    public String getTemperature() {
        return mTemperature;
    }

    @JSONField(name = "uvIndex")
    public String getUvIndex() {
        return mUvIndex;
    }

    @JSONField(name = "uvIndexText")
    public String getUvIndexText() {
        return mUvIndexText;
    }

    @JSONField(name = "weatherId")
    public String getWeatherId() {
        return mWeatherId;
    }

    @JSONField(name = "windLevel")
    public String getWindLevel() {
        return mWindLevel;
    }

    @JSONField(name = "windSpeed")
    public String getWindSpeed() {
        return mWindSpeed;
    }

    /**
     * The lower-case accessor names getaqi and setaqi do not decide the JSON key, which the
     * annotation fixes as aqi.
     */
    @JSONField(name = "aqi")
    public AqiInfo getaqi() {
        return mAqi;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "humidity")
    public void setHumidity(String humidity) {
        this.mHumidity = humidity;
    }

    @JSONField(name = "moonRise")
    public void setMoonRise(String moonRise) {
        this.mMoonRise = moonRise;
    }

    @JSONField(name = "moonSet")
    public void setMoonSet(String moonSet) {
        this.mMoonSet = moonSet;
    }

    @JSONField(name = "realFeel")
    public void setRealFeel(String realFeel) {
        this.mRealFeel = realFeel;
    }

    @JSONField(name = "sunRise")
    public void setSunRise(String sunRise) {
        this.mSunRise = sunRise;
    }

    @JSONField(name = "sunSet")
    public void setSunSet(String sunSet) {
        this.mSunSet = sunSet;
    }

    @JSONField(name = "temperature")
    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    @JSONField(name = "uvIndex")
    public void setUvIndex(String uvIndex) {
        this.mUvIndex = uvIndex;
    }

    @JSONField(name = "uvIndexText")
    public void setUvIndexText(String uvIndexText) {
        this.mUvIndexText = uvIndexText;
    }

    @JSONField(name = "weatherId")
    public void setWeatherId(String weatherId) {
        this.mWeatherId = weatherId;
    }

    @JSONField(name = "windLevel")
    public void setWindLevel(String windLevel) {
        this.mWindLevel = windLevel;
    }

    @JSONField(name = "windSpeed")
    public void setWindSpeed(String windSpeed) {
        this.mWindSpeed = windSpeed;
    }

    @JSONField(name = "aqi")
    public void setaqi(AqiInfo aqi) {
        this.mAqi = aqi;
    }

    /**
     * AqiInfo holds the co, no2, o3, pm10, pm25, so2 and lv values, each a String under its own
     * key, so an empty or non-numeric value passes through untouched.
     */
    public static class AqiInfo {
        @JSONField(name = "co")
        private String mCo;

        @JSONField(name = "lv")
        private String mLv;

        @JSONField(name = "no2")
        private String mNo2;

        @JSONField(name = "o3")
        private String mO3;

        @JSONField(name = "pm10")
        private String mPm10;

        @JSONField(name = "pm25")
        private String mPm25;

        @JSONField(name = "so2")
        private String mSo2;

        @JSONField(name = "co")
        public String getCo() {
            return mCo;
        }

        @JSONField(name = "lv")
        public String getLv() {
            return mLv;
        }

        @JSONField(name = "o3")
        public String getO3() {
            return mO3;
        }

        @JSONField(name = "no2")
        public String getOwnerHomeId() {
            return mNo2;
        }

        @JSONField(name = "pm10")
        public String getPm10() {
            return mPm10;
        }

        @JSONField(name = "pm25")
        public String getPm25() {
            return mPm25;
        }

        @JSONField(name = "so2")
        public String getSo2() {
            return mSo2;
        }

        /**
         * Setters assign without validation; calling one after deserialization overwrites the
         * parsed value.
         */
        @JSONField(name = "co")
        public void setCo(String co) {
            this.mCo = co;
        }

        @JSONField(name = "lv")
        public void setLv(String lv) {
            this.mLv = lv;
        }

        @JSONField(name = "o3")
        public void setO3(String o3) {
            this.mO3 = o3;
        }

        @JSONField(name = "no2")
        public void setOwnerHomeId(String no2) {
            this.mNo2 = no2;
        }

        @JSONField(name = "pm10")
        public void setPm10(String pm10) {
            this.mPm10 = pm10;
        }

        @JSONField(name = "pm25")
        public void setPm25(String pm25) {
            this.mPm25 = pm25;
        }

        @JSONField(name = "so2")
        public void setSo2(String so2) {
            this.mSo2 = so2;
        }
    }
}
