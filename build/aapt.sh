#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that copy-dependencies left under
# target/aars (main/ into target/classes, test/ into target/test-classes), then runs aapt over
# the app's resources and the libraries' ones, which makes R for the app and for each library.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
packages=()
for kind in main test; do
  out=$target/classes
  [ "$kind" = test ] && out=$target/test-classes
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
