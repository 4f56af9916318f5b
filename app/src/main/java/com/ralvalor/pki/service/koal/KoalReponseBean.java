/*
 * Field names match the response's JSON keys; registerUser reads only biz_body.
 */
package com.ralvalor.pki.service.koal;

public class KoalReponseBean {
    public String[] biz_type;

    public String biz_opt;
    public String biz_body;
    public String biz_id;
}
