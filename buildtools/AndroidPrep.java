// Build helper, run by Maven (exec-maven-plugin) before the compile: unpacks the AAR dependencies' classes
// into the class folders, rewrites the AAR resources that Debian's aapt (API 29 platform) rejects, runs aapt
// to make R.java and target/resources.ap_ (which Robolectric loads), and gives each library package an R
// whose nested classes extend the app's, so library code finds its resource ids.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * main does the whole preparation in one pass; the static helpers below unzip archives, rewrite
 * resource XML and read and write UTF-8 files.
 */
public class AndroidPrep {
    /**
     * Package of the app's generated R. main makes that R's nested classes extendable and has
     * every library R extend them.
     */
    static final String APP = "com.melbetor.prvn.cngpumpsforme";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory; every other path is resolved under it or under
        // its target folder.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        // Both lists are optional files of AAR paths. An AAR named in both counts as main, because
        // mainAars alone decides where its classes and resources go.
        Set<String> mainAars = readPaths(target.resolve("aars.txt"));
        Set<String> allAars = readPaths(target.resolve("aars-test.txt"));
        allAars.addAll(mainAars);
        Path gen = target.resolve("generated-sources/r");
        // aapt package with -m writes R.java into package folders under -J. --auto-add-overlay
        // lets a later -S folder add resources that an earlier one lacks. The app's res is the
        // first -S and each main AAR's res is appended in the loop, so on a clash aapt's
        // first-match rule keeps the app's value.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // A TreeSet holds each library package once and writes their R files in sorted order.
        Set<String> libPackages = new TreeSet<>();
        for (String aar : allAars) {
            Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir);
            boolean main = mainAars.contains(aar);
            // Classes of main AARs go to the compile output and test-only AARs go to the test
            // output.
            Path classes = target.resolve(main ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    jars.addAll(s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()));
                }
            }
            // Every jar of an AAR unzips into the same class folder, and a later class file
            // replaces an earlier one with the same path.
            for (Path jar : jars) unzip(jar, classes);
            Path res = dir.resolve("res");
            // Only main AARs add resources to aapt; test-only AARs add classes alone.
            if (main && Files.isDirectory(res)) {
                // fixResources edits the unpacked files in place, so it has to finish before aapt
                // is started.
                fixResources(res);
                aapt.add("-S");
                aapt.add(res.toString());
                // The library's package is the first package attribute in its manifest; with no
                // match no R is generated for that library.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libPackages.add(m.group(1));
            }
        }
        Files.createDirectories(gen);
        aapt.addAll(Arrays.asList("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log. A nonzero exit throws before any R.java
        // is edited or written.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R: nested classes made non-final so that each library's R can extend them.
        Path appR = gen.resolve(APP.replace('.', '/')).resolve("R.java");
        // A plain text replace: every nested class loses final, which lets the library R classes
        // below extend them.
        String r = read(appR).replace("public static final class ", "public static class ");
        write(appR, r);
        // One empty subclass per nested type, such as layout or string, so a library's R.string.x
        // resolves to the app's static field through inheritance.
        Matcher types = Pattern.compile("public static class (\\w+)").matcher(r);
        StringBuilder nested = new StringBuilder();
        while (types.find()) {
            nested.append("    public static final class ").append(types.group(1)).append(" extends ")
                    .append(APP).append(".R.").append(types.group(1)).append(" {}\n");
        }
        // If a manifest named the app's own package, this keeps the app's real R from being
        // overwritten.
        libPackages.remove(APP);
        for (String pkg : libPackages) {
            write(gen.resolve(pkg.replace('.', '/')).resolve("R.java"),
                    "package " + pkg + ";\n\npublic final class R {\n" + nested + "}\n");
        }
    }

    /** Rewrites, in the unpacked copy, what aapt 1 with the API 29 platform cannot read. */
    static void fixResources(Path res) throws IOException {
        // Every .xml under res, at any depth, is collected once and walked twice: first to gather
        // macros, then to rewrite.
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Macro names are shared across all files; when a name repeats, the last value read wins.
        Map<String, String> macros = new HashMap<>();
        // The pattern takes trailing whitespace too, so removing a definition leaves no blank
        // line.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            Matcher m = macro.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Set<String> ids = new LinkedHashSet<>();
        Pattern idRef = Pattern.compile("\"@id/([\\w.]+)\"");
        for (Path f : files) {
            String s = read(f);
            // Definitions are deleted and each use is replaced by its value, both inside a quoted
            // attribute and as element text. For example, with m_size defined as 12dp,
            // >@macro/m_size< becomes >12dp<.
            String t = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                    .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            // Rewrites in order: id tags become id items, android: attrs lose their format, and
            // percent dimens become fraction items (dimen w with 50% becomes a fraction item
            // holding 50%). The lStar attr becomes a local float attr, its uses are dropped, and
            // system_ colors become black.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\" (name=\"android:\\w+\")", "<attr $1")
                    .replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                    .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                    .replaceAll("@android:color/system_\\w+", "@android:color/black");
            // Ids used as "@id/x" (without +) are gathered from the rewritten text of all files,
            // in first-seen order and without duplicates.
            Matcher m = idRef.matcher(t);
            while (m.find()) ids.add(m.group(1));
            // Files that are unchanged are left untouched on disk.
            if (!t.equals(s)) write(f, t);
        }
        // Every referenced id is declared in one extra values file; when there are none, that file
        // is not created.
        if (!ids.isEmpty()) {
            StringBuilder v = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) v.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(res.resolve("values"));
            write(res.resolve("values/zz_referenced_ids.xml"), v.append("</resources>\n").toString());
        }
    }

    /**
     * Splits the file on the platform path separator (':' on Unix). A missing file gives an empty
     * set; blank parts are skipped, order is kept and duplicates are dropped.
     */
    static Set<String> readPaths(Path list) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (!Files.exists(list)) return out;
        for (String s : read(list).trim().split(java.io.File.pathSeparator)) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir are skipped, as is all of META-INF.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are made even when the zip has no directory entry for them.
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only the current entry from the ZipInputStream and replaces
                    // an existing file.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    /**
     * Creates the parent folders first and replaces any existing file.
     */
    static void write(Path p, String s) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, s.getBytes(StandardCharsets.UTF_8));
    }
}
