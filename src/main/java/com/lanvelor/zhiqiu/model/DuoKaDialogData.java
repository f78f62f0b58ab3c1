package com.lanvelor.zhiqiu.model;

/**
 * One day offered by DuoKaDialog: the date ("yyyy-MM-dd") and its tick, "1" not picked (the
 * default), "2" picked.
 */
public class DuoKaDialogData {
    private String huankuanData;
    /**
     * Compared as strings, "1" or "2", never as numbers; new items start unpicked.
     */
    private String tag = "1";

    public String getHuankuanData() {
        return huankuanData;
    }

    public void setHuankuanData(String huankuanData) {
        this.huankuanData = huankuanData;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
