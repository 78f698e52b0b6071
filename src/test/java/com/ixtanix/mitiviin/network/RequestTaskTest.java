/*
 * Checks RequestTask end to end against the local server, running one task per test through run().
 * run() executes the task with url, JSON body, method type, a flag and a tag. It then idles the
 * main looper until the task reports FINISHED, so the callback, which runs on the main thread,
 * adds "tag response" to results. Each test then asserts on what was collected, or on what the
 * server received.
 */
package com.ixtanix.mitiviin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    /**
     * size=2 on page 1 limits the answer to the first two Live entries, which the GET test relies
     * on.
     */
    private static final String LIVE = "http://ott.example:8000/read/api/v1.0/subscription/get_contents"
            + "?category=Live&genre=All&name=All&pageno=1&size=2";
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Runs one request to its end and collects what reaches the callback as "tag body". */
    private void run(String url, String json, String type, String tag) throws InterruptedException {
        RequestTask task = new RequestTask(RuntimeEnvironment.getApplication(), false);
        // The second callback argument is the tag given to execute, so entries read as "1024
        // {...}".
        task.callback = (response, code) -> results.add(code + " " + response);
        task.execute(url, json, type, "false", tag);
        // At most 1000 rounds of 10 ms (about 10 s); if the task never finishes, the loop ends
        // quietly and the assertions on results report it.
        for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            // AsyncTask delivers onPostExecute through the main looper, which Robolectric keeps
            // paused until it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void getDeliversTheBodyWithItsTag() throws Exception {
        run(LIVE, null, "GET", "1024");
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("1024 {\"data\":{\"contents\":[{"));
        // Entry 2 is inside the two-item page and entry 3 is outside it.
        assertTrue(results.get(0).contains("Entertainment TV 2") && !results.get(0).contains("Entertainment TV 3"));
    }

    @Test
    public void postSendsItsJsonBody() throws Exception {
        run(LIVE, "{\"mobile\":\"9876543210\"}", "POST", "1018");
        assertEquals("{\"mobile\":\"9876543210\"}", StubServer.lastBody());
        assertEquals(1, results.size());
    }

    @Test
    public void aNon200AnswerStillDeliversTheBody() throws Exception {
        // No route exists for this path, so the server answers an error status with a JSON body,
        // and the test expects that body to reach the callback under tag 7.
        run("http://ottapi.example:8000/no/such/path", null, "GET1", "7");
        assertEquals(List.of("7 {\"error\":\"no stand-in for /no/such/path\"}"), results);
    }

    @Test
    public void anUnknownTypeDeliversNothing() throws Exception {
        // An unrecognised method type makes no call to the callback at all.
        run(LIVE, null, "DELETE", "9");
        assertTrue(results.isEmpty());
    }
}
