package SyveLio;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.UUID;

/**
 * The product information: the values of the <code>product.properties</code> resource shipped with
 * the code, plus the values computed at run time (NodeId, Location, Environment).
 */
final class ProductInfo {

    private static Properties info;

    private ProductInfo() {
    }

    /**
     * Returns a value of the product information.
     * @param _key Product, Version, Datasource, NodeId, HelpURL, License, Location, Environment,
     *             DataSyncVersion or DataSyncCategory
     * @return the value, or null for an unknown key
     * @throws Exception thrown if the resource cannot be read
     */
    public static synchronized String get(String _key) throws Exception {
        if (info == null) {
            Properties p = new Properties();
            try (InputStream in = ProductInfo.class.getResourceAsStream("product.properties")) {
                if (in == null) {
                    throw new QueryException("", "The resource product.properties is missing.");
                }
                p.load(in);
            }
            p.setProperty("NodeId", nodeId());
            p.setProperty("Location", String.valueOf(ProductInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath()));
            p.setProperty("Environment", "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor")
                    + ") on " + System.getProperty("os.name") + " " + System.getProperty("os.arch"));
            info = p;
        }
        return info.getProperty(_key);
    }

    /** Derives a stable id from the host name. */
    private static String nodeId() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = Utils.getSystemProperty("user.name", "localhost");
        }
        return UUID.nameUUIDFromBytes(Utils.toBytes(host)).toString().toUpperCase();
    }
}
