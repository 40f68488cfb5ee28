/*
 * Holds one app record as the server sends it. Gson fills the private fields directly from JSON
 * keys with the same names, and WelcomeApi declares its calls with the type Results<App>. The
 * getters and setters read and write the fields without checks, so every value, null strings
 * included, is kept as it arrived. Counts and flags are primitives that read 0 when a key is
 * missing, and only version is boxed and can be null. toString prints every field for logging.
 */
package com.talvavel.tmsapi.retrofit2.entity;

import java.io.Serializable;

/**
 * Java serialization of an App needs every field type to be serializable, and the fields here are
 * all primitives, String or Integer.
 */
public class App implements Serializable {
    private int id;
    /**
     * Boxed so that a missing or null JSON value stays null instead of turning into 0; check it
     * before unboxing.
     */
    private Integer version;
    private int createUserId;
    /**
     * Like the other int fields below, this reads 0 both when the server sends 0 and when the key
     * is absent, so the two cases can't be told apart.
     */
    private int isNew;
    private String appName;
    /**
     * Kept as text, so comparing two codes as strings orders them by character: "10" sorts before
     * "9".
     */
    private String versionCode;
    private String versionName;
    private String downUrl;
    private double appSize;
    private String packageName;
    private String iconUrl;
    private String description;
    /**
     * A local copy only. Calling updateDownTimes on WelcomeApi leaves this field unchanged unless
     * the caller stores a new value with setDownTimes.
     */
    private int downTimes;
    private String appType;
    private int recommend;
    private int recommendSort;
    private String recommendIcon;
    private String newAppType;
    private int supportMouse;
    private int supportControl;
    private int supportGoogle;
    private String developmentCompany;
    /**
     * Gson converts the JSON number to float, so a value with many decimal places comes back
     * rounded.
     */
    private float recommendStar;
    private String deskLogoUrl;
    private String backgroundUrl;
    /**
     * Both timestamps stay as the raw server strings; nothing here parses or checks their format.
     */
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Assigning the result to an int when it is null throws NullPointerException.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public double getAppSize() {
        return appSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDownTimes() {
        return downTimes;
    }

    public void setDownTimes(int downTimes) {
        this.downTimes = downTimes;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getRecommendSort() {
        return recommendSort;
    }

    public void setRecommendSort(int recommendSort) {
        this.recommendSort = recommendSort;
    }

    public String getRecommendIcon() {
        return recommendIcon;
    }

    public void setRecommendIcon(String recommendIcon) {
        this.recommendIcon = recommendIcon;
    }

    public String getNewAppType() {
        return newAppType;
    }

    public void setNewAppType(String newAppType) {
        this.newAppType = newAppType;
    }

    public int getSupportMouse() {
        return supportMouse;
    }

    public void setSupportMouse(int supportMouse) {
        this.supportMouse = supportMouse;
    }

    public int getSupportControl() {
        return supportControl;
    }

    public void setSupportControl(int supportControl) {
        this.supportControl = supportControl;
    }

    public int getSupportGoogle() {
        return supportGoogle;
    }

    public void setSupportGoogle(int supportGoogle) {
        this.supportGoogle = supportGoogle;
    }

    public String getDevelopmentCompany() {
        return developmentCompany;
    }

    public void setDevelopmentCompany(String developmentCompany) {
        this.developmentCompany = developmentCompany;
    }

    public float getRecommendStar() {
        return recommendStar;
    }

    public void setRecommendStar(float recommendStar) {
        this.recommendStar = recommendStar;
    }

    public String getDeskLogoUrl() {
        return deskLogoUrl;
    }

    public void setDeskLogoUrl(String deskLogoUrl) {
        this.deskLogoUrl = deskLogoUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * String fields are wrapped in single quotes, so a null appName prints as appName='null',
     * which looks the same as the text "null"; a null version prints as version=null.
     */
    @Override
    public String toString() {
        return "App{" +
                "id=" + id +
                ", version=" + version +
                ", createUserId=" + createUserId +
                ", isNew=" + isNew +
                ", appName='" + appName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", appSize=" + appSize +
                ", packageName='" + packageName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", description='" + description + '\'' +
                ", downTimes=" + downTimes +
                ", appType='" + appType + '\'' +
                ", recommend=" + recommend +
                ", recommendSort=" + recommendSort +
                ", recommendIcon='" + recommendIcon + '\'' +
                ", newAppType='" + newAppType + '\'' +
                ", supportMouse=" + supportMouse +
                ", supportControl=" + supportControl +
                ", supportGoogle=" + supportGoogle +
                ", developmentCompany='" + developmentCompany + '\'' +
                ", recommendStar=" + recommendStar +
                ", deskLogoUrl='" + deskLogoUrl + '\'' +
                ", backgroundUrl='" + backgroundUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
