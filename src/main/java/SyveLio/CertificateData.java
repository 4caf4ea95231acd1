package SyveLio;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * A certificate given to or found by the signature check. A certificate made with a store name
 * stands for one still to be found there ({@link #loadFromStore}); "*" is the Java trust store.
 */
class CertificateData {

    /** The DER bytes, empty until loaded from a store. */
    private byte[] der = new byte[0];

    /** The store to find the certificate in, "" for a certificate given as bytes. */
    private String store = "";

    /** The parsed certificate. */
    private Asn1Certificate parsed = null;

    /**
     * Creates a certificate from its DER bytes.
     * @param _der the DER bytes
     * @throws AmqpException if the bytes are not a certificate
     */
    public CertificateData(byte[] _der) throws AmqpException {
        setDer(_der);
    }

    /**
     * Creates a certificate to be found in a store.
     * @param _store the store: a key store file path, or "*" for the Java trust store
     */
    public CertificateData(String _store) {
        this.store = _store;
    }

    private void setDer(byte[] _der) throws AmqpException {
        Asn1Certificate c = new Asn1Certificate();
        c.decode(_der);
        this.der = _der;
        this.parsed = c;
    }

    /**
     * Returns the DER bytes.
     * @return the bytes
     */
    public byte[] getDer() {
        return der;
    }

    /**
     * Returns the certificate as Base64 text bytes.
     * @return the bytes
     */
    public byte[] getEncoded() {
        return StringUtils.encode(der);
    }

    /**
     * Returns the certificate as Base64 text bytes, as {@link #getEncoded}.
     * @return the bytes
     */
    public byte[] getBytes() {
        return getEncoded();
    }

    /**
     * Returns the issuer as text, as {@link CertUtil#formatName} writes it.
     * @return the issuer, "" when not loaded
     */
    public String getIssuer() {
        return parsed == null ? "" : CertUtil.formatName(parsed.tbsCertificate.issuer.rdnSequence);
    }

    /**
     * Returns the serial number in upper case hex, without leading zeros.
     * @return the serial number, "" when not loaded
     */
    public String getSerialNumber() {
        return parsed == null ? "" : new java.math.BigInteger(parsed.tbsCertificate.serialNumber.contents).toString(16).toUpperCase();
    }

    /**
     * Returns the subject key identifier extension.
     * @return the identifier, empty when there is none
     */
    public byte[] getSubjectKeyId() {
        try {
            byte[] ext = x509(der).getExtensionValue("2.5.29.14");
            if (ext != null) {
                OctetString outer = new OctetString();
                outer.decode(ext);
                OctetString inner = new OctetString();
                inner.decode(outer.contents);
                return inner.contents;
            }
        } catch (Exception ex) {
            // not loaded or no identifier
        }
        return new byte[0];
    }

    /**
     * Returns the store the certificate is to be found in.
     * @return the store, "" for a certificate given as bytes
     */
    public String getStore() {
        return store;
    }

    /**
     * Finds the certificate in its store by issuer and serial number.
     * @param _issuer the issuer, in {@link CertUtil#normalizeDn} form
     * @param _serialNumber the serial number in hex
     * @throws Exception if the store cannot be read or holds no such certificate
     */
    public void loadFromStore(String _issuer, String _serialNumber) throws Exception {
        KeyStore ks;
        String path = store.equals("*") ? System.getProperty("java.home") + "/lib/security/cacerts" : store;
        try (InputStream in = new FileInputStream(path)) {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(in, null);
        }
        for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
            Certificate c = ks.getCertificate((String) e.nextElement());
            if (c instanceof X509Certificate) {
                CertificateData found = new CertificateData(c.getEncoded());
                if (CertUtil.normalizeDn(found.getIssuer()).equals(_issuer)
                        && CertUtil.serialsMatch(StringUtils.parseHex(found.getSerialNumber()), StringUtils.parseHex(_serialNumber))) {
                    setDer(found.der);
                    return;
                }
            }
        }
        throw new AmqpException(ErrorCodes.CERTIFICATE_MISMATCH, "No certificate of " + _issuer + " with serial number " + _serialNumber + " in the store.");
    }

    private static X509Certificate x509(byte[] _der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(_der));
    }
}
