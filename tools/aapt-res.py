#!/usr/bin/env python3
"""Build step: compiles src/main/res (and the AARs' res) with Debian's aapt into the apk Robolectric loads.

usage: aapt-res.py BASEDIR BUILDDIR PACKAGE ANDROID_ALL_JAR
- a stub framework apk adds the public API 35 names that framework-res.apk (API 29) lacks;
- AAR res are rewritten to what aapt1 reads;
- public.xml pins every resource that the committed R.java files name to the id they give;
- one R.java is written per AAR package from its R.txt, with the final ids;
- test_config.properties tells Robolectric where the apk is.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, build, package, android_all = sys.argv[1:5]
FW = "/usr/share/android-framework-res/framework-res.apk"
AAPT2 = "/usr/lib/android-sdk/build-tools/debian/aapt2"
T = lambda *p: os.path.join(build, *p)
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'


def run(cmd, **kw):
    p = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if p.returncode != 0:
        err = "\n".join(l for l in p.stderr.splitlines() if "entry count" not in l and "ResourceType" not in l)
        sys.stderr.write(" ".join(cmd[:3]) + "\n" + err[-6000:] + "\n")
        sys.exit(p.returncode)
    return p.stdout


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(text)


# ---- 1. stub framework package: public names of API 35 that framework-res lacks ----
def framework_stub():
    out = T("fw-stub", "stub.apk")
    if os.path.exists(out):
        return out
    have = set()
    for line in run(["aapt", "dump", "resources", FW]).splitlines():
        m = re.search(r"resource 0x[0-9a-f]+ android:(\w+)/(\S+):", line)
        if m:
            have.add((m.group(1), m.group(2)))
    classes = T("fw-stub", "classes")
    os.makedirs(classes, exist_ok=True)
    kinds = ["attr", "color", "dimen", "string", "integer", "bool", "drawable", "id"]
    with zipfile.ZipFile(android_all) as z:
        for k in kinds:
            z.extract("android/R$%s.class" % k, classes)
    dump = run(["javap", "-constants", "-cp", classes] + ["android.R$" + k for k in kinds])
    values, public = [], []
    kind = None
    for line in dump.splitlines():
        m = re.search(r"class android\.R\$(\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"public static final int (\w+) = (-?\d+);", line)
        if m and kind and (kind, m.group(1)) not in have:
            name, rid = m.group(1), int(m.group(2)) & 0xFFFFFFFF
            public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
            values.append({
                "attr": '<attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>',
                "color": '<color name="%s">#ff808080</color>', "dimen": '<dimen name="%s">0dp</dimen>',
                "string": '<string name="%s">x</string>', "integer": '<integer name="%s">0</integer>',
                "bool": '<bool name="%s">false</bool>', "drawable": '<drawable name="%s">#00000000</drawable>',
                "id": '<item type="id" name="%s"/>'}[kind] % name)
    res = T("fw-stub", "res", "values")
    write(os.path.join(res, "values.xml"), "<resources>\n" + "\n".join(values) + "\n</resources>\n")
    write(os.path.join(res, "public.xml"), "<resources>\n" + "\n".join(public) + "\n</resources>\n")
    write(T("fw-stub", "AndroidManifest.xml"), '<manifest %s package="android"/>\n' % ANDROID_NS)
    run(["aapt", "package", "-f", "-x", "-M", T("fw-stub", "AndroidManifest.xml"), "-S", T("fw-stub", "res"), "-F", out])
    return out


# ---- 2. AAR res: aapt2 2.19 has no <macro>, so each macro is written out where it is used ----
def compat_res(src, dst):
    macros = {}
    for f in glob.glob(os.path.join(src, "values*", "*.xml")):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2)
    shutil.copytree(src, dst)
    if not macros:
        return
    for f in glob.glob(os.path.join(dst, "*", "*.xml")):
        s = open(f, encoding="utf-8").read()
        s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        with open(f, "w", encoding="utf-8") as out:
            out.write(s)


def aar_dirs():
    out = []
    for kind in ("main", "test"):
        for d in sorted(glob.glob(T("aar", kind, "*"))):
            if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
                out.append(d)
    return out


# ---- 3. public.xml from the committed R.java files ----
def committed_r():
    pins = {}
    for rj in glob.glob(os.path.join(base, "src/main/java/**/R.java"), recursive=True):
        kind = None
        for line in open(rj, encoding="utf-8"):
            m = re.search(r"class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind not in (None, "R", "styleable"):
                pins[(kind, m.group(1))] = int(m.group(2), 0)
    return pins


def aapt_package(res_dirs, r_dir, symbols, apk):
    flats = []
    for d in res_dirs:
        flat = T("aapt", "flat", os.path.basename(d.rstrip("/")) + "-" + str(len(flats)) + ".zip")
        os.makedirs(os.path.dirname(flat), exist_ok=True)
        run([AAPT2, "compile", "--dir", d, "-o", flat])
        flats.append(flat)
    cmd = [AAPT2, "link", "--auto-add-overlay", "--non-final-ids", "--no-version-vectors",
           "--manifest", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", FW, "-I", framework_stub()]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    os.makedirs(symbols, exist_ok=True)
    # later overlays win: the libraries first, the app's own res (first in res_dirs) last
    cmd.append(flats[-1])
    for flat in reversed(flats[:-1]):
        cmd += ["-R", flat]
    cmd += ["--java", r_dir, "--output-text-symbols", os.path.join(symbols, "R.txt"), "-o", apk]
    run(cmd)


def read_symbols(path):
    out = {}
    for line in open(os.path.join(path, "R.txt")):
        p = line.split(" ", 3)
        if len(p) == 4:
            out[(p[1], p[2])] = (p[0], p[3].strip())
    return out


def main():
    framework_stub()
    aar_res = T("aar-res")
    shutil.rmtree(aar_res, ignore_errors=True)
    dirs = []
    for d in aar_dirs():
        dst = os.path.join(aar_res, os.path.basename(d))
        compat_res(os.path.join(d, "res"), dst)
        dirs.append(dst)
    app_res = os.path.join(base, "src/main/res")
    pub_res = T("public-res")
    shutil.rmtree(pub_res, ignore_errors=True)
    write(os.path.join(pub_res, "values", "public.xml"), "<resources/>\n")
    res_dirs = [app_res, pub_res] + dirs[::-1]
    os.makedirs(T("aapt"), exist_ok=True)
    # first pass: which of the pinned names exist
    aapt_package(res_dirs, T("aapt", "r1"), T("aapt", "symbols1"), T("aapt", "pass1.ap_"))
    exist = read_symbols(T("aapt", "symbols1"))
    pins = committed_r()
    xml_names = {}
    for f in glob.glob(os.path.join(app_res, "values*", "*.xml")) + glob.glob(os.path.join(aar_res, "*", "values*", "*.xml")):
        for m in re.finditer(r'<(style|declare-styleable)\s+name="([^"]+)"', open(f, encoding="utf-8").read()):
            xml_names.setdefault(m.group(2).replace(".", "_"), m.group(2))
    lines, ids = [], []
    for (kind, name), rid in sorted(pins.items(), key=lambda x: x[1]):
        if (kind, name) not in exist:
            continue
        real = xml_names.get(name, name) if kind == "style" else name
        lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, real, rid))
        if kind == "id":
            ids.append('<item type="id" name="%s"/>' % name)
    write(os.path.join(pub_res, "values", "public.xml"), "<resources>\n" + "\n".join(lines + ids) + "\n</resources>\n")
    aapt_package(res_dirs, T("aapt", "r"), T("aapt", "symbols"), T("resources.ap_"))
    final = read_symbols(T("aapt", "symbols"))
    for (kind, name), rid in pins.items():
        if (kind, name) in final and int(final[(kind, name)][1], 0) != rid:
            sys.stderr.write("pin not kept: %s/%s\n" % (kind, name))
            sys.exit(1)
    # ---- 4. R classes of the AAR packages ----
    gen = T("generated-sources", "aapt-r")
    shutil.rmtree(gen, ignore_errors=True)
    own = {os.path.dirname(os.path.relpath(p, os.path.join(base, "src/main/java"))).replace("/", ".")
           for p in glob.glob(os.path.join(base, "src/main/java/**/R.java"), recursive=True)}
    done = set()
    # a library module of the project that has no committed R.java gets one with the whole table
    modules = {"com.branerix.infortooltip": final}
    for d in aar_dirs():
        rtxt = os.path.join(d, "R.txt")
        man = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', man).group(1)
        if pkg in own or pkg in done or not os.path.exists(rtxt):
            continue
        done.add(pkg)
        modules[pkg] = {}
        for line in open(rtxt):
            p = line.split(" ", 3)
            if len(p) == 4 and (p[1], p[2]) in final:
                modules[pkg][(p[1], p[2])] = final[(p[1], p[2])]
    for pkg, symbols in modules.items():
        body = {}
        for (kind, name), (typ, value) in sorted(symbols.items()):
            if typ == "int[]":
                body.setdefault(kind, []).append("public static int[] %s = new int[] %s;" % (name, value))
            else:
                body.setdefault(kind, []).append("public static int %s = %s;" % (name, value))
        src = "package %s;\n\npublic final class R {\n" % pkg
        for kind in sorted(body):
            src += "  public static final class %s {\n    %s\n  }\n" % (kind, "\n    ".join(body[kind]))
        write(os.path.join(gen, pkg.replace(".", "/"), "R.java"), src + "}\n")
    write(T("test-classes", "com", "android", "tools", "test_config.properties"),
          "android_resource_apk=%s\nandroid_merged_manifest=%s\n" % (T("resources.ap_"), os.path.join(base, "src/main/AndroidManifest.xml")))


main()
