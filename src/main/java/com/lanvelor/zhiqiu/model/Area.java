package com.lanvelor.zhiqiu.model;

import java.io.Serializable;

/**
 * 省份、城市或商户类别 (plan/getProvinces, getCity, getMcc); Serializable, as it is passed in an Intent.
 */
public class Area implements Serializable {

    /**
     * No serialVersionUID is declared, so adding or renaming fields changes the computed one.
     */
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
