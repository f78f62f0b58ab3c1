/*
 * Flat record for one channel. It carries all of ChannelInfoItem.AcqBean's fields with the same
 * names and types, plus an isSendMessage string. It is not wrapped in a bind-status container, so
 * callers hold it directly. Every accessor is a direct field read or write with no validation or
 * conversion. Unlike DuoKaBankList it does not implement Serializable, so writing it with Java
 * object serialization throws NotSerializableException.
 */
package com.lanvelor.zhiqiu.model;

/** 多卡类通道实体
 */
public class DuoKaChannelInfo {

        private String acqChannelCode;
        private String acqCode;
        private String acqDetail;
        private String acqLimit;
        private String acqName;
        private String acqOtherProductCode;
        private String acqPro;
        /**
         * acqRate and acqLimit are strings, so a caller doing arithmetic must parse them and must
         * first handle null, since both start as null.
         */
        private String acqRate;
        private String acqTime;
        private String acqType;
        private String bindType;
        /**
         * Free-text string stored exactly as given; nothing in this class reads or interprets its
         * value, and it is null until set.
         */
        private String isSendMessage;


        /**
         * createTime and updateTime are long, so values above the int limit of 2,147,483,647 fit;
         * both read 0 until set.
         */
        private long createTime;
        private int createUserId;
        /**
         * id, createUserId and updateUserId are primitive ints that read 0 when never set, so 0
         * also serves as the unset value.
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

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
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

        public String getIsSendMessage() {
            return isSendMessage;
        }

        public void setIsSendMessage(String isSendMessage) {
            this.isSendMessage = isSendMessage;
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
