#!/bin/bash
# Build step run by Maven (generate-sources): what the Android Gradle plugin would do for this project.
#  - puts the classes of the support-library AARs into target/classes (as an APK carries them),
#  - makes R.java and the resource APK from src/main/res with Debian's aapt,
#  - writes Robolectric's test_config.properties, and unpacks androidx.test:monitor's classes for the tests,
#  - makes the stand-in server's upgrade file: a package carrying its upgrade entry's version (upgrade.apk).
# usage: android-prepare.sh BUILD_DIR
set -euo pipefail
build=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$build/classes" "$build/generated-sources/r" "$build/test-libs" "$build/test-classes/com/android/tools"

unpack() { # aar dest-dir
  local tmp; tmp=$(mktemp -d)
  (cd "$tmp" && jar xf "$1" classes.jar 2>/dev/null || true)
  if [ -f "$tmp/classes.jar" ]; then (cd "$2" && jar xf "$tmp/classes.jar"); fi
  rm -rf "$tmp"
}
for aar in "$build"/aars/*.aar; do [ -e "$aar" ] && unpack "$aar" "$build/classes"; done
rm -rf "$build/test-libs/monitor" && mkdir -p "$build/test-libs/monitor"
for aar in "$build"/test-aars/*.aar; do [ -e "$aar" ] && unpack "$aar" "$build/test-libs/monitor"; done

aapt package -f -m --auto-add-overlay -J "$build/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -I "$framework" \
  -F "$build/cinema.ap_"
# aapt writes Manifest.java for a declared <permission>; the tree keeps its own.
rm -f "$build/generated-sources/r/com/ixrerix/tv/cinema/Manifest.java"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/cinema.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ixrerix.tv.cinema
PROPS

version=$(sed -n 's/.*"apkVersion": *"\([^"]*\)".*/\1/p' "$base/stubs/server/data/cinema.json")
mkdir -p "$build/upgrade"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.ixrerix.tv.cinema"/>' > "$build/upgrade/AndroidManifest.xml"
aapt package -f --version-name "$version" -M "$build/upgrade/AndroidManifest.xml" -I "$framework" -F "$build/upgrade.apk"
