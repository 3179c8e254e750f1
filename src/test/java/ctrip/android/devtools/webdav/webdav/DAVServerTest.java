package ctrip.android.devtools.webdav.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The dev tools' WebDAV server, spoken to over a real socket on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DAVServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DAVServer server;
    private int port;

    private File startServer() throws Exception {
        // getCanonicalFile resolves any links in the temporary path, so the server is given the
        // real root path.
        File root = tmp.newFolder("root").getCanonicalFile();
        // Binding port 0 lets the system pick a free port; its number is kept and the socket
        // closed so the server can bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new DAVServer("127.0.0.1", port, root);
        server.start();
        return root;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Sends one raw request; returns the whole response as text. */
    private String call(String method, String path, String headers, String body) throws Exception {
        // A null body sends no bytes and a Content-Length of 0.
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket("127.0.0.1", port)) {
            OutputStream out = socket.getOutputStream();
            out.write((method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + headers
                    + "Content-Length: " + data.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reading until -1 relies on the server closing the socket after its response; a
            // kept-alive connection would leave this loop blocked.
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }

    private static String status(String response) {
        // In "HTTP/1.1 201 Created" the prefix "HTTP/1.1 " is 9 characters, so characters 9 to 11
        // are the code.
        return response.substring(9, 12);
    }

    @Test
    public void putGetPropfindMkcolDeleteThroughSocket() throws Exception {
        File root = startServer();
        List<Integer> events = new ArrayList<>();
        // The listener records each action code, and the whole sequence is compared at the end of
        // the test.
        server.getContext().addListener((resource, action) -> events.add(action));

        assertEquals("201", status(call("MKCOL", "/docs", "", null)));
        assertTrue(new File(root, "docs").isDirectory());
        // The %20 in the request path is decoded, so the file written on disk is named "a b.txt".
        assertEquals("201", status(call("PUT", "/docs/a%20b.txt", "", "hello dav")));
        assertEquals("hello dav", new String(Files.readAllBytes(new File(root, "docs/a b.txt").toPath()), "UTF-8"));
        // A PUT over an existing file answers 204, whereas creating it answered 201.
        assertEquals("204", status(call("PUT", "/docs/a%20b.txt", "", "hello again")));

        String get = call("GET", "/docs/a%20b.txt", "", null);
        assertEquals("200", status(get));
        assertTrue(get, get.endsWith("\r\n\r\nhello again"));
        // "hello again" is 11 bytes, which gives the Content-Length of 11.
        assertTrue(get, get.contains("Content-Length: 11"));
        String head = call("HEAD", "/docs/a%20b.txt", "", null);
        // HEAD ends right after the blank line that closes the headers, with no body.
        assertTrue(head, head.endsWith("\r\n\r\n"));

        // Depth 1 lists the collection and its children, with the space in the href kept
        // percent-encoded; Depth 0 omits the child.
        String props = call("PROPFIND", "/docs/", "Depth: 1\r\n", null);
        assertEquals("207", status(props));
        assertTrue(props, props.contains("<D:href>/docs/a%20b.txt</D:href>"));
        assertTrue(props, props.contains("<D:getcontentlength>11</D:getcontentlength>"));
        assertTrue(props, props.contains("<D:collection/>"));
        assertFalse(call("PROPFIND", "/docs/", "Depth: 0\r\n", null).contains("a%20b.txt"));

        // DELETE removes a collection that still holds a file.
        assertEquals("204", status(call("DELETE", "/docs", "", null)));
        assertFalse(new File(root, "docs").exists());
        assertEquals("[1, 3, 5, 2]", events.toString());
    }

    @Test
    public void errorsAndPathsOutsideTheRoot() throws Exception {
        File root = startServer();
        File secret = new File(root.getParentFile(), "secret.txt");
        Files.write(secret.toPath(), "keep out".getBytes(StandardCharsets.UTF_8));

        assertEquals("403", status(call("GET", "/../secret.txt", "", null)));
        // The percent-encoded ".." is refused just like the literal one.
        assertEquals("403", status(call("GET", "/%2e%2e/secret.txt", "", null)));
        assertEquals("403", status(call("PUT", "/../evil.txt", "", "x")));
        assertFalse(new File(root.getParentFile(), "evil.txt").exists());
        // Deleting the root itself is refused with 403, and the root folder stays.
        assertEquals("403", status(call("DELETE", "/", "", null)));
        assertTrue(root.isDirectory());

        assertEquals("404", status(call("GET", "/missing.txt", "", null)));
        assertEquals("404", status(call("PROPFIND", "/missing/", "", null)));
        // A missing parent folder gives 409 for both PUT and MKCOL. MKCOL on an existing name and
        // an unknown method both give 405.
        assertEquals("409", status(call("PUT", "/no/such/dir.txt", "", "x")));
        assertEquals("409", status(call("MKCOL", "/no/such", "", null)));
        assertEquals("201", status(call("MKCOL", "/d", "", null)));
        assertEquals("405", status(call("MKCOL", "/d", "", null)));
        assertEquals("405", status(call("PATCH", "/d", "", null)));

        // conditional GET answers 304 with the ETag it gave
        call("PUT", "/f.txt", "", "v1");
        String get = call("GET", "/f.txt", "", null);
        // The ETag value is cut from the first GET's headers, up to the end of its line.
        String etag = get.split("ETag: ")[1].split("\r\n")[0];
        assertEquals("304", status(call("GET", "/f.txt", "If-None-Match: " + etag + "\r\n", null)));

        // COPY / MOVE: destination inside the root, Overwrite: F refused
        assertEquals("201", status(call("COPY", "/f.txt", "Destination: http://127.0.0.1:" + port + "/d/g.txt\r\n", null)));
        assertEquals("412", status(call("COPY", "/f.txt", "Destination: /d/g.txt\r\nOverwrite: F\r\n", null)));
        assertEquals("403", status(call("MOVE", "/f.txt", "Destination: /../moved.txt\r\n", null)));
        // Moving a collection into its own child is refused.
        assertEquals("403", status(call("MOVE", "/d", "Destination: /d/inner\r\n", null)));
        // A successful MOVE leaves no file at the source path.
        assertEquals("201", status(call("MOVE", "/f.txt", "Destination: /h.txt\r\n", null)));
        assertFalse(new File(root, "f.txt").exists());
        assertTrue(new File(root, "h.txt").exists());
        assertTrue(new File(root, "d/g.txt").exists());
    }

    @Test
    public void theRootReachedThroughASymlinkCannotBeDeleted() throws Exception {
        // served as on a device, where the app's data folder is a link to the real one
        File real = tmp.newFolder("real");
        File kept = new File(real, "kept.txt");
        Files.write(kept.toPath(), "stay".getBytes(StandardCharsets.UTF_8));
        File link = new File(tmp.getRoot(), "link");
        // The server is handed the link path, not its canonical form, so a DELETE of "/" must
        // still be recognised as the root and the file behind the link kept.
        Files.createSymbolicLink(link.toPath(), real.toPath());
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new DAVServer("127.0.0.1", port, link);
        server.start();

        assertEquals("403", status(call("DELETE", "/", "", null)));
        assertTrue(kept.exists());
    }
}
