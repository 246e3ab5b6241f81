#!/usr/bin/env bash
# Runs at generate-sources: copies the sources that build (all but build/not-built.txt), unpacks the AARs,
# links the resources with Debian's aapt into R classes and a resources apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/build-src $T/generated-sources/r && mkdir -p $T/build-src $T/generated-sources/r $T/classes $T/test-classes $T/aar
python3 build/prepare.py copy-sources
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case "$aar" in $T/test-aars/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  fi
done
python3 build/prepare.py fix-aar-res
res_args=(-S src/main/res)
for d in $T/aar/*/res; do
  case "$d" in $T/aar/monitor-*) continue ;; esac
  [ -n "$(ls -A "$d" 2>/dev/null)" ] && res_args+=(-S "$d")
done
asset_args=(); [ -d src/main/assets ] && asset_args=(-A src/main/assets)
mkdir -p $T/r-txt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages com.facebook:unnamed \
  --output-text-symbols $T/r-txt
python3 build/prepare.py library-r
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.caltevik.android
PROPS
