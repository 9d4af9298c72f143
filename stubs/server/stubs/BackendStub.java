/*
 * Stand-in for the app's REST back end, which can't be had here. A small working replacement
 * written from the app's callers (the JSON shapes are the app's models/): a JDK HttpServer on
 * 127.0.0.1 that keeps a store per IEX code, seeded from seed.json beside this file, and changes
 * it as the app submits. Every call checks Username, Password and IEXNo against the accounts.
 * Tests start it in-process on a free port; alone it runs as
 *   java -cp target/test-classes:<gson jar> stubs.BackendStub 8095 stubs/server/seed.json
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class BackendStub {

    /** Keys from here up are made on a device and get a server key when submitted. */
    public static final int FIRST_DEVICE_KEY = 1000000000;

    /** Read calls: path, store table, list field of the app's wrapper. */
    private static final String[][] READS = {
            {"rest/InspectionAreas/getAllInspectionAreas", "InspectionAreas", "Items"},
            {"rest/EquipmentItem/getAllEquipmentItems", "EquipmentItems", "Items"},
            {"rest/Inspection/getAllInspections", "Inspections", "Inspections"},
            {"rest/AnsweredQuestion/getAllAnsweredQuestions", "AnsweredQuestions", "Questions"},
            {"rest/Attachment/getAllAttachments", "Attachments", "Items"},
            {"rest/Notes/getAllNotes", "Notes", "Items"},
            {"rest/Questions/getALlQuestions", "Questions", "Items"},
            {"rest/Lookups/getAllLookups", "Lookups", "Items"},
            {"rest/AttachmentTypes/getAllAttachmentTypes", "AttachmentTypes", "Items"},
            {"rest/CustomColumnTitles/getAllCustomColumnTitles", "CustomColumnTitles", "Items"},
    };

    /** Submit calls: path, store table, list field, key field. */
    private static final String[][] WRITES = {
            {"rest/InspectionAreas/submitInspectionAreas", "InspectionAreas", "Items", "PK"},
            {"rest/EquipmentItem/submitEquipmentUpdate", "EquipmentItems", "Items", "PK"},
            {"rest/Inspection/submitInspections", "Inspections", "Inspections", "PK"},
            {"rest/AnsweredQuestion/submitAnsweredQuestionUpdate", "AnsweredQuestions", "Questions", "PK"},
            {"rest/Attachment/submitAttachments", "Attachments", "Items", "ID"},
            {"rest/Notes/submitNotes", "Notes", "Items", "ID"},
    };

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonArray accounts;
    /** IEX code, upper case, to its tables. */
    private final Map<String, JsonObject> companies = new HashMap<>();
    /** Files served under Documents/, by name. */
    private final Map<String, byte[]> documents = new HashMap<>();

    public BackendStub(int port, String seedFile) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        accounts = seed.getAsJsonArray("Accounts");
        for (Map.Entry<String, JsonElement> company : seed.getAsJsonObject("Companies").entrySet()) {
            companies.put(company.getKey().toUpperCase(), company.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("Files").entrySet()) {
            documents.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's server setting takes, e.g. http://127.0.0.1:8095/ */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** One table of a company's store, as the app would read it. */
    public synchronized JsonArray rows(String iex, String table) {
        return table(iex.toUpperCase(), table).deepCopy();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("Documents/")) {
                byte[] file = documents.get(path.substring("Documents/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            send(exchange, 200, gson.toJson(answer(path, body)).getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        JsonObject account = account(body);
        JsonObject reply = new JsonObject();
        if (account == null) {
            reply.addProperty("Errored", true);
            reply.addProperty("Message", "Unknown user, password or IEX code");
            return reply;
        }
        String company = account.get("IEXNo").getAsString().toUpperCase();
        if (path.equals("rest/Auth/getUserAuth")) {
            reply.add("User", account.get("User"));
        } else if (path.equals("rest/AnsweredQuestion/postQuestionPhoto")) {
            documents.put(body.get("fileName").getAsString(), Base64.getDecoder().decode(body.get("file64").getAsString()));
        } else {
            for (String[] read : READS) {
                if (read[0].equals(path)) {
                    reply.add(read[2], table(company, read[1]).deepCopy());
                    return reply;
                }
            }
            for (String[] write : WRITES) {
                if (write[0].equals(path)) {
                    reply.add(write[2], submit(company, write[1], write[3], body.getAsJsonArray(write[2])));
                    return reply;
                }
            }
            throw new IllegalArgumentException("No such call: " + path);
        }
        return reply;
    }

    /** The account whose Username (any case), Password and IEXNo (any case) match; else null. */
    private JsonObject account(JsonObject body) {
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("Username").getAsString().equalsIgnoreCase(text(body, "Username"))
                    && account.get("Password").getAsString().equals(text(body, "Password"))
                    && account.get("IEXNo").getAsString().equalsIgnoreCase(text(body, "IEXNo"))) {
                return account;
            }
        }
        return null;
    }

    /**
     * Stores the sent rows and answers with them as stored. A row matching a stored one updates
     * it and keeps its key; any other row gets a new server key. A row matches by its key when
     * that is a server key, an answered question by its inspection and question (the app sends
     * them all with PK 1), and a note by its record, whose key the app reads as the note's ID.
     * An attachment's base64 is kept as a file under Documents/ by its FileName.
     */
    private JsonArray submit(String company, String name, String key, JsonArray sent) {
        JsonArray stored = table(company, name);
        JsonArray answer = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            if (row.has("base64")) {
                JsonElement file = row.remove("base64");
                if (!file.isJsonNull()) {
                    documents.put(text(row, "FileName"), Base64.getDecoder().decode(file.getAsString()));
                }
            }
            if (name.equals("Notes")) {
                row.add("ID", row.get("FK"));
            }
            JsonObject known = null;
            for (JsonElement storedRow : stored) {
                if (matches(name, key, storedRow.getAsJsonObject(), row)) {
                    known = storedRow.getAsJsonObject();
                }
            }
            if (known == null) {
                if (!name.equals("Notes")) {
                    row.addProperty(key, nextKey(stored, key));
                }
                stored.add(row);
                known = row;
            } else {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    if (!field.getKey().equals(key)) {
                        known.add(field.getKey(), field.getValue());
                    }
                }
            }
            answer.add(known.deepCopy());
        }
        return answer;
    }

    private static boolean matches(String name, String key, JsonObject stored, JsonObject row) {
        if (name.equals("AnsweredQuestions")) {
            return text(stored, "FK").equals(text(row, "FK")) && text(stored, "QUESTION").equals(text(row, "QUESTION"));
        }
        if (name.equals("Notes")) {
            return text(stored, "FK").equals(text(row, "FK")) && text(stored, "sKey").equals(text(row, "sKey"));
        }
        int sentKey = row.has(key) ? row.get(key).getAsInt() : 0;
        return sentKey > 0 && sentKey < FIRST_DEVICE_KEY && stored.get(key).getAsInt() == sentKey;
    }

    private static int nextKey(JsonArray stored, String key) {
        int max = 0;
        for (JsonElement row : stored) {
            max = Math.max(max, row.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    private JsonArray table(String company, String name) {
        JsonObject tables = companies.computeIfAbsent(company, c -> new JsonObject());
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Back end stand-in at " + stub.address());
    }
}
