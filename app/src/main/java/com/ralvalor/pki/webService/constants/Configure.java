/*
 * Holds a fixed default user identifier, the Long value 1.
 */
package com.ralvalor.pki.webService.constants;

public class Configure {

    public final static Long DEFAULT_USER_ID = 1L;

}
