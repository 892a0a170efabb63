/*
 * Tests DownFileTask against the ShopStandIn server and against small JDK HttpServers. The
 * handlers of those servers control how many requests arrive and how many bytes each answer
 * carries. A temp file in the app's cache directory is the download target, and its contents are
 * compared with the bytes the server serves. Every success case here expects stateCode 0.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elvorio.blbsc.network.DownFileTask;
import com.elvorio.blbsc.network.TaskParams;
import com.elvorio.blbsc.network.TaskResult;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

public class DownFileTaskTest extends ShopTestBase {
    private File temp;

    @Before
    public void tempUnderCacheDir() {
        temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png.tmp");
    }

    /**
     * Fetches the expected bytes from the server directly, so no test hard-codes file content.
     */
    private byte[] served(String url) throws Exception {
        try (Response r = server.client().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    /**
     * The listener only stores the result; waitFor keeps idling the main looper so a result posted
     * there can arrive.
     */
    private static TaskResult run(DownFileTask task) {
        AtomicReference<TaskResult> result = new AtomicReference<>();
        task.setTaskFinishListener(result::set);
        task.execute(new TaskParams());
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
     * takes the system default.
     */
    private static HttpServer local(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    @Test
    public void downloadsAndResumesFromTempFile() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/img/x.png";
        byte[] png = served(url);
        // The expected size is given, and this first run finds no earlier temp file.
        assertEquals(0, run(new DownFileTask(url, temp.getPath(), png.length)).stateCode);
        assertArrayEquals(png, Files.readAllBytes(temp.toPath()));

        // Cutting the temp file to half makes the second run resume from it; the file must end
        // equal to the whole image, not half plus a full copy.
        Files.write(temp.toPath(), Arrays.copyOf(png, png.length / 2));
        assertEquals(0, run(new DownFileTask(url, temp.getPath(), png.length)).stateCode);
        assertArrayEquals(png, Files.readAllBytes(temp.toPath()));
    }

    @Test
    public void unknownSizeTakesOneRequestAndReachedSizeNone() throws Exception {
        // The expected bytes come from the main server; the counting server replays them with
        // Content-Length set to their full length.
        byte[] png = served("http://127.0.0.1:" + server.port() + "/img/y.png");
        AtomicInteger hits = new AtomicInteger();
        HttpServer counting = local(ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        });
        String url = "http://127.0.0.1:" + counting.getAddress().getPort() + "/y.png";
        try {
            // With no expected size given, the task still succeeds and makes exactly one request.
            assertEquals(0, run(new DownFileTask(url, temp.getPath())).stateCode);
            assertEquals(1, hits.get());
            assertArrayEquals(png, Files.readAllBytes(temp.toPath()));

            // A temp file already at the expected size, here all zeros, counts as finished: no
            // request is made and the zeros are left as they are.
            byte[] done = new byte[png.length];
            Files.write(temp.toPath(), done);
            assertEquals(0, run(new DownFileTask(url, temp.getPath(), png.length)).stateCode);
            assertEquals(1, hits.get());
            assertArrayEquals(done, Files.readAllBytes(temp.toPath()));
        } finally {
            counting.stop(0);
        }
    }

    @Test
    public void answerEndingShortIsFinishedByTheNextRequest() throws Exception {
        byte[] source = new byte[307201];
        // A fixed seed makes the random content the same on every run, so a failure repeats.
        new Random(7).nextBytes(source);
        AtomicInteger hits = new AtomicInteger();
        HttpServer shortFirst = local(ex -> {
            // The first answer stops after 150000 bytes; every later answer sends the whole file
            // from its start.
            int length = hits.getAndIncrement() == 0 ? 150000 : source.length;
            // A length of 0 makes HttpServer send a chunked body with no Content-Length, so the
            // client cannot tell the first answer is short until it ends.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(source, 0, length);
            }
        });
        String url = "http://127.0.0.1:" + shortFirst.getAddress().getPort() + "/z.bin";
        try {
            // Two requests, the short one and one more; the content check requires the file to
            // equal the source even though the second answer starts again at byte 0.
            assertEquals(0, run(new DownFileTask(url, temp.getPath(), source.length)).stateCode);
            assertEquals(2, hits.get());
            assertArrayEquals(source, Files.readAllBytes(temp.toPath()));
        } finally {
            shortFirst.stop(0);
        }
    }
}
