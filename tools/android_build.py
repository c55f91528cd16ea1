#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): what the Android Gradle plugin would do for this project.

- Stages src/main/java into <build dir>/staged-sources, less the files listed in the pom's excluded.sources.
- Unpacks the AARs that Maven copied to <build dir>/aar and merges their classes (classes.jar, libs/*.jar) into <build dir>/classes,
  where the Kotlin and Java compilers and the tests find them.
- Packs src/main/res with the res/ of every AAR into <build dir>/resources.ap_ with Debian's aapt, and writes the
  R classes of the libraries (the app's own R classes are committed and stay as they are).
- Writes Robolectric's test config, naming the manifest, the resource APK and the package.
Usage: android_build.py <project dir> <build dir> [comma-separated excluded sources]
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2])
excluded = {e.strip() for e in (sys.argv[3] if len(sys.argv) > 3 else "").split(",") if e.strip()}
src = os.path.join(base, "src/main/java")
staged = os.path.join(target, "staged-sources")
classes = os.path.join(target, "classes")
aars = []
for name in sorted(os.listdir(os.path.join(target, "aar"))):
    aar = os.path.join(target, "aar-unpacked", name[:-4])
    if not os.path.isdir(aar):
        with zipfile.ZipFile(os.path.join(target, "aar", name)) as z:
            z.extractall(aar, [n for n in z.namelist() if n.startswith(("classes.jar", "libs/", "res/", "AndroidManifest.xml"))])
    aars.append(aar)
manifest = os.path.join(base, "src/main/AndroidManifest.xml")

shutil.rmtree(staged, ignore_errors=True)
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel not in excluded:
            os.makedirs(os.path.join(staged, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(root, name), os.path.join(staged, rel))

stamp = os.path.join(classes, ".aar-classes")
if not os.path.exists(stamp):
    for aar in aars:
        jars = [os.path.join(aar, "classes.jar")]
        libs = os.path.join(aar, "libs")
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else []
        for jar in filter(os.path.exists, jars):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/MANIFEST")])
    open(stamp, "w").close()

# aapt v1 reads neither aapt2's <id name="x"/> shorthand nor API 31's android:lStar: stage mended copies.
staged_res, packages, res_dirs = os.path.join(target, "aar-res"), [], []
shutil.rmtree(staged_res, ignore_errors=True)
for aar in aars:
    res = os.path.join(aar, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    package = re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml")).read()).group(1)
    copy = os.path.join(staged_res, os.path.basename(aar))
    shutil.copytree(res, copy)
    for root, _, files in os.walk(copy):
        for name in files:
            if root.endswith(("/values", "/layout")) or "/values-" in root:
                path = os.path.join(root, name)
                text = open(path, encoding="utf-8").read()
                mended = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                mended = mended.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                if mended != text:
                    open(path, "w", encoding="utf-8").write(mended)
    packages.append(package)
    res_dirs.append(copy)

gen = os.path.join(target, "generated-sources/aapt")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
            "-F", os.path.join(target, "resources.ap_"), "--extra-packages", ":".join(sorted(set(packages)))]
subprocess.run(command, check=True)
os.remove(os.path.join(gen, "app/my/cimovie/R.java"))

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as out:
    out.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={os.path.join(target, 'resources.ap_')}\n"
              f"android_custom_package=app.my.cimovie\n")
