#!/bin/bash
# Unpacks the AAR libraries and runs aapt: R classes and resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/test-libs $T/generated-sources/r
PKGS=com.ad.config
RES=()
for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar-x/$n
    unzip -q -o "$a" -d "$d"
    out=$T/classes
    case "$n" in androidx.test*) out=$T/test-libs ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sportleewaawbhm3.fastcleaner
P
