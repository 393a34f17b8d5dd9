/*
 * Holds, as plain strings and two flags, the values that a certificate row and its details screen
 * display. The class does no parsing or formatting, so whoever fills it decides the text of every
 * field. Every field is a String or a boolean, so default Java serialization carries the whole
 * object without custom hooks.
 */
package com.branerix.idm.login;

import java.io.Serializable;

/**
 * What the certificates list and details show of one trusted X.509 certificate.
 */
public class CertificateModel implements Serializable {
    /**
     * Subject and issuer each come as a full name and a common name. The two are filled
     * independently, so nothing here keeps them consistent with each other.
     */
    private String subjectName;
    private String subjectCommonName;
    private String issuerName;
    private String issuerCommonName;
    private String serialNumber;
    /**
     * The validity bounds are kept as text that is already formatted, so they cannot be compared
     * or sorted as dates here. An expiry check would need the source certificate or a parse step.
     */
    private String beforeDate;
    private String afterDate;
    private String alogName;
    /**
     * Fingerprints are stored exactly as given. This class enforces no case, separator or length.
     */
    private String SHAFingerPrint;
    private String MD5FingerPrint;
    private boolean IONAPICertificate;
    private boolean selected;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectCommonName() {
        return subjectCommonName;
    }

    public void setSubjectCommonName(String subjectCommonName) {
        this.subjectCommonName = subjectCommonName;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getIssuerCommonName() {
        return issuerCommonName;
    }

    public void setIssuerCommonName(String issuerCommonName) {
        this.issuerCommonName = issuerCommonName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBeforeDate() {
        return beforeDate;
    }

    public void setBeforeDate(String beforeDate) {
        this.beforeDate = beforeDate;
    }

    public String getAfterDate() {
        return afterDate;
    }

    public void setAfterDate(String afterDate) {
        this.afterDate = afterDate;
    }

    public String getAlogName() {
        return alogName;
    }

    public void setAlogName(String alogName) {
        this.alogName = alogName;
    }

    public String getSHAFingerPrint() {
        return SHAFingerPrint;
    }

    public void setSHAFingerPrint(String SHAFingerPrint) {
        this.SHAFingerPrint = SHAFingerPrint;
    }

    public String getMD5FingerPrint() {
        return MD5FingerPrint;
    }

    public void setMD5FingerPrint(String MD5FingerPrint) {
        this.MD5FingerPrint = MD5FingerPrint;
    }

    public boolean isIONAPICertificate() {
        return IONAPICertificate;
    }

    public void setIONAPICertificate(boolean IONAPICertificate) {
        this.IONAPICertificate = IONAPICertificate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
