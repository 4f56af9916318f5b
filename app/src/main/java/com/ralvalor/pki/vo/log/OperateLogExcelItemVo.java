/*
 * Describes one row of an exported operation log spreadsheet. Each field carries an ExcelCell
 * annotation that gives its column title, and only the content column also sets a width.
 */
package com.ralvalor.pki.vo.log;

import com.ralvalor.pki.common.annotation.ExcelCell;

/**
 * 导出的操作日志行
 */
public class OperateLogExcelItemVo {

    @ExcelCell(title = "操作人")
    private String operateName;

    @ExcelCell(title = "操作IP")
    private String operateIp;

    @ExcelCell(title = "操作类型")
    private String operateTypeName;

    @ExcelCell(title = "操作时间")
    private String operateTime;

    /**
     * This is the only column that sets a width, 60.
     */
    @ExcelCell(title = "操作内容", width = 60)
    private String operateContent;

    /**
     * result is a String here, unlike the Integer in the list and detail views, so it holds
     * display text such as a resultName rather than a code.
     */
    @ExcelCell(title = "操作结果")
    private String result;

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getOperateIp() {
        return operateIp;
    }

    public void setOperateIp(String operateIp) {
        this.operateIp = operateIp;
    }

    public String getOperateTypeName() {
        return operateTypeName;
    }

    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
