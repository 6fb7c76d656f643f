package raltanex.mcskinedit.offlinemode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * The default skin server that the preview reads from.
 */
public class HTTPServerTest {

    @Test
    public void answersALoopbackRequestWithTheDefaultSkin() throws Exception {
        byte[] def;
        try (InputStream in = HTTPServer.class.getResourceAsStream("def.png")) {
            def = in.readAllBytes();
        }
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
        System.setOut(new PrintStream(printed, true));
        try {
            HTTPServer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Developer launcher only.", printed.toString().trim());
    }
}
