/*
 * Exercises NativeImagePickerModule's upload methods with every HTTP call answered in-process. The
 * ClientInterceptor rule hooks the app's client. serve installs an interceptor that logs each
 * method and path, keeps each request that has a body along with its text, and turns a Server
 * lambda's "CODE BODY" string into the response. Each test writes a small file and calls the
 * module with a list of item maps and a callback that collects its arguments. It then polls the
 * main looper until that callback has run and checks the recorded requests and the single result
 * map.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.http.ClientInterceptor;
import ctrip.backend.StandInEnvironment;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Uploading videos and images as a React Native page asks for it (module "ImagePicker",
 * uploadVideos / uploadImages) against a simulated upload server: each file gets a token (or the
 * signed header), is posted, a video resumes from the server's offset after a 206, and the page
 * gets one answer listing every file with its remote link, or its failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeImagePickerModuleTest {

    /**
     * Rule through which serve replaces how the app's HTTP client answers requests.
     */
    @Rule
    public final ClientInterceptor client = new ClientInterceptor();
    /**
     * Every request as "METHOD path"; used as the failure message to show the sequence the module
     * asked for.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * The interceptor writes these lists and the test thread reads them, so they are
     * copy-on-write; index order is send order.
     */
    private final List<Request> posts = new CopyOnWriteArrayList<>();
    private final List<String> postedBodies = new CopyOnWriteArrayList<>();

    /**
     * A test's scripted server: it gets the request, its encoded path and its body text (null
     * without a body) and returns status and body in one string.
     */
    interface Server {
        /** "CODE BODY" for the request. */
        String answer(Request r, String path, String sentBody);
    }

    /** Answers the upload server's requests in the app's own HTTP client, keeping what was sent. */
    private void serve(Server server) throws Exception {
        client.set(chain -> {
            Request r = chain.request();
            String path = r.url().encodedPath();
            asked.add(r.method() + " " + path);
            String sent = null;
            if (r.body() != null) {
                Buffer b = new Buffer();
                // Copies the body into a buffer to read it as UTF-8; only requests with a body are
                // kept in posts and postedBodies.
                r.body().writeTo(b);
                sent = b.readUtf8();
                posts.add(r);
                postedBodies.add(sent);
            }
            String answer = server.answer(r, path, sent);
            // The first three characters are the status and everything after the space is the
            // body: "206 " gives 206 with an empty body, "200 4" gives 200 with body "4".
            return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(Integer.parseInt(answer.substring(0, 3)))
                    .message("x").body(ResponseBody.create(MediaType.get("text/plain"), answer.substring(4))).build();
        });
    }

    /**
     * Up to 300 rounds of a 20 ms sleep plus a looper idle, about 6 seconds, stopping once an
     * answer exists; it never fails itself, so the size assertion after it does.
     */
    private static void await(List<Object[]> answers) throws InterruptedException {
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void videosAreUploadedResumedAfterA206AndEachResultAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app); // the network init AppInitializer runs
        File video = new File(app.getFilesDir(), "clip.mp4");
        // Ten bytes, so the server's offset of 4 leaves "456789" for the resumed post.
        Files.write(video.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));

        // The upload server: tokens, a first post the server keeps only 4 bytes of (206), the
        // offset, then the full answer.
        serve((r, path, sent) -> {
            // The two token routes answer different tokens, so the token on a request shows which
            // route its item used.
            if (path.endsWith("/video/v3/api/gettoken/v1-compatible")) return "200 tok1";
            if (path.endsWith("/video/v1/api/gettoken")) return "200 tok2";
            // The offset is served only for tok1; any other request on that path falls through to
            // 404.
            if (path.endsWith("/video/v3/api/getoffset/v1-compatible") && "tok1".equals(r.url().queryParameter("token"))) return "200 4";
            if (!path.endsWith("/video/v3/api/upload/v1-compatible")) return "404 ";
            // While posts holds only the first post the answer is 206; the resumed post gets the
            // full JSON with links, file name and video fields.
            return posts.size() == 1 ? "206 " : "200 {\"preview_url\":\"https://v.example/p.mp4\",\"url\":\"https://v.example/raw.mp4\","
                    + "\"file_name\":\"f1.mp4\",\"video\":{\"duration\":3.5,\"width\":640}}";
        });

        WritableNativeArray videos = new WritableNativeArray();
        WritableNativeMap first = new WritableNativeMap();
        first.putString("channelName", "ugc");
        first.putString("videoPath", video.getPath());
        first.putBoolean("isPublic", true);
        first.putBoolean("isAuthorization", true);
        videos.pushMap(first);
        WritableNativeMap missing = new WritableNativeMap();
        missing.putString("channelName", "ugc");
        missing.putString("videoPath", new File(app.getFilesDir(), "gone.mp4").getPath());
        videos.pushMap(missing);
        WritableNativeMap options = new WritableNativeMap();
        options.putBoolean("isConcurrent", false);

        List<Object[]> answers = new CopyOnWriteArrayList<>();
        // answers::add keeps each argument array passed to the callback; one call is expected for
        // the whole list.
        new NativeImagePickerModule(new ReactApplicationContext(app)).uploadVideos(videos, options, answers::add);
        await(answers);

        // Using asked as the message makes a failure print every request the module made.
        assertEquals(asked.toString(), 1, answers.size());
        // The post carries the token, channel, type and signed auth; the resume sends only the rest.
        assertEquals(2, posts.size());
        assertEquals("tok1", posts.get(0).url().queryParameter("token"));
        assertEquals("ugc", posts.get(0).url().queryParameter("channel"));
        // isPublic true travels as the query value "1".
        assertEquals("1", posts.get(0).url().queryParameter("public"));
        assertTrue(posts.get(0).header("Content-Type").startsWith("video/mpeg4"));
        // The header is its own failure message; the pattern wants 32 hex digits, 12 digits and
        // the channel between slashes.
        assertTrue(posts.get(0).header("Authorization"), posts.get(0).header("Authorization").matches("Nephele [0-9a-f]{32}/\\d{12}/ugc/.*"));
        assertEquals("0123456789", postedBodies.get(0));
        // The resumed post starts at offset 4: "0123456789" without its first four bytes is
        // "456789".
        assertEquals("456789", postedBodies.get(1));

        // The callback's second argument is the result; its videos array follows the input order.
        ReadableMap result = (ReadableMap) answers.get(0)[1];
        assertEquals(2, result.getArray("videos").size());
        ReadableMap done = result.getArray("videos").getMap(0);
        assertTrue(done.getBoolean("success"));
        assertEquals("https://v.example/p.mp4", done.getString("remoteUrl"));
        assertEquals("f1.mp4", done.getString("uploadedFileName"));
        assertEquals(video.getPath(), done.getString("localPath"));
        assertEquals(3.5, done.getMap("video").getDouble("duration"), 0);
        // The missing file fails after its (unauthorised, v1) token, without a post.
        ReadableMap failed = result.getArray("videos").getMap(1);
        assertFalse(failed.getBoolean("success"));
        // The missing file's item set no isAuthorization, and the request log shows the v1 token
        // call.
        assertTrue(asked.toString(), asked.contains("GET /video/v1/api/gettoken"));
    }

    @Test
    public void imagesAreUploadedWithTheirAuthAndAnAnswerWithoutALinkIsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        File file = new File(app.getFilesDir(), "pic.bin");
        Files.write(file.toPath(), "abcdef".getBytes(StandardCharsets.UTF_8));
        // The v2 upload answers JSON with Content.url, the v1 token call gives tok3, and the v1
        // upload answers JSON with no url.
        serve((r, path, sent) -> {
            if (path.endsWith("/image/v2/api/upload")) return "200 {\"Content\":{\"url\":\"https://img.example/a.jpg\",\"file_name\":\"a.jpg\"}}";
            if (path.endsWith("/image/v1/api/gettoken")) return "200 tok3";
            return path.endsWith("/image/v1/api/upload") ? "200 {\"Code\":1}" : "404 ";
        });

        WritableNativeArray images = new WritableNativeArray();
        WritableNativeMap signed = new WritableNativeMap(); // the newer signed upload, with the caller's own auth
        signed.putString("channelName", "bbz");
        signed.putString("imagePath", file.getPath());
        signed.putBoolean("isAuthorization", true);
        signed.putString("auth", "own-auth");
        signed.putString("scene", "s1");
        signed.putString("originalFileName", "a.png");
        images.pushMap(signed);
        WritableNativeMap legacy = new WritableNativeMap(); // token upload whose answer has no link
        legacy.putString("channelName", "bbz");
        legacy.putString("imagePath", file.getPath());
        images.pushMap(legacy);
        List<Object[]> answers = new CopyOnWriteArrayList<>();
        // The options map is empty for images.
        new NativeImagePickerModule(new ReactApplicationContext(app)).uploadImages(images, new WritableNativeMap(), answers::add);
        await(answers);

        assertEquals(asked.toString(), 1, answers.size());
        assertEquals(asked.toString(), 2, posts.size());
        Request first = posts.get(0);
        assertEquals("bbz", first.url().queryParameter("channel"));
        assertEquals("s1", first.url().queryParameter("scene"));
        // originalFileName is sent as the extend_meta value "originalFilename,a.png".
        assertEquals("originalFilename,a.png", first.url().queryParameter("extend_meta"));
        // The caller's auth string is sent unchanged as the header.
        assertEquals("own-auth", first.header("Authorization"));
        // Compared with a fixed 32-digit hex value computed for the six posted bytes.
        assertEquals("e80b5017098950fc58aad83c8c14978e", first.header("Content-MD5"));
        assertEquals("abcdef", postedBodies.get(0));
        // The second post is the legacy upload, carrying the token from the v1 token call.
        assertEquals("tok3", posts.get(1).url().queryParameter("token"));

        ReadableMap result = (ReadableMap) answers.get(0)[1];
        assertTrue(result.getArray("images").getMap(0).getBoolean("success"));
        assertEquals("https://img.example/a.jpg", result.getArray("images").getMap(0).getString("remoteUrl"));
        // A 200 whose JSON has no link still marks the item as failed.
        assertFalse(result.getArray("images").getMap(1).getBoolean("success"));
    }
}
