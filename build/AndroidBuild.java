// Build step run by Maven in generate-sources (there is no Android Gradle plugin here):
// unpacks the AARs' classes onto the class paths, links the app's and the AARs' resources with
// Debian's aapt v1, generates the libraries' R classes and writes Robolectric's test config.
// Usage: java build/AndroidBuild.java <basedir> <android-all jar>

import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares everything the compilers and Robolectric need before compilation, with `main` running
 * the steps in a fixed order. It unpacks the AARs, stages and rewrites resources, and builds a
 * framework extension package. It then links all resources with aapt, copies the libraries' R
 * sources and writes the test config. `main` sets the static `base` and `target` first, and every
 * helper resolves its paths against them. The list of resource directories always has the app's
 * staged copy first and the libraries after it. The same list feeds `declareIds`,
 * `frameworkExtension` and the final `aapt` command, so a directory left out of it is neither
 * scanned nor linked. Any failing aapt run ends the build through the exception thrown by `run`.
 */
public class AndroidBuild {
    /**
     * Given to aapt with -I both when the extension package and the app are linked, and dumped by
     * `frameworkExtension` to learn which framework resources already exist.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Assigned once at the start of `main`; every helper reads them, so no helper may run before
     * that.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // Each list file holds one line of AAR paths joined by the path separator. `test` is
        // copied into an `ArrayList` because the list from `Arrays.asList` cannot shrink. Removing
        // the main entries means an AAR on both lists is unpacked only once, into classes.
        List<String> main = classpath("aar-main.txt"), test = new ArrayList<>(classpath("aar-test.txt"));
        test.removeAll(main);
        // `clean` empties and recreates each directory, so classes or resources from an AAR
        // dropped from the lists do not linger from an earlier run.
        Path classes = clean(target.resolve("classes")), testClasses = clean(target.resolve("test-classes"));
        Path work = clean(target.resolve("android"));

        // Classes of each AAR go where javac, kotlinc and surefire look; resources of main AARs are linked.
        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        int n = 0;
        for (String aar : main) {
            // Each main AAR gets its own numbered directory (aar0, aar1, …). `unpackAar` copies
            // resources without replacing files, so two AARs with the same resource path must not
            // share a directory.
            Path res = work.resolve("aar" + n++);
            String pkg = unpackAar(Paths.get(aar), classes, res);
            // Only AARs that ship a res/ folder add a -S directory. `pkg` is non-null only when
            // the AAR also has a non-empty R.txt, so only those packages get an R class.
            if (Files.isDirectory(res.resolve("res"))) libRes.add(res.resolve("res"));
            if (pkg != null) packages.add(pkg);
        }
        // A null resource directory makes `unpackAar` skip resources, so test-only AARs add
        // classes and nothing to the linked resources.
        for (String aar : test) unpackAar(Paths.get(aar), testClasses, null);

        Path appRes = stageAppRes(work.resolve("app/res"));
        List<Path> allRes = new ArrayList<>(List.of(appRes));
        allRes.addAll(libRes);
        // Only the library copies are rewritten; the app's own staged resources are left as they
        // are. This runs before the two scans below, so they read the same text aapt will compile.
        for (Path r : libRes) rewriteForAapt1(r);
        // The id file is written into the app's values, the first -S directory, so every scanned
        // id is declared once in the linked set.
        declareIds(allRes, appRes.resolve("values/aapt_ids.xml"));
        Path extension = frameworkExtension(allRes, work.resolve("ext"), Paths.get(args[1]));

        Path gen = clean(work.resolve("gen"));
        // -m puts R.java under package directories inside -J. --auto-add-overlay lets later -S
        // directories add resources the first one lacks. --non-constant-id writes R fields as
        // non-final values.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        for (Path r : allRes) cmd.addAll(List.of("-S", r.toString()));
        // Two includes: the framework apk, and the extension package that declares framework
        // resources missing from it.
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", extension.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-J", gen.toString()));
        // The manifest's own package gets an R class anyway, so only library packages stay for
        // --extra-packages, joined by ':'.
        packages.remove("com.pelvazo.mdm");
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // A non-zero exit from aapt throws here, so no stale R sources or config get written.
        run(cmd);

        // The app keeps its committed R.java; only the libraries' R classes are compiled.
        Files.delete(gen.resolve("com/pelvazo/mdm/R.java"));
        // Copied into its own source root; `gen` keeps the same files.
        Path rOut = clean(target.resolve("generated-sources/r"));
        copyTree(gen, rOut);

        // Robolectric looks for this properties file on the test class path to find the linked
        // resources, the manifest and the package whose R class it uses.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.pelvazo.mdm\n");
    }

    static List<String> classpath(String file) throws IOException {
        // A blank file gives an empty list, because splitting an empty string would yield one
        // empty path.
        String text = Files.readString(target.resolve(file)).trim();
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    static Path clean(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // A reverse sort puts "a/b" before "a", so every directory is already empty when
                // its turn to be deleted comes.
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        }
        // Returns the recreated, empty directory, which lets callers clean and keep the path in
        // one step.
        return Files.createDirectories(dir);
    }

    /** Returns the AAR's package when it has resources of its own (a non-empty R.txt). */
    static String unpackAar(Path aar, Path classes, Path resDir) throws IOException {
        String pkg = null;
        boolean hasR = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unzipJar(zip.getInputStream(e), classes);
                } else if (resDir != null && name.startsWith("res/") && !e.isDirectory()) {
                    // `Files.copy` without a replace option throws if the file exists, which is
                    // why each AAR needs a fresh resource directory.
                    Path out = resDir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                } else if (name.equals("AndroidManifest.xml")) {
                    // The package is read by regex from the manifest text; with no match, `pkg`
                    // stays null.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
                    if (m.find()) pkg = m.group(1);
                } else if (name.equals("R.txt")) {
                    // An empty R.txt means the AAR declares no resources, so no R class is
                    // generated for its package.
                    hasR = e.getSize() > 0;
                }
            }
        }
        return hasR ? pkg : null;
    }

    static void unzipJar(InputStream jar, Path classes) throws IOException {
        // Reads the nested jar as a stream entry by entry, without writing the jar itself to disk;
        // `Files.copy` reads only the current entry.
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String name = e.getName();
            // Skips module descriptors and the META-INF manifest and signature files. These
            // describe a single jar and would otherwise overwrite each other in the shared
            // directory.
            if (e.isDirectory() || name.endsWith("module-info.class") || name.matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) continue;
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            // `REPLACE_EXISTING` lets jars share a path, and the jar unpacked last wins.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt v1 has no navigation type: each graph becomes an xml resource and an alias keeps its id. */
    static Path stageAppRes(Path res) throws IOException {
        // Works on a copy under target, so moving the graphs never touches src/main/res.
        copyTree(base.resolve("src/main/res"), res);
        Path nav = res.resolve("navigation");
        if (Files.isDirectory(nav)) {
            StringBuilder alias = new StringBuilder("<resources>\n");
            Files.createDirectories(res.resolve("xml"));
            for (Path graph : list(nav)) {
                // Example: navigation/main.xml moves to xml/navigation_main.xml and gets an alias
                // item of type navigation named main that points at @xml/navigation_main.
                String name = graph.getFileName().toString().replace(".xml", "");
                Files.move(graph, res.resolve("xml/navigation_" + name + ".xml"));
                alias.append("  <item type=\"navigation\" name=\"").append(name)
                        .append("\">@xml/navigation_").append(name).append("</item>\n");
            }
            // `Files.delete` needs the directory empty, which holds once every graph has been
            // moved out above.
            Files.delete(nav);
            // `writeString` does not create directories, so this relies on the app's resources
            // having a values folder.
            Files.writeString(res.resolve("values/aapt_navigation.xml"), alias + "</resources>\n");
        }
        return res;
    }

    /** Meaning-preserving rewrites of aapt2-era syntax in the unpacked library resources. */
    static void rewriteForAapt1(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        // The first pass gathers macros from every values folder of the tree, so a reference in
        // any file, a layout included, can be expanded in the second pass.
        List<Path> values = xmlFiles(res).stream().filter(p -> p.getParent().getFileName().toString().startsWith("values"))
                .collect(Collectors.toList());
        // Trailing whitespace is part of the match, so removing a definition also removes its line
        // break.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path p : values) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        for (Path p : xmlFiles(res)) {
            String text = Files.readString(p), old = text;
            // Definitions are stripped from every file, after their values were collected above.
            text = macro.matcher(text).replaceAll("");
            if (text.contains("@macro/")) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
                // `quoteReplacement` keeps '$' and '\' in a macro's value literal.
                text = m.replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            }
            // Example: `<id name="x"/>` becomes `<item type="id" name="x"/>`.
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Only values that end in a percent sign are changed: `<dimen name="w">50%p</dimen>`
            // becomes an item of type dimen with format fraction and value 50%p. A plain number
            // such as 8 does not match.
            text = text.replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            if (text.contains("<declare-styleable")) text = fixStyleables(text);
            // Files are rewritten only when something changed.
            if (!text.equals(old)) Files.writeString(p, text);
        }
    }

    /** Inside declare-styleable: no format on android: attrs, and each attr once. */
    static String fixStyleables(String text) {
        // `(?s)` lets the dot cross newlines, and the lazy `.*?` keeps each match to one styleable
        // block.
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(text);
        return m.replaceAll(r -> {
            // Both attribute orders are handled: format after the name, and format before an
            // android: name.
            String block = r.group().replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            // `seen` is new for each block, so an attr repeated in two different styleables stays
            // in both.
            Set<String> seen = new HashSet<>();
            // An attr is either self-closing or has a body up to its `</attr>`, such as enum or
            // flag values. Leading whitespace is part of the match, so a dropped attr leaves no
            // blank line.
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"(\\s*/>|[^/]*?>.*?</attr>)").matcher(block);
            // The first attr of each name is kept and later ones become empty text.
            // `quoteReplacement` is needed at both levels so '$' in kept text stays literal.
            return Matcher.quoteReplacement(a.replaceAll(x -> seen.add(x.group(1)) ? Matcher.quoteReplacement(x.group()) : ""));
        });
    }

    /** Every id made with @+id anywhere, and every pinned id, declared as a value so forward references resolve. */
    static void declareIds(List<Path> resDirs, Path out) throws IOException {
        // The `TreeSet` sorts the ids and drops duplicates, so an id created in many layouts is
        // declared once.
        Set<String> ids = new TreeSet<>();
        Pattern plusId = Pattern.compile("@\\+id/([\\w.]+)"), pinned = Pattern.compile("<public type=\"id\" name=\"([\\w.]+)\"");
        for (Path r : resDirs) for (Path p : xmlFiles(r)) {
            String text = Files.readString(p);
            for (Pattern pattern : List.of(plusId, pinned)) {
                Matcher m = pattern.matcher(text);
                while (m.find()) ids.add(m.group(1));
            }
        }
        StringBuilder sb = new StringBuilder("<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(out, sb + "</resources>\n");
    }

    /**
     * Debian's framework-res.apk is API 29. Framework resources that the libraries use and it lacks
     * are declared, with the ids of the android-all jar, in a second include package.
     */
    static Path frameworkExtension(List<Path> resDirs, Path dir, Path androidAll) throws Exception {
        Set<String> known = new HashSet<>();
        // Each "spec resource" line of aapt's dump names one resource of the included apk; for
        // example, a line for android:attr/theme adds attr/theme.
        Process dump = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+/\\w+)").matcher(new String(dump.getInputStream().readAllBytes()));
        while (spec.find()) known.add(spec.group(1));
        Set<String> used = new TreeSet<>();
        // Three forms count as a use: @android:type/name; ?android:name or ?android:attr/name; and
        // an XML attribute such as ` android:layout_width=`. The attribute form needs a quote or
        // whitespace before it and '=' or a quote after, and it gives attr/layout_width.
        Pattern ref = Pattern.compile("@android:(\\w+)/(\\w+)|\\?android:(?:attr/)?(\\w+)|[\"\\s]android:(\\w+)[=\"]");
        for (Path r : resDirs) for (Path p : xmlFiles(r)) {
            Matcher m = ref.matcher(Files.readString(p));
            while (m.find()) used.add(m.group(1) != null ? m.group(1) + "/" + m.group(2) : "attr/" + (m.group(3) != null ? m.group(3) : m.group(4)));
        }
        // Only the names that the included apk lacks remain.
        used.removeAll(known);
        StringBuilder values = new StringBuilder("<resources>\n");
        boolean attr = false;
        // The null parent means `android.R` comes only from the given jar and not from this
        // process's class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String res : used) {
                String[] tn = res.split("/");
                Field f;
                // A name the jar's `android.R` does not have is skipped and stays undeclared.
                try { f = loader.loadClass("android.R$" + tn[0]).getField(tn[1]); } catch (ReflectiveOperationException e) { continue; }
                // The public entry pins the id to the jar's value, printed as eight hex digits
                // with leading zeros.
                values.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", tn[0], tn[1], f.getInt(null)));
                attr |= tn[0].equals("attr");
                // Each pinned name also gets a placeholder definition by type. Attrs accept every
                // listed format, so any kind of value given to them compiles.
                values.append(switch (tn[0]) {
                    case "attr" -> "  <attr name=\"" + tn[1] + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n";
                    case "color" -> "  <color name=\"" + tn[1] + "\">#000000</color>\n";
                    case "dimen" -> "  <dimen name=\"" + tn[1] + "\">0dp</dimen>\n";
                    default -> "  <item type=\"" + tn[0] + "\" name=\"" + tn[1] + "\">@null</item>\n";
                });
            }
        }
        // This is also reached when the apk already has every used attr, or when the jar has none
        // of them.
        if (!attr) throw new IllegalStateException("aapt needs attr as the first type of the extension package");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), values + "</resources>\n");
        // The package name android makes these resources resolve as @android: and ?android:
        // references.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("framework-extension.apk");
        // -x builds an extending, non-application package, so the pinned ids from public.xml can
        // lie outside the app's range.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", FRAMEWORK, "-F", apk.toString()));
        return apk;
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Walks every depth and keeps any path ending in .xml, in any folder.
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // Direct children only, not subdirectories.
        try (Stream<Path> s = Files.list(dir)) { return s.collect(Collectors.toList()); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // The walk yields a directory before its contents, so each directory exists before its
        // files are copied; existing files are overwritten.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before `waitFor`, so the child never blocks on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            // The message names only the first two words of the command, for example "failed: aapt
            // package"; the full output went to stderr above.
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
    }
}
