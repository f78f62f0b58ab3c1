/*
 * Stores three independent strings, authority, validDate and valiDate, each read through its
 * matching getter.
 */
package com.lanvelor.zhiqiu.model;

public class OCRFANTWOMODLE {
    private String authority;
    private String validDate;
    private String valiDate;
    public String getAuthority() {
        return authority;
    }

    /**
     * Writes the authority field that getAuthority returns; setNumber likewise writes validDate.
     */
    public void setBank(String authority) {
        this.authority = authority;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setNumber(String validDate) {
        this.validDate = validDate;
    }
    public String getValiDate() {
        return valiDate;
    }

    public void setValiDate(String valiDate) {
        this.valiDate = valiDate;
    }

}
