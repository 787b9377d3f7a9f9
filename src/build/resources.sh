#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes.jar goes into
# target/classes, its res/ is compiled by aapt with the app's own, which writes R for the app and
# for each library package that has resources, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/../.."
aar=target/aar; out=target/aar-unpacked; mkdir -p "$out" target/classes target/generated-sources/r
res=(); pkgs=()
for f in "$aar"/*.aar; do
    d="$out/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$f")
    [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "$OLDPWD/$d/classes.jar")
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
