#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts each unpacked AAR's classes.jar on the class path,
# makes R.java for the app and every AAR package with Debian's aapt, and the resource APK that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-res $T/test-classes/com/android/tools
for a in $T/aar-files/*.aar; do
  name=$(basename "$a" .aar)
  if [ ! -d "$T/aars/$name" ] || [ "$a" -nt "$T/aars/$name" ]; then
    rm -rf "$T/aars/$name"; mkdir -p "$T/aars/$name"; unzip -qo "$a" -d "$T/aars/$name"
  fi
done
resdirs=(-S src/main/res)
pkgs=()
for d in $T/aars/*/; do
  name=$(basename "$d")
  if [ -f "$d/classes.jar" ] && [ ! -f "$T/aar-res/$name.unzipped" -o "$d/classes.jar" -nt "$T/aar-res/$name.unzipped" ]; then
    unzip -qo "$d/classes.jar" -d $T/classes
    touch "$T/aar-res/$name.unzipped"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/aar-res/$name"; mkdir -p "$T/aar-res/$name"; cp -r "$d/res" "$T/aar-res/$name/res"
    find "$T/aar-res/$name/res" -name '*.xml' -path '*values*' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$T/aar-res/$name/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.zallevex.sheep_manager
PROPS
