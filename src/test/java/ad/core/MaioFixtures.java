/*
 * Static state lives for the whole test run: one local HTTP server started on first use, and
 * logBodies, which collects every posted body from every test and is never cleared. init must run
 * first in each test, because file resolves against the AppContext that init sets.
 */
package ad.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared by the ad.core tests: a server on 127.0.0.1, the part's start, and the interfaces its callers hand in. */
final class MaioFixtures {
    /**
     * Tests check it with contains and never with size, because bodies from earlier tests stay in
     * it.
     */
    static final List<String> logBodies = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** /status/N answers N; any other path keeps the posted body and answers 500 for a body with "fail", else 200. */
    static synchronized String url(String path) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, and url reads the real one back from
            // getAddress.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String requested = exchange.getRequestURI().getPath();
                int code = 200;
                if (requested.startsWith("/status/")) {
                    // Eight is the length of /status/, so /status/204 parses to 204.
                    code = Integer.parseInt(requested.substring(8));
                } else {
                    String body = new String(exchange.getRequestBody().readAllBytes());
                    logBodies.add(body);
                    code = body.contains("fail") ? 500 : 200;
                }
                // A length of -1 tells HttpServer that the response has no body.
                exchange.sendResponseHeaders(code, -1);
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Each test is a fresh app start: AppContext takes this test's application; the view log manager posts here. */
    static ViewLogManager init() throws Exception {
        Field context = AppContext.class.getDeclaredField("appContext");
        context.setAccessible(true);
        // Clears the static appContext by reflection before setContext, so the previous test's
        // application does not stay there.
        context.set(null, null);
        AppContext.setContext(RuntimeEnvironment.getApplication());
        return ViewLogManager.getInstance(url("/log"), 1);
    }

    /** An interface whose methods answer the given name/value pairs (else 0, false or null); calls go to calls. */
    static <T> T fake(Class<T> type, List<String> calls, Object... answers) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < answers.length; i += 2) {
            // answers is read in name/value pairs, so an odd count or a name that is not a String
            // throws.
            values.put((String) answers[i], answers[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            // Methods declared by Object, such as toString or hashCode, are never recorded in
            // calls.
            if (calls != null && method.getDeclaringClass() != Object.class) {
                // A call is recorded as its name plus Arrays.toString of its arguments; for
                // example, onFailed with VIDEO and zoneF becomes onFailed[VIDEO, zoneF], and a
                // call with no arguments is just its name.
                calls.add(name + (args == null ? "" : Arrays.toString(args)));
            }
            if (values.containsKey(name)) {
                // Answers are returned as given, so they must box to the method's return type,
                // such as an Integer for an int getter.
                return values.get(name);
            }
            Class<?> r = method.getReturnType();
            return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
        }));
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds with a 20 ms sleep give about 5 s, plus the time spent idling.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static File file(String path) {
        return new File(AppContext.getFilesDirPath(), path);
    }
}
