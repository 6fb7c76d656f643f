/*
 * Checks that HTTPServer sends back the bytes of the def.png resource packed beside it for
 * requests to /char.png over loopback. It also checks that its main prints only a notice unless
 * Launcher.DEBUG is set, and that with the flag set it serves on a port it reports on standard
 * error.
 */
package raltanex.mcskinedit.offlinemode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import raltanex.mcskinedit.Launcher;
import raltanex.mcskinedit.Ui;

/**
 * The default skin server that the preview reads from.
 */
public class HTTPServerTest {

    /**
     * These are the reference bytes that every response body is compared with.
     */
    private static byte[] defaultSkin() throws Exception {
        try (InputStream in = HTTPServer.class.getResourceAsStream("def.png")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void answersALoopbackRequestWithTheDefaultSkin() throws Exception {
        byte[] def = defaultSkin();
        // startServer returns the port it listens on. The same URL is fetched twice, so the server
        // has to answer more than one request.
        int port = new HTTPServer().startServer();
        for (int i = 0; i < 2; i++) {
            HttpURLConnection cnct = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/char.png").openConnection();
            assertEquals(200, cnct.getResponseCode());
            assertEquals("image/png", cnct.getContentType());
            assertEquals(def.length, cnct.getContentLength());
            try (InputStream in = cnct.getInputStream()) {
                assertArrayEquals(def, in.readAllBytes());
            }
        }
    }

    @Test
    public void mainIsForTheDeveloperLauncherOnly() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured and then restored in finally, so a failure cannot leave
        // later tests printing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            HTTPServer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Developer launcher only.", printed.toString().trim());
    }

    @Test
    public void mainServesTheDefaultSkinInDebugMode() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        Launcher.DEBUG = true;
        // The matcher starts on empty input and is reset onto the captured text at each poll until
        // "Port: n" appears. Its group(1) then gives the port to connect to.
        Matcher port = Pattern.compile("Port: (\\d+)").matcher("");
        try {
            HTTPServer.main(new String[0]);
            Ui.waitFor(() -> port.reset(printed.toString()).find());
        } finally {
            // DEBUG is static, so it is reset here to keep it from reaching other tests.
            Launcher.DEBUG = false;
            System.setErr(err);
        }
        try (InputStream in = new URL("http://127.0.0.1:" + port.group(1) + "/char.png").openStream()) {
            assertArrayEquals(defaultSkin(), in.readAllBytes());
        }
    }
}
