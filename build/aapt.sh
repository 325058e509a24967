#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and links the app's resources with theirs (Debian's aapt):
# writes R for every package, the resource APK and Robolectric's test_config.properties.
set -euo pipefail
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
res=(-S "$B/src/main/res"); pkgs="com.master.eld:com.ut.scaner:vitaliy.gerasymchuk.base"
for a in "$T"/aars/*/; do
  for j in "$a"classes.jar "$a"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x "META-INF/*" -d "$T/classes" || [ $? -eq 11 ]; }; done
  [ -d "$a"res ] && res+=(-S "${a}res")
  p=$(grep -o 'package="[^"]*"' "$a"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${res[@]}" -A "$B/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.apk" \
  --extra-packages "$pkgs"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$B/src/main/assets
android_custom_package=com.ut.eld
P
rm -f "$T"/generated-sources/r/com/ut/eld/Manifest.java   # the first commit has its own
