/*
 * Carries one recorded measurement session: a timestamp, the list of integer readings, summary
 * numbers for average, maximum, minimum and duration, plus position, file name, description and
 * title text. It is a plain bean whose setters store values unchecked, so nothing keeps avg, max
 * and min consistent with data. String fields start as empty strings and the numbers as zero,
 * while data stays null until setData runs.
 */
package com.dalritor.soundmeter.model;

import java.util.List;

public class HistoryModel {
    private long time;
    private List<Integer> data;
    private int avg = 0;
    private int max = 0;
    private int min = 0;
    private int duration = 0;
    private String positionName = "";
    private String fileName = "";
    private String desc = "";
    private String title = "";
    /**
     * state and isAD are transient, so Java serialization and any serializer that honours the
     * modifier leave them out. After such a round trip they are back at 0 and false, and toString
     * omits them as well.
     */
    private transient int state = 0;
    public transient boolean isAD = false;
    
    public int getAvg() {
        return avg;
    }
    
    /**
     * Returns the stored list itself, so changes made through it appear in this model.
     */
    public List<Integer> getData() {
        return data;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public int getMax() {
        return max;
    }
    
    public int getMin() {
        return min;
    }
    
    public String getPositionName() {
        return positionName;
    }
    
    public int getState() {
        return state;
    }
    
    public long getTime() {
        return time;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setAvg(int avg) {
        this.avg = avg;
    }
    
    public void setData(List<Integer> data) {
        this.data = data;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public void setMax(int max) {
        this.max = max;
    }
    
    public void setMin(int min) {
        this.min = min;
    }
    
    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public void setTime(long time) {
        this.time = time;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Lists every non-transient field; time is wrapped in quotes even though it is a number.
     */
    @Override
    public String toString() {
        return "HistoryModel{" +
                "positionName='" + positionName + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", data=" + data +
                ", avg=" + avg +
                ", max=" + max +
                ", min=" + min +
                ", duration=" + duration +
                ", fileName='" + fileName + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
