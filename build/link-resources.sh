#!/bin/bash
# Unpacks the support-library AARs and the apklibs that Maven copied, puts their classes on the class
# path and links every resource folder with Debian's aapt into R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/apklib"
res=(-S src/main/res)
pkgs=(com.tordalia.oxygen2 com.tordalia.ushare com.tordalia.roadlens com.ixmerio.xfinder4company)
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
unpack() { # $1 archive, $2 folder, $3 class output
    rm -rf "$2" && mkdir -p "$2" && unzip -q -o "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$3"
    done
    true
}
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-x/$(basename "$aar" .aar)"
    unpack "$aar" "$dir" "$T/classes"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
    fi
done
for aar in "$T"/aar-test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$T/aar-x/test-$(basename "$aar" .aar)" "$T/test-classes"
done
for lib in "$T"/aar/*.apklib; do
    case "$lib" in
        *pulltorefresh*) dir="$T/apklib/pulltorefresh" ;;
        *viewpagerindicator*) dir="$T/apklib/viewpagerindicator" ;;
        *) continue ;;
    esac
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$lib" -d "$dir"
    # android-all 35 has a protected LinearLayout.hasDividerBeforeChildAt: widen the private twin to match.
    find "$dir/src" -name IcsLinearLayout.java -exec sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(manifest_package "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"
# The tree keeps its own com.ixmerio.xfinder4company.Manifest; aapt's copies of it would clash.
find "$T/generated-sources/r" -name Manifest.java -delete
