#!/usr/bin/env python3
"""The Android build's steps that Maven lacks, run by pom.xml in generate-sources (from the repo root):
1. unpack each AAR of target/aar-files into target/aar/NAME, its jars into target/classes, its res rewritten for aapt v1;
2. aapt (v1): R.java for the app and every library package, and target/resources.ap_;
3. the data-binding classes <Name>Binding / <Name>BindingImpl for each layout whose root has android:tag="layout/<name>_0";
4. Robolectric's test_config.properties (binary resources)."""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

T = os.path.abspath("target")
ANDROID = "{http://schemas.android.com/apk/res/android}"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = f"{T}/aar/{name}"
    if os.path.exists(out + "/.done") and os.path.getmtime(out + "/.done") >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    zipfile.ZipFile(aar).extractall(out)
    for jar in glob.glob(out + "/classes.jar") + glob.glob(out + "/libs/*.jar"):
        with zipfile.ZipFile(jar) as z:
            z.extractall(f"{T}/classes", [n for n in z.namelist() if not n.startswith("META-INF/")])
            for n in z.namelist():  # Kotlin finds top-level functions through these; renamed as names repeat
                if n.startswith("META-INF/") and n.endswith(".kotlin_module"):
                    os.makedirs(f"{T}/classes/META-INF", exist_ok=True)
                    open(f"{T}/classes/META-INF/{name}-{os.path.basename(n)}", "wb").write(z.read(n))
    for f in glob.glob(out + "/res/values*/*.xml"):  # aapt v1 knows neither <id name=> nor a format on android: attrs
        s = open(f, encoding="utf-8").read()
        s = re.sub(r"<id\s+name=", '<item type="id" name=', s)
        s = re.sub(r'<attr\s[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), s)
        open(f, "w", encoding="utf-8").write(s)
    for f in glob.glob(out + "/res/layout*/*.xml"):
        s = open(f, encoding="utf-8").read()
        open(f, "w", encoding="utf-8").write(s.replace('"@id/', '"@+id/'))
    open(out + "/.done", "w").close()
    return out


def aapt(libs):
    res, pkgs = [], []
    os.makedirs(f"{T}/assets", exist_ok=True)
    for lib in libs:
        if os.path.isdir(lib + "/res"):
            res += ["-S", lib + "/res"]
        rtxt = lib + "/R.txt"
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            pkgs.append((ET.parse(lib + "/AndroidManifest.xml").getroot().get("package"), rtxt))
        if os.path.isdir(lib + "/assets"):
            shutil.copytree(lib + "/assets", f"{T}/assets", dirs_exist_ok=True)
    shutil.rmtree(f"{T}/generated-sources/r", ignore_errors=True)
    os.makedirs(f"{T}/generated-sources/r")
    own = ["-S", "src/main/res"] if os.path.isdir("src/main/res") else []
    r = subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                    "-M", "src/main/AndroidManifest.xml", *own, *res, "-A", f"{T}/assets", "-I", FRAMEWORK,
                    "-J", f"{T}/generated-sources/r", "-F", f"{T}/resources.ap_"], capture_output=True, text=True)
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    # Each library package gets an R with the names of its R.txt and the app R's values, as the Android build does.
    app = open(f"{T}/generated-sources/r/com/eldatro/app/R.java").read()
    app = re.sub(r"/\*.*?\*/", "", app, flags=re.S)
    decl, cls = {}, None
    for m in re.finditer(r"public static final class (\w+)|public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);", app):
        if m.group(1):
            cls = m.group(1)
        else:
            decl[(cls, m.group(3))] = f"public static {m.group(2)} {m.group(3)} = {' '.join(m.group(4).split())};"
    for pkg, rtxt in pkgs:
        if pkg == "com.eldatro.app":
            continue
        types = {}
        for line in open(rtxt):
            f = line.split()
            if len(f) >= 3 and (f[1], f[2]) in decl:
                types.setdefault(f[1], []).append(decl[(f[1], f[2])])
        body = "".join(f"  public static final class {t} {{\n" + "".join(f"    {d}\n" for d in ds) + "  }\n"
                       for t, ds in types.items())
        out = f"{T}/generated-sources/r/{pkg.replace('.', '/')}"
        os.makedirs(out, exist_ok=True)
        open(out + "/R.java", "w").write(f"package {pkg};\n\npublic final class R {{\n{body}}}\n")


def camel(s, first):
    parts = s.split("_")
    return (parts[0].capitalize() if first else parts[0]) + "".join(p[:1].upper() + p[1:] for p in parts[1:])


def view_class(tag, el):
    if tag == "view":
        tag = el.get("class")
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"):
        return "android.view." + tag
    return ("android.webkit." if tag == "WebView" else "android.widget.") + tag


def binding(layout):
    name = os.path.basename(layout)[:-4]
    root = ET.parse(layout).getroot()
    if root.get(ANDROID + "tag") != f"layout/{name}_0":
        return
    fields = {}
    for el in root.iter():
        vid = el.get(ANDROID + "id") or ""
        if el.tag in ("include", "fragment", "merge") or "/" not in vid:
            continue
        fields.setdefault(vid.split("/")[1], view_class(el.tag, el))
    cls, pkg = camel(name, True) + "Binding", "com.eldatro.app.databinding"
    decl = "".join(f"  public final {t} {camel(i, False)};\n" for i, t in fields.items())
    params = "".join(f", {t} {camel(i, False)}" for i, t in fields.items())
    sets = "".join(f"    this.{camel(i, False)} = {camel(i, False)};\n" for i in fields)
    finds = "".join(f", ({t}) root.findViewById(com.eldatro.app.R.id.{i})" for i, t in fields.items())
    out = f"{T}/generated-sources/binding/com/eldatro/app/databinding/"
    os.makedirs(out, exist_ok=True)
    open(out + cls + ".java", "w").write(f"""package {pkg};

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;

public abstract class {cls} extends androidx.databinding.ViewDataBinding {{
{decl}
  protected {cls}(Object bindingComponent, View root, int localFieldCount{params}) {{
    super(bindingComponent, root, localFieldCount);
{sets}  }}

  public static {cls} inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {{
    return DataBindingUtil.inflate(inflater, com.eldatro.app.R.layout.{name}, root, attachToRoot);
  }}

  public static {cls} inflate(LayoutInflater inflater) {{
    return inflate(inflater, null, false);
  }}

  public static {cls} bind(View view) {{
    return DataBindingUtil.bind(view);
  }}
}}
""")
    open(out + cls + "Impl.java", "w").write(f"""package {pkg};

import android.view.View;

public class {cls}Impl extends {cls} {{
  public {cls}Impl(androidx.databinding.DataBindingComponent bindingComponent, View root) {{
    super(bindingComponent, root, 0{finds});
    setRootTag(root);
  }}

  @Override public boolean setVariable(int variableId, Object variable) {{ return false; }}
  @Override public void invalidateAll() {{ }}
  @Override public boolean hasPendingBindings() {{ return false; }}
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {{ return false; }}
  @Override protected void executeBindings() {{ }}
}}
""")


def test_config():
    os.makedirs(f"{T}/test-classes/com/android/tools", exist_ok=True)
    here = os.path.abspath(".")
    open(f"{T}/test-classes/com/android/tools/test_config.properties", "w").write(
        f"android_merged_manifest={here}/src/main/AndroidManifest.xml\n"
        f"android_merged_resources={here}/src/main/res\n"
        f"android_merged_assets={T}/assets\n"
        f"android_resource_apk={T}/resources.ap_\n"
        "android_custom_package=com.eldatro.app\n")


if __name__ == "__main__":
    libs = [unpack(a) for a in sorted(glob.glob(f"{T}/aar-files/*.aar"))]
    aapt(libs)
    shutil.rmtree(f"{T}/generated-sources/binding", ignore_errors=True)
    for layout in sorted(glob.glob("src/main/res/layout/*.xml")):
        binding(layout)
    test_config()
