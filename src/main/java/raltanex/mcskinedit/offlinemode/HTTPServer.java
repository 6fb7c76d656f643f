/*
 * Sends the bundled def.png as one bare HTTP/1.1 response to each local connection, on a port the
 * system picks. startServer opens the socket and runs the accept loop on a new thread, then
 * returns the port so the caller can point a client at it. run handles one connection per pass. It
 * closes sockets that are not from a loopback or wildcard address, throws away whatever request
 * bytes have already arrived, and writes the getmsg header followed by the image bytes. main only
 * starts the server when Launcher.DEBUG is true.
 */
package raltanex.mcskinedit.offlinemode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Vector;

import raltanex.mcskinedit.Launcher;

/**
 * Minimal HTTP server that answers local connections with the bundled
 * default skin image.
 */
public class HTTPServer implements Runnable {

    /**
     * Bound in startServer and read by run on the other thread, so startServer must run before
     * run.
     */
    private ServerSocket s;

    public static void main(String[] args) {
        if (Launcher.DEBUG) {
            new HTTPServer().startServer();
        } else {
            System.out.println("Developer launcher only.");
        }
    }

    public int startServer() {
        try {
            // Port 0 lets the system choose a free port; getLocalPort reports the chosen one, and
            // -1 is returned if binding fails.
            s = new ServerSocket(0);
            new Thread(this).start();
            return s.getLocalPort();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    @Override
    public void run() {
        Socket o;
        try {
            boolean run = true;
            // Each pass serves one connection; the loop only ends when an IOException leaves it
            // through the catch below.
            while (run) {
                System.err.println("Port: " + s.getLocalPort());
                // Keeps accepting until a local client connects; others are closed here and never
                // reach the response code.
                while (true) {
                    o = s.accept();
                    //only local
                    if (o.getInetAddress().equals(Inet4Address.getByAddress(new byte[]{127, 0, 0, 1}))
                            || o.getInetAddress().equals(Inet6Address.getByName("::1"))
                            || o.getInetAddress().isAnyLocalAddress()) {
                        break;
                    } else {
                        System.out.println("Security error: " + o.getInetAddress() + " not a local address, disconencting!");
                        o.close();
                    }
                }
                System.out.println("Connected!");
                BufferedOutputStream buf = new BufferedOutputStream(o.getOutputStream());
                Vector<Integer> data = new Vector<>();
                Integer read;
                // The image is read again for every connection, byte by byte, so Content-Length
                // matches exactly what is written below.
                BufferedInputStream img = new BufferedInputStream(getClass().getResourceAsStream("def.png"));
                while ((read = img.read()) != -1) {
                    data.add(read);
                }
                img.close();
                InputStream in = o.getInputStream();

                // The reply never depends on the request, so the bytes already buffered are
                // skipped without parsing.
                while (in.available() > 0) {
                    in.skip(in.available());
                }
                // Each header byte and image value is also echoed to standard output as it is
                // written.
                for (byte b : getmsg(data.size()).getBytes()) {
                    buf.write(b);
                    System.out.print((char) b);
                }
                for (Integer b : data) {
                    buf.write(b);
                    System.out.print(b + ", ");
                }
                buf.flush();
                buf.close();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A blank line ends the header, and Content-Length is the number of image bytes, so the body
     * is sent right after.
     */
    private String getmsg(int size) {
        return "HTTP/1.1 200 OK\n"
                + "Date: " + Calendar.getInstance().getTime() + "\n"
                + "Content-Length: " + size + "\n"
                + "Content-Type: image/png\n"
                + "Connection: close\n\n";
    }

}
