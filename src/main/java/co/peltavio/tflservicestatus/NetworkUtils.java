package co.peltavio.tflservicestatus;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the feeds. Both feed addresses go through feedAddress, so the setting tfl.server can
 * point them at another server.
 */
public class NetworkUtils {

    private static final String LOG_TAG = "TfLServiceStatus";

    /**
     * When the Java system property tfl.server is set, e.g. http://127.0.0.1:8089, it replaces the
     * scheme and host of the address; otherwise the address is used as written.
     */
    static String feedAddress(String url) {
        String server = System.getProperty("tfl.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    /**
     * Returns the body of a GET, or "" when it fails, which JsonParser rejects.
     */
    public String run(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(feedAddress(url)).openConnection();
            try (InputStream in = conn.getInputStream()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "run: " + e.getMessage());
            return "";
        }
    }
}
