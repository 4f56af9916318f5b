/*
 * Holds a CPU and memory snapshot from the gateway. Memory is a typed MemoryInfo with total and
 * free amounts. CPU usage is a list with one untyped fastjson JSONObject per CPU, so its values
 * can only be read by key.
 */
package com.ralvalor.pki.vo.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * CPU与内存使用信息
 */
public class SysInfoVO {

    /**
     * 内存信息
     */
    private MemoryInfo mem;

    /**
     * 各CPU使用信息
     */
    private List<JSONObject> cpu;

    public MemoryInfo getMem() {
        return mem;
    }

    public void setMem(MemoryInfo mem) {
        this.mem = mem;
    }

    /**
     * Each element is a raw JSONObject with no fixed fields, so a missing key yields null at read
     * time rather than failing when the object is filled.
     */
    public List<JSONObject> getCpu() {
        return cpu;
    }

    public void setCpu(List<JSONObject> cpu) {
        this.cpu = cpu;
    }

    /**
     * 内存信息
     */
    public static class MemoryInfo {

        /**
         * 内存总量
         */
        private Long mem_total;

        /**
         * 空闲内存
         */
        private Long mem_free;

        /**
         * Used memory can be derived as mem_total minus mem_free; for example, 8000 total and 3000
         * free give 5000 used. Both are boxed Longs, so check each for null before subtracting.
         */
        public Long getMem_total() {
            return mem_total;
        }

        public void setMem_total(Long mem_total) {
            this.mem_total = mem_total;
        }

        public Long getMem_free() {
            return mem_free;
        }

        public void setMem_free(Long mem_free) {
            this.mem_free = mem_free;
        }
    }
}
