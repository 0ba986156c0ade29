/*
 * main sets the static target folder first, since unpack and extraAttrs resolve their outputs
 * under it. It then runs the steps in a fixed order: unpack each listed AAR, merge their classes,
 * build the extra attribute apk, run aapt once over all resource folders, and generate R sources
 * from the R.txt that run writes. unpack and extraAttrs skip their work when an earlier run's
 * output (the .done stamp, the apk) exists. readSymbols turns R.txt into a type-to-name map of
 * value strings that writeR prints for each package, and a set of done packages keeps a package
 * from being written twice, except by a project R.java.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The resource step of the build, done here because Debian's aapt (aapt1) is all there is:
 * unpacks each AAR (classes into target/aar-classes, copied into target/classes; res/ for aapt, rewriting what aapt1 can't read),
 * builds the API 30+ framework attributes as a second include, runs aapt over the app's res/ and
 * the AARs' res/ into target/resources.ap_, and writes the R classes with the final ids: the app's
 * and each project package's R hold every symbol (a project R.java in the build list is merged in),
 * each library's R holds the symbols of its own R.txt.
 * Usage: java tools/Resources.java target framework-res.apk android-all.jar [extra R package ...]
 */
public class Resources {
    /**
     * The build output folder from the first argument; it must be set before unpack or extraAttrs
     * runs, as both build their paths on it.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        Path framework = Paths.get(args[1]);
        Path androidAll = Paths.get(args[2]);
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        Path list = target.resolve("aars.txt");
        if (Files.exists(list)) {
            // The list is one line of paths split by the platform path separator; entries not
            // ending in .aar are dropped, and a missing list means no libraries.
            for (String p : Files.readString(list).trim().split(File.pathSeparator)) {
                if (p.endsWith(".aar")) aars.add(Paths.get(p));
            }
        }
        List<Path> libDirs = new ArrayList<>();
        Path aarClasses = target.resolve("aar-classes");
        // Every AAR's class files land in the one shared aar-classes tree, so a later AAR's file
        // replaces an earlier one at the same path.
        for (Path aar : aars) libDirs.add(unpack(aar, aarClasses));
        // Only missing files are copied, so a class already in target/classes keeps its own
        // version over an AAR's copy.
        copyTree(aarClasses, classes, true);
        // Needed before aapt runs, as its second -I include.
        Path extra = extraAttrs(androidAll, framework);

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-txt");
        Path aaptJava = target.resolve("aapt-java");
        Files.createDirectories(symbols);
        Files.createDirectories(aaptJava);
        // aapt reads a copy without the service types that API 29 (Debian's framework) lacks;
        // Robolectric reads the manifest itself.
        Path aaptManifest = target.resolve("aapt-manifest/AndroidManifest.xml");
        Files.createDirectories(aaptManifest.getParent());
        // The attribute is removed by regex whatever its value; the module's own manifest is left
        // as it is.
        Files.writeString(aaptManifest, Files.readString(Paths.get("src/main/AndroidManifest.xml"))
                .replaceAll("android:foregroundServiceType=\"[^\"]*\"", ""));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", aaptManifest.toString(), "-I", framework.toString(),
                "-I", extra.toString()));
        // The app's res goes first: aapt takes the first match from left to right, so an app
        // resource wins over a same-named AAR one.
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        for (Path d : libDirs) {
            // Library folders follow in AAR list order; a library whose res was not unpacked adds
            // nothing.
            if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
        }
        Path assets = target.resolve("assets");
        Files.createDirectories(assets);
        // The copy gives -A a folder even when the module has no assets.
        if (Files.isDirectory(Paths.get("src/main/assets"))) copyTree(Paths.get("src/main/assets"), assets);
        // --output-text-symbols writes R.txt into r-txt; the R classes are generated from it, not
        // from aapt's Java output under aapt-java.
        cmd.addAll(List.of("-A", assets.toString(), "-J", aaptJava.toString(), "--output-text-symbols",
                symbols.toString(), "-F", target.resolve("resources.ap_").toString()));
        // run throws on a non-zero exit, so no R is written after a failed aapt.
        run(cmd);

        // This R.txt holds the symbols of the app and of all AARs with the ids aapt gave in
        // resources.ap_.
        Map<String, Map<String, String>> all = readSymbols(symbols.resolve("R.txt"));
        // Cleared first, so R files of packages no longer listed don't remain.
        deleteTree(gen);
        String manifest = Files.readString(Paths.get("src/main/AndroidManifest.xml"));
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // The result of find is not checked: a manifest with no package attribute makes group(1)
        // throw IllegalStateException.
        pm.find();
        // Packages already written; command-line and library packages skip one seen before.
        Set<String> done = new HashSet<>();
        writeR(gen, pm.group(1), all, null, "");
        done.add(pm.group(1));
        // Project packages: their R holds every symbol, with the members of a listed R.java merged in.
        Path src = target.resolve("build-src");
        List<Path> projectR;
        // build-src is the folder Sources fills with links; a missing folder just gives no project
        // R files.
        try (Stream<Path> s = Files.exists(src) ? Files.walk(src) : Stream.empty()) {
            projectR = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path r : projectR) {
            String text = Files.readString(r);
            Matcher m = Pattern.compile("package\\s+([\\w.]+)").matcher(text);
            m.find();
            // A project R is written whether or not its package is done yet, so one in the app's
            // package replaces the app's R, with its members merged in.
            writeR(gen, m.group(1), all, null, text);
            done.add(m.group(1));
            // Files.delete removes the link, not the file it points to, so the hand-written R.java
            // stays and only the generated R compiles.
            Files.delete(r);
        }
        for (int i = 3; i < args.length; i++) {
            // Extra packages from the command line get the full symbol set.
            if (done.add(args[i])) writeR(gen, args[i], all, null, "");
        }
        // Libraries: the symbols of their own R.txt, with the final ids.
        for (Path d : libDirs) {
            Path rtxt = d.resolve("R.txt");
            Path man = d.resolve("AndroidManifest.xml");
            // No R for a library that lacks R.txt or a manifest, or whose R.txt is empty.
            if (!Files.exists(rtxt) || !Files.exists(man) || Files.size(rtxt) == 0) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
            // A library sharing a package with one already written is skipped.
            if (!m.find() || !done.add(m.group(1))) continue;
            // The library's own R.txt picks the names, while the values come from the app-wide
            // R.txt, so its ids match what aapt packaged.
            writeR(gen, m.group(1), all, readSymbols(rtxt), "");
        }
    }

    static Path unpack(Path aar, Path classes) throws IOException {
        // The folder takes the file name without .aar, e.g. core-1.9.0.aar gives aar/core-1.9.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".done");
        // The stamp is created only after a full unpack, so a run cut short starts over from a
        // cleared folder and a finished one is reused.
        if (Files.exists(stamp)) return dir;
        deleteTree(dir);
        Files.createDirectories(dir);
        // The old support library's resources repeat androidx core's under the same names (with
        // other formats): only its classes and its R (with androidx's ids) are taken.
        boolean supportLibrary = aar.toString().contains("/com/android/support/");
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and every jar under libs/ are flattened into the shared classes
                // tree.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            // Jar manifests, signature files, module-info and multi-release
                            // folders are dropped; every other entry is copied.
                            if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")
                                    || cn.matches("META-INF/[^/]+\\.(SF|RSA|DSA)") || cn.startsWith("META-INF/versions/")) continue;
                            Path out = classes.resolve(cn);
                            Files.createDirectories(out.getParent());
                            // Copies only the current entry, since a ZipInputStream reads up to
                            // the end of that entry.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if ((n.startsWith("res/") && !supportLibrary) || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // aapt1 has no macros: put each macro's value where it is named, then fix the rest.
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.exists(dir.resolve("res")) ? Files.walk(dir.resolve("res")) : Stream.empty()) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Only macros whose body is plain text match; definitions from all of this AAR's XML files
        // are gathered before any is used, so a reference may name a macro in another file.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        for (Path x : xmls) {
            Matcher m = macro.matcher(Files.readString(x, StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path x : xmls) {
            String s = Files.readString(x, StandardCharsets.UTF_8);
            // Up to five passes resolve a macro whose value names another macro; an unknown name
            // stays as written.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                // quoteReplacement keeps $ and \ in a value literal.
                s = Pattern.compile("@macro/([\\w.]+)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            Files.writeString(x, s, StandardCharsets.UTF_8);
            // Runs after the substitution, because fixForAapt1 deletes the macro definitions.
            fixForAapt1(x);
        }
        Files.createFile(stamp);
        return dir;
    }

    /** Rewrites the aapt2-era syntax that aapt1 rejects. */
    static void fixForAapt1(Path f) throws IOException {
        String s = Files.readString(f, StandardCharsets.UTF_8);
        String o = s;
        // The short <id name="x"/> becomes <item type="id" name="x"/>.
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("(?s)<macro\\b.*?</macro>", "");
        s = s.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
        s = s.replaceAll("(?s)<staging-public-group\\b.*?</staging-public-group>", "");
        // Redeclared android: attributes lose their format, written in either order of name and
        // format.
        s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
        // A percent dimen becomes a float item; BigDecimal keeps the digits exact, e.g. 12.5%
        // gives 0.125.
        s = Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+)%</dimen>").matcher(s).replaceAll(r -> Matcher.quoteReplacement(
                "<item name=\"" + r.group(1) + "\" type=\"dimen\" format=\"float\">"
                + new java.math.BigDecimal(r.group(2)).movePointLeft(2).toPlainString() + "</item>"));
        // Every "@id/ reference becomes "@+id/, which defines the id if nothing else does.
        s = s.replaceAll("\"@id/", "\"@+id/");
        // Every @android:color/system_ reference, absent from the API 29 framework, becomes a
        // fixed opaque grey.
        s = s.replaceAll("@android:color/system_[a-z_0-9]+", "#FF808080");
        // The file is rewritten only when something changed.
        if (!s.equals(o)) Files.writeString(f, s, StandardCharsets.UTF_8);
    }

    /** The framework attributes added after API 29 (Debian's framework-res), at their real ids. */
    static Path extraAttrs(Path androidAll, Path framework) throws Exception {
        Path apk = target.resolve("android-extra.apk");
        // An existing apk is reused as it is, whatever the arguments of this run.
        if (Files.exists(apk)) return apk;
        Set<String> have = new HashSet<>();
        // Collects the attribute names the framework already defines from aapt's dump.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):");
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) have.add(m.group(1));
            }
        }
        // Waits after the output is read to its end; the exit code is not checked.
        p.waitFor();
        StringBuilder attrs = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        // With a null parent the loader takes android.R only from the given jar.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            // Initialising the class lets getInt(null) read the constants.
            Class<?> c = Class.forName("android.R$attr", true, cl);
            for (Field fd : c.getFields()) {
                // Kept: static int fields not already in the framework whose id has 0x0101 in its
                // top 16 bits, i.e. package 0x01, type 0x01.
                if (!Modifier.isStatic(fd.getModifiers()) || fd.getType() != int.class || have.contains(fd.getName())
                        || fd.getInt(null) >>> 16 != 0x0101) continue;
                // The field gives only the id, so each attribute gets a wide format list.
                attrs.append("  <attr name=\"").append(fd.getName())
                        .append("\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n");
                // public.xml pins each name to its id from the jar; %08x writes eight hex digits.
                pub.append("  <public type=\"attr\" name=\"").append(fd.getName())
                        .append("\" id=\"0x").append(String.format("%08x", fd.getInt(null))).append("\"/>\n");
            }
        }
        Path dir = target.resolve("android-extra");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/attrs.xml"), attrs + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x makes aapt build non-application ids, so the package 0x01 ids in public.xml are used.
        run(List.of("aapt", "package", "-x", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** type -> (name -> "int value" or "int[] {values}") */
    static Map<String, Map<String, String>> readSymbols(Path rtxt) throws IOException {
        // TreeMap sorts the types; LinkedHashMap keeps each type's names in file order.
        Map<String, Map<String, String>> m = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // A line reads "int attr foo 0x7f010000" or "int[] styleable Bar { ... }"; the limit
            // of 4 keeps the whole array as the fourth field, and shorter lines are skipped.
            String[] t = line.trim().split("\\s+", 4);
            if (t.length < 4) continue;
            // A repeated name keeps the later line's value.
            m.computeIfAbsent(t[1], k -> new LinkedHashMap<>()).put(t[2], t[0] + " " + t[3]);
        }
        return m;
    }

    /**
     * With own null every name in all is written; otherwise only own's names, valued from all, and
     * names absent from all are dropped. merge is a hand-written R.java whose nested class bodies
     * are appended.
     */
    static void writeR(Path gen, String pkg, Map<String, Map<String, String>> all,
                       Map<String, Map<String, String>> own, String merge) throws IOException {
        Map<String, String> extraBodies = nestedBodies(merge);
        StringBuilder b = new StringBuilder("/* Generated by tools/Resources.java from aapt's symbols. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        // Types come from all and from the merged text only, in sorted order.
        Set<String> types = new TreeSet<>(all.keySet());
        types.addAll(extraBodies.keySet());
        for (String type : types) {
            Map<String, String> names = own != null ? own.getOrDefault(type, Map.of()) : all.getOrDefault(type, Map.of());
            // A type with no names and no merged body gets no nested class.
            if (names.isEmpty() && !extraBodies.containsKey(type)) continue;
            b.append("  public static final class ").append(type).append(" {\n");
            // A member that the project's R.java writes out keeps the project's value.
            Set<String> kept = new HashSet<>();
            // Names the merged body declares as int or int[] are left out of the generated list,
            // so no member is defined twice.
            Matcher declared = Pattern.compile("\\bint(?:\\[])?\\s+(\\w+)\\s*=").matcher(extraBodies.getOrDefault(type, ""));
            while (declared.find()) kept.add(declared.group(1));
            for (String name : names.keySet()) {
                String v = all.getOrDefault(type, Map.of()).get(name);
                if (v == null || kept.contains(name)) continue;
                // substring(6) drops "int[] " and substring(4) drops "int ", e.g. "int 0x7f010000"
                // gives 0x7f010000.
                if (v.startsWith("int[]")) {
                    b.append("    public static final int[] ").append(name).append(" = ").append(v.substring(6)).append(";\n");
                } else {
                    b.append("    public static final int ").append(name).append(" = ").append(v.substring(4)).append(";\n");
                }
            }
            if (extraBodies.containsKey(type)) b.append(extraBodies.get(type)).append('\n');
            b.append("  }\n");
        }
        b.append("}\n");
        // e.g. package a.b goes to gen/a/b/R.java.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, b);
    }

    /** The bodies of the nested classes of a hand-written R.java, by class name. */
    static Map<String, String> nestedBodies(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        // The search starts after the first brace, the outer class's, so the outer class itself is
        // not taken.
        int top = text.indexOf('{');
        if (top < 0) return m;
        Matcher c = Pattern.compile("class\\s+(\\w+)\\s*\\{").matcher(text);
        int from = top + 1;
        // Each match is walked to its closing brace by counting braces, and the next search starts
        // after it, so deeper classes stay inside their parent's body.
        while (c.find(from)) {
            int start = c.end(), depth = 1, i = start;
            for (; i < text.length() && depth > 0; i++) {
                if (text.charAt(i) == '{') depth++;
                else if (text.charAt(i) == '}') depth--;
            }
            // i stops one past the closing brace, so i - 1 leaves it out; empty bodies are not
            // kept.
            String body = text.substring(start, i - 1).trim();
            if (!body.isEmpty()) m.put(c.group(1), body);
            from = i;
        }
        return m;
    }

    /**
     * The child shares this process's streams; on failure the message shows at most the first four
     * words, e.g. "aapt package -f -m".
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 4))));
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        copyTree(from, to, false);
    }

    static void copyTree(Path from, Path to, boolean onlyMissing) throws IOException {
        if (!Files.exists(from)) return;
        // Files.walk lists a folder before its contents, so each folder is created before its
        // files are copied.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else if (!onlyMissing || !Files.exists(out)) Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their folder, so each folder is empty when it is
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
