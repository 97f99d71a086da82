import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build helper run by exec-maven-plugin in generate-sources (JDK 11+ single-file launch:
 * "java tools/AarPrep.java ...", nothing to compile first).
 *
 * 1. Extracts every AAR listed by dependency:build-classpath (Maven's resolution order, direct and
 *    transitive) into <work>/<aar-file-name>/.
 * 2. Unzips each main AAR's classes.jar and libs/*.jar into target/classes (javac and Surefire see
 *    them there) and each test AAR's into a folder of its own that Surefire adds with
 *    additionalClasspathElements (Maven puts no AAR on a class path). Not target/test-classes:
 *    Surefire loads every class there whose name looks like a test (androidx.test has such names).
 * 3. Runs Debian's aapt once: R.java for the app package plus --extra-packages for the package of
 *    every AAR that has resources (a non-empty res/ or R.txt; AAR code reads its own R class), and
 *    the binary resource apk (resources.ap_) Robolectric loads.
 *    App res comes first (left-most -S wins in aapt), then the AARs in Maven's order. --extra adds
 *    packages whose R is made from the app's own resources (the SDK stand-ins'); --assets is the
 *    app's assets folder, packed into the resource apk.
 * Outputs are only rewritten when their content changes, so a warm build does not recompile R.
 */
public class AarPrep {
    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < a.length; i += 2) o.put(a[i], a[i + 1]);
        Path work = Paths.get(need(o, "--work"));
        Path classes = Paths.get(need(o, "--classes"));
        Path testClasses = Paths.get(need(o, "--test-classes"));
        Path rOut = Paths.get(need(o, "--r-out"));
        Path apk = Paths.get(need(o, "--apk"));
        Files.createDirectories(work);

        List<String> resArgs = new ArrayList<>();
        LinkedHashSet<String> extraPackages = new LinkedHashSet<>();
        Set<String> usedNames = new HashSet<>();
        for (Path aar : readList(Paths.get(need(o, "--aar-list")))) {
            Path dir = extract(aar, work, usedNames);
            unzipJars(dir, classes);
            Path res = dir.resolve("res");
            if (hasFiles(res)) resArgs.add(res.toString());
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && (hasFiles(res) || nonEmpty(dir.resolve("R.txt")))) extraPackages.add(pkg);
        }
        if (o.containsKey("--test-aar-list")) {
            for (Path aar : readList(Paths.get(o.get("--test-aar-list")))) {
                unzipJars(extract(aar, work, usedNames), testClasses);
            }
        }

        if (!Files.isRegularFile(Paths.get(need(o, "--framework-res")))) {
            throw new IllegalStateException(need(o, "--framework-res") + " is missing: run "
                    + "'apt-get install -y aapt android-framework-res' once");
        }
        Path tmpR = work.resolve("r-tmp");
        deleteTree(tmpR);
        Files.createDirectories(tmpR);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(Arrays.asList(
                o.getOrDefault("--aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors",
                "-M", need(o, "--manifest"),
                "-I", need(o, "--framework-res"),
                "-S", need(o, "--res")));
        for (String r : resArgs) { cmd.add("-S"); cmd.add(r); }
        if (o.containsKey("--assets") && Files.isDirectory(Paths.get(o.get("--assets")))) { cmd.add("-A"); cmd.add(o.get("--assets")); }
        cmd.addAll(Arrays.asList("-J", tmpR.toString(), "--custom-package", need(o, "--package")));
        if (o.containsKey("--extra")) extraPackages.addAll(Arrays.asList(o.get("--extra").split(":")));
        extraPackages.remove(need(o, "--package"));
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        cmd.addAll(Arrays.asList("-F", apk.toString()));
        System.out.println("[aar-prep] " + String.join(" ", cmd));
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + cmd.get(0)
                    + ": run 'apt-get install -y aapt android-framework-res' once", e);
        }
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
        // The app ships its own Manifest class (src/main/java), naming the permissions its code uses.
        Files.deleteIfExists(tmpR.resolve(need(o, "--package").replace('.', '/')).resolve("Manifest.java"));
        int changed = syncTree(tmpR, rOut);
        System.out.println("[aar-prep] R.java for " + (extraPackages.size() + 1) + " packages, "
                + changed + " file(s) changed; resource apk " + apk);
    }

    static String need(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k);
        return v;
    }

    /** dependency:build-classpath output: one line, entries separated by the path separator. */
    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return out;
        for (String e : s.split(File.pathSeparator)) if (!e.trim().isEmpty()) out.add(Paths.get(e.trim()));
        return out;
    }

    /**
     * Extracts an AAR once; a stamp file holding size and mtime says whether it is current.
     * Folder name = file name, plus a hash of the path when two AARs share a file name
     * (android.arch.core:runtime and android.arch.lifecycle:runtime are both runtime-1.1.1.aar).
     */
    static Path extract(Path aar, Path work, Set<String> usedNames) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        if (!usedNames.add(name)) {
            name = name + "-" + Integer.toHexString(aar.toAbsolutePath().toString().hashCode());
            usedNames.add(name);
        }
        Path dir = work.resolve(name);
        Path stamp = work.resolve(name + ".stamp");
        String sig = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis();
        if (Files.isDirectory(dir) && Files.exists(stamp)
                && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(sig)) return dir;
        deleteTree(dir);
        unzip(aar, dir, null);
        Files.write(stamp, sig.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    static void unzipJars(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path j : ds) jars.add(j);
            }
        }
        for (Path j : jars) unzip(j, dest, "META-INF/");
    }

    static void unzip(Path zip, Path dest, String skipPrefix) throws IOException {
        Files.createDirectories(dest);
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                Path t = root.resolve(e.getName()).normalize();
                if (!t.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                byte[] data = in.readAllBytes();
                if (Files.exists(t) && Files.size(t) == data.length && Arrays.equals(Files.readAllBytes(t), data)) continue;
                Files.write(t, data);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static boolean nonEmpty(Path f) throws IOException {
        return Files.isRegularFile(f) && Files.size(f) > 0;
    }

    static String manifestPackage(Path manifest) throws Exception {
        if (!Files.exists(manifest)) return null;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        String pkg = f.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
        return pkg.isEmpty() ? null : pkg;
    }

    /** Copies changed files from src to dst and deletes files that are gone; returns files written. */
    static int syncTree(Path src, Path dst) throws IOException {
        Files.createDirectories(dst);
        Set<Path> seen = new HashSet<>();
        int[] n = {0};
        Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes at) throws IOException {
                Path rel = src.relativize(f);
                Path t = dst.resolve(rel);
                seen.add(rel);
                byte[] data = Files.readAllBytes(f);
                if (!Files.exists(t) || !Arrays.equals(Files.readAllBytes(t), data)) {
                    Files.createDirectories(t.getParent());
                    Files.write(t, data);
                    n[0]++;
                }
                return FileVisitResult.CONTINUE;
            }
        });
        try (java.util.stream.Stream<Path> s = Files.walk(dst)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                if (!seen.contains(dst.relativize(f))) { Files.delete(f); n[0]++; }
            }
        }
        return n[0];
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            List<Path> all = new ArrayList<>();
            s.forEach(all::add);
            Collections.reverse(all);
            for (Path x : all) Files.delete(x);
        }
    }
}
