// Build step run by exec-maven-plugin as `java build-tools/AarPrep.java ...` (single-file source, JDK 11+).
// 1. unpacks classes.jar (+ libs/*.jar) of every AAR into target/classes, so javac/kotlinc/surefire see them;
// 2. copies every AAR's res/ into target/aar-res/NNN-name/, rewriting what Debian's aapt (v1, API 29) can't read;
// 3. runs aapt: R.java for the app package + every library package that has resources, and the resource APK;
// 4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
// Args: aarListFile(path-separated .aar files, dependents first) targetDir manifest appResDir appPackage classesDir
//       assetsDir extraRPackages(colon-separated: the other packages whose sources name an R)
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  /**
   * tooNew compares each res/ folder's -vN qualifier with this value: values-v31 is skipped (31 >
   * 29), while values-v29 and values-v21 are kept.
   */
  static final int MAX_API = 29; // framework-res.apk of Debian's aapt is API 29
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

  public static void main(String[] a) throws Exception {
    Path list = Paths.get(a[0]), target = Paths.get(a[1]).toAbsolutePath(), manifest = Paths.get(a[2]).toAbsolutePath(),
        appRes = Paths.get(a[3]).toAbsolutePath(), classes = Paths.get(a[5]).toAbsolutePath();
    String appPackage = a[4];
    Path assets = Paths.get(a[6]).toAbsolutePath();
    // The list file holds one classpath-style string; only entries ending in .aar are kept, in the
    // given order, which decides each AAR's NNN prefix below.
    List<Path> aars = Arrays.stream(Files.readString(list).trim().split(File.pathSeparator))
        .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
    Path resRoot = target.resolve("aar-res"), gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
    // cheap up-to-date check: same AAR list and no newer app resource/manifest than the APK
    Path stamp = target.resolve("aar-prep.stamp");
    // The stamp holds the AAR paths one per line, so a changed order counts as a change just like
    // an added or removed AAR.
    String key = String.join("\n", aars.stream().map(Path::toString).collect(Collectors.toList()));
    // Everything is skipped only when the stamp matches, the APK exists, classes/androidx shows
    // the jars were unpacked, and nothing under the app res or assets folders, nor the manifest,
    // is newer than the APK; newest gives 0 for a missing folder.
    if (Files.exists(stamp) && Files.readString(stamp).equals(key) && Files.exists(apk) && Files.exists(classes.resolve("androidx"))
        && newest(appRes) < Files.getLastModifiedTime(apk).toMillis() && newest(assets) < Files.getLastModifiedTime(apk).toMillis() && Files.getLastModifiedTime(manifest).toMillis() < Files.getLastModifiedTime(apk).toMillis()) {
      System.out.println("[aar-prep] up to date");
      return;
    }
    // The copied resources and generated R sources are rebuilt from scratch, so files from a
    // removed AAR cannot survive; the classes folder is only added to, and unjar overwrites files
    // in it.
    deleteTree(resRoot); deleteTree(gen);
    Files.createDirectories(resRoot); Files.createDirectories(gen); Files.createDirectories(classes);

    Map<String, String> macros = new HashMap<>();
    List<Path> resDirs = new ArrayList<>();
    LinkedHashSet<String> packages = new LinkedHashSet<>();
    int n = 0;
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      // The name is the zero-padded position plus the file name: a fourth AAR named core.aar lands
      // in aar-res/003-core, so the folders sort in list order.
      Path out = resRoot.resolve(String.format("%03d-%s", n++, name));
      try (ZipFile z = new ZipFile(aar.toFile())) {
        boolean hasRes = false;
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory()) continue;
          if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
            // Every jar inside the AAR is unpacked straight from the zip stream; a later AAR's
            // copy of the same class file replaces an earlier one.
            try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) { unjar(jar, classes); }
          } else if (en.startsWith("res/")) {
            String dir = en.split("/")[1];
            if (tooNew(dir)) continue; // -v30+ qualifiers: aapt v1 lacks those framework attrs/colors
            Path f = out.resolve(en);
            Files.createDirectories(f.getParent());
            try (InputStream in = z.getInputStream(e)) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
            hasRes = true;
          } else if (en.equals("AndroidManifest.xml")) {
            // The manifest is matched as text for its package attribute; that package gets an R
            // class only if the AAR also has a non-empty R.txt.
            String m = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
            if (pm.find() && hasRTxt(z)) packages.add(pm.group(1));
          }
        }
        if (hasRes) resDirs.add(out.resolve("res"));
      }
    }
    // pass 1: collect <macro> definitions (aapt2-only) from all values files
    for (Path rd : resDirs) for (Path f : xmlFiles(rd)) if (f.getParent().getFileName().toString().startsWith("values")) {
      Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    // android: attrs unknown to the API 29 framework (e.g. android:lStar) become local attrs "android_X",
    // which keeps the R.styleable field names (ColorStateListItem_android_lStar) that library code reads
    Set<String> fwAttrs = frameworkAttrs();
    Set<String> newAttrs = new TreeSet<>();
    // pass 2: rewrite
    for (Path rd : resDirs) for (Path f : xmlFiles(rd)) {
      String s = Files.readString(f), o = s;
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      if (values) {
        s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Only a dimen whose value ends in % becomes a typed item, e.g. <dimen
        // name="w">50%</dimen>.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>"); // fraction dimen
        // format= on a redeclared android: attr inside declare-styleable
        s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        Matcher am = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (am.find()) {
          String at = am.group(1);
          // quoteReplacement makes the matched text literal, since appendReplacement would
          // otherwise read $ and backslash in it as group references.
          if (fwAttrs.contains(at)) { am.appendReplacement(sb, Matcher.quoteReplacement(am.group(0))); continue; }
          newAttrs.add(at);
          am.appendReplacement(sb, "<attr name=\"android_" + at + "\"");
        }
        am.appendTail(sb);
        s = sb.toString();
      }
      else s = s.replace("\"@id/", "\"@+id/"); // aapt2 accepts forward @id refs, aapt v1 wants @+id
      // Every @macro/name reference, in any file, is replaced by its resolved value; an undefined
      // name stops the build through resolveMacro.
      if (s.contains("@macro/")) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(resolveMacro(macros, m.group(1))));
        m.appendTail(sb);
        s = sb.toString();
      }
      if (!s.equals(o)) Files.writeString(f, s);
    }
    if (!newAttrs.isEmpty()) { // declare the stand-in attrs once
      // The zzz- prefix sorts after every NNN- folder, and this folder is added to resDirs last.
      Path f = resRoot.resolve("zzz-aar-prep/res/values/attrs.xml");
      Files.createDirectories(f.getParent());
      Files.writeString(f, "<resources>\n" + newAttrs.stream().map(x -> "  <attr name=\"android_" + x
          + "\" format=\"float|reference|dimension|color|integer|boolean|string|fraction\"/>\n").collect(Collectors.joining()) + "</resources>\n");
      resDirs.add(f.getParent().getParent());
    }
    // aapt
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "--min-sdk-version", "21", "--target-sdk-version", "34",
        "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(), "-S", appRes.toString()));
    for (Path rd : resDirs) { cmd.add("-S"); cmd.add(rd.toString()); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); } // Robolectric reads assets from the APK
    // R packages are the ones found in AAR manifests plus the extraRPackages argument, kept in
    // first-seen order without repeats; the app package itself is left out of --extra-packages.
    packages.addAll(Arrays.asList(a[7].split(":")));
    packages.remove(appPackage);
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    System.out.println("[aar-prep] " + aars.size() + " AARs, " + resDirs.size() + " res dirs, " + macros.size() + " macros inlined, stand-in attrs " + newAttrs + ", R for " + (packages.size() + 1) + " packages");
    // The full command is saved before running, so a failure can be rerun by hand; the exception
    // below points to this file.
    Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // stderr is merged into stdout and read to the end before waitFor, so aapt cannot stall on a
    // full output pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String outp = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (!outp.isBlank()) System.out.print(outp);
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "), command in target/aapt-command.txt");
    // aapt's R.java files are ~90% javadoc; strip it (javac time)
    try (Stream<Path> rs = Files.walk(gen)) {
      for (Path r : rs.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList()))
        Files.writeString(r, Pattern.compile("/\\*\\*.*?\\*/", Pattern.DOTALL).matcher(Files.readString(r)).replaceAll(""));
    }
    // Robolectric binary-resources config
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + appPackage + "\n");
    // The stamp is written last, so a run that throws at any earlier step is repeated in full next
    // time.
    Files.writeString(stamp, key);
  }

  static Set<String> frameworkAttrs() throws Exception {
    Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
    Set<String> out = new HashSet<>();
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)")
        .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (m.find()) out.add(m.group(1));
    p.waitFor();
    // Fewer than 1000 names means the dump failed or the APK is absent; an empty set would make
    // every android: attr count as unknown.
    if (out.size() < 1000) throw new IllegalStateException("could not list framework attrs from " + FRAMEWORK);
    return out;
  }

  static boolean tooNew(String dir) {
    // The qualifier must end the folder name: values-v31 gives true, drawable-v21 gives false, and
    // values-night gives false because nothing matches.
    Matcher m = Pattern.compile("-v(\\d+)$").matcher(dir);
    return m.find() && Integer.parseInt(m.group(1)) > MAX_API;
  }

  static String resolveMacro(Map<String, String> macros, String name) {
    String v = macros.get(name);
    // Follows macros that point at other macros, up to 20 steps: with a = "@macro/b" and b =
    // "4dp", the name a yields 4dp.
    for (int i = 0; v != null && v.startsWith("@macro/") && i < 20; i++) v = macros.get(v.substring(7));
    if (v == null) throw new IllegalStateException("undefined macro " + name);
    return v;
  }

  static boolean hasRTxt(ZipFile z) throws IOException {
    ZipEntry r = z.getEntry("R.txt");
    return r != null && r.getSize() != 0;
  }

  static void unjar(ZipInputStream jar, Path classes) throws IOException {
    // Files.copy reads the stream only to the end of the current entry, so each entry's bytes go
    // to their own file.
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.contains("..")) continue;
      Path f = classes.resolve(n);
      Files.createDirectories(f.getParent());
      Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
  }

  static long newest(Path dir) throws IOException {
    if (!Files.exists(dir)) return 0;
    try (Stream<Path> s = Files.walk(dir)) { return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse path order puts every child before its parent, so each folder is already empty when
    // it is deleted.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
