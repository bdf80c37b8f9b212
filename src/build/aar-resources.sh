#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) before javac: unpacks the AARs that copy-dependencies
# put in target/aar (compile and runtime) and target/aar-test (test only), puts their classes.jar
# on the class path (target/classes, or target/test-classes), and compiles the res/ of target/aar's
# with the library's own src/main/res by aapt into one resource apk, with R for the library's
# package and for every AAR's package.
set -euo pipefail
target=$1
framework=$2
base=$PWD
res=(-S "$base/src/main/res")
pkgs=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    classes=$target/classes
    [[ $aar == */aar-test/* ]] && classes=$target/test-classes
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads ids only in their long form
        { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g'
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
