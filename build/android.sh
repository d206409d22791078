#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts the classes of the AAR dependencies on the
# class paths (Maven leaves AARs off them), compiles and links the Android resources with aapt2,
# and writes the R classes (the app's and one a library) into the staged source folder.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
aapt=$target/aapt
staged=$target/staged-src
mkdir -p "$aar/main" "$aar/test" "$aapt/flat" "$target/classes" "$target/test-classes"

# 1. AAR contents, unpacked once per class path.
unpack() { # $1 classpath file, $2 work dir, $3 classes dir
  local cp stamp i=0
  cp=$(cat "$1")
  stamp=$(printf '%s' "$cp" | md5sum | cut -d' ' -f1)
  if [[ -f "$2/stamp" && "$(cat "$2/stamp")" == "$stamp" && -f "$3/.aar-$stamp" ]]; then return; fi
  rm -rf "$2"/[0-9]*
  IFS=: read -ra files <<<"$cp"
  for f in "${files[@]}"; do
    [[ -n "$f" ]] || continue
    i=$((i + 1))
    local d; d=$(printf '%s/%03d' "$2" "$i")
    mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [[ -f "$j" ]] && unzip -q -o "$j" -x 'META-INF/*' -d "$3"
      # Kotlin finds a library's top-level functions (androidx.core.os.bundleOf) through its module file.
      [[ -f "$j" ]] && { unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$3" 2>/dev/null || true; }
    done
    echo "$f" >"$d/source"
  done
  echo "$stamp" >"$2/stamp"
  touch "$3/.aar-$stamp"
}
unpack "$aar/main.classpath" "$aar/main" "$target/classes"
unpack "$aar/test.classpath" "$aar/test" "$target/test-classes"

# 2. Resources: each AAR's res/ once, the app's every time.
android_apk=$aapt/android.apk
if [[ ! -f "$android_apk" ]]; then
  (cd "$target/framework" && zip -q -0 "$android_apk" resources.arsc AndroidManifest.xml)
fi
libstamp=$(cat "$aar/main/stamp")
if [[ ! -f "$aapt/flat/stamp" || "$(cat "$aapt/flat/stamp")" != "$libstamp" ]]; then
  rm -f "$aapt"/flat/*.zip
  for d in "$aar"/main/[0-9]*; do
    [[ -d "$d/res" ]] && [[ -n "$(ls -A "$d/res")" ]] && aapt2 compile --dir "$d/res" -o "$aapt/flat/$(basename "$d").zip"
  done
  echo "$libstamp" >"$aapt/flat/stamp"
fi
rm -f "$aapt/app.zip"
overlays=()
for z in $(ls -r "$aapt"/flat/*.zip 2>/dev/null); do overlays+=(-R "$z"); done
if [[ -d "$base/src/main/res" ]]; then
  aapt2 compile --dir "$base/src/main/res" -o "$aapt/app.zip"
  overlays+=(-R "$aapt/app.zip")
fi
# The app's assets go into the linked APK, where Robolectric's binary resources read them.
if [[ -d "$base/src/main/assets" ]]; then overlays+=(-A "$base/src/main/assets"); fi
rm -rf "$aapt/java"
mkdir -p "$aapt/java"
aapt2 link -I "$android_apk" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" --java "$aapt/java" --output-text-symbols "$aapt/R.txt" -o "$aapt/resources.ap_"

# 3. R classes: the app's as aapt2 wrote it, and one a library with that library's symbols.
cp -r "$aapt/java/." "$staged/"
python3 "$base/build/library_r.py" "$aapt/R.txt" "$staged" "$aar"/main/[0-9]*
