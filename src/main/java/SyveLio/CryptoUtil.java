package SyveLio;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Digests and signature checks on precomputed hashes through java.security: RSA PKCS #1 v1.5,
 * RSASSA-PSS and ECDSA.
 */
final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Makes a digest.
     * @param _name "md5", "sha1", "sha-224", "sha-256", "sha-384" or "sha-512" (dash optional)
     * @return the digest
     * @throws CryptoException if the digest is not known
     */
    public static DigestEngine createDigest(String _name) throws CryptoException {
        return new DigestEngine(messageDigest(_name));
    }

    /**
     * Returns the hash of a digest after its complete call.
     * @param _digest the digest
     * @return the hash
     */
    public static byte[] finishDigest(DigestEngine _digest) {
        return _digest.getHash();
    }

    private static MessageDigest messageDigest(String _name) throws CryptoException {
        String n = _name.toLowerCase().replace("-", "");
        String jca = n.equals("md5") ? "MD5" : n.startsWith("sha") ? "SHA-" + n.substring(3) : _name;
        try {
            return MessageDigest.getInstance(jca);
        } catch (Exception ex) {
            throw new CryptoException("Unsupported digest algorithm: " + _name);
        }
    }

    /**
     * Checks a signature over a hash.
     * @param _key an {@link RsaKeyParams} or {@link EcPublicKeyParams}
     * @param _signature the signature
     * @param _hash the hash that was signed
     * @param _digest the digest name of the hash
     * @param _pss true for RSASSA-PSS
     * @param _mgfDigest the digest name of MGF1 (PSS)
     * @param _saltLength the PSS salt length, negative for any
     * @param _encoded RSA PKCS #1: true when the hash is wrapped in a DigestInfo, false for the bare
     *        hash; ECDSA: true for a DER signature, false for r and s side by side
     * @return true when the signature is valid
     * @throws CryptoException if the key or digest cannot be used
     */
    public static boolean verifySignature(Object _key, byte[] _signature, byte[] _hash, String _digest, boolean _pss,
                                          String _mgfDigest, int _saltLength, boolean _encoded) throws CryptoException {
        try {
            if (_key instanceof EcPublicKeyParams) {
                EcPublicKeyParams ec = (EcPublicKeyParams) _key;
                AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
                ap.init(new ECGenParameterSpec(ec.curve));
                ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
                int n = (ec.point.length - 1) / 2;
                ECPoint w = new ECPoint(new BigInteger(1, java.util.Arrays.copyOfRange(ec.point, 1, 1 + n)),
                        new BigInteger(1, java.util.Arrays.copyOfRange(ec.point, 1 + n, ec.point.length)));
                PublicKey pub = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, spec));
                Signature s = Signature.getInstance("NONEwithECDSA");
                s.initVerify(pub);
                s.update(_hash);
                return s.verify(_encoded ? _signature : derSignature(_signature));
            }
            RsaKeyParams rsa = (RsaKeyParams) _key;
            RSAPublicKey pub = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(1, rsa.modulus), new BigInteger(1, rsa.exponent)));
            if (_pss) {
                Cipher c = Cipher.getInstance("RSA/ECB/NoPadding");
                c.init(Cipher.DECRYPT_MODE, pub);
                return pssVerify(c.doFinal(_signature), pub.getModulus().bitLength() - 1, _hash, _mgfDigest, _saltLength);
            }
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, pub);
            byte[] expected = _hash;
            if (_encoded) {
                DerOutput alg = new DerOutput();
                ObjectIdentifier oid = new ObjectIdentifier();
                oid.id = digestOid(_digest);
                oid.write(alg);
                alg.write(new byte[] { 5, 0 });
                alg.encodeAs(0x30);
                DerOutput info = new DerOutput();
                info.write(alg.toByteArray());
                OctetString h = new OctetString();
                h.contents = _hash;
                h.write(info);
                info.encodeAs(0x30);
                expected = info.toByteArray();
            }
            return MessageDigest.isEqual(c.doFinal(_signature), expected);
        } catch (CryptoException ex) {
            throw ex;
        } catch (java.security.GeneralSecurityException ex) {
            return false;
        }
    }

    private static String digestOid(String _digest) throws CryptoException {
        for (int i = 0; i < AlgorithmNames.NAMES.length; i++) {
            if (AlgorithmNames.NAMES[i][2].replace("-", "").equalsIgnoreCase(_digest.replace("-", ""))) {
                return AlgorithmNames.NAMES[i][0];
            }
        }
        throw new CryptoException("Unsupported digest algorithm: " + _digest);
    }

    /** EMSA-PSS-VERIFY of RFC 8017 9.1.2 on the encoded message em. */
    private static boolean pssVerify(byte[] _em, int _emBits, byte[] _hash, String _mgfDigest, int _saltLength)
            throws CryptoException {
        int emLen = (_emBits + 7) / 8;
        byte[] em = new byte[emLen];
        System.arraycopy(_em, Math.max(0, _em.length - emLen), em, Math.max(0, emLen - _em.length), Math.min(emLen, _em.length));
        int hLen = _hash.length;
        if (emLen < hLen + 2 || (em[emLen - 1] & 0xFF) != 0xBC) {
            return false;
        }
        byte[] maskedDb = java.util.Arrays.copyOfRange(em, 0, emLen - hLen - 1);
        byte[] h = java.util.Arrays.copyOfRange(em, emLen - hLen - 1, emLen - 1);
        byte[] db = new byte[maskedDb.length];
        MessageDigest md = messageDigest(_mgfDigest);
        for (int counter = 0, done = 0; done < db.length; counter++) {
            md.update(h);
            md.update(new byte[] { (byte) (counter >> 24), (byte) (counter >> 16), (byte) (counter >> 8), (byte) counter });
            byte[] t = md.digest();
            for (int j = 0; j < t.length && done < db.length; j++, done++) {
                db[done] = (byte) (maskedDb[done] ^ t[j]);
            }
        }
        db[0] &= (byte) (0xFF >> (8 * emLen - _emBits));
        int i = 0;
        while (i < db.length && db[i] == 0) {
            i++;
        }
        if (i == db.length || db[i] != 1 || (_saltLength >= 0 && db.length - i - 1 != _saltLength)) {
            return false;
        }
        byte[] salt = java.util.Arrays.copyOfRange(db, i + 1, db.length);
        md.update(new byte[8]);
        md.update(_hash);
        md.update(salt);
        return MessageDigest.isEqual(md.digest(), h);
    }

    /** Encodes r and s side by side as the DER SEQUENCE { r INTEGER, s INTEGER }. */
    private static byte[] derSignature(byte[] _rs) {
        int n = _rs.length / 2;
        DerOutput out = new DerOutput();
        for (int i = 0; i < 2; i++) {
            Asn1Integer v = new Asn1Integer();
            v.contents = new BigInteger(1, java.util.Arrays.copyOfRange(_rs, i * n, i * n + n)).toByteArray();
            v.write(out);
        }
        out.encodeAs(0x30);
        return out.toByteArray();
    }
}
