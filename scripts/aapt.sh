#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources (see pom.xml).
# 1. unzips the AARs (and the PullToRefresh apklib) that maven-dependency-plugin copied to
#    <build>/aar-files/{main,test} into <build>/aar/{main,test}/<name>/ (the pom then unzips
#    their classes.jar into target/classes and target/test-classes); the apklib's sources go
#    to <build>/apklib/src, a source root of the pom;
# 2. runs Debian's aapt: R.java for the app package and for every library package
#    (final int ids, usable in switch), plus the resource apk (resources.ap_) that
#    Robolectric's binary resource mode loads;
# 3. writes com/android/tools/test_config.properties into the test class dir.
# usage: aapt.sh <build-dir> <AndroidManifest.xml> <res-dir> <assets-dir> <test-classes-dir>
set -euo pipefail
build=$1 manifest=$2 res=$3 assets=$4 testout=$5
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt.sh: needs Debian's aapt and android-framework-res:" \
       "apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

extract() {  # extract <zip> <dir>
  if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ]; then
    (cd "$2" && "$JAVA_HOME/bin/jar" xf "$1")
  else
    unzip -q -o "$1" -d "$2"
  fi
}

rm -rf "$build/apklib"
for kind in main test; do
  rm -rf "$build/aar/$kind"
  for f in "$build/aar-files/$kind"/*.aar "$build/aar-files/$kind"/*.apklib; do
    [ -f "$f" ] || continue
    d=$build/aar/$kind/$(basename "${f%.*}")
    mkdir -p "$d"
    extract "$f" "$d"
    if [ -d "$d/src" ]; then mkdir -p "$build/apklib" && cp -r "$d/src" "$build/apklib/"; fi
  done
done

manifest_package() {
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'
}

gen=$build/generated-sources/r
apk=$build/resources.ap_
rm -rf "$gen" "$apk"
mkdir -p "$gen"

# the app's res/ first: with several -S the leftmost wins, so the app overrides its libraries
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$manifest" -I "$framework" -J "$gen" -F "$apk" -S "$res")
[ -d "$assets" ] && args+=(-A "$assets")

pkgs=""
for d in "$build"/aar/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  p=$(manifest_package "$d/AndroidManifest.xml")
  case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
done
# an R class in each library package (library classes ship without R); no --non-constant-id
[ -n "$pkgs" ] && args+=(--extra-packages "$pkgs")

aapt "${args[@]}"

# Robolectric (binary resources) looks for this on the test class path
mkdir -p "$testout/com/android/tools"
cat > "$testout/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$(cd "$(dirname "$manifest")" && pwd)/$(basename "$manifest")
android_resource_apk=$(cd "$build" && pwd)/resources.ap_
android_custom_package=$(manifest_package "$manifest")
EOT
