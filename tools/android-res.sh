#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin:list
# wrote every .aar dependency (scope + file in the local repository) to target/aars.txt.
# It does what the Android Gradle plugin does for a unit-test build:
#   1. each AAR's classes.jar (+ libs/*.jar) is unpacked into target/classes, or, for AARs
#      only tests use (Robolectric's androidx.test:monitor...), into target/test-classes;
#      so javac, surefire and Robolectric see them;
#   2. ONE aapt run over src/main/res plus every AAR's res/ writes R.java for the app and for
#      every library package (same ids everywhere) and the compiled resource apk
#      target/resources.ap_ (resources.arsc + binary XML + assets);
#   3. target/test-classes/com/android/tools/test_config.properties tells Robolectric where
#      the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: needs Debian's aapt, android-framework-res and unzip: run tools/setup.sh" >&2
  exit 1
fi

MANIFEST=$PWD/src/main/AndroidManifest.xml
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
unzip_to() { unzip -qqo "$1" -d "$2" || [ $? -eq 1 ]; }  # 1 = warnings only (bugly's classes.jar is empty)

# Library classes are unpacked afresh every build (javac recompiles anyway, as R.java is new),
# so nothing stale survives a dependency change.
rm -rf "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r" "$T/assets"

res=(-S "$PWD/src/main/res")  # the first -S wins, later ones are overlays: app, then AARs in Maven's order
pkgs=()
n=0
while read -r line; do              # line: group:artifact:aar[:classifier]:version:scope:/path/x.aar
  file=${line##*:}
  rest=${line%:*}
  scope=${rest##*:}
  n=$((n + 1))
  dir=$T/aar/$n-$(basename "$file" .aar)
  mkdir -p "$dir"
  unzip_to "$file" "$dir"
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip_to "$jar" "$out"; fi
  done
  [ "$scope" = test ] && continue
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -rn "$dir/assets/." "$T/assets/"; fi
  if [ -s "$dir/R.txt" ] || [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    pkgs+=("$(package_of "$dir/AndroidManifest.xml")")
  fi
done < <(sed -nE 's/^ +([^ ]+:aar:[^ ]+).*/\1/p' "$T/aars.txt")
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/assets/"; fi

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res[@]}" -A "$T/assets" \
  -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"

PKG=$(package_of "$MANIFEST")

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
