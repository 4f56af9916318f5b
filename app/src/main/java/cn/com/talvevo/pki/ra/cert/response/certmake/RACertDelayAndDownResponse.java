/*
 * Adds no members; it is ExtendValidAndDownResponse under another name.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

public class RACertDelayAndDownResponse extends ExtendValidAndDownResponse {

}
