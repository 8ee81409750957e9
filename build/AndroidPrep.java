/*
 * Build step run by Maven (exec-maven-plugin) before the compilers: it does what the Android Gradle
 * plugin would. It unpacks each AAR dependency's classes into target/classes and its resources into
 * target/aar-res, runs Debian's aapt on the app's and the AARs' resources (R classes for the app's
 * packages and target/resources.ap_), writes each AAR package's R from its R.txt with the app's ids,
 * and writes the test_config.properties through which Robolectric finds the manifest and resources.
 *
 * Usage: java build/AndroidPrep.java <project dir> <file listing the AARs, path-separated>
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;
import java.util.zip.*;

public class AndroidPrep {
    static final String APP_PACKAGE = "com.lorrero.genflix";
    static final String EXTRA_PACKAGES = "com.garderio.genflix:com.garderio.shared";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * The support library (com.android.support, the older version's, listed after AndroidX) names its
     * resources as AndroidX does, some attrs in other formats, which aapt refuses. Its values and the
     * files that an earlier AAR has stay out, and its R takes AndroidX's values of those names; its
     * layouts, which name its own classes, go in renamed with this prefix.
     */
    static final String LEGACY = "legacy_";

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]).toAbsolutePath().normalize();
        Path target = project.resolve("target");
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar-res");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        deleteTree(aarRes);
        deleteTree(rDir);
        Files.createDirectories(rDir);

        String list = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8).trim();
        List<String> resDirs = new ArrayList<>();
        Map<String, List<String>> librarySymbols = new TreeMap<>();
        Set<String> legacyPackages = new HashSet<>();
        Set<String> earlierRes = new HashSet<>();
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarRes.resolve(name);
            String pkg = null;
            boolean legacy = aar.contains("/com/android/support/");
            List<String> symbols = new ArrayList<>();
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzipClasses(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        String res = n.replaceFirst("res/([^-/]+)[^/]*/([^.]+).*", "$1/$2");
                        boolean layout = n.startsWith("res/layout");
                        if (!legacy) earlierRes.add(res);
                        else if (n.startsWith("res/values") || !layout && earlierRes.contains(res)) continue;
                        Path f = out.resolve(legacy && layout ? n.replaceFirst("[^/]+$", LEGACY + "$0") : n);
                        Files.createDirectories(f.getParent());
                        byte[] data = readAll(zip.getInputStream(e));
                        if (n.endsWith(".xml")) data = rewrite(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        if (legacy) data = new String(data, StandardCharsets.UTF_8).replace("@layout/", "@layout/" + LEGACY).getBytes(StandardCharsets.UTF_8);
                        Files.write(f, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        java.util.regex.Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(readAll(zip.getInputStream(e)), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        for (String line : new String(readAll(zip.getInputStream(e)), StandardCharsets.UTF_8).split("\n")) {
                            if (!line.trim().isEmpty()) symbols.add(line);
                        }
                    }
                }
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            if (pkg != null && !pkg.equals(APP_PACKAGE) && !symbols.isEmpty()) {
                librarySymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(symbols);
                if (legacy) legacyPackages.add(pkg);
            }
        }

        // --no-crunch: this aapt cannot crunch some of the support library's PNGs.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--no-crunch", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (String d : resDirs) {
            cmd.add("-S");
            cmd.add(d);
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(Arrays.asList("-I", FRAMEWORK, "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", EXTRA_PACKAGES, "--output-text-symbols", target.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appSymbols = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) appSymbols.put(parts[1] + " " + parts[2], line);
        }
        for (Map.Entry<String, List<String>> lib : librarySymbols.entrySet()) {
            writeR(rDir, lib.getKey(), lib.getValue(), appSymbols, legacyPackages.contains(lib.getKey()));
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + APP_PACKAGE));
    }

    /** Three rewrites without which this aapt (Android 10's) refuses the AARs' resources. */
    static String rewrite(String name, String xml) {
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else if (name.startsWith("res/layout")) {
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /**
     * One library package's R: the names its R.txt lists, with the values aapt gave the app (for a
     * legacy package's layouts, those of its renamed copies).
     */
    static void writeR(Path rDir, String pkg, List<String> symbols, Map<String, String> appSymbols, boolean legacy) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (String line : symbols) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 3) continue;
            String app = appSymbols.get(parts[1] + " " + (legacy && parts[1].equals("layout") ? LEGACY : "") + parts[2]);
            if (app == null || !seen.add(parts[1] + " " + parts[2])) continue;
            String[] a = app.split(" ", 4);
            String decl = "    public static " + (a[0].equals("int[]") ? "final int[] " : "final int ") + parts[2] + " = "
                    + a[3].trim() + ";";
            byType.computeIfAbsent(a[1], k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String d : t.getValue()) sb.append("  ").append(d).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.write(f, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            Path f = classes.resolve(e.getName()).normalize();
            if (!f.startsWith(classes) || standIn(classes, e.getName())) continue;
            Files.createDirectories(f.getParent());
            Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Whether a class of a served library is replaced by a stand-in of stubs/libs (its source has the class's name). */
    static boolean standIn(Path classes, String entry) {
        Path source = classes.getParent().resolveSibling("stubs/libs/src/main/java").resolve(entry.replaceFirst("(\\$.*)?\\.class$", ".java"));
        return entry.endsWith(".class") && Files.exists(source);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
