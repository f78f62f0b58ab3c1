package com.lanvelor.zhiqiu.model;

/**
 * 计划详情 (plan/getPlanItem data); the screen reads its sums itself and parses data.list into ListBean.
 */
public class PlanParticularsData {

    /** One day of the plan: its date, consumption area and items (JSON array text of PlanParticularsDataItem). */
    public static class ListBean {

        /**
         * Shown as received.
         */
        private String address;
        /**
         * The day as text, not a parsed date.
         */
        private String data;
        /**
         * JSON array text, to be parsed into PlanParticularsDataItem before use; null when absent.
         */
        private String planItems;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getPlanItems() {
            return planItems;
        }

        public void setPlanItems(String planItems) {
            this.planItems = planItems;
        }
    }
}
