/*
 * Holds app-level settings as plain mutable fields with getters and setters and no logic beyond
 * storage. Each value assigned in a declaration is only the starting default until a setter
 * changes it.
 */
package com.dalritor.soundmeter.model;

public class DecibelMeterSettings {
    
    /**
     * Version code, version name and the debug flag have getters but no setters, so the values
     * assigned here are the ones every instance reports.
     */
    private int versionCode = 11;
    private String versionName = "2.0.2";
    
    private boolean debug = false;
    
    /**
     * The four feature flags start false, the Java default for boolean fields, and stay false
     * until their setters turn them on.
     */
    private boolean splash;
    private boolean video;
    private boolean nativeAd;
    private boolean banner;
    
    /**
     * The URL strings start empty rather than null. The non-empty defaults are channel "vivo",
     * videoPercent 100 and freeTimes 2.
     */
    private String url = "";
    private String adUrl = "";
    private String channel = "vivo";
    private int videoPercent = 100;
    private int freeTimes = 2;
    private String clickCountUrl = "";
    
    public String getAdUrl() {
        return adUrl;
    }
    
    
    public String getChannel() {
        return channel;
    }
    
    public String getClickCountUrl() {
        return clickCountUrl;
    }
    
    public int getFreeTimes() {
        return freeTimes;
    }
    
    /**
     * Reads the field named url; the icon accessors are the only way in or out of it.
     */
    public String getIconUrl() {
        return url;
    }
    
    public int getVersionCode() {
        return versionCode;
    }
    
    public String getVersionName() {
        return versionName;
    }
    
    public int getVideoPercent() {
        return videoPercent;
    }
    
    
    public boolean isBanner() {
        return banner;
    }
    
    public boolean isDebug() {
        return debug;
    }
    
    public boolean isNativeAd() {
        return nativeAd;
    }
    
    public boolean isSplash() {
        return splash;
    }
    
    public boolean isVideo() {
        return video;
    }
    
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
    
    
    public void setBanner(boolean banner) {
        this.banner = banner;
    }
    
    public void setChannel(String channel) {
        this.channel = channel;
    }
    
    public void setFreeTimes(int freeTimes) {
        this.freeTimes = freeTimes;
    }
    
    public void setIconUrl(String url) {
        this.url = url;
    }
    
    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }
    
    public void setSplash(boolean splash) {
        this.splash = splash;
    }
    
    public void setVideo(boolean video) {
        this.video = video;
    }
    
    public void setVideoPercent(int videoPercent) {
        this.videoPercent = videoPercent;
    }
}
