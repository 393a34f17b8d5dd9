package com.branerix.authentication;

/**
 * Interface that contains the certificate related callbacks
 */
public interface ICertificateAlerListener {

    /**
     * to call further action when server is trusted
     */
    void alertForTrustedCertificate();

    /**
     * to call further action when certificate is expired
     */
    void alertForExpiredCertificate();

    /**
     * to call further action when there is a mismatch in host
     */
    void alertForHostMismatch();
}
