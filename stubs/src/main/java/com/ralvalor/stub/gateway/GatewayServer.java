/*
 * Stand-in for the local gateway service whose JSON-RPC 2.0 interface (POST /rpc) the summary
 * runners query through BHelper. It answers the three methods BHelper calls from this machine's
 * real figures: sysinfo.show (memory from /proc/meminfo, usage of each CPU from two samples of
 * /proc/stat, disk of "/"), users.getclients (the TCP connections established to a listening port
 * of this machine, from /proc/net/tcp and tcp6, a page of them and their count) and ipaddr.showall
 * (the network interfaces in /sys/class/net). It listens on 127.0.0.1, port rpc.port (system
 * property, default 1980, the program's setting of the same name).
 */
package com.ralvalor.stub.gateway;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GatewayServer {

    private GatewayServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.getInteger("rpc.port", 1980));
        System.out.println("gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/rpc");
    }

    /** Starts the server on the loopback port (0: a free one); the caller stops it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rpc", GatewayServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject response = new JSONObject();
        response.put("jsonrpc", "2.0");
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = JSONObject.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            response.put("id", request.get("id"));
            String method = request.getString("method");
            if ("sysinfo.show".equals(method)) {
                response.put("result", sysInfo());
            } else if ("users.getclients".equals(method)) {
                JSONObject params = request.getJSONObject("params");
                response.put("result", clients(params == null ? 1 : params.getIntValue("page"),
                        params == null ? Integer.MAX_VALUE : params.getIntValue("number")));
            } else if ("ipaddr.showall".equals(method)) {
                response.put("result", interfaces());
            } else {
                response.put("error", error(-32601, "Method not found: " + method));
            }
        } catch (Exception e) {
            response.put("error", error(-32603, String.valueOf(e)));
        }
        byte[] body = response.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject sysInfo() throws IOException, InterruptedException {
        JSONObject mem = new JSONObject();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] f = line.split("\\s+");
            if ("MemTotal:".equals(f[0])) {
                mem.put("mem_total", Long.parseLong(f[1]));
            } else if ("MemAvailable:".equals(f[0])) {
                mem.put("mem_free", Long.parseLong(f[1]));
            }
        }
        List<long[]> before = cpuTimes();
        Thread.sleep(200);
        List<long[]> after = cpuTimes();
        JSONArray cpu = new JSONArray();
        for (int i = 0; i < after.size() && i < before.size(); i++) {
            long total = after.get(i)[0] - before.get(i)[0];
            long idle = after.get(i)[1] - before.get(i)[1];
            JSONObject one = new JSONObject();
            one.put("cpu" + i, total <= 0 ? 0 : Math.round(10000.0 * (total - idle) / total) / 100.0);
            cpu.add(one);
        }
        File root = new File("/");
        JSONObject disk = new JSONObject();
        disk.put("disk_total", root.getTotalSpace() / 1024);
        disk.put("disk_free", root.getUsableSpace() / 1024);
        JSONObject result = new JSONObject();
        result.put("mem", mem);
        result.put("cpu", cpu);
        result.put("disk", disk);
        return result;
    }

    /** Per CPU (lines cpu0, cpu1, ... of /proc/stat): {all jiffies, idle + iowait jiffies}. */
    private static List<long[]> cpuTimes() throws IOException {
        List<long[]> times = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("/proc/stat"))) {
            if (line.startsWith("cpu") && Character.isDigit(line.charAt(3))) {
                String[] f = line.trim().split("\\s+");
                long total = 0;
                for (int i = 1; i < f.length; i++) {
                    total += Long.parseLong(f[i]);
                }
                times.add(new long[]{total, Long.parseLong(f[4]) + Long.parseLong(f[5])});
            }
        }
        return times;
    }

    private static JSONObject clients(int page, int number) throws IOException {
        List<String[]> rows = new ArrayList<>();
        Set<String> listening = new HashSet<>();
        for (String file : new String[]{"/proc/net/tcp", "/proc/net/tcp6"}) {
            if (!new File(file).exists()) {
                continue;
            }
            List<String> lines = Files.readAllLines(Paths.get(file));
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.trim().split("\\s+");
                rows.add(f);
                if ("0A".equals(f[3])) {
                    listening.add(f[1].substring(f[1].indexOf(':') + 1));
                }
            }
        }
        JSONArray clients = new JSONArray();
        for (String[] f : rows) {
            if ("01".equals(f[3]) && listening.contains(f[1].substring(f[1].indexOf(':') + 1))) {
                JSONObject client = new JSONObject();
                client.put("local", f[1]);
                client.put("remote", f[2]);
                clients.add(client);
            }
        }
        int from = (int) Math.min(clients.size(), Math.max(0L, (long) (page - 1) * number));
        int to = (int) Math.min(clients.size(), (long) from + Math.max(0, number));
        JSONObject result = new JSONObject();
        result.put("count", clients.size());
        result.put("clients", new JSONArray(clients.subList(from, to)));
        return result;
    }

    private static JSONObject interfaces() {
        JSONArray data = new JSONArray();
        String[] names = new File("/sys/class/net").list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                JSONObject dev = new JSONObject();
                dev.put("dev", name);
                data.add(dev);
            }
        }
        JSONObject result = new JSONObject();
        result.put("data", data);
        return result;
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
