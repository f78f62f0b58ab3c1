/*
 * Pairs a bind-status string with one nested AcqBean record that carries the channel's codes,
 * name, detail, rate, limit, type and audit fields. Callers reach channel values through getAcq()
 * and then the bean's getters, and the two objects share nothing beyond that reference. Every
 * accessor is a direct field read or write with no validation or conversion, so setters accept
 * null and getAcq returns null until setAcq is called. Most channel values are strings, so any
 * numeric use of them is left to the caller.
 */
package com.lanvelor.zhiqiu.model;

/** 通道实体类
 */
public class ChannelInfoItem {

    /**
     * Stored as free text; no set of allowed values is enforced here.
     */
    private String bindStatus;

    /**
     * Null until setAcq is called, and it holds the very bean that was passed in, so changes made
     * through either reference are seen by both.
     */
    private AcqBean acq;

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public AcqBean getAcq() {
        return acq;
    }

    public void setAcq(AcqBean acq) {
        this.acq = acq;
    }

    /**
     * Static nested, so it can be built on its own with new ChannelInfoItem.AcqBean() and filled
     * through its setters before being handed to setAcq.
     */
    public static class AcqBean {
        private String acqChannelCode;
        private String acqCode;
        private String acqDetail;
        private String acqLimit;
        private String acqName;
        private String acqOtherProductCode;
        private String acqPro;
        /**
         * acqRate and acqLimit are strings, so a value such as "0.6" must be parsed by the caller
         * before any arithmetic, and null must be handled first.
         */
        private String acqRate;
        private String acqTime;
        private String acqType;
        private String bindType;

        /**
         * bindType's accessors sit above the remaining field declarations; Java allows fields
         * declared after methods, so this order has no effect.
         */
        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }
        /**
         * createTime and updateTime are long, so values beyond the int limit of 2,147,483,647 fit;
         * both read 0 when never set.
         */
        private long createTime;
        private int createUserId;
        /**
         * id, createUserId and updateUserId are primitive ints that read 0 when never set, so 0
         * cannot be told apart from an unset value.
         */
        private int id;
        private String isSmall;
        private String status;
        private long updateTime;
        private int updateUserId;

        public String getAcqChannelCode() {
            return acqChannelCode;
        }

        public void setAcqChannelCode(String acqChannelCode) {
            this.acqChannelCode = acqChannelCode;
        }

        public String getAcqCode() {
            return acqCode;
        }

        public void setAcqCode(String acqCode) {
            this.acqCode = acqCode;
        }

        public String getAcqDetail() {
            return acqDetail;
        }

        public void setAcqDetail(String acqDetail) {
            this.acqDetail = acqDetail;
        }

        public String getAcqLimit() {
            return acqLimit;
        }

        public void setAcqLimit(String acqLimit) {
            this.acqLimit = acqLimit;
        }

        public String getAcqName() {
            return acqName;
        }

        public void setAcqName(String acqName) {
            this.acqName = acqName;
        }

        public String getAcqOtherProductCode() {
            return acqOtherProductCode;
        }

        public void setAcqOtherProductCode(String acqOtherProductCode) {
            this.acqOtherProductCode = acqOtherProductCode;
        }

        public String getAcqPro() {
            return acqPro;
        }

        public void setAcqPro(String acqPro) {
            this.acqPro = acqPro;
        }

        public String getAcqRate() {
            return acqRate;
        }

        public void setAcqRate(String acqRate) {
            this.acqRate = acqRate;
        }

        public String getAcqTime() {
            return acqTime;
        }

        public void setAcqTime(String acqTime) {
            this.acqTime = acqTime;
        }

        public String getAcqType() {
            return acqType;
        }

        public void setAcqType(String acqType) {
            this.acqType = acqType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsSmall() {
            return isSmall;
        }

        public void setIsSmall(String isSmall) {
            this.isSmall = isSmall;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(int updateUserId) {
            this.updateUserId = updateUserId;
        }
    }
}
