/*
 * Plain holder for one course entry in the course list.
 */
package com.lanvelor.zhiqiu.model;

/**
 * 知秋课堂的一门课程 (course/getlist)
 */
public class CollegeCurriculumData {
    private String courseName;
    /**
     * Click count as an int, 0 until set.
     */
    private int click;
    /**
     * Start time as a numeric timestamp, 0 until set.
     */
    private long startTime;
    /**
     * Image and page addresses are plain strings, not checked here.
     */
    private String image;
    private String url;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
