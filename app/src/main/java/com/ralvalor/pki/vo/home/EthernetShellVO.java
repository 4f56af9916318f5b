/*
 * Models the JSON output of a vnStat traffic script as a tree. The top is a list of interfaces,
 * each interface holds traffic, and traffic holds hourly entries. Each entry carries an hour
 * number, a date, and received and sent amounts. A reader walks getInterfaces(), picks an
 * interface by its id, then iterates getTraffic().getHours(). Any level may be null if the output
 * lacked it.
 */
package com.ralvalor.pki.vo.home;

import java.util.List;

/**
 * 网卡流量监控脚本（vnStat）输出
 */
public class EthernetShellVO {

    /**
     * 网卡列表
     */
    private List<Interface> interfaces;

    public List<Interface> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(List<Interface> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * 网卡
     */
    public static class Interface {

        /**
         * 网卡名称
         */
        private String id;

        /**
         * 流量
         */
        private Traffic traffic;

        /**
         * id holds the card name, so it is the key for picking one interface out of the list.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Traffic getTraffic() {
            return traffic;
        }

        public void setTraffic(Traffic traffic) {
            this.traffic = traffic;
        }
    }

    /**
     * 流量
     */
    public static class Traffic {

        /**
         * 按小时统计的流量
         */
        private List<Monitor> hours;

        /**
         * hours holds one Monitor per hourly slot; an empty or null list means the output had no
         * hourly data for this card.
         */
        public List<Monitor> getHours() {
            return hours;
        }

        public void setHours(List<Monitor> hours) {
            this.hours = hours;
        }
    }

    /**
     * 一个小时的流量
     */
    public static class Monitor {

        /**
         * 小时
         */
        private Integer id;

        /**
         * 日期
         */
        private Date date;

        /**
         * 进流量
         */
        private Long rx;

        /**
         * 出流量
         */
        private Long tx;

        /**
         * id is the hour of the entry; together with date it identifies one hourly slot.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * Date here is the nested class declared below, not java.util.Date, because the member
         * type name is the one in scope inside this file. Code outside this file must write
         * EthernetShellVO.Date to reach it.
         */
        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public Long getRx() {
            return rx;
        }

        public void setRx(Long rx) {
            this.rx = rx;
        }

        /**
         * rx and tx are kept apart; the hour's total is rx plus tx, so 1200 in and 300 out give
         * 1500.
         */
        public Long getTx() {
            return tx;
        }

        public void setTx(Long tx) {
            this.tx = tx;
        }
    }

    /**
     * 日期
     */
    public static class Date {

        /**
         * 年
         */
        private Integer year;

        /**
         * 月
         */
        private Integer month;

        /**
         * 日
         */
        private Integer day;

        public Integer getYear() {
            return year;
        }

        public void setYear(Integer year) {
            this.year = year;
        }

        /**
         * Month and day are separate numbers, so building yyyyMMdd text needs zero padding; for
         * example, month 3 and day 7 become 03 and 07.
         */
        public Integer getMonth() {
            return month;
        }

        public void setMonth(Integer month) {
            this.month = month;
        }

        public Integer getDay() {
            return day;
        }

        public void setDay(Integer day) {
            this.day = day;
        }
    }
}
