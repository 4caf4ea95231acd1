package SyveLio;

/**
 * A Time value (UTCTime or GeneralizedTime), as in the signing-time attribute and a certificate's
 * validity.
 */
class SigningTime extends DerElement {

    /**
     * Creates an empty time.
     */
    public SigningTime() {
        super(0x17);
    }

    /**
     * Returns the time as "yyyy-MM-ddTHH:mm:ssZ" (UTC).
     * @return the formatted time
     * @throws AmqpException (CONSTRAINT_VIOLATION) if the value is not a valid time
     */
    public String format() throws AmqpException {
        String s = StringUtils.fromAscii(contents);
        try {
            String full;
            if (tag == 0x17) {
                int yy = Integer.parseInt(s.substring(0, 2));
                full = (yy < 50 ? "20" : "19") + s;
            } else if (tag == 0x18) {
                full = s;
            } else {
                throw new IllegalArgumentException();
            }
            if (!full.endsWith("Z") || full.length() < 15) {
                throw new IllegalArgumentException();
            }
            java.time.LocalDateTime t = java.time.LocalDateTime.of(Integer.parseInt(full.substring(0, 4)),
                    Integer.parseInt(full.substring(4, 6)), Integer.parseInt(full.substring(6, 8)),
                    Integer.parseInt(full.substring(8, 10)), Integer.parseInt(full.substring(10, 12)),
                    Integer.parseInt(full.substring(12, 14)));
            return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").format(t);
        } catch (Exception ex) {
            throw new AmqpException(ErrorCodes.CONSTRAINT_VIOLATION, "Invalid time value: " + s);
        }
    }
}
