/*
 * Routes each HTTP request by its method name to a handler kept in a map, and runs it against the
 * file that the request URI maps to through the shared DAVContext, which keeps paths inside the
 * root. Handlers fill a fresh DAVResponse for each request and return it converted; a DAVException
 * thrown on the way is caught in serve and written into that same response as a status and plain
 * text message. The resource factory turns files into DAVResource objects for the request target,
 * for children in PROPFIND answers and folder listings, and for copy or move targets. PUT, DELETE,
 * MKCOL, COPY and MOVE tell the context's listeners about a change only after the file work has
 * succeeded.
 */
package ctrip.android.devtools.webdav.webdav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.devtools.webdav.http.NanoHTTPD;

/**
 * WebDAV (class 1) server over one folder, for browsing and editing the app's files from a
 * computer on the same Wi-Fi. Supports OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, PROPFIND, COPY
 * and MOVE; PROPFIND always reports all properties, with Depth 0 or 1.
 */
public class DAVServer extends NanoHTTPD {

    /**
     * Sent as the Allow header by OPTIONS and by the 405 answer to an unknown method, so it should
     * list the same names as the keys put into methods in the constructor.
     */
    private static final String ALLOW = "OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, PROPFIND, COPY, MOVE";

    private final DAVContext context;
    /**
     * Keyed by the exact method string, and the lookup in serve is case-sensitive, so a method
     * spelled any other way gets 405.
     */
    private final Map<String, DAVMethod> methods = new HashMap<String, DAVMethod>();
    /**
     * Default factory wraps each file in a plain DAVResource. Every handler and listing reaches
     * resources through this field, so a factory set later applies to the request target and to
     * listed children alike.
     */
    private DAVResourceFactory resourceFactory = new DAVResourceFactory() {
        @Override
        public DAVResource getResource(DAVContext ctx, File file) {
            return new DAVResource(ctx, file);
        }
    };

    /**
     * Registers one handler per supported method; each one casts its third argument back to the
     * Request that serve passes in.
     */
    public DAVServer(String hostname, int port, File root) {
        super(hostname, port);
        this.context = new DAVContext(root);
        methods.put("OPTIONS", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                resp.setStatus(200);
                // DAV: 1 advertises class 1 only, so clients should not try locking methods, which
                // are absent from the map anyway.
                resp.setHeader("DAV", "1");
                resp.setHeader("Allow", ALLOW);
                resp.setHeader("MS-Author-Via", "DAV");
                return resp.toResponse();
            }
        });
        // GET and HEAD share one handler, so HEAD builds the same status, headers and body as GET.
        DAVMethod get = new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doGet(resp, resource, (Request) obj);
            }
        };
        methods.put("GET", get);
        methods.put("HEAD", get);
        methods.put("PUT", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doPut(resp, resource, (Request) obj);
            }
        });
        methods.put("DELETE", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doDelete(resp, resource);
            }
        });
        methods.put("MKCOL", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doMkcol(resp, resource, (Request) obj);
            }
        });
        methods.put("PROPFIND", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doPropfind(resp, resource, (Request) obj);
            }
        });
        methods.put("COPY", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doCopyOrMove(resp, resource, (Request) obj, false);
            }
        });
        methods.put("MOVE", new DAVMethod() {
            @Override
            public Response process(DAVResponse resp, DAVResource resource, Object obj) {
                return doCopyOrMove(resp, resource, (Request) obj, true);
            }
        });
    }

    public DAVContext getContext() {
        return context;
    }

    public void setResourceFactory(DAVResourceFactory factory) {
        // A null factory is ignored and the current one stays.
        if (factory != null) {
            this.resourceFactory = factory;
        }
    }

    @Override
    public Response serve(Request request) {
        // Created before the try so that headers set before an exception, such as Allow for 405,
        // are still sent when the exception is written into this object.
        DAVResponse resp = new DAVResponse();
        try {
            DAVMethod method = methods.get(request.getMethod());
            if (method == null) {
                resp.setHeader("Allow", ALLOW);
                throw new DAVException(405, "Method Not Allowed");
            }
            // toFile throws 403 for a URI that resolves outside the root before any handler runs,
            // so the file given to the factory lies under the root.
            DAVResource resource = resourceFactory.getResource(context, context.toFile(request.getUri()));
            return method.process(resp, resource, request);
        } catch (DAVException e) {
            e.write(resp);
            return resp.toResponse();
        }
    }

    /**
     * Conditional checks come before any header is set. If-None-Match wins whenever it is present;
     * If-Modified-Since counts only without it.
     */
    private Response doGet(DAVResponse resp, DAVResource resource, Request request) {
        if (!resource.exists()) {
            throw new DAVException(404, "Not Found");
        }
        Date lastModified = resource.getLastModified();
        Date since = HttpDateFormat.parse(request.getHeader("If-Modified-Since"));
        String etag = resource.getETag();
        String noneMatch = request.getHeader("If-None-Match");
        // Times compare in whole seconds because HTTP dates carry none: lastModified 1700000000750
        // ms and since 1700000000000 ms both give 1700000000 s, so 1700000000 <= 1700000000 and
        // the file counts as unmodified.
        if ((noneMatch != null && noneMatch.equals(etag))
                || (noneMatch == null && since != null && lastModified != null
                && lastModified.getTime() / 1000 <= since.getTime() / 1000)) {
            throw new DAVNotModified(resource);
        }
        resp.setStatus(200);
        // The file passed the 404 check, but either value may still be null when the file system
        // reports a time of 0.
        if (etag != null) {
            resp.setHeader("ETag", etag);
        }
        if (lastModified != null) {
            resp.setHeader("Last-Modified", HttpDateFormat.format(lastModified));
        }
        if (resource.isCollection()) {
            // A folder answers with an HTML index of its children instead of content.
            resp.setText("text/html; charset=utf-8", listing(resource));
        } else {
            try {
                // The open stream is handed to the response rather than read here, so the file is
                // read while the answer is sent, with the length taken from its size now.
                resp.setStream(resource.getContentType(), new FileInputStream(resource.getFile()),
                        resource.getContentLength());
            } catch (IOException e) {
                throw new DAVException(403, "Cannot read " + resource.getDisplayName());
            }
        }
        return resp.toResponse();
    }

    private Response doPut(DAVResponse resp, DAVResource resource, Request request) {
        File file = resource.getFile();
        // PUT never creates folders or missing parents; both cases give 409.
        if (file.isDirectory()) {
            throw new DAVException(409, "Resource is a collection");
        }
        File parent = file.getParentFile();
        if (parent == null || !parent.isDirectory()) {
            throw new DAVException(409, "Parent collection does not exist");
        }
        // Taken before writing because writeStream creates the file; it picks 204 or 201 and the
        // modified or created notice.
        boolean existed = file.exists();
        try {
            // Opening the target truncates an existing file before the body is read.
            writeStream(request.getBody(), file);
        } catch (IOException e) {
            throw new DAVException(500, "Cannot write " + resource.getDisplayName());
        }
        context.notifyListeners(resource, existed ? DAVListener.RESOURCE_MODIFIED : DAVListener.RESOURCE_CREATED);
        resp.setStatus(existed ? 204 : 201);
        return resp.toResponse();
    }

    private Response doDelete(DAVResponse resp, DAVResource resource) {
        File file = resource.getFile();
        if (!file.exists()) {
            throw new DAVException(404, "Not Found");
        }
        // Both sides come from toFile, so any URI that resolves to the root is refused here.
        if (file.equals(context.toFile("/"))) {
            throw new DAVException(403, "The root cannot be deleted");
        }
        // Read before deletion, since afterwards the file is gone and isDirectory would report
        // false.
        boolean collection = file.isDirectory();
        // deleteTree stops at the first child it can't remove, so a failed delete of a folder can
        // leave it partly emptied.
        if (!deleteTree(file)) {
            throw new DAVException(403, "Cannot delete " + resource.getDisplayName());
        }
        context.notifyListeners(resource, collection ? DAVListener.COLLECTION_REMOVED : DAVListener.RESOURCE_REMOVED);
        resp.setStatus(204);
        return resp.toResponse();
    }

    private Response doMkcol(DAVResponse resp, DAVResource resource, Request request) {
        File file = resource.getFile();
        // Only a positive content length is refused; this check runs before the existence and
        // parent checks.
        if (request.getContentLength() > 0) {
            throw new DAVException(415, "MKCOL with a body is not supported");
        }
        if (file.exists()) {
            throw new DAVException(405, "Resource exists");
        }
        File parent = file.getParentFile();
        if (parent == null || !parent.isDirectory()) {
            throw new DAVException(409, "Parent collection does not exist");
        }
        // mkdir creates one level only, which is why the parent check above is needed.
        if (!file.mkdir()) {
            throw new DAVException(403, "Cannot create " + resource.getDisplayName());
        }
        context.notifyListeners(resource, DAVListener.COLLECTION_CREATED);
        resp.setStatus(201);
        return resp.toResponse();
    }

    private Response doPropfind(DAVResponse resp, DAVResource resource, Request request) {
        if (!resource.exists()) {
            throw new DAVException(404, "Not Found");
        }
        // Only "0" limits the answer to the resource itself; a missing header, "1" or any other
        // value lists the direct children, never deeper levels.
        String depth = request.getHeader("Depth");
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
        // The requested resource comes first in the multistatus, then its children in listFiles
        // order, which is not sorted.
        appendProps(xml, resource);
        if (resource.isCollection() && !"0".equals(depth)) {
            File[] children = resource.getFile().listFiles();
            // listFiles gives null on an I/O error, leaving only the resource itself in the
            // answer.
            if (children != null) {
                for (File child : children) {
                    appendProps(xml, resourceFactory.getResource(context, child));
                }
            }
        }
        xml.append("</D:multistatus>\n");
        resp.setStatus(207);
        resp.setText("application/xml; charset=utf-8", xml.toString());
        return resp.toResponse();
    }

    private Response doCopyOrMove(DAVResponse resp, DAVResource resource, Request request, boolean move) {
        File source = resource.getFile();
        if (!source.exists()) {
            throw new DAVException(404, "Not Found");
        }
        // A Destination given as a full URL contributes only its path, so its host and port are
        // ignored.
        String destinationPath = destinationPath(request.getHeader("Destination"));
        // The target goes through the same root check as the request URI, giving 403 when it
        // leaves the root.
        File target = context.toFile(destinationPath);
        // Paths are compared with a trailing separator so that /a and /ab are not taken as nested;
        // copying /a into /a/b would otherwise recurse into its own copy.
        if (target.equals(source) || target.getAbsolutePath().startsWith(source.getAbsolutePath() + File.separator)
                || source.getAbsolutePath().startsWith(target.getAbsolutePath() + File.separator)) {
            throw new DAVException(403, "Source and destination overlap");
        }
        File parent = target.getParentFile();
        if (parent == null || !parent.isDirectory()) {
            throw new DAVException(409, "Parent collection does not exist");
        }
        boolean existed = target.exists();
        if (existed) {
            // Overwrite defaults to true: only an explicit F refuses an existing destination, with
            // 412.
            if ("F".equalsIgnoreCase(request.getHeader("Overwrite"))) {
                throw new DAVException(412, "Destination exists");
            }
            // The old destination is removed completely first, so copying onto an existing folder
            // replaces it rather than merging the two.
            if (!deleteTree(target)) {
                throw new DAVException(403, "Cannot replace destination");
            }
        }
        boolean collection = source.isDirectory();
        try {
            if (move) {
                // When renameTo fails, the move falls back to copying the tree and then deleting
                // the source.
                if (!source.renameTo(target)) {
                    copyTree(source, target);
                    if (!deleteTree(source)) {
                        throw new DAVException(500, "Copied but could not remove the source");
                    }
                }
            } else {
                copyTree(source, target);
            }
        } catch (IOException e) {
            throw new DAVException(500, "Cannot copy " + resource.getDisplayName());
        }
        // A move reports removal of the source before creation of the target; a copy reports only
        // the creation.
        if (move) {
            context.notifyListeners(resource, collection ? DAVListener.COLLECTION_REMOVED : DAVListener.RESOURCE_REMOVED);
        }
        // The notice uses a fresh resource for the target, while collection was read from the
        // source before it was moved.
        context.notifyListeners(resourceFactory.getResource(context, target),
                collection ? DAVListener.COLLECTION_CREATED : DAVListener.RESOURCE_CREATED);
        // 204 when an existing destination was replaced, 201 for a new one.
        resp.setStatus(existed ? 204 : 201);
        return resp.toResponse();
    }

    /** Path part of a Destination header (absolute URL or path), decoded. */
    private static String destinationPath(String destination) {
        if (destination == null || destination.length() == 0) {
            throw new DAVException(400, "Missing Destination");
        }
        String path;
        try {
            // getRawPath keeps percent escapes, so "/x/a%20b.txt" comes out unchanged and is
            // decoded only once below.
            path = new URI(destination).getRawPath();
        } catch (Exception e) {
            throw new DAVException(400, "Bad Destination");
        }
        if (path == null) {
            throw new DAVException(400, "Bad Destination");
        }
        try {
            // URLDecoder turns + into a space, so + is escaped first: "/a+b%20c" becomes
            // "/a%2Bb%20c" and decodes to "/a+b c".
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new DAVException(400, "Bad Destination");
        }
    }

    private void appendProps(StringBuilder xml, DAVResource resource) {
        // The href is percent-encoded per segment and then XML-escaped, so names with spaces or &
        // stay valid in both forms.
        xml.append("<D:response><D:href>").append(escape(encodePath(resource.getPath()))).append("</D:href>");
        xml.append("<D:propstat><D:prop>");
        xml.append("<D:displayname>").append(escape(resource.getDisplayName())).append("</D:displayname>");
        Date lastModified = resource.getLastModified();
        if (lastModified != null) {
            xml.append("<D:getlastmodified>").append(HttpDateFormat.format(lastModified)).append("</D:getlastmodified>");
            // creationdate repeats the modification time, since java.io.File offers no creation
            // time.
            xml.append("<D:creationdate>").append(HttpDateFormat.formatIso(lastModified)).append("</D:creationdate>");
        }
        // Folders get only name, dates and the collection type; files add length, content type and
        // ETag.
        if (resource.isCollection()) {
            xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            xml.append("<D:resourcetype/>");
            xml.append("<D:getcontentlength>").append(resource.getContentLength()).append("</D:getcontentlength>");
            xml.append("<D:getcontenttype>").append(escape(resource.getContentType())).append("</D:getcontenttype>");
            String etag = resource.getETag();
            if (etag != null) {
                xml.append("<D:getetag>").append(escape(etag)).append("</D:getetag>");
            }
        }
        // Every property goes under one 200 propstat; no 404 propstat is produced.
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
    }

    /** Simple HTML index of a folder for GET from a browser. */
    private String listing(DAVResource resource) {
        StringBuilder html = new StringBuilder();
        String path = resource.getPath();
        html.append("<html><head><meta charset=\"utf-8\"><title>").append(escape(path)).append("</title></head><body>");
        html.append("<h3>").append(escape(path)).append("</h3><ul>");
        // The parent link is left out at the root, where getPath gives "/".
        if (!"/".equals(path)) {
            html.append("<li><a href=\"../\">..</a></li>");
        }
        File[] children = resource.getFile().listFiles();
        if (children != null) {
            for (File child : children) {
                DAVResource r = resourceFactory.getResource(context, child);
                // Links use the absolute encoded path from getPath, so they resolve the same from
                // any URL; folders end in "/" both in the href and in the shown name.
                html.append("<li><a href=\"").append(escape(encodePath(r.getPath()))).append("\">")
                        .append(escape(r.getDisplayName())).append(r.isCollection() ? "/" : "")
                        .append("</a></li>");
            }
        }
        html.append("</ul></body></html>");
        return html.toString();
    }

    private static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        // A limit of -1 keeps empty segments, so leading and trailing slashes survive: "/my docs/"
        // splits into "", "my docs", "" and rejoins as "/my%20docs/".
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            try {
                // URLEncoder writes a space as +, which a path takes literally, so it becomes %20.
                sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                sb.append(segments[i]);
            }
        }
        return sb.toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first so the entities added after it are not escaped again; null gives an
        // empty string.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Copies in 16 KB chunks until end of stream; only the output is closed here, and the caller
     * keeps ownership of the input.
     */
    private static void writeStream(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static void copyTree(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // mkdir fails on an existing target, which is why doCopyOrMove deletes the destination
            // before calling this.
            if (!target.mkdir()) {
                throw new IOException("mkdir failed: " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyTree(child, new File(target, child.getName()));
                }
            }
        } else {
            InputStream in = new FileInputStream(source);
            try {
                writeStream(in, target);
            } finally {
                in.close();
            }
            // Keeping the modification time means a copied file of the same size gets the same
            // ETag and Last-Modified as its source.
            target.setLastModified(source.lastModified());
        }
    }

    /**
     * Depth-first: children go before their folder because File.delete removes only empty folders;
     * for a plain file listFiles gives null and the file is deleted directly.
     */
    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteTree(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
