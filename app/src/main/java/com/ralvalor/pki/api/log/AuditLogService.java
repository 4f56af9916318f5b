/*
 * Declares clearing audit logs by a time string, returning an int.
 */
package com.ralvalor.pki.api.log;

/**
 * @ClassName AuditLogService
 */
public interface AuditLogService {

    int clearByTime(String time);
}
