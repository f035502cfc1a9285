#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here (run in generate-sources).

Unpacks the AARs that copy-dependencies left in target/aar, puts their classes on the class
paths (main AARs into target/classes, test-only AARs into target/test-classes), compiles the
resources with Debian's aapt into R.java and target/resources.ap_, gives every library package
that uses R a small R class on top of the app's ids, and writes Robolectric's test_config."""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AAR_MAIN = os.path.join(TARGET, "aar", "main")
AAR_ALL = os.path.join(TARGET, "aar", "all")
UNPACKED = os.path.join(TARGET, "aar", "x")
RES_FIXED = os.path.join(TARGET, "aar", "res")
GEN = os.path.join(TARGET, "generated-sources", "r")
CLASSES = os.path.join(TARGET, "classes")
TEST_CLASSES = os.path.join(TARGET, "test-classes")
APK = os.path.join(TARGET, "resources.ap_")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.tortavik.app"
# Packages of the stand-ins in stubs/ whose code reads their own R.
STUB_PACKAGES = ["com.just.agentweb", "com.ferfalk.simplesearchview"]

LOCALE_DIR = re.compile(r"^[a-z]+-(b\+|[a-z]{2,3}(-r[A-Z]{2})?(-|$))")
API_DIR = re.compile(r"-v(\d+)$")


def unpack(aar, into):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.startswith("META-INF/MANIFEST"):
                        z.extract(entry, into)
    return out


def fix_res(src, dst):
    """aapt v1 (API 29) does not read some newer resource syntax; rewrite it to forms it reads."""
    macros, fractions = {}, set()
    for folder in os.listdir(src):
        if LOCALE_DIR.match(folder):
            continue
        m = API_DIR.search(folder)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            text = open(path, encoding="utf-8").read() if f.endswith(".xml") else None
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            if text is None:
                shutil.copy(path, os.path.join(dst, folder, f))
                continue
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr ([^>]*)>', lambda m: "<attr %s>" % re.sub(r'\s*format="[^"]*"', "", m.group(1))
                          if 'name="android:' in m.group(1) else m.group(0), text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            for name in re.findall(r'<dimen name="([^"]+)">-?[\d.]+%</dimen>', text):
                fractions.add(name)
            text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                          r'<item name="\1" type="fraction">\2</item>', text)
            if not folder.startswith("values"):
                text = text.replace('"@id/', '"@+id/')
            open(os.path.join(dst, folder, f), "w", encoding="utf-8").write(text)
    if macros or fractions:
        for folder, _, files in os.walk(dst):
            for f in files:
                if f.endswith(".xml"):
                    path = os.path.join(folder, f)
                    text = open(path, encoding="utf-8").read()
                    new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
                    new = re.sub(r"@dimen/([\w.]+)", lambda m: ("@fraction/" if m.group(1) in fractions
                                                               else "@dimen/") + m.group(1), new)
                    if new != text:
                        open(path, "w", encoding="utf-8").write(new)


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def main():
    for d in (CLASSES, TEST_CLASSES, GEN):
        os.makedirs(d, exist_ok=True)
    main_aars = sorted(os.listdir(AAR_MAIN)) if os.path.isdir(AAR_MAIN) else []
    res_dirs, lib_packages = [], {}
    for aar in sorted(os.listdir(AAR_ALL)):
        is_main = aar in main_aars
        out = unpack(os.path.join(AAR_ALL, aar), CLASSES if is_main else TEST_CLASSES)
        if not is_main:
            continue
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fixed = os.path.join(RES_FIXED, aar[:-4])
            if not os.path.isdir(fixed):
                fix_res(res, fixed)
            res_dirs.append(fixed)
        r_txt = os.path.join(out, "R.txt")
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            types = sorted({line.split()[1] for line in open(r_txt) if line.strip()})
            lib_packages[package_of(os.path.join(out, "AndroidManifest.xml"))] = types

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--non-constant-id", "-M", MANIFEST, "-I", FRAMEWORK, "-J", GEN, "-F", APK,
           "-S", os.path.join(ROOT, "src", "main", "res"), "-S", os.path.join(ROOT, "stubs", "res")]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for res in res_dirs:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)

    r_java = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    text = open(r_java, encoding="utf-8").read()
    open(r_java, "w", encoding="utf-8").write(text.replace("public static final class", "public static class"))
    app_types = re.findall(r"public static class (\w+)", text.replace("public static final class", "public static class"))
    for pkg in STUB_PACKAGES:
        lib_packages[pkg] = app_types
    sources = [r_java]
    for pkg, types in lib_packages.items():
        if not pkg or pkg == APP_PACKAGE:
            continue
        path = os.path.join(GEN, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = "".join("  public static final class %s extends %s.R.%s {}\n" % (t, APP_PACKAGE, t)
                       for t in types if t in app_types)
        open(path, "w").write("package %s;\npublic final class R {\n%s}\n" % (pkg, body))
        sources.append(path)
    subprocess.run(["javac", "-nowarn", "-d", CLASSES] + sources, check=True)

    config = os.path.join(TEST_CLASSES, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                            % (MANIFEST, APK, APP_PACKAGE))


if __name__ == "__main__":
    sys.exit(main())
