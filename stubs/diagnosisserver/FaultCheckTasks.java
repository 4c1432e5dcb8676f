/*
 * Stand-in for the diagnosis cloud's remote-diagnosis task queue, added to the stand-in server
 * (DiagnosisServer.handle(FaultCheckTasks.GET_TASK_PATH, tasks)). A service engineer queues tasks for a
 * device, keyed by its token (imei); when the device posts /faultcheck/getTask with that imei, it is
 * handed the tasks queued for it, each once.
 */
package diagnosisserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Task queue of the stand-in server.
 */
public class FaultCheckTasks implements HttpHandler {
    /**
     * Path the app posts to.
     */
    public static final String GET_TASK_PATH = "/faultcheck/getTask";

    private static final String KEY_IMEI = "imei";

    private final Map<String, Queue<String>> mTasks = new ConcurrentHashMap<>();

    /**
     * Queues a task for a device
     *
     * @param imei device token
     * @param task task text handed to the device
     */
    public void putTask(String imei, String task) {
        mTasks.computeIfAbsent(imei, key -> new ConcurrentLinkedQueue<>()).add(task);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String imei = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && KEY_IMEI.equals(URLDecoder.decode(keyValue[0], "UTF-8"))) {
                imei = URLDecoder.decode(keyValue[1], "UTF-8");
            }
        }
        JSONObject answer = new JSONObject();
        try {
            if (imei == null || imei.isEmpty()) {
                answer.put("status", "100002");
            } else {
                JSONArray tasks = new JSONArray();
                Queue<String> queue = mTasks.getOrDefault(imei, new ConcurrentLinkedQueue<>());
                for (String task = queue.poll(); task != null; task = queue.poll()) {
                    tasks.put(task);
                }
                answer.put("status", "200");
                answer.put("tasks", tasks);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
