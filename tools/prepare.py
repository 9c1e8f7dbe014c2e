#!/usr/bin/env python3
"""Readies the Android parts that Maven can't: run by the pom in generate-sources.

1. Unpacks each AAR in target/aar: its classes go into target/classes (on the compile class path),
   its res into target/aar-res, with attributes newer than the framework that aapt reads taken out.
2. Runs Debian's aapt: R for the app and each library package, and target/resources.ap_, which
   Robolectric loads (src/test/resources names it in test_config.properties).
3. Writes a view binding class for each layout, as the Android build would.
4. Links every source under src/main/java into target/src, but for those in excluded-sources.txt.
5. Makes the stand-in store server's TLS key store (target/stub-tls/store.p12), which the tests trust.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "{http://schemas.android.com/apk/res/android}"
APP_PACKAGE = "com.lantaren.app877"


def unpack_aars():
    classes = os.path.join(TARGET, "classes")
    res_root = os.path.join(TARGET, "aar-res")
    stamp = os.path.join(TARGET, "aar-res.stamp")
    names = "\n".join(sorted(os.listdir(os.path.join(TARGET, "aar"))))
    if os.path.isfile(stamp) and os.path.isdir(os.path.join(classes, "androidx")):
        with open(stamp) as f:
            saved = f.read().split("\n--\n")
        if saved[0] == names:
            return saved[1].split(), saved[2].split()
    shutil.rmtree(res_root, ignore_errors=True)
    if os.path.isfile(os.path.join(TARGET, "stripped-styleables")):
        os.remove(os.path.join(TARGET, "stripped-styleables"))
    packages, res_dirs, extracted = [], [], set()
    for name in sorted(os.listdir(os.path.join(TARGET, "aar"))):
        with zipfile.ZipFile(os.path.join(TARGET, "aar", name)) as aar:
            manifest = aar.read("AndroidManifest.xml").decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar_path = os.path.join(TARGET, "aar-jar.tmp")
                    with open(jar_path, "wb") as out:
                        out.write(aar.read(entry))
                    with zipfile.ZipFile(jar_path) as jar:
                        jar.extractall(classes)
                        extracted.update(n for n in jar.namelist() if not n.endswith("/"))
                    os.remove(jar_path)
            res = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
            if res:
                folder = os.path.join(res_root, name[:-4])
                for entry in res:
                    aar.extract(entry, folder)
                res_dirs.append(os.path.join(folder, "res"))
                if package not in packages and package != APP_PACKAGE:
                    packages.append(package)
    sanitize(res_dirs)
    with open(os.path.join(TARGET, "aar-classes.list"), "w") as f:
        f.write("\n".join(sorted(extracted)))
    with open(stamp, "w") as f:
        f.write("\n--\n".join([names, " ".join(packages), " ".join(res_dirs)]))
    return packages, res_dirs


def clean_app_classes():
    """Removes the app's classes from earlier builds, so that nothing stale stands in for a source."""
    classes = os.path.join(TARGET, "classes")
    with open(os.path.join(TARGET, "aar-classes.list")) as f:
        keep = set(f.read().split("\n"))
    for folder, _, files in os.walk(classes):
        for file in files:
            path = os.path.join(folder, file)
            if os.path.relpath(path, classes) not in keep:
                os.remove(path)


def sanitize(res_dirs):
    """Rewrites what only aapt2 reads (<id> and <macro> tags, attributes repeated in a styleable,
    ids used before they are declared) and drops what is newer than the framework aapt reads."""
    for res_dir in res_dirs:
        for name in os.listdir(res_dir):
            newer = re.search(r"-v(\d+)$", name)
            if newer and int(newer.group(1)) > 29:
                shutil.rmtree(os.path.join(res_dir, name))
    paths = [os.path.join(folder, file) for res_dir in res_dirs for folder, _, files in os.walk(res_dir)
             for file in files if file.endswith(".xml")]
    texts = {}
    for path in paths:
        with open(path, encoding="utf-8") as f:
            texts[path] = f.read()
    macros = {}
    for text in texts.values():
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))

    def dedupe(match):
        seen, out = set(), []
        for line in match.group(0).split("\n"):
            name = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return "\n".join(out)

    for path, text in texts.items():
        fixed = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(3):
            fixed = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), fixed)
        if not os.path.basename(os.path.dirname(path)).startswith("values"):
            fixed = fixed.replace('"@id/', '"@+id/')
        else:
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            fixed = re.sub(r'<dimen name="([^"]+)">(\d+)%</dimen>', r'<item name="\1" type="dimen" format="fraction">\2%</item>', fixed)
            fixed = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', fixed)
            fixed = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, fixed, flags=re.S)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def strip_attribute(res_dirs, attribute):
    """Takes out a framework attribute that aapt's framework lacks; styleables that held it are
    noted in target/stripped-styleables, so that their R arrays get it back (restore_styleables)."""
    noted = os.path.join(TARGET, "stripped-styleables")
    held = re.compile(r'<declare-styleable name="(\w+)">(?:(?!</declare-styleable>).)*<attr name="android:%s"\s*/>'
                      % attribute, re.S)
    pattern = re.compile(r'\sandroid:%s="[^"]*"|<item name="android:%s">[^<]*</item>|<attr name="android:%s"\s*/>'
                         % (attribute, attribute, attribute))
    for res_dir in res_dirs:
        for folder, _, files in os.walk(res_dir):
            for file in files:
                if file.endswith(".xml"):
                    path = os.path.join(folder, file)
                    with open(path, encoding="utf-8") as f:
                        text = f.read()
                    stripped = pattern.sub("", text)
                    with open(noted, "a") as f:
                        for styleable in held.findall(text):
                            f.write("%s %s\n" % (styleable, attribute))
                    if stripped != text:
                        with open(path, "w", encoding="utf-8") as f:
                            f.write(stripped)


def run_aapt(packages, res_dirs):
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
               "-I", FRAMEWORK, "-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_"),
               "-S", os.path.join(ROOT, "src/main/res")]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    for res_dir in res_dirs:
        command += ["-S", res_dir]
    command += ["--extra-packages", ":".join(packages)]
    for _ in range(40):
        result = subprocess.run(command, capture_output=True, text=True)
        if result.returncode == 0:
            return
        unknown = set(re.findall(r"No resource identifier found for attribute '(\w+)' in package 'android'",
                                 result.stderr))
        unknown |= set(re.findall(r"unable to find attribute android:(\w+)", result.stderr))
        unknown |= set(re.findall(r"matches the given name: attr 'android:(\w+)'", result.stderr))
        unknown |= set(re.findall(r"style attribute 'android:attr/(\w+)' not found", result.stderr))
        if not unknown:
            sys.exit("aapt failed:\n" + result.stderr[-6000:])
        for attribute in unknown:
            strip_attribute(res_dirs, attribute)
    sys.exit("aapt failed:\n" + result.stderr[-6000:])


def restore_styleables():
    """Puts the framework attributes that aapt could not know back into the R arrays of the
    styleables that hold them (at their place, with every index after it moved on), so that library
    code reading, for example, ColorStateListItem_android_lStar finds it on the newer framework."""
    noted = os.path.join(TARGET, "stripped-styleables")
    if not os.path.isfile(noted):
        return
    with open(noted) as f:
        wanted = {tuple(l.split()) for l in f if l.strip()}
    jar = sorted(glob.glob(os.path.expanduser(
        "~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar")))[-1]
    listing = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$attr"],
                             capture_output=True, text=True).stdout
    ids = dict(re.findall(r"int (\w+) = (\d+);", listing))
    for folder, _, files in os.walk(os.path.join(TARGET, "generated-sources", "r")):
        for file in files:
            if file != "R.java":
                continue
            path = os.path.join(folder, file)
            with open(path) as f:
                text = f.read()
            for styleable, attribute in sorted(wanted):
                if attribute not in ids:
                    continue
                array = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
                if not array or "%s_android_%s " % (styleable, attribute) in text:
                    continue
                values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
                fields = dict((int(i), n) for n, i in re.findall(
                    r"public static final int (%s_\w+) = (\d+);" % styleable, text))
                entries = [(v, fields.get(i)) for i, v in enumerate(values)]
                entries.append((int(ids[attribute]), "%s_android_%s" % (styleable, attribute)))
                entries.sort()
                new_array = "public static final int[] %s = {%s};" % (
                    styleable, ", ".join("0x%08x" % v for v, _ in entries))
                text = text.replace(array.group(0), new_array, 1)
                for index, (_, name) in enumerate(entries):
                    if not name:
                        continue
                    field = re.compile(r"public static final int %s = \d+;" % name)
                    line = "public static final int %s = %d;" % (name, index)
                    text = field.sub(line, text) if field.search(text) else text.replace(
                        new_array, new_array + "\n        " + line, 1)
            with open(path, "w") as f:
                f.write(text)


def camel(name, upper):
    parts = [p for p in re.split(r"[_\-]", name) if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def write_bindings():
    out_dir = os.path.join(TARGET, "generated-sources", "bindings", *APP_PACKAGE.split("."), "databinding")
    shutil.rmtree(os.path.join(TARGET, "generated-sources", "bindings"), ignore_errors=True)
    os.makedirs(out_dir)
    layouts = os.path.join(ROOT, "src/main/res/layout")
    if not os.path.isdir(layouts):
        return
    for file in sorted(os.listdir(layouts)):
        if not file.endswith(".xml"):
            continue
        layout = file[:-4]
        root = ET.parse(os.path.join(layouts, file)).getroot()
        root_type = view_class(root.tag)
        fields = []
        for element in root.iter():
            view_id = element.get(ANDROID + "id", "")
            if not view_id.startswith("@+id/") and not view_id.startswith("@id/"):
                continue
            id_name = view_id.split("/", 1)[1]
            if element.tag == "include":
                included = element.get("layout").split("/", 1)[1]
                fields.append((camel(included, True) + "Binding", camel(id_name, False), id_name, True))
            else:
                fields.append((view_class(element.tag), camel(id_name, False), id_name, False))
        name = camel(layout, True) + "Binding"
        lines = ["package %s.databinding;" % APP_PACKAGE, "",
                 "import android.view.LayoutInflater;", "import android.view.View;",
                 "import android.view.ViewGroup;", "import %s.R;" % APP_PACKAGE, "",
                 "/** Written by tools/prepare.py from res/layout/%s, as the Android build would. */" % file,
                 "public final class %s implements androidx.viewbinding.ViewBinding {" % name,
                 "  private final %s rootView;" % root_type]
        for field_type, field, _, _ in fields:
            lines.append("  public final %s %s;" % (field_type, field))
        params = ", ".join(["%s rootView" % root_type] + ["%s %s" % (t, f) for t, f, _, _ in fields])
        lines.append("  private %s(%s) {" % (name, params))
        lines.append("    this.rootView = rootView;")
        for _, field, _, _ in fields:
            lines.append("    this.%s = %s;" % (field, field))
        lines += ["  }", "",
                  "  @Override public %s getRoot() { return rootView; }" % root_type, "",
                  "  public static %s inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }" % name, "",
                  "  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {" % name,
                  "    View root = inflater.inflate(R.layout.%s, parent, false);" % layout,
                  "    if (attachToParent) parent.addView(root);",
                  "    return bind(root);", "  }", "",
                  "  public static %s bind(View rootView) {" % name]
        args = ["(%s) rootView" % root_type]
        for field_type, field, id_name, include in fields:
            if include:
                lines.append("    %s %s = %s.bind(rootView.findViewById(R.id.%s));" % (field_type, field, field_type, id_name))
            else:
                lines.append("    %s %s = rootView.findViewById(R.id.%s);" % (field_type, field, id_name))
            args.append(field)
        lines += ["    return new %s(%s);" % (name, ", ".join(args)), "  }", "}", ""]
        with open(os.path.join(out_dir, name + ".java"), "w") as f:
            f.write("\n".join(lines))


def link_sources():
    with open(os.path.join(ROOT, "excluded-sources.txt")) as f:
        excluded = {l.strip() for l in f if l.strip() and not l.startswith("#")}
    source_root = os.path.join(ROOT, "src/main/java")
    tree = os.path.join(TARGET, "src")
    shutil.rmtree(tree, ignore_errors=True)
    for folder, _, files in os.walk(source_root):
        for file in files:
            path = os.path.join(folder, file)
            relative = os.path.relpath(path, ROOT)
            if relative in excluded or not file.endswith((".kt", ".java")):
                continue
            link = os.path.join(tree, os.path.relpath(path, source_root))
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(path, link)


def write_test_config():
    shutil.rmtree(os.path.join(TARGET, "test-classes"), ignore_errors=True)
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def make_stub_tls():
    """A self-signed key for every host in stubs/server/hosts, kept until that file changes."""
    store = os.path.join(TARGET, "stub-tls", "store.p12")
    hosts_file = os.path.join(ROOT, "stubs/server/hosts")
    if os.path.isfile(store) and os.path.getmtime(store) >= os.path.getmtime(hosts_file):
        return
    if os.path.isfile(store):
        os.remove(store)
    os.makedirs(os.path.dirname(store), exist_ok=True)
    with open(hosts_file) as f:
        hosts = [l.split()[1] for l in f if l.strip() and not l.startswith("#")]
    subprocess.run(["keytool", "-genkeypair", "-alias", "store", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=Store stand-in", "-ext", "SAN=" + ",".join("dns:" + h for h in hosts),
                    "-storetype", "PKCS12", "-keystore", store, "-storepass", "changeit", "-keypass", "changeit"],
                   check=True, capture_output=True)


if __name__ == "__main__":
    packages, res_dirs = unpack_aars()
    clean_app_classes()
    run_aapt(packages, res_dirs)
    restore_styleables()
    write_bindings()
    link_sources()
    write_test_config()
    make_stub_tls()
