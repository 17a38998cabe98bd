/*
 * One day's entry in a monthly statistic: the day number with its fire and fault counts, all ints
 * that are zero until set.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class MonthStatisticBean {

    /**
     * 日期
     */
    private int day;

    /**
     *火警
     */
    private int fireCount;

    public int getFireCount() {
        return fireCount;
    }

    public void setFireCount(int fireCount) {
        this.fireCount = fireCount;
    }

    /**
     * 故障
     */
            private int faultCount;

            /**
             * The day is stored as given; nothing here checks that it falls within a month's
             * range.
             */
            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getFaultCount() {
                return faultCount;
            }

            public void setFaultCount(int faultCount) {
                this.faultCount = faultCount;
            }


}
