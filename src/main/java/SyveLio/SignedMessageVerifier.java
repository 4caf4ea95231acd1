/*
 * Verifies signed messages fed in chunks: it hashes the signed content as it streams past and
 * checks the signer's signature once input ends. When the content type carries a boundary,
 * processInput runs a multipart state machine. That machine digests the first part and forwards it
 * to the DataSink, and it collects the second part as the detached signature. Otherwise input,
 * after any PEM or Base64 decoding, goes to a Pkcs7Parser, which hands encapsulated content back
 * through write. finish must come after the last processInput call: it flushes buffered content,
 * parses the detached signature or reads detached content, and runs verifyAllSigners.
 * verifyAllSigners matches a SignerInfo to a certificate and checks the digest and signature, and
 * the getters then expose that result.
 */
package SyveLio;

import java.io.InputStream;
import java.util.Vector;

class SignedMessageVerifier implements ContentSink {

    /**
     * Receives signed content only after it has gone through updateDigests; accept's last argument
     * is true for the block that closes the multipart content part and for the final flush of
     * batched opaque content.
     */
    private DataSink dataSink = null;

    /**
     * Built with this object as its ContentSink, so encapsulated content comes back through write;
     * verifyAllSigners requires it to report complete before anything is checked.
     */
    private Pkcs7Parser chunkParser = null;

    /**
     * Bytes the parser left unconsumed on the previous opaque-mode call; they are put in front of
     * the next chunk so a structure split across reads is parsed whole.
     */
    private byte [] pendingBytes = new byte[0];

    /**
     * Filled by finish from the verification result: the content digest for the algorithm the
     * signer named.
     */
    private byte [] computedHash = new byte[0];

    /**
     * Raw bytes of the signature part, gathered in state 4; finish runs them through decodeContent
     * before parsing, since they may still be Base64 text.
     */
    private byte [] detachedSignature = new byte[0];

    /**
     * Holds "--" plus the boundary parameter; when it is empty, processInput takes the opaque
     * PKCS7 path. The closing delimiter begins with the same bytes, so the same search also finds
     * it.
     */
    private byte [] boundary = new byte[0];

    private CertificateData signerCertificate = null;

    /**
     * Certificates supplied by the caller; they are searched before embedded ones, and an entry
     * whose store is "*" allows a store lookup.
     */
    private Vector signerCerts = null;

    /**
     * Certificates embedded in the SignedData, set by verifyAllSigners before any signer is
     * examined.
     */
    private Vector certificates = null;

    /**
     * Running digests of the signed content; a null engine is skipped by updateDigests and yields
     * a null hash in computeDigest, so only the algorithms chosen in the constructor are computed.
     */
    private DigestEngine md5Digest = null;

    private DigestEngine sha1Digest = null;

    private DigestEngine sha256Digest = null;

    private DigestEngine sha384Digest = null;

    private DigestEngine sha512Digest = null;
    
    private DigestEngine sha224Digest = null;

    /**
     * Keeps multipart bytes across calls until a boundary, a header terminator or enough trailing
     * context has arrived.
     */
    private FrameBuffer buffer = new FrameBuffer();

    /**
     * Multipart parser position: 0 looks for the opening boundary, 1 the first part's headers, 2
     * the signed content, 3 the signature part's headers, 4 the signature body, 5 done.
     */
    private int state = 0;

    /**
     * Embedded certificates that follow the signer's certificate in the embedded list; they serve
     * as the chain for the policy check.
     */
    private Vector extraCertificates = new Vector();

    /**
     * True until the first opaque chunk has been sniffed for Base64; that one decision then
     * applies to every later chunk.
     */
    private boolean needsEncodingCheck = true;

    private Base64Decoder base64Decoder = null;
    private PemDecoder pemDecoder = new PemDecoder();

    /**
     * Number of encapsulated-content bytes in pendingBuffer that are not yet digested or
     * forwarded.
     */
    private int bufferedLength = 0;

    /**
     * Batches writes from the parser; a write that would bring the total to 65536 bytes or more
     * flushes the batch together with the new bytes.
     */
    private byte [] pendingBuffer = new byte[65536];

    private String digestAlgorithm = "";
    
    private String smimeCapabilities = "";
    
    private String signingTime = "";

    /**
     * When set, the multipart content is rewritten to CRLF line endings before it is hashed and
     * forwarded.
     */
    private boolean normalizeLineEndings = false;
    
	/**
	 * When set, verifySignerInfo rejects any signer whose signature algorithm is not RSASSA-PSS.
	 */
	private boolean requirePss = false;
	
	/**
	 * With a listener present, verifyAllSigners only reports the signers and their embedded
	 * certificates and verifies nothing.
	 */
	private boolean extractOnly = false;
	
	/**
	 * Turns on the chain validation in verifySignerInfo, whose failure is raised with code 280.
	 */
	private boolean checkPolicy = false;

    private String signatureAlgorithm = "";
    
    private VerifyListener listener = null;

    /**
     * Content for a signature that carries none; finish reads it to its end through the digests
     * and the sink.
     */
    private InputStream detachedContent = null;
    
    private LogWriter logger = null;

    /**
     * Delegates with ignoreMicalg false, so a micalg parameter in the content type narrows the
     * digests that are computed.
     */
    SignedMessageVerifier(VerifyListener listener, DataSink sink, Vector signerCerts, String contentType) 
    {
        this(listener, sink, signerCerts, contentType, false);
    }

    /**
     * Reads micalg and boundary from the content type. A recognised micalg creates one digest
     * engine; an empty or unknown one, or ignoreMicalg, creates all six, so whichever algorithm
     * the signer names is ready at finish. In that case MD5 and SHA-224 are optional: a failure to
     * create either is swallowed and its engine stays null. A CryptoException from any other
     * engine becomes a digest-failure AmqpException.
     */
    SignedMessageVerifier(VerifyListener listener, DataSink sink, Vector signerCerts, String contentType, 
                          boolean ignoreMicalg) 
    {
        this.listener = listener;
        dataSink = sink;

        this.signerCerts = signerCerts;

        // The parser exists in both modes because finish also parses the detached signature with
        // it.
        chunkParser = new Pkcs7Parser(this);
        try {
            String [] tmicalg = new String[1];
            String [] tboundary = new String[1];
            parseContentType(contentType, tmicalg, tboundary);
            if (tboundary[0] != null && tboundary[0].length() > 0) {
                // Example: a parameter boundary=abc gives the five bytes "--abc" that processInput
                // searches for.
                boundary = StringUtils.toBytes("--"+ tboundary[0]);
                log(logger, 1, "VERIFY", "Input message boundary: "+ tboundary[0]);
            }
            
            // Blanking micalg makes the chain below fall through to the last branch, which
            // computes every digest.
            if (ignoreMicalg) {
                tmicalg[0] = "";
            }
            
            if (StringUtils.equalsIgnoreCase(tmicalg[0], "sha1") || StringUtils.equalsIgnoreCase(tmicalg[0], "sha-1"))
            {
                sha1Digest = CryptoUtil.createDigest("sha1");
            }
            else if (StringUtils.equalsIgnoreCase(tmicalg[0], "md5"))
            {
                md5Digest = CryptoUtil.createDigest("md5");
            }
            else if (StringUtils.equalsIgnoreCase(tmicalg[0], "sha-256") || StringUtils.equalsIgnoreCase(tmicalg[0], "sha256"))
            {
                sha256Digest = CryptoUtil.createDigest("sha-256");
            }
            else if (StringUtils.equalsIgnoreCase(tmicalg[0], "sha-384") || StringUtils.equalsIgnoreCase(tmicalg[0], "sha384"))
            {
                sha384Digest = CryptoUtil.createDigest("sha-384");
            }
            else if (StringUtils.equalsIgnoreCase(tmicalg[0], "sha-512") || StringUtils.equalsIgnoreCase(tmicalg[0], "sha512"))
            {
                sha512Digest = CryptoUtil.createDigest("sha-512");
            }
            else if (StringUtils.equalsIgnoreCase(tmicalg[0], "sha-224") || StringUtils.equalsIgnoreCase(tmicalg[0], "sha224"))
            {
            	sha224Digest = CryptoUtil.createDigest("sha-224");
            }
            else
            {
                sha1Digest = CryptoUtil.createDigest("sha1");
                try
                {
                    md5Digest = CryptoUtil.createDigest("md5");
                }
                catch (Exception ex)
                {
                }
                sha256Digest = CryptoUtil.createDigest("sha-256");
                sha384Digest = CryptoUtil.createDigest("sha-384");
                sha512Digest = CryptoUtil.createDigest("sha-512");
                try
                {
                	sha224Digest = CryptoUtil.createDigest("sha-224");
                }
                catch (Exception ex)
                {
                }
            }
        } catch (CryptoException ee) {
            throw new AmqpException(ErrorCodes.DIGEST_FAILURE, ee.getMessage());
        }
    }

    public byte [] getComputedHash() {
        return computedHash;
    }

    public CertificateData getSignerCertificate() {
        return signerCertificate;
    }

    /**
     * Replaces the caller's certificate list; it takes effect for lookups made after the call,
     * which happen in finish or verifyContent.
     */
    public void setSignerCerts(Vector signerCerts) {
        this.signerCerts = signerCerts;
    }

    public Vector getCertificates() {
        return certificates;
    }

    public Vector getExtraCertificates() {
        return extraCertificates;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
    
    public String getSmimeCapabilities() {
        return smimeCapabilities;
    }
    
    public String getSigningTime() {
        return signingTime;
    }

    public void setNormalizeLineEndings(boolean normalizeLineEndings) {
        this.normalizeLineEndings = normalizeLineEndings;
    }
    
    public void setRequirePss(boolean requirePss) {
        this.requirePss = requirePss;
    }


    /**
     * Must be set before finish; besides supplying the content, it stops finish from flushing
     * batched encapsulated content.
     */
    public void setDetachedContent(InputStream detachedContent) {
    	this.detachedContent = detachedContent;
    }
    
    public void setLogger(LogWriter logger) {
        this.logger = logger;
    }
	
    /**
     * Has an effect only when a listener was supplied, as verifyAllSigners checks both.
     */
    public void setExtractOnly(boolean extractOnly) {
    	this.extractOnly = extractOnly;
    }
    
    public void setCheckPolicy(boolean checkPolicy) {
    	this.checkPolicy = checkPolicy;
    }

    /**
     * Takes one chunk of input. In multipart mode everything goes into buffer and 0 is returned.
     * In opaque mode the result is how many bytes the parser consumed from the pending bytes plus
     * the decoded chunk, so it need not equal l. Failures become VerificationException, except
     * processing-aborted and stream-failure exceptions, which are rethrown unchanged.
     */
    public int processInput(byte[] buf, int o, int l) 
    {
        try
        {
            int parsedBytes = 0;
            if (boundary.length > 0)
            {
                int eol;
                int bo;
                // o is moved to end after each append so that the cases reached by falling through
                // do not buffer the same chunk a second time.
                int end = o + l;
                
                switch (state) {
                    // Look for boundary
                case 0:
                    buffer.append(buf, o, end);
                    o = end;
        
                    bo = buffer.indexOf(boundary);
                    // The boundary and the two bytes after it must all be buffered before anything
                    // is discarded. Example: "--abc" found at offset 10 needs at least 17 bytes,
                    // and then bytes 0 to 16 are removed.
                    if (bo < 0 || buffer.length() < bo + boundary.length + 2) {
                        return 0;
                    }
                    
                    // Throw out stuff including boundary and trailing "\r\n"
                    buffer.remove(0, bo + boundary.length + 2);
                    state = 1;
        
                    // case 0 always falls through to case 1
        
                case 1:
                    buffer.append(buf, o, end);
                    o = end;
        
                    // Get everything up to and including the header terminator
                    eol = buffer.indexOf(Constants.HEADER_TERMINATOR);
                    if (eol < 0) {
                        // No header terminator yet: if the buffered bytes don't look like headers,
                        // the part has no header block and parsing moves to content, but the bytes
                        // wait in buffer until the next call.
                        if (!ContentDetector.hasHeaders(buffer.toByteArray(), false)) {
                            state = 2;
                        }
                        return 0;
                    }
        
                    // The next lines may be headers of the content part
                    if (ContentDetector.hasHeaders(buffer.toByteArray(), true)) {
                        if (FrameBuffer.find(buffer.toByteArray(), boundary) >= eol) {
                            byte [] data = buffer.copyRange(0, eol + Constants.HEADER_TERMINATOR.length);
                            // Skip past the headers
                            buffer.remove(0, eol + Constants.HEADER_TERMINATOR.length);
        
                            updateDigests(data);
                            dataSink.accept(data, 0, data.length, false);
                        }
                    }
                    // Whether or not a header block was taken, what remains in buffer is treated
                    // as content.
                    state = 2;
        
                    // case 1 always falls through to case 2
        
                case 2:
                    buffer.append(buf, o, end);
                    o = end;
        
                    // Request encapsulated data until boundary or stream ends
                    int boundaryIndex = buffer.indexOf(boundary);
                    if (boundaryIndex < 0) {
                        // Example: with "--abc" (5 bytes) and 100 buffered bytes, 93 are emitted
                        // and 7 held back, so a delimiter that has only partly arrived is never
                        // emitted as content.
                        if (buffer.length() > boundary.length + 2) {
                            // Keep enough bytes back to detect a boundary split across reads
                            byte [] finalData = buffer.copyRange(0, buffer.length() - (boundary.length + 2));
                            // A CR at the end is kept back too, so a CRLF split here is normalized as one line ending
                            if (normalizeLineEndings && finalData[finalData.length - 1] == 0x0D) {
                                finalData = buffer.copyRange(0, finalData.length - 1);
                            }
                            // The length is taken before normalizing because normalizing can
                            // lengthen the data, while buffer must lose exactly the raw bytes that
                            // were emitted.
                            int consumeLength = finalData.length;
                            if (normalizeLineEndings) {
                                finalData = normalizeLineEndings(finalData);
                            }

                            updateDigests(finalData);
                            buffer.remove(0, consumeLength);
                            dataSink.accept(finalData, 0, finalData.length, false);
                        }
                        return 0;
                    }
                    if (buffer.length() < boundaryIndex + boundary.length + 2) {
                        // The line end after the boundary has not arrived yet
                        return 0;
                    }
        
                    // The two bytes before the boundary are the line break that belongs to the
                    // delimiter, so they are left out of the digest; this block is passed to the
                    // sink as the last one.
                    if (boundaryIndex > 1) {
                        // Don't include mime message terminating (CRLF)
                        byte [] data = buffer.copyRange(0, boundaryIndex - 2);
        
                        if (normalizeLineEndings) {
                            data = normalizeLineEndings(data);
                        }
    
                        updateDigests(data);
    
                        // Drop everything up to and including end boundary marker
                        buffer.remove(0, boundaryIndex + boundary.length + 2);
    
                        dataSink.accept(data, 0, data.length, true);
                    }
        
                    state = 3;
        
                    // case 2 always falls through to case 3
        
                case 3:
                    buffer.append(buf, o, end);
                    o = end;
        
                    // Skip the headers of the signature part
                    int ei = buffer.indexOf(Constants.HEADER_TERMINATOR);
                    if (ei < 0) {
                        return 0;
                    }
        
                    // Only the signature part's headers are dropped; its body stays in buffer for
                    // state 4.
                    buffer.remove(0, ei + Constants.HEADER_TERMINATOR.length);
                    state = 4;
        
                    // case 3 always falls through to case 4
        
                case 4:
                    buffer.append(buf, o, end);
                    o = end;
        
                    // Look for next boundary or end of buffer
                    boundaryIndex = buffer.indexOf(boundary);
                    // The signature body ends at the next boundary, normally the closing one;
                    // after this, state 5 ignores all further input.
                    if (boundaryIndex < 0) {
                        return 0;
                    }
        
                    // The data before the boundary is the detached signature
                    detachedSignature = buffer.copyRange(0, boundaryIndex);
        
                    state = 5;
        
                    // case 4 always falls through to case 5
        
                case 5:
                    // already done
                    return 0;
        
                default:
                    return 0;
                }
            }
            else
            {
                // Every opaque chunk goes to the PEM decoder first; when it reports output, that
                // output replaces the chunk, and zero length means it is still collecting.
                if (pemDecoder.process(buf, o, l)) {
                    buf = pemDecoder.getData();
                    o = pemDecoder.getOffset();
                    l = pemDecoder.getLength();
                    if (l == 0) {
                        return 0;
                    }
                    
                    if (pemDecoder.isPem()) {
                    	log(logger, 1, "INFO", "Input message PEM encoded");
                    }
                    // PEM bodies are Base64, so a decoder is created here and the content sniffing
                    // below is skipped.
                    if (base64Decoder == null && pemDecoder.isPem()) {
                        needsEncodingCheck = false;
                        base64Decoder = new Base64Decoder();
                    }
                }

                // Only the first chunk to reach this point is sniffed; if it is not Base64, no
                // decoder is ever created for this message.
                if (needsEncodingCheck) {
                    if (ContentDetector.isBase64(buf, o, l)) {
                    	log(logger, 1, "INFO", "Input message Base64 encoded");
                        base64Decoder = new Base64Decoder();
                    }
                    needsEncodingCheck = false;
                }
                
                if (base64Decoder != null) {
                    // After decoding, buf is a new array, so the offset resets to 0 and the length
                    // becomes the decoded length.
                    buf = base64Decoder.decode(buf, o, l);
                    o = 0;
                    l = buf.length;
                }

                // The parser always sees the carried-over bytes first, then the new data, starting
                // at index 0.
                byte[] tmp = new byte[pendingBytes.length + l];
                System.arraycopy(pendingBytes, 0, tmp, 0, pendingBytes.length);
                System.arraycopy(buf, o, tmp, pendingBytes.length, l);

                
                parsedBytes = chunkParser.parse(tmp, 0);
                // Example: with 1000 bytes offered and 700 parsed, the last 300 are kept for the
                // next call.
                pendingBytes = new byte[tmp.length - parsedBytes];

                System.arraycopy(tmp, parsedBytes, pendingBytes, 0, tmp.length - parsedBytes);
                
                return parsedBytes;
            }
        }
        catch (Exception ex)
        {
            // Codes 447 and 304 keep their code (447 with a fixed message); every other failure is
            // reported as an invalid PKCS7 signature.
            if (ex instanceof ProcessingAbortedException)
            {
                throw (ProcessingAbortedException)ex;
            }
            else if (ex instanceof StreamFailureException)
            {
                throw (StreamFailureException)ex;
            }
            else if (ex instanceof AmqpException && ((AmqpException)ex).getCode() == 447)
            {
                throw new VerificationException(ex, 447, "Missing data.");
            }
            else if (ex instanceof AmqpException && ((AmqpException)ex).getCode() == 304)
            {
                throw new VerificationException(ex, 304, AmqpException.messageOf(ex));
            }
            else
            {
                throw new VerificationException(ex, ErrorCodes.INVALID_SIGNATURE, "Signature is not a correct PKCS7 signature.");
            }
        }
    }


    /**
     * Completes the message and verifies it, in this order: drain the PEM decoder, flush batched
     * opaque content, parse the detached signature in multipart mode, stream any detached content,
     * then verify. The digests must be fully fed before computeDigest finalises them, so nothing
     * may reach processInput after this call.
     */
    public void finish() {
        try
        {
            // Leftover PEM data goes through processInput so it is decoded and parsed like any
            // other chunk.
            byte[] finalBuffer = pemDecoder.flush();
            if (finalBuffer != null) {
                processInput(finalBuffer, 0, finalBuffer.length);
            }
            
            // Without detached content, the encapsulated content still batched in pendingBuffer is
            // digested and sent as the final block.
            if (bufferedLength > 0 && detachedContent == null) {
                // Opaque Signed Data without detached contents - process content in digest buffer
                updateDigests(pendingBuffer, 0, bufferedLength);
                dataSink.accept(pendingBuffer, 0, bufferedLength, true);
            }

            if (boundary.length > 0)
            {
                log(logger, 3, "VERIFY", "Detach message signature:  (" + this.detachedSignature.length + ") " + StringUtils.toHex(this.detachedSignature));
                
                // The signature part may be Base64 or binary; decodeContent decides by scanning
                // its bytes.
                detachedSignature = decodeContent(this.detachedSignature);
                chunkParser.parseAll(detachedSignature);
            }
            
            if (detachedContent != null) {
                int readLen = 0;
                byte[] buffer = new byte[65536];
    
                // Reads until read returns 0 or less; each block is digested before it is
                // forwarded.
                while ((readLen = detachedContent.read(buffer)) > 0) {
                    updateDigests(buffer, 0, readLen);
                    dataSink.accept(buffer, 0, readLen, false);
                }
            }

            // Every engine that exists is finalised here; those never created pass null, and
            // verifySignerInfo picks the one matching the signer's digest algorithm.
            VerificationResult result = verifyAllSigners(chunkParser, listener, computeDigest(md5Digest), computeDigest(sha1Digest), computeDigest(sha256Digest), computeDigest(sha384Digest), computeDigest(sha512Digest), computeDigest(sha224Digest));
            
            // The result's fields are copied out so the getters reflect the signer that verified;
            // in extract-only mode they come from an empty result.
            digestAlgorithm = result.digestAlgorithm;
            computedHash = result.digest;
            signerCertificate = result.signerCertificate;
            smimeCapabilities = result.capabilities;
            signatureAlgorithm = result.signatureAlgorithm;
            signingTime = result.signingTime;
        }
        catch (Exception ex)
        {
            // AmqpException codes survive the rewrap; any other exception becomes an
            // invalid-signature error with its message.
            if (ex instanceof AmqpException)  {
                AmqpException fex = (AmqpException)ex;
                throw new VerificationException(fex, fex.getCode(), fex.getMessage());
            }
            
            throw new VerificationException(ex, ErrorCodes.INVALID_SIGNATURE, AmqpException.messageOf(ex));
        }
    }
    
    /**
     * Checks a signature against a complete byte array in one call. The data is hashed with all
     * six algorithms up front, and sig is parsed by a fresh parser with no content sink. It does
     * not use the streaming digests, but it does replace the certificates list and can add to
     * extraCertificates.
     */
    public VerificationResult verifyContent(byte [] data, byte [] sig) {
        try
        {
            Pkcs7Parser parser = new Pkcs7Parser(null);
            parser.parseAll(sig);

            return verifyAllSigners(parser, null, HashUtil.hash("md5", data), 
                    HashUtil.hash("sha1", data), HashUtil.hash("sha-256", data), HashUtil.hash("sha-384", data), 
                    HashUtil.hash("sha-512", data), HashUtil.hash("sha-224", data));
        }
        catch (Exception ex)
        {
            if (ex instanceof AmqpException)  {
                AmqpException fex = (AmqpException)ex;
                throw new VerificationException(fex, fex.getCode(), fex.getMessage());
            }
            
            throw new VerificationException(ex, ErrorCodes.INVALID_SIGNATURE, AmqpException.messageOf(ex));
        }
    }

    /**
     * Requires a parser that finished and produced SignedData with at least one SignerInfo and
     * exactly one digest algorithm. The embedded certificates are stored in the certificates field
     * first because certificate lookups and the extra-certificate list both read it.
     */
    private VerificationResult verifyAllSigners(Pkcs7Parser parser, VerifyListener listener, 
                                            byte [] md5, byte [] sha1,
                                            byte [] sha256, byte [] sha384, byte [] sha512, byte [] sha224) 
    {
        if (!parser.complete)
            throw new VerificationException(447, "No more data.");

        if (!(parser.contentInfo.content instanceof  SignedData))
            throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Signature is not a correct PKCS7 signature.");

        SignedData sd = (SignedData)parser.contentInfo.content;

        certificates = extractCertificates(sd);

        if (sd.signerInfos.count() <= 0)
            throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Message was signed by multiple signers, or none.");
        else if (sd.digestAlgorithms.count() != 1)
            throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Signed message contained multiple message digests, or else none.");
        
        // Extract-only reporting needs a listener; without one the signers are verified normally.
        if(extractOnly==true && listener != null)
        {
        	resolveSignerCertificates(sd);
        }
        else
        {
            
        	try
        	{
        		// The logging helpers return at once unless the logger is enabled at level 2 or
        		// higher; any exception they throw is ignored.
        		SignedMessageVerifier.logCertificates(logger, "VERIFY", sd);
        		SignedMessageVerifier.logSignerInfos(logger, "VERIFY", sd);
        	}
        	catch(Exception ex)
        	{
        		// Don't care if an Exception was thrown, this was just for logging purposes.
        	}
            
            if (sd.signerInfos.count() == 1)
            {
                return verifySignerInfo(parser, 0, listener, md5, sha1, sha256, sha384, sha512, sha224);
            }
            else
            {
                // With several signers the first one that verifies wins; if none does, the error
                // thrown is the one from signer 0.
                VerificationException firstException = null;
                for (int i = 0; i < sd.signerInfos.count(); i++)
                {
                    try
                    {
                        return verifySignerInfo(parser, i, listener, md5, sha1, sha256, sha384, sha512, sha224);
                    }
                    catch(VerificationException ex)
                    {
                        if (i == 0) {
                            firstException = ex;
                        }
                    }
                }
                throw firstException;
            }
            
        }
        
        // Extract-only mode: no signer is verified, so the result is empty
        return new VerificationResult();
    }
    
    /**
     * Reports each signer to the listener with the encoded embedded certificate matching it, or
     * NO_DATA when none matches. Only embedded certificates are searched; no store lookup is
     * attempted.
     */
    private void resolveSignerCertificates(SignedData sd) {
        for (int i = 0; i < sd.signerInfos.count(); i++) {
            byte[] matchedCert = Constants.NO_DATA;
            SignerInfo signerInfo = (SignerInfo)sd.signerInfos.get(i);
            
            String signerIssuer = CertUtil.formatName(signerInfo.issuerAndSerialNumber.issuer.rdnSequence);
            // The serial is plain hex here, whereas verifySignerInfo upper-cases it before
            // reporting.
            String signerSerialNumber = StringUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.contents);
            byte [] signerSubjectKeyId = signerInfo.subjectKeyIdentifier.contents;
            
            AmqpException [] ex = new AmqpException[1]; 
            CertificateData cert = findMatchingCertificate(signerIssuer, signerSerialNumber, signerSubjectKeyId, this.certificates, false, logger, ex);
            
            if (ex[0] != null) {
                throw ex[0];
            }
            
            if (cert != null) {
                matchedCert = cert.getEncoded();
            }
            
            if (listener != null) {
                listener.onSigner(signerIssuer, signerSerialNumber, StringUtils.toHex(signerSubjectKeyId), matchedCert);
            }
        }
    }
    
    /**
     * Writes each embedded certificate at level 2. An entry holding neither a certificate nor an
     * extended certificate gets only its BEGIN and END markers.
     */
    public static void logCertificates(LogWriter logger, String categoryId, SignedData sd)
    {
        if (logger == null || logger.getLevel() < 2 || !logger.isEnabled())
        {
            return;
        }

        log(logger, 2, categoryId, "Certificate count: " + sd.certificates.count());
        
        for (int i = 0; i < sd.certificates.count(); i++)
        {
            CertificateChoice certInfos = (CertificateChoice)sd.certificates.get(i);
            
            log(logger, 2, categoryId, "-----BEGIN Certificate " + i + "-----");
            
            if (certInfos.certificate != null)
            {
                log(logger, 2, categoryId, "CertInfoType Certificate");
                
                logCertificate(logger, categoryId, certInfos.certificate);
            }
            else if (certInfos.extendedCertificate != null)
            {
                log(logger, 2, categoryId, "CertInfoType ExtendedCertificate");
                
                ExtendedCertificate extCert = certInfos.extendedCertificate;
                log(logger, 2, categoryId, "CMSVersion      : " + extCert.info.version.value);
                logCertificate(logger, categoryId, extCert.info.certificate);
                log(logger, 2, categoryId, "UnauthAttributes: " + StringUtils.toHex(extCert.info.attributes.contents));
                log(logger, 2, categoryId, "SignatureAlg    : " + extCert.signatureAlgorithm.algorithm.id + " (" + CertUtil.signatureAlgorithmLabel(extCert.signatureAlgorithm.algorithm.id) + ")");
                log(logger, 2, categoryId, "SignatureVal    : (" + extCert.signature.contents.length + " bytes) " + StringUtils.toHex(extCert.signature.contents));
            }
            
            log(logger, 2, categoryId, "-----END Certificate " + i + "-----");
        }
    }

    /**
     * Logs the fields of one certificate's to-be-signed part and its outer signature; the unique
     * IDs and extensions appear only when present.
     */
    private static void logCertificate(LogWriter logger, String categoryId, Asn1Certificate cert)
    {
        if (logger == null || logger.getLevel() < 2 || !logger.isEnabled())
        {
            return;
        }

        TbsCertificate s = cert.tbsCertificate;
        
        log(logger, 2, categoryId, "Version          : " + s.version.inner.value);
        log(logger, 2, categoryId, "Issuer           : " + CertUtil.normalizeDn(CertUtil.formatName(s.issuer.rdnSequence)));
        log(logger, 2, categoryId, "SerialNumber     : " + StringUtils.toHex(s.serialNumber.contents));
        
        log(logger, 2, categoryId, "Subject          : " + CertUtil.formatName(s.subject.rdnSequence));
        log(logger, 2, categoryId, "ValidityFrom     : " + s.validity.notBefore.format());
        log(logger, 2, categoryId, "ValidityTo       : " + s.validity.notAfter.format());
        
        log(logger, 2, categoryId, "PublicKeyAlg     : " + s.subjectPublicKeyInfo.algorithm.algorithm.id + CertUtil.algorithmLabel(s.subjectPublicKeyInfo.algorithm.algorithm.id));
        
        if (s.issuerUniqueId.hasValue()) {
            log(logger, 2, categoryId, "IssuerUniqueID   : " + StringUtils.toHex(s.issuerUniqueId.contents));
        }
        
        if (s.subjectUniqueId.hasValue()) {
            log(logger, 2, categoryId, "SubjectUniqueID  : " + StringUtils.toHex(s.subjectUniqueId.contents));
        }
        
        if (s.extensions.hasValue()) {
            log(logger, 2, categoryId, "Extensions       : " + StringUtils.toHex(s.extensions.contents));
        }
        
        log(logger, 2, categoryId, "SignatureAlg     : " + cert.signatureAlgorithm.algorithm.id + " (" + CertUtil.signatureAlgorithmLabel(cert.signatureAlgorithm.algorithm.id) + ")");
        log(logger, 2, categoryId, "SignatureVal     : (" + cert.signature.contents.length + " bytes) " + StringUtils.toHex(cert.signature.contents));
    }

    /**
     * Logs each SignerInfo at level 2. The signer is shown by subject key identifier when that is
     * non-empty, otherwise by issuer and serial. The message-digest attribute is decoded to its
     * octet string; other signed attributes are dumped as hex of their first value.
     */
    public static void logSignerInfos(LogWriter logger, String categoryId, SignedData sd)
    {
        if (logger == null || logger.getLevel() < 2 || !logger.isEnabled())
        {
            return;
        }

        log(logger, 2, categoryId, "SignerInfo count : " + sd.signerInfos.count());

        for (int i = 0; i < sd.signerInfos.count(); i++)
        {
            SignerInfo signerInfo = (SignerInfo)sd.signerInfos.get(i);
            log(logger, 2, categoryId, "-----BEGIN SignerInfo " + i + "-----");
        
            log(logger, 2, categoryId, "CMSVersion   : " + signerInfo.version.value);
            
            if (signerInfo.subjectKeyIdentifier.contents.length > 0) 
            {
                log(logger, 2, categoryId, "SubjectKeyIdentifier : " + StringUtils.toHex(signerInfo.subjectKeyIdentifier.contents));
            }
            else
            {
                log(logger, 2, categoryId, "Issuer       : " + CertUtil.formatName(signerInfo.issuerAndSerialNumber.issuer.rdnSequence));
                log(logger, 2, categoryId, "SerialNumber : " + StringUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.contents));
            }
            
            log(logger, 2, categoryId, "DigestAlg    : " + signerInfo.digestAlgorithm.algorithm.id + " (" + AlgorithmNames.digestName(signerInfo.digestAlgorithm.algorithm.id) + ")");
            
            if (signerInfo.signedAttributes.hasValue()) 
            {
                for (int j = 0; j < signerInfo.signedAttributes.count(); j++) 
                {
                    Attribute signedAttr = (Attribute)signerInfo.signedAttributes.get(j);
                    
                    Asn1Element o = signedAttr.values.get(0);
                    
                    if (signedAttr.type.id.equals("1.2.840.113549.1.9.4"))
                    {
                        // Signed attribute is message digest
                        OctetString digest = new OctetString();
                        digest.decode(o.getEncoded());
                        log(logger, 2, categoryId, "Signed digest: " + StringUtils.toHex(digest.contents));
                    }
                    else
                    {
                        log(logger, 2, categoryId, "SignedAttr " + j + " : (" + signedAttr.type.id + ") " + StringUtils.toHex(o.getEncoded()));
                    }
                }
            }
            
            log(logger, 2, categoryId, "SignatureAlg : " + signerInfo.signatureAlgorithm.algorithm.id + " (" + CertUtil.signatureAlgorithmLabel(signerInfo.signatureAlgorithm.algorithm.id) + ") ");
            // Only for RSASSA-PSS are the parameters cast to PssParameters, so their hash, mask
            // generation algorithm and salt length can be logged.
            if (signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.10"))
            {
                PssParameters pssParams = (PssParameters)signerInfo.signatureAlgorithm.parameters;
                log(logger, 2, categoryId, "PSS sigAlgorithm:     " + pssParams.hashAlgorithm.algorithm.id);
                log(logger, 2, categoryId, "PSS maskGenAlgorithm: " + pssParams.maskGenAlgorithm.inner.algorithm.id);
                log(logger, 2, categoryId, "PSS saltLength:       " + pssParams.saltLength.value);
            }
            
            log(logger, 2, categoryId, "SignatureVal : (" + signerInfo.signature.contents.length + " bytes) " + StringUtils.toHex(signerInfo.signature.contents));
            
            if (signerInfo.unsignedAttributes.hasValue()) {
                log(logger, 2, categoryId, "UnsignedAttrs:  (" + signerInfo.unsignedAttributes.contents.length + " bytes) " + StringUtils.toHex(signerInfo.unsignedAttributes.contents));
            }
            log(logger, 2, categoryId, "-----END SignerInfo " + i + "-----");
        }
    }
    
    /**
     * Verifies SignerInfo i against the precomputed digests. It checks the algorithms, builds an
     * issuer string and finds the signer's certificate. It optionally validates the chain, then
     * rebuilds the signed bytes and checks the signature with the certificate's public key. Any
     * failure comes out as a VerificationException; AmqpException codes are kept.
     */
    private VerificationResult verifySignerInfo(Pkcs7Parser parser, int i, VerifyListener listener, 
                                            byte [] md5, byte [] sha1,
                                            byte [] sha256, byte [] sha384, byte [] sha512, byte [] sha224) 
    {
        try {
            VerificationResult retval = new VerificationResult();
            
            SignedData sd = (SignedData)parser.contentInfo.content;
            AlgorithmIdentifier messageDigest = (AlgorithmIdentifier) sd.digestAlgorithms.get(0);

            SignerInfo signerInfo = (SignerInfo)sd.signerInfos.get(i);

            // The signer must name the same digest algorithm as the single entry in the
            // SignedData's digest list.
            if (!signerInfo.digestAlgorithm.algorithm.id.equals(messageDigest.algorithm.id))
                throw new VerificationException(ErrorCodes.DIGEST_FAILURE, "Mismatch in message digest algorithm information.");
            
            retval.signatureAlgorithm = AlgorithmNames.signatureName(signerInfo.signatureAlgorithm.algorithm.id);
            
            boolean isPss = false;
            int saltLength = -1;
            // A PSS signer takes its salt length from the PSS parameters; other algorithms keep
            // -1.
            if (signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.10"))
            {
                isPss = true;
                saltLength = ((PssParameters)signerInfo.signatureAlgorithm.parameters).saltLength.value;
            }
            else if (this.requirePss)
            {
                throw new AmqpException(ErrorCodes.CONSTRAINT_VIOLATION, "S/MIME message was not signed with RSASSA-PSS.");
            }
            // Only the listed RSA and ECDSA identifiers are accepted; PSS passes through the isPss
            // flag instead of the list.
            if (!signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.1") && // rsaEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.4") && // md5WithRSAEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.5") && // sha1WithRSAEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.11") && // sha-256WithRSAEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.12") && // sha-384WithRSAEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.13") && // sha-512WithRSAEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.113549.1.1.14") && // sha-224WithRSAEncryption
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.10045.2.1") && // ecPublicKey
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.10045.4.1") && // ecdsa-with-SHA1
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.10045.4.3.1") && // ecdsa-with-SHA224
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.10045.4.3.2") && // ecdsa-with-SHA256
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.10045.4.3.3") && // ecdsa-with-SHA384
                !signerInfo.signatureAlgorithm.algorithm.id.equals("1.2.840.10045.4.3.4")  && // ecdsa-with-SHA512
                !isPss)
            {
                throw new VerificationException(ErrorCodes.DIGEST_FAILURE, "Message digest was encrypted with unknown algorithm: " + signerInfo.signatureAlgorithm.algorithm.id);
            }

            String signerSerialNumber = StringUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.contents).toUpperCase();
            byte [] sig = signerInfo.signature.contents;

            String signerIssuer = "";
            // Builds the issuer as "label=value" pairs joined by ", ", in RDN order; a value
            // containing a comma is quoted. Example: two RDNs give CN=Test, O="Sales, East".
            Vector rdnSeq = signerInfo.issuerAndSerialNumber.issuer.rdnSequence.rdns;
            for (int j = 0; j < rdnSeq.size(); j++) {
                RelativeDistinguishedName rdn = (RelativeDistinguishedName)rdnSeq.get(j);

                for (int k = 0; k < rdn.attributes.size(); k++) {
                    AttributeTypeAndValue ava = (AttributeTypeAndValue)rdn.attributes.get(k);
                    String oid = ava.type.id;

                    String val = "";
                    // A value with tag 30 is decoded as UTF-16BE and one with tag 12 as UTF-8; any
                    // other tag is read as ASCII.
                    if (ava.value.tag == 30) {
                        val = StringUtils.decode(ava.value.contents, "UTF-16BE");
                    }
                    else if (ava.value.tag == 12) {
                        val = StringUtils.fromUtf8(ava.value.contents);
                    }
                    else {
                        val = StringUtils.fromAscii(ava.value.contents);
                    }

                    if (val.indexOf(",") >= 0) {
                        val = "\"" + val + "\"";
                    }

                    // A known attribute OID is replaced by its label; an unknown one stays in
                    // dotted form.
                    if (CertUtil.attributeLabel(oid) != null) {
                        oid = CertUtil.attributeLabel(oid);
                    }

                    signerIssuer += (signerIssuer.length() > 0 ? ", " : "") + oid + "=" + val;
                }
            }
            
            byte [] signerSubjectKeyId = signerInfo.subjectKeyIdentifier.contents;
            
            CertificateData cert = null;
            AmqpException [] ex = new AmqpException[1];
            log(logger, 1, "VERIFY", "Attempting to find a matching certificate in SignerCerts. SignerCerts count: " + this.signerCerts.size());
            // Lookup order: the caller's certificates with store lookup allowed, then the embedded
            // ones if the caller gave none, then the caller's again.
            cert = findMatchingCertificate(signerIssuer, signerSerialNumber, signerSubjectKeyId, signerCerts, true, logger, ex);

            if (cert == null && signerCerts.size() == 0) {
                log(logger, 1, "VERIFY", "Attempting to find a matching certificate in signature (" + CertUtil.normalizeDn(signerIssuer) + ")");
                cert = findMatchingCertificate(signerIssuer, signerSerialNumber, signerSubjectKeyId, certificates, false, logger, ex);
            }
    
            // The listener hears about the signer before the missing-certificate checks, so it is
            // told even when verification then fails.
            if (listener != null)
            {
                byte [] matchedCert = StringUtils.encode(cert == null ? Constants.NO_DATA : cert.getDer());

                listener.onSigner(signerIssuer, signerSerialNumber, 
                               StringUtils.toHex(signerSubjectKeyId).toUpperCase(), matchedCert);
            }
    
            if (cert == null) {
                log(logger, 1, "VERIFY", "Could not find certificate in signature, check SignerCerts again");
                cert = findMatchingCertificate(signerIssuer, signerSerialNumber, signerSubjectKeyId, signerCerts, true, logger, ex);
            }
            
            // The error chosen depends on what was searched: a store failure recorded in ex comes
            // first; otherwise a mismatch with caller certificates, absence of any certificate, or
            // no embedded match.
            if (cert == null) {
                // Cert not found in signature.  See if an error was thrown by the store certificate lookup operation.
                if (ex[0] != null)  throw ex[0];

                if (signerCerts != null && signerCerts.size() > 0)
                {
                    throw new VerificationException(ErrorCodes.CERTIFICATE_MISMATCH, "The certificate specified does not match the signature. The expected certificate's serial number is: " + signerSerialNumber + ".");                    
                }
                else if (certificates == null || certificates.size() == 0)
                {
                    throw new VerificationException(ErrorCodes.CERTIFICATE_NOT_PROVIDED, "A certificate was not provided, and was not included in the signed message. The expected certificate's serial number is: " + signerSerialNumber + ".");
                }
                
                throw new VerificationException(ErrorCodes.CERTIFICATE_MISMATCH, "Could not find a certificate matching the signature. The expected certificate's serial number is: " + signerSerialNumber + ".");
            }
    
            log(logger, 1, "VERIFY", "Matched Issuer      : " + CertUtil.normalizeDn(signerIssuer));
            
            log(logger, 1, "VERIFY", "Matched SerialNumber: " + StringUtils.toHex(signerInfo.issuerAndSerialNumber.serialNumber.contents));

            boolean certIncluded = false;
            // Example: with embedded certificates [A, B, C, D] and B as the signer's, C and D are
            // added; the flag is set after the add check, so B itself is not added.
            for (int l = 0; l < certificates.size(); l++) {
                CertificateData foundCert = (CertificateData)certificates.get(l);

                if (certIncluded) {
                    extraCertificates.add(foundCert);
                }

                if (foundCert.getSerialNumber().equals(cert.getSerialNumber())) {
                    certIncluded = true;
                }
            }
            
    		// Validates the signer's certificate against the extra certificates. A policy
    		// description, when present, goes to the listener as a warning; a non-zero result
    		// aborts with code 280 and the validator's message.
    		if (checkPolicy) 
            {
                String [] policyDescription = new String[1];
                String [] listenerMessage = new String[1];
                Vector extraCerts = new Vector();
                int q = 0;
                for (q = 0; q < extraCertificates.size(); q++)
                {
                    extraCerts.add(StringUtils.asString(((CertificateData)extraCertificates.get(q)).getBytes()));
                }

    			int result = CertUtil.validateChain(cert, extraCerts, "", "", 0, null, null, policyDescription, listenerMessage);
    
                if (listener != null && !StringUtils.isEmpty(policyDescription[0]))
                {
                    listener.onWarning(280, policyDescription[0]);
                }

    			if (result != 0)
    			{
    				throw new AmqpException(280, listenerMessage[0]);
    			}
    		}

            Asn1Certificate certVerifierInfo = new Asn1Certificate();
            certVerifierInfo.decode(cert.getDer());

            Asn1Element publicKey = certVerifierInfo.tbsCertificate.subjectPublicKeyInfo.publicKey;

            // hashName gives names without a hyphen, while the recorded algorithm uses the
            // hyphenated form; the digest passed to verifySignature below is the unhyphenated
            // name.
            String digest = AlgorithmNames.hashName(messageDigest.algorithm.id);
    
            if (digest.equals("md5")) {
                retval.digestAlgorithm = "md5";
                retval.digest = md5;
            } else if (digest.equals("sha1")) {
                retval.digestAlgorithm = "sha1";
                retval.digest = sha1;
            } else if (digest.equals("sha256")) {
                retval.digestAlgorithm = "sha-256";
                retval.digest = sha256;
            } else if (digest.equals("sha384")) {
                retval.digestAlgorithm = "sha-384";
                retval.digest = sha384;
            } else if (digest.equals("sha512")) {
                retval.digestAlgorithm = "sha-512";
                retval.digest = sha512;
            } else if (digest.equals("sha224")) {
                retval.digestAlgorithm = "sha-224";
                retval.digest = sha224;
            } else {
                throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Unsupported hash algorithm: " + messageDigest.algorithm.id);
            }
    
            // A copy is used, so the digest bytes put in the result are not shared with the
            // comparison below.
            byte [] contentDigest = StringUtils.copy(retval.digest);
            
            log(logger, 2, "VERIFY", "Computed hash: " + StringUtils.toHex(contentDigest));
    
            byte [] signedData = null;
            // Without signed attributes, the signature covers the content digest directly. With
            // them, it covers a hash of the DER-encoded attributes, and the message-digest
            // attribute must equal the content digest.
            if (!signerInfo.signedAttributes.present) {
                signedData = contentDigest;
            } else {
                byte [] authAttrData = signerInfo.signedAttributes.getEncoded();
                // Replace the leading implicit tag of the authenticated attributes with a SET tag for DER encoding
                authAttrData[0] = 49;
                signedData = hashWith(authAttrData, messageDigest.algorithm.id);
                boolean foundDigest = false;
                
                for (int e = 0; e < signerInfo.signedAttributes.count(); e++) {
                    if (((Attribute)signerInfo.signedAttributes.get(e)).type.id.equals("1.2.840.113549.1.9.4")) {     // Message digest attribute
                        AttributeValues attrValues = ((Attribute)signerInfo.signedAttributes.get(e)).values;
    
                        // The message-digest attribute must have exactly one value; zero or
                        // several are rejected.
                        if (attrValues.count() != 1)
                            throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Could not find Message Digest in authenticatedAttributes.");
    
                        Asn1Element o = attrValues.get(0);
                        OctetString oc = new OctetString();
                        oc.decode(o.getEncoded());
                        // This comparison ties the streamed content to the signed attributes; a
                        // single changed content byte makes the digests differ and fails here.
                        if (!bytesEqual(oc.contents, contentDigest)) {
                            throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Message digest mismatch in signature.");
                        }
    
                        foundDigest = true;
                    }
                    else if (((Attribute)signerInfo.signedAttributes.get(e)).type.id.equals("1.2.840.113549.1.9.15"))    // SmimeCapabilities attribute
                    {
                        AttributeValues attrValues = ((Attribute)signerInfo.signedAttributes.get(e)).values;
                        
                        // Capabilities come from the first value only; an attribute with no values
                        // leaves the result's capabilities unset.
                        if (attrValues.count() >= 1)
                        {
                            Asn1Element o = attrValues.get(0);
                            retval.capabilities = collectCapabilities(o.contents);
                        }
                    }
                    else if (((Attribute)signerInfo.signedAttributes.get(e)).type.id.equals("1.2.840.113549.1.9.5"))   // SigningTime attribute
                    {
                        AttributeValues attrValues = ((Attribute)signerInfo.signedAttributes.get(e)).values;
    
                        if (attrValues.count() >= 1)
                        {
                            Asn1Element o = attrValues.get(0);
                            SigningTime signingTime = new SigningTime();
                            signingTime.decode(o.getEncoded());
                            try
                            {
                                retval.signingTime = signingTime.format();
                            }
                            catch(AmqpException formatError)
                            {
                                // An unparseable signing time is reported and logged, not treated as fatal
                                if (listener != null)
                                {
                                    listener.onWarning(ErrorCodes.CONSTRAINT_VIOLATION, formatError.getMessage());
                                }
                                log(logger, 1, "VERIFY", formatError.getMessage());
                            }
                        }
                    }
                }
    
                // Signed attributes without a message-digest attribute are rejected even if the
                // signature itself would verify.
                if (!foundDigest) {
                    throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Unable to find message digest in signature.");
                }
            }
    
            Object verifier = null;
            // The signer's own key type chooses the verifier, not how its issuer signed the certificate.
            String keyAlgorithm = CertUtil.signatureAlgorithmLabel(certVerifierInfo.tbsCertificate.subjectPublicKeyInfo.algorithm.algorithm.id);
            // An ECDSA key is loaded from its curve and then its point bytes; any other key is
            // read as an RSA public key of modulus and exponent.
            if (keyAlgorithm.contains("ECDSA"))
            {   
                EcPublicKeyParams params = new EcPublicKeyParams();
                params.load(((EcAlgorithmParameters)certVerifierInfo.tbsCertificate.subjectPublicKeyInfo.algorithm.parameters).curve);
                params.load(publicKey.contents);
                
                verifier = params;
            }
            else
            {
                RsaKeyParams rparams = new RsaKeyParams();
                rparams.exponent =((RsaPublicKey)publicKey).publicExponent.contents;
                rparams.modulus = ((RsaPublicKey)publicKey).modulus.contents;
                
                verifier = rparams;
            }
    
            // The check is tried with the last flag true and, if that fails, with it false;
            // success in either call is accepted.
            boolean goodSig = CryptoUtil.verifySignature(verifier, sig, signedData, digest, isPss, digest, saltLength, true);
            if (!goodSig) {
                goodSig = CryptoUtil.verifySignature(verifier, sig, signedData, digest, isPss, digest, saltLength, false);
            }
            if (!goodSig)
                throw new VerificationException(ErrorCodes.INVALID_SIGNATURE, "Signature is not valid!");
    
            retval.signerCertificate = cert;
            
            log(logger, 2, "VERIFY", "Matched SignerInfo index: " + i);
            
            return retval;
        } catch (Exception ex) {
            if (ex instanceof AmqpException)  {
                AmqpException fex = (AmqpException)ex;
                throw new VerificationException(fex, fex.getCode(), fex.getMessage());
            }
            
            throw new VerificationException(ex, ErrorCodes.INVALID_SIGNATURE, AmqpException.messageOf(ex));
        }
    }
    
    /**
     * Wraps each embedded certificate, taking the inner certificate from an extended certificate.
     * An empty entry is skipped and reported to the listener as a warning.
     */
    private Vector extractCertificates(SignedData sd) 
    {
        Vector retval = new Vector();
        for (int i = 0; i < sd.certificates.count(); i++) {
            CertificateChoice certInfos = (CertificateChoice)sd.certificates.get(i);

            if (certInfos.certificate != null)
            {
                retval.add(new CertificateData(certInfos.certificate.getEncoded()));
            }
            else if (certInfos.extendedCertificate != null)
            {
                retval.add(new CertificateData(certInfos.extendedCertificate.info.certificate.getEncoded()));
            }
            else
            {
                if (listener != null)
                {
                    listener.onWarning(ErrorCodes.INVALID_SIGNATURE, "Signed content contained an empty certificate.");
                }
            }
        }

        return retval;
    }
    
    
    /**
     * Returns the first certificate in checkCerts that matches the signer: normalized issuer plus
     * equal serial, or an equal subject key identifier when the signer has a non-empty one. An
     * empty or null list returns null. If nothing matched and enableCertStore is set, the first
     * entry whose store is "*" loads the certificate by issuer and serial. A load failure is
     * handed back in ex[0] and gives null.
     */
    private CertificateData findMatchingCertificate(String signerIssuer, String signerSerialNumber, byte [] signerSubjectKeyId, Vector checkCerts, boolean enableCertStore, 
                                        LogWriter logger, AmqpException [] ex)
    {
        if (checkCerts == null || checkCerts.size() == 0)
        {
            return null;
        }
        
        CertificateData cert = null;
        for (int k = 0; k < checkCerts.size(); k++)
        {
            cert = (CertificateData)checkCerts.get(k);
            
            if (logger != null && logger.getLevel() >= 2 && logger.isEnabled()) {
                LogBuilder lb = new LogBuilder();
                lb.printf("SignerCert issuer: %s, serialNumber: %s\r\n",
                             CertUtil.normalizeDn(cert.getIssuer()), cert.getSerialNumber());

                lb.format("SignerInfo issuer: %s, serialNumber: %s",
                             CertUtil.normalizeDn(CertUtil.normalizeDn(signerIssuer)),  signerSerialNumber);
                
                log(logger, 2, "VERIFY", lb.build());
            }
            
            String certSerialNumber = cert.getSerialNumber();
            // The serial is padded to an even number of hex digits so it parses into whole bytes;
            // example: "1A2" becomes "01A2".
            if (certSerialNumber.length() % 2 == 1) certSerialNumber = "0" + certSerialNumber;

            if (cert != null &&
                ((CertUtil.normalizeDn(cert.getIssuer()).equals(CertUtil.normalizeDn(signerIssuer)) && CertUtil.serialsMatch(StringUtils.parseHex(signerSerialNumber), StringUtils.parseHex(certSerialNumber))) ||
                 (signerSubjectKeyId != null && signerSubjectKeyId.length > 0 && bytesEqual(cert.getSubjectKeyId(), signerSubjectKeyId)))) {
                break;
            }
            cert = null;
        }
        
        // Without store lookup, or after a direct match, the search ends here; cert is null when
        // nothing matched.
        if (enableCertStore == false || cert != null)
        {
            return cert;
        }
        
        for (int j = 0; j < checkCerts.size(); j++)
        {
            cert = (CertificateData)checkCerts.get(j);
            
            if (cert != null && cert.getStore().equals("*"))
            {
                try
                {
                    cert.loadFromStore(CertUtil.normalizeDn(signerIssuer), signerSerialNumber);
                }
                catch (Exception ex1)
                {
                	ex[0] = new VerificationException(ErrorCodes.CERTIFICATE_MISMATCH, "The certificate was not found in the specified store. The expected certificate's serial number is: " + signerSerialNumber + ".");
                	cert = null;
                }
                // Only the first "*" entry is tried; its result, loaded or null, is returned.
                break;
            }
            cert = null;
        }
        
        return cert;
    }


    /**
     * Reads consecutive encoded elements from an SMIMECapabilities value and takes the first OID
     * inside each as an algorithm label. It stops at the first element whose tag lacks bit 0x10 or
     * whose declared length runs past the data. Labels are deduplicated in first-seen order and
     * joined by commas; example: two capabilities with labels a and b and a repeated a give "a,b".
     */
    private static String collectCapabilities(byte [] data)
    {
        Vector capabilities = new Vector();

        while (data.length > 0)
        {
            Asn1Reader tag = new Asn1Reader(data);
            tag.readHeader();
            if ((tag.getTag() & 0x10) != 16)
            {
                break;
            }
            if ((tag.getHeaderLength() + tag.getLength()) > data.length)
            {
    		    break;
    		}
            // Each element is split off with its header, so data shrinks by exactly one element
            // per pass and the loop ends when it is empty.
            byte [] capability = new byte[tag.getHeaderLength() + tag.getLength()];
            byte [] rest = new byte[data.length - capability.length];
            System.arraycopy(data, 0, capability, 0, capability.length);
            System.arraycopy(data, capability.length, rest, 0, rest.length);
            data = rest;

            Asn1Reader tagger = new Asn1Reader(capability);
            tagger.enterSequence();

            String name = CertUtil.algorithmLabel(tagger.readOid());
            
            boolean known = false;
            for (int i = 0; i < capabilities.size(); i++)
            {
                if (((String)capabilities.get(i)).equals(name))
                {
                    known = true;
                    break;
                }
            }
            
            if (!known)
            {
                capabilities.add(name);
            }
        }
        
        String retval = "";
        for (int i = 0; i < capabilities.size(); i++)
        {
            if (i == 0) retval += (String)capabilities.get(i);
            else retval += "," + (String)capabilities.get(i);
            
        }
        
        return retval;
    }

    /**
     * Called by the parser with encapsulated content. Small writes collect in pendingBuffer; once
     * the total would reach 65536, the collected bytes and the new ones are digested and sent as
     * one block. Example: with 60000 bytes held and a 6000-byte write, a 66000-byte block is
     * flushed and the count resets to 0. Anything still held is flushed by finish.
     */
    @Override
    public void write(byte[] b, int off, int len) {
        if ((bufferedLength + len) >= pendingBuffer.length) {
            byte [] data = new byte[(bufferedLength + len)];
            System.arraycopy(pendingBuffer, 0, data, 0, bufferedLength);
            System.arraycopy(b, off, data, bufferedLength, len);
            updateDigests(data, 0, data.length);
            
            if (logger != null && logger.getLevel() >= 3) {
                log(logger, 3, "VERIFY", "Encapsulated content : " + StringUtils.toHex(data));
            }
            
            dataSink.accept(data, 0, data.length, false);
            
            bufferedLength = 0;
        }
        else
        {
            System.arraycopy(b, off, pendingBuffer, bufferedLength, len);
            bufferedLength += len;
        }
    }

    /**
     * Scans the parsed headers for Content-Type and reads micalg and boundary from the parameters
     * after its first ';'. The first non-empty value of each is kept, and the scan stops once both
     * are found. Both outputs start as empty strings, which the caller treats as absent.
     */
    private void parseContentType(String contentType, String [] micalg, String [] boundary) throws AmqpException
    {
        boundary[0] = "";
        micalg[0] = "";
        
        Vector contentHeaders = new Vector();
        HeaderParser.parse(contentHeaders, contentType);

        for (int i = 0; i < contentHeaders.size(); i++) {
            Header h = (Header)contentHeaders.elementAt(i);

            if (h.hasName("Content-Type")) {
                if (micalg[0].length() <= 0 || boundary[0].length() <= 0)
                {
                    String hv = h.getValue();
                    int si = hv.indexOf(';');
                    if (si > 0) {
                        Vector params = HeaderParams.parse(hv.substring(si+1).trim());
                        if (micalg[0].length() <= 0)
                        {
                            micalg[0] = HeaderParams.get(params, "micalg");
                        }
                        if (boundary[0].length() <= 0)
                        {
                            boundary[0] = HeaderParams.get(params, "boundary");
                        }
                    }
                }
                if (micalg[0].length() > 0 && boundary[0].length() > 0)
                {
                    return;
                }
            }
        }
    }

    /**
     * Two nulls count as equal and one null as unequal; otherwise the arrays must have equal
     * length and equal bytes.
     */
    public static boolean bytesEqual(byte [] a, byte [] b)
    {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        
        if (a.length != b.length) return false;
        
        for (int i = 0; i < a.length; i++)
        {
            if (a[i] != b[i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Hashes data with the digest whose name AlgorithmNames gives for the OID; a CryptoException
     * is rewrapped as an AmqpException.
     */
    private static byte [] hashWith(byte [] data, String oid) throws AmqpException
    {
        try {
            return HashUtil.hash(AlgorithmNames.digestName(oid), data);
        } catch (CryptoException e) {
            throw new AmqpException(e);
        }
    }

    /**
     * Scans at most the first 5000 bytes. Any byte below '+' (43) other than space, CR, LF or tab,
     * or above 'z' (122), means the content is treated as binary and a copy is returned. Java
     * bytes are signed, so every byte of 0x80 or more is negative and counts as below 43. If no
     * such byte appears, the whole array is Base64-decoded.
     */
    private static byte [] decodeContent(byte [] rawContent) throws AmqpException
    {
        int checkLen = 5000;
        if (rawContent.length < checkLen) checkLen = rawContent.length;
        
        // Determine the content-transfer-encoding
        for (int i = 0; i < checkLen; i++)
        {
            if ((rawContent[i] < 43 &&
                 rawContent[i] != ' ' &&
                 rawContent[i] != 13 &&
                 rawContent[i] != 10 &&
                 rawContent[i] != 9) || (rawContent[i] > 122))
            {
                // Not base64
                return StringUtils.copy(rawContent);
            }
        }

        // Might be base64
        return StringUtils.decodeBase64(rawContent);
    }

    private void updateDigests(byte [] b) {
        updateDigests(b, 0, b.length);
    }
    
    /**
     * Feeds the same bytes to every engine that exists, so all selected digests cover identical
     * content; any failure becomes a digest-failure AmqpException.
     */
    private void updateDigests(byte [] b, int off, int len) {
        try {
            if (md5Digest != null)      md5Digest.update(b, off, len,
                                                         b, 0);
            if (sha1Digest != null)     sha1Digest.update(b, off, len,
                                                          b, 0);
            if (sha256Digest != null)   sha256Digest.update(b, off, len,
                                                            b, 0);
            if (sha384Digest != null)   sha384Digest.update(b, off, len,
                                                            b, 0);
            if (sha512Digest != null)   sha512Digest.update(b, off, len,
                                                            b, 0);
            if (sha224Digest != null)   sha224Digest.update(b, off, len,
                                                            b, 0);
        } catch (Exception ex) {
            throw new AmqpException(ErrorCodes.DIGEST_FAILURE, "Unable to calculate message digest.");
        }
    }

    /**
     * Finishes an engine with an empty final block and returns its hash; a null engine gives null,
     * which verifySignerInfo sees as an unavailable digest.
     */
    private byte [] computeDigest(DigestEngine digest) {
        if (digest == null) {
            return null;
        }
        try {
            digest.complete(new byte[0], 0, 0);
        } catch (Exception ex) {
            throw new AmqpException(ErrorCodes.DIGEST_FAILURE, "Unable to calculate message digest.");
        }

        return CryptoUtil.finishDigest(digest);
    }
    
    /**
     * Returns null or empty input unchanged. Otherwise it makes two passes: bare newlines become
     * canonical newlines, then any CR CR LF is collapsed to one canonical newline.
     */
    private static byte [] normalizeLineEndings(byte [] b) {
        if (b == null || b.length <= 0) {
            return b;
        }
        
        FrameBuffer buf = new FrameBuffer();
        buf.set(b);
        buf.replaceAll(Constants.BARE_NEWLINE, Constants.CANONICAL_NEWLINE);   // Canonicalize line endings
        buf.replaceAll(new byte [] { 0x0D, 0x0D, 0x0A }, Constants.CANONICAL_NEWLINE);   // Strip off extra \r's from any \r\r\n's
        return buf.toByteArray();
    }

    private static void log(LogWriter logger, int priority, String category, String message)
    {
        // A message is written only when a logger is set, enabled and at a level at least equal to
        // the priority.
        if (logger == null || logger.getLevel() < priority || !logger.isEnabled()) return;
        
        logger.write(priority, message, category);
    }
}
