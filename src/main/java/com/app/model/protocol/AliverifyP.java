/*
 * Holds the certify_id and verify_no strings of a certification response; the accessors keep the
 * snake_case names, and both values stay null until set.
 */
package com.app.model.protocol;

/** Alipay identity certification: certify id and verify number. */
public class AliverifyP extends BaseProtocol {
    private String certify_id;
    private String verify_no;

    public String getCertify_id() { return certify_id; }
    public void setCertify_id(String certify_id) { this.certify_id = certify_id; }
    public String getVerify_no() { return verify_no; }
    public void setVerify_no(String verify_no) { this.verify_no = verify_no; }
}
