package com.lansania.status;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lansania.status.Client.RetrofitClient;
import com.lansania.status.Control.ApplicationController;
import com.lansania.status.Database.DatabaseHandler;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Test helpers: the stand-in server behind the JVM's proxy setting, and waiting on the main looper. */
public final class StandIn {
    private static HttpServer server;

    private StandIn() {
    }

    /** Starts the stand-in server once, points the proxy at it and gives the app a fresh database. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StubServer.start(0, "stubs/videos.tsv");
        }
        useStandIn();
        // The app keeps its database in static fields, which outlive the Application of a test.
        ApplicationController.databaseHandler = null;
        Field db = DatabaseHandler.class.getDeclaredField("db");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((SQLiteDatabase) db.get(null)).close();
        }
        db.set(null, null);
    }

    public static void useStandIn() {
        useProxyPort(server.getAddress().getPort());
    }

    /** Points the proxy at a server of the test's own, which answers each request on a thread of its own. */
    public static HttpServer useServer(HttpHandler handler) throws IOException {
        HttpServer answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.setExecutor(Executors.newCachedThreadPool());
        answering.createContext("/", handler);
        answering.start();
        useProxyPort(answering.getAddress().getPort());
        return answering;
    }

    /** Points the proxy at a server of the test's own that gives every request this body. */
    public static HttpServer useServerAnswering(String body) throws IOException {
        return useServer(exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Points the proxy at a server of the test's own that gives a first page of 20 videos, then 400 past it. */
    public static HttpServer useServerWithOnePage() throws IOException {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            data.append(i == 1 ? "" : ",").append("{\"VideoID\":\"").append(i).append("\",\"Title\":\"Video ").append(i).append("\"}");
        }
        byte[] page = Base64.getEncoder().encode(("{\"success\":true,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
        return useServer(exchange -> {
            boolean first = exchange.getRequestURI().getPath().endsWith("/1");
            exchange.sendResponseHeaders(first ? 200 : 400, first ? page.length : -1);
            if (first) {
                exchange.getResponseBody().write(page);
            }
            exchange.close();
        });
    }

    /** Points the proxy at a port where nothing listens. */
    public static void useUnreachableServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            useProxyPort(socket.getLocalPort());
        }
    }

    public static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // OkHttp would go on reusing a kept-alive connection to the former server.
        ((OkHttpClient) RetrofitClient.getClient().callFactory()).connectionPool().evictAll();
    }

    /** The pager's fragment of that class, as MainActivity hosts it. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper over that many milliseconds of its clock. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
