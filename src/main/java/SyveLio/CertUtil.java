package SyveLio;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

/**
 * Certificate helpers: distinguished names as text, algorithm labels and chain checks.
 */
final class CertUtil {

    /** Attribute type OIDs and their labels. */
    private static final String[][] ATTRIBUTE_LABELS = {
        { "2.5.4.3", "CN" }, { "2.5.4.4", "SN" }, { "2.5.4.5", "SERIALNUMBER" }, { "2.5.4.6", "C" },
        { "2.5.4.7", "L" }, { "2.5.4.8", "S" }, { "2.5.4.9", "STREET" }, { "2.5.4.10", "O" },
        { "2.5.4.11", "OU" }, { "2.5.4.12", "T" }, { "2.5.4.42", "G" }, { "2.5.4.43", "I" },
        { "1.2.840.113549.1.9.1", "E" }, { "0.9.2342.19200300.100.1.25", "DC" },
        { "0.9.2342.19200300.100.1.1", "UID" },
    };

    private CertUtil() {
    }

    /**
     * Returns the label of a name attribute type.
     * @param _oid the OID
     * @return a label such as "CN", or null when unknown
     */
    public static String attributeLabel(String _oid) {
        for (int i = 0; i < ATTRIBUTE_LABELS.length; i++) {
            if (ATTRIBUTE_LABELS[i][0].equals(_oid)) {
                return ATTRIBUTE_LABELS[i][1];
            }
        }
        return null;
    }

    /**
     * Returns the JCA label of a signature or key algorithm; ECDSA labels contain "ECDSA".
     * @param _oid the OID
     * @return a label such as "SHA256withRSA", or the OID when unknown
     */
    public static String signatureAlgorithmLabel(String _oid) {
        String label = AlgorithmNames.lookup(_oid, 2);
        return label == null ? _oid : label;
    }

    /**
     * Returns the standard name of an algorithm.
     * @param _oid the OID
     * @return a name such as "aes256-cbc", or the OID when unknown
     */
    public static String algorithmLabel(String _oid) {
        return AlgorithmNames.signatureName(_oid);
    }

    /**
     * Writes a name as text: "CN=test, O=\"Syve, Inc\"", the RDNs in their encoded order.
     * @param _name the RDN sequence
     * @return the text
     */
    public static String formatName(RdnSequence _name) {
        String result = "";
        for (int j = 0; j < _name.rdns.size(); j++) {
            RelativeDistinguishedName rdn = (RelativeDistinguishedName) _name.rdns.get(j);
            for (int k = 0; k < rdn.attributes.size(); k++) {
                AttributeTypeAndValue ava = (AttributeTypeAndValue) rdn.attributes.get(k);
                String val;
                if (ava.value.tag == 30) {
                    val = StringUtils.decode(ava.value.contents, "UTF-16BE");
                } else if (ava.value.tag == 12) {
                    val = StringUtils.fromUtf8(ava.value.contents);
                } else {
                    val = StringUtils.fromAscii(ava.value.contents);
                }
                if (val.indexOf(",") >= 0) {
                    val = "\"" + val + "\"";
                }
                String label = attributeLabel(ava.type.id);
                result += (result.length() > 0 ? ", " : "") + (label != null ? label : ava.type.id) + "=" + val;
            }
        }
        return result;
    }

    /**
     * Brings a name text to one form: each "type=value" part trimmed, parts joined by ", ".
     * @param _dn the name text
     * @return the text in normal form
     */
    public static String normalizeDn(String _dn) {
        if (_dn == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i <= _dn.length(); i++) {
            char c = i < _dn.length() ? _dn.charAt(i) : ',';
            if (c == '"') {
                quoted = !quoted;
            }
            if ((c == ',' || c == ';') && !quoted) {
                String p = part.toString().trim();
                int eq = p.indexOf('=');
                if (eq > 0) {
                    p = p.substring(0, eq).trim() + "=" + p.substring(eq + 1).trim();
                }
                if (p.length() > 0) {
                    result.append(result.length() > 0 ? ", " : "").append(p);
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Compares two serial numbers, ignoring leading zero bytes.
     * @param _a the first serial number
     * @param _b the second serial number
     * @return true when equal
     */
    public static boolean serialsMatch(byte[] _a, byte[] _b) {
        return new java.math.BigInteger(1, _a).equals(new java.math.BigInteger(1, _b));
    }

    /**
     * Checks a certificate chain: each certificate valid at the time and signed by the next one
     * found in the chain (a self-signed one by itself), and the required policy present.
     * @param _cert the end certificate
     * @param _chain the other certificates, Base64 DER text
     * @param _trustedStore not used; the chain is checked as given
     * @param _requiredPolicy a certificate policy OID the end certificate must hold, "" for none
     * @param _flags not used
     * @param _date the time to check at, null for now
     * @param _listener not used
     * @param _policyDescription receives the end certificate's policies as text, "" when none
     * @param _message receives the reason when the chain is not valid
     * @return 0 when valid, 1 when a certificate is out of its validity, 2 when a signature does
     *         not match, 3 when the required policy is missing
     * @throws AmqpException if a certificate cannot be read
     */
    public static int validateChain(CertificateData _cert, Vector _chain, String _trustedStore, String _requiredPolicy,
                                    int _flags, Date _date, Object _listener, String[] _policyDescription,
                                    String[] _message) throws AmqpException {
        _policyDescription[0] = "";
        Vector certs = new Vector();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certs.add(cf.generateCertificate(new ByteArrayInputStream(_cert.getDer())));
            for (int i = 0; i < _chain.size(); i++) {
                byte[] der = StringUtils.decodeBase64(StringUtils.toBytes((String) _chain.get(i)));
                certs.add(cf.generateCertificate(new ByteArrayInputStream(der)));
            }
        } catch (Exception ex) {
            throw new AmqpException(280, "Invalid certificate: " + AmqpException.messageOf(ex));
        }
        for (int i = 0; i < certs.size(); i++) {
            X509Certificate c = (X509Certificate) certs.get(i);
            try {
                c.checkValidity(_date == null ? new Date() : _date);
            } catch (Exception ex) {
                _message[0] = "Certificate " + c.getSubjectX500Principal() + " is not valid at this time.";
                return 1;
            }
            for (int j = 0; j < certs.size(); j++) {
                X509Certificate issuer = (X509Certificate) certs.get(j);
                if (issuer.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
                    try {
                        c.verify(issuer.getPublicKey());
                    } catch (Exception ex) {
                        _message[0] = "Certificate " + c.getSubjectX500Principal() + " is not signed by its issuer.";
                        return 2;
                    }
                    break;
                }
            }
        }
        String policies = "";
        byte[] ext = ((X509Certificate) certs.get(0)).getExtensionValue("2.5.29.32");
        if (ext != null) {
            OctetString wrapper = new OctetString();
            wrapper.decode(ext);
            DerSequence list = new DerSequence(0x30, DerSequence::new);
            list.decode(wrapper.contents);
            for (int i = 0; i < list.count(); i++) {
                ObjectIdentifier oid = new ObjectIdentifier();
                oid.decode(((DerSequence) list.get(i)).get(0).getEncoded());
                policies += (policies.length() > 0 ? ", " : "") + oid.id;
            }
            _policyDescription[0] = "Certificate policies: " + policies;
        }
        if (!StringUtils.isEmpty(_requiredPolicy) && !(", " + policies + ", ").contains(", " + _requiredPolicy + ", ")) {
            _message[0] = "The certificate does not hold the policy " + _requiredPolicy + ".";
            return 3;
        }
        return 0;
    }
}
