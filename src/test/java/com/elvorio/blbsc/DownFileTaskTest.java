package com.elvorio.blbsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elvorio.blbsc.network.DownFileTask;
import com.elvorio.blbsc.network.TaskParams;
import com.elvorio.blbsc.network.TaskResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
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

    private byte[] served(String url) throws Exception {
        try (Response r = server.client().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    private static TaskResult run(DownFileTask task) {
        AtomicReference<TaskResult> result = new AtomicReference<>();
        task.setTaskFinishListener(result::set);
        task.execute(new TaskParams());
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void downloadsAndResumesFromTempFile() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/img/x.png";
        byte[] png = served(url);
        assertEquals(0, run(new DownFileTask(url, temp.getPath(), png.length)).stateCode);
        assertArrayEquals(png, Files.readAllBytes(temp.toPath()));

        Files.write(temp.toPath(), Arrays.copyOf(png, png.length / 2));
        assertEquals(0, run(new DownFileTask(url, temp.getPath(), png.length)).stateCode);
        assertArrayEquals(png, Files.readAllBytes(temp.toPath()));
    }

    @Test
    public void unknownSizeTakesOneRequestAndReachedSizeNone() throws Exception {
        byte[] png = served("http://127.0.0.1:" + server.port() + "/img/y.png");
        AtomicInteger hits = new AtomicInteger();
        HttpServer counting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        counting.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        });
        counting.start();
        String url = "http://127.0.0.1:" + counting.getAddress().getPort() + "/y.png";
        try {
            assertEquals(0, run(new DownFileTask(url, temp.getPath())).stateCode);
            assertEquals(1, hits.get());
            assertArrayEquals(png, Files.readAllBytes(temp.toPath()));

            byte[] done = new byte[png.length];
            Files.write(temp.toPath(), done);
            assertEquals(0, run(new DownFileTask(url, temp.getPath(), png.length)).stateCode);
            assertEquals(1, hits.get());
            assertArrayEquals(done, Files.readAllBytes(temp.toPath()));
        } finally {
            counting.stop(0);
        }
    }
}
