/*
 * Stand-in for the platform's MQL command runner: reads only the command forms this code sends, on the
 * Store, with $1, $2... replaced by the arguments (each argument stays one word, spaces included):
 *   list type|relationship|interface|expr [pattern]          names, one a line, sorted ('*' wildcard)
 *   print expr N select value|name... dump [sep]             fields of the expression (schema "expression")
 *   print bus|connection ID select S... dump SEP             the values of the selects, on one line
 *   add set N member businessobject T N R [member ...]       a named set of objects
 *   print set N select S... [start i] [end j] json           {"memberList":[{"type","name","revision",
 *                                                            "selectdata":{S: value (an array when several)}}]}
 *   delete set N                                             removes the named set
 *   temp query bus T N R select S...                         "T N R" then "    S = value" lines ('*' wildcard)
 * Any other command, or a missing object, set or expression, gives an error text (getError()).
 */
package matrix.db;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {
    private String result = "";
    private String error = "";

    public MQLCommand() {}

    /** Runs the command; true when it succeeded. */
    public boolean executeCommand(Context context, String command, List<String> args) throws MatrixException {
        // The context is ignored in this stub: each command runs on the shared in-memory Store
        // with no user, access or transaction checks, while the platform runs MQL in the context's
        // session under that user's access rights.
        result = "";
        error = "";
        try {
            List<String> words = words(command, args);
            Store store = Store.get();
            synchronized (store) {
                result = run(store, words);
            }
        } catch (IllegalArgumentException e) {
            error = e.getMessage();
        }
        return error.isEmpty();
    }

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }

    // ------------------------------------------------------------------ parsing

    private static List<String> words(String command, List<String> args) {
        List<String> words = new ArrayList<>();
        for (String w : command.trim().split("\\s+")) {
            if (w.matches("\\$\\d+")) {
                int n = Integer.parseInt(w.substring(1));
                if (args == null || n < 1 || n > args.size()) {
                    throw new IllegalArgumentException("Error: no value for " + w + " in: " + command);
                }
                words.add(args.get(n - 1));
            } else {
                words.add(w);
            }
        }
        return words;
    }

    private static String run(Store store, List<String> w) {
        String verb = w.get(0);
        String what = w.size() > 1 ? w.get(1) : "";
        if ("list".equals(verb)) {
            return list(store, what, w.size() > 2 ? w.get(2) : "*");
        }
        if ("print".equals(verb) && ("expr".equals(what) || "expression".equals(what)) && w.size() > 2) {
            return printExpression(store, w);
        }
        if ("print".equals(verb) && ("bus".equals(what) || "businessobject".equals(what) || "connection".equals(what)) && w.size() > 2) {
            return printObject(store, w, !"connection".equals(what));
        }
        if ("print".equals(verb) && "set".equals(what) && w.size() > 2) {
            return printSet(store, w);
        }
        if ("add".equals(verb) && "set".equals(what) && w.size() > 2) {
            return addSet(store, w);
        }
        if ("delete".equals(verb) && "set".equals(what) && w.size() > 2) {
            if (store.sets.remove(w.get(2)) == null) {
                throw new IllegalArgumentException("Error: set '" + w.get(2) + "' does not exist");
            }
            return "";
        }
        if ("temp".equals(verb) && "query".equals(what) && w.size() > 5 && "bus".equals(w.get(2))) {
            return tempQuery(store, w);
        }
        throw new IllegalArgumentException("Error: unsupported command: " + String.join(" ", w));
    }

    private static String list(Store store, String what, String pattern) {
        String kind;
        switch (what) {
            case "type":
            case "relationship":
            case "interface":
            case "expression":
                kind = what;
                break;
            case "expr":
                kind = "expression";
                break;
            default:
                throw new IllegalArgumentException("Error: unsupported command: list " + what);
        }
        Pattern p = wildcard(pattern);
        List<String> names = new ArrayList<>();
        for (String name : store.names(kind)) {
            if (p.matcher(name).matches()) {
                names.add(name);
            }
        }
        names.sort(null);
        return String.join("\n", names);
    }

    private static String printExpression(Store store, List<String> w) {
        Store.Admin expr = store.admin("expression", w.get(2));
        if (expr == null) {
            throw new IllegalArgumentException("Error: expression '" + w.get(2) + "' does not exist");
        }
        List<String> values = new ArrayList<>();
        for (String select : selects(w, 3)) {
            String v = "name".equals(select) ? expr.name : expr.get(select);
            values.add(v == null ? "" : v);
        }
        return String.join(dumpSeparator(w, ","), values);
    }

    private static String printObject(Store store, List<String> w, boolean bus) {
        Store.Obj o = store.find(w.get(2));
        if (o == null || o.rel == bus) {
            throw new IllegalArgumentException("Error: " + (bus ? "business object" : "connection") + " '" + w.get(2) + "' does not exist");
        }
        List<String> selects = selects(w, 3);
        if (!w.contains("dump")) {
            // Without dump, this stub returns only the "    select = value" lines with no heading,
            // while the platform's print of a business object starts with a heading line that
            // names the object.
            return lines(o, selects, "");
        }
        List<String> values = new ArrayList<>();
        for (String select : selects) {
            values.addAll(Selects.evaluate(o, select));
        }
        return String.join(dumpSeparator(w, ","), values);
    }

    private static String addSet(Store store, List<String> w) {
        String name = w.get(2);
        if (store.sets.containsKey(name)) {
            throw new IllegalArgumentException("Error: set '" + name + "' already exists");
        }
        List<String> members = new ArrayList<>();
        int i = 3;
        while (i < w.size()) {
            if (i + 4 >= w.size() || !"member".equals(w.get(i))
                    || !("businessobject".equals(w.get(i + 1)) || "bus".equals(w.get(i + 1)))) {
                throw new IllegalArgumentException("Error: unsupported command: " + String.join(" ", w));
            }
            String type = w.get(i + 2);
            String oname = w.get(i + 3);
            String rev = w.get(i + 4);
            Store.Obj found = null;
            for (Store.Obj o : store.objects.values()) {
                if (!o.rel && o.type.equals(type) && o.name.equals(oname) && o.revision.equals(rev)) {
                    found = o;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Error: business object '" + type + " " + oname + " " + rev + "' does not exist");
            }
            if (!members.contains(found.physicalid)) {
                members.add(found.physicalid);
            }
            i += 5;
        }
        store.sets.put(name, members);
        return "";
    }

    private static String printSet(Store store, List<String> w) {
        List<String> members = store.sets.get(w.get(2));
        if (members == null) {
            throw new IllegalArgumentException("Error: set '" + w.get(2) + "' does not exist");
        }
        if (!"json".equals(w.get(w.size() - 1))) {
            throw new IllegalArgumentException("Error: unsupported command: " + String.join(" ", w));
        }
        List<String> selects = selects(w, 3);
        int start = Math.max(1, number(w, "start", 1));
        int end = Math.min(members.size(), number(w, "end", members.size()));
        JsonArrayBuilder list = Json.createArrayBuilder();
        for (int i = start; i <= end; i++) {
            Store.Obj o = store.find(members.get(i - 1));
            if (o == null) {
                continue;
            }
            JsonObjectBuilder member = Json.createObjectBuilder().add("type", o.type).add("name", o.name).add("revision", o.revision);
            JsonObjectBuilder selectData = Json.createObjectBuilder();
            for (String select : selects) {
                List<String> values = Selects.evaluate(o, select);
                if (values.size() == 1) {
                    selectData.add(select, values.get(0));
                } else if (values.size() > 1) {
                    selectData.add(select, Json.createArrayBuilder(values));
                }
            }
            list.add(member.add("selectdata", selectData));
        }
        return Json.createObjectBuilder().add("memberList", list).build().toString();
    }

    private static String tempQuery(Store store, List<String> w) {
        Pattern type = wildcard(w.get(3));
        Pattern name = wildcard(w.get(4));
        Pattern rev = wildcard(w.get(5));
        List<String> selects = selects(w, 6);
        List<String> out = new ArrayList<>();
        for (Store.Obj o : store.objects.values()) {
            if (!o.rel && type.matcher(o.type).matches() && name.matcher(o.name).matches() && rev.matcher(o.revision).matches()) {
                out.add(lines(o, selects, o.type + " " + o.name + " " + o.revision));
            }
        }
        return String.join("\n", out);
    }

    // ------------------------------------------------------------------ helpers

    /** The words after "select" (from index from on), up to dump/json/start/end. */
    private static List<String> selects(List<String> w, int from) {
        List<String> selects = new ArrayList<>();
        if (from >= w.size() || !"select".equals(w.get(from))) {
            return selects;
        }
        for (int i = from + 1; i < w.size(); i++) {
            String s = w.get(i);
            if (s.equals("dump") || s.equals("json") || s.equals("start") || s.equals("end")) {
                break;
            }
            selects.add(s);
        }
        return selects;
    }

    private static String dumpSeparator(List<String> w, String defaultSeparator) {
        int i = w.indexOf("dump");
        return i >= 0 && i + 1 < w.size() ? w.get(i + 1) : defaultSeparator;
    }

    private static int number(List<String> w, String key, int defaultValue) {
        int i = w.indexOf(key);
        try {
            return i >= 0 && i + 1 < w.size() ? Integer.parseInt(w.get(i + 1)) : defaultValue;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Error: " + key + " needs a number");
        }
    }

    /** A heading line (when not empty), then one "    select = value" line a value. */
    private static String lines(Store.Obj o, List<String> selects, String heading) {
        List<String> out = new ArrayList<>();
        if (!heading.isEmpty()) {
            out.add(heading);
        }
        for (String select : selects) {
            for (String v : Selects.evaluate(o, select)) {
                out.add("    " + select + " = " + v);
            }
        }
        return String.join("\n", out);
    }

    private static Pattern wildcard(String pattern) {
        List<String> parts = new ArrayList<>();
        for (String part : pattern.split("\\*", -1)) {
            parts.add(Pattern.quote(part));
        }
        return Pattern.compile(String.join(".*", parts));
    }
}
