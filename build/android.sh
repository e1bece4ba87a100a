#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (Maven puts none on a class
# path) and runs Debian's aapt, which writes R for the app and for each library that reads its own R.
# Use: build/android.sh TARGET_DIR   (run by exec-maven-plugin at generate-sources)
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" && mkdir -p "$unpacked" "$target/classes" "$target/test-aar-classes"

res_args=() packages=()
unpack() { # scope, folder the classes go to
    find "$target/aar/$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
        dir=$unpacked/$1/$(echo "${aar#"$target/aar/$1/"}" | tr / _)
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
}
unpack main "$target/classes"
unpack test "$target/test-aar-classes"

for dir in "$unpacked"/main/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$base/stubs/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
