// Stand-in for the company's web services, which are not here: a small HTTP server that answers
// the eight .asmx services the app posts its forms to, from the data in stubs/webservices-data.txt.
// Run it with `java stubs/WebServices.java <port> [data file]` from the project root; the tests
// start it in-process on a free port. It listens on 127.0.0.1 only.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebServices {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[] AUTHORITIES = {"canCall_Guest", "canSMS_Guest", "canAdd_Contact",
            "canSee_Mobile", "canAdd_Complaint", "canAdd_Suggestion", "canAdd_Compliment"};

    // Read from the data file: each line is a record kind followed by its fields, split by '|'.
    final Map<String, String[]> users = new LinkedHashMap<>();
    final Map<String, String> outletTopics = new LinkedHashMap<>();
    final Map<String, List<String>> userOutlets = new HashMap<>();
    final List<String[]> comments = new ArrayList<>();
    final Map<String, List<String[]>> surveySets = new LinkedHashMap<>();
    final Map<String, String[]> questions = new HashMap<>();

    // What the app has sent.
    public final Map<String, String> tokens = new HashMap<>();
    public final List<String> functions = new ArrayList<>();
    public final List<String> contacts = new ArrayList<>();

    public final HttpServer server;

    public WebServices(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": users.put(f[1], f); break;
                case "outlet": outletTopics.put(f[1], f[2]); break;
                case "access": userOutlets.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]); break;
                case "comment":
                    // A date written as today-N lies N days before the day the server starts.
                    if (f[5].startsWith("today-"))
                        f[5] = LocalDate.now().minusDays(Integer.parseInt(f[5].substring(6))).format(DATE);
                    comments.add(f);
                    break;
                case "answer": surveySets.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f); break;
                case "question": questions.put(f[1], f); break;
                default: throw new IOException("Unknown record kind in " + dataFile + ": " + line);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/services/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        // Four services name the credentials iUser_ID / iUser_PA, the others User_ID / User_PA.
        String user = form.containsKey("iUser_ID") ? form.get("iUser_ID") : form.get("User_ID");
        String password = form.containsKey("iUser_PA") ? form.get("iUser_PA") : form.get("User_PA");
        String[] account = users.get(user);

        String answer;
        int status = 200;
        if (account == null || !account[2].equals(password)) {
            answer = response("Error", "Wrong user ID or password", "");
        } else {
            switch (service) {
                case "GetOutlets": answer = outlets(user); break;
                case "GetAuthorities": answer = authorities(account); break;
                case "RegToken": answer = regToken(user, form); break;
                case "GetComments": answer = comments(user, form); break;
                case "GetQuestions": answer = questions(form.get("Set_ID")); break;
                case "AddFunction": answer = addFunction(user, form); break;
                case "RegContact": answer = regContact(user, form); break;
                case "GetQuestionDet": answer = questionDetails(form.get("iQ_ID")); break;
                default:
                    status = 404;
                    answer = response("Error", "Unknown service " + service, "");
            }
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String outlets(String user) {
        StringBuilder items = new StringBuilder();
        for (String outlet : userOutlets.getOrDefault(user, List.of()))
            items.append("<Outlet>").append(element("OutLet_ID", outlet))
                    .append(element("Topic_ID", outletTopics.get(outlet))).append("</Outlet>");
        return response("OK", "Outlets", "", items);
    }

    private String authorities(String[] account) {
        StringBuilder flags = new StringBuilder("<Authorities>");
        for (int i = 0; i < AUTHORITIES.length; i++)
            flags.append(element(AUTHORITIES[i], account[3 + i]));
        return response("OK", "Authorities", "", flags.append("</Authorities>"));
    }

    private String regToken(String user, Map<String, String> form) {
        tokens.put(user, form.get("fbmToken"));
        System.out.println("RegToken: " + user + " -> " + form.get("fbmToken"));
        return response("OK", "Token registered", "");
    }

    private String comments(String user, Map<String, String> form) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(form.get("Lookup_Beg_Date"), DATE);
            to = LocalDate.parse(form.get("Lookup_End_Date"), DATE);
        } catch (RuntimeException e) {
            return response("Error", "Dates must be dd/MM/yyyy", "");
        }
        String branch = form.get("Lookup_Branch");
        List<String> allowed = userOutlets.getOrDefault(user, List.of());
        StringBuilder items = new StringBuilder();
        for (String[] c : comments) {
            LocalDate date = LocalDate.parse(c[5], DATE);
            if (!allowed.contains(c[3]) || !("-1".equals(branch) || c[3].equals(branch))
                    || date.isBefore(from) || date.isAfter(to)) continue;
            items.append("<Comment>").append(element("Rec_ID", c[1])).append(element("Set_ID", c[2]))
                    .append(element("Outlet_ID", c[3])).append(element("Location", c[4]))
                    .append(element("Col_Date", c[5])).append(element("Col_Time", c[6]))
                    .append(element("Col_Phone_No", c[7])).append(element("Col_Contact_Me", c[8]))
                    .append(element("Col_Comment", c[9])).append("</Comment>");
        }
        return response("OK", "Comments", "", items);
    }

    private String questions(String setId) {
        List<String[]> pairs = surveySets.get(setId);
        if (pairs == null)
            return response("Error", "No survey answers for set " + setId, "");
        StringBuilder items = new StringBuilder();
        for (String[] p : pairs)
            items.append("<Question>").append(element("Q_Text", p[2])).append(element("Answer", p[3])).append("</Question>");
        return response("OK", "Survey answers", "", items);
    }

    private String addFunction(String user, Map<String, String> form) {
        String commentId = form.get("Comment_ID");
        if (comments.stream().noneMatch(c -> c[1].equals(commentId) && c[2].equals(form.get("Set_ID"))))
            return response("Error", "No comment " + commentId + " in set " + form.get("Set_ID"), "");
        String record = user + " filed comment " + commentId + " as " + form.get("Function_Kind");
        functions.add(record);
        System.out.println("AddFunction: " + record);
        return response("OK", "Function added", "");
    }

    private String regContact(String user, Map<String, String> form) {
        String record = String.join("|", form.get("Contact_Name"), form.get("Contact_Mobile"),
                form.get("Contact_Email"), form.get("Contact_Gender"), form.get("Contact_Lang"),
                form.get("Contact_DOB_Day"), form.get("Contact_DOB_Mon"));
        contacts.add(record);
        System.out.println("RegContact: " + user + " added " + record);
        return response("OK", "Contact registered", "");
    }

    private String questionDetails(String questionId) {
        String[] q = questions.get(questionId);
        if (q == null)
            return response("Error", "No question " + questionId, "");
        return response("OK", "Question " + questionId,
                element("Q_Txt_1st_Lang", q[2]) + element("Q_Txt_2nd_Lang", q[3]));
    }

    // Every answer: <Root><response>Code, Desc and fields</response>items</Root>.
    private static String response(String code, String desc, String fields, CharSequence... items) {
        return "<Root><response>" + element("Code", code) + element("Desc", desc) + fields + "</response>"
                + String.join("", items) + "</Root>";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + ">";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/webservices-data.txt");
        WebServices services = new WebServices(port, data);
        System.out.println("Web services on http://127.0.0.1:" + services.port() + " from " + data);
    }
}
