#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class paths) and runs
# aapt on the app's and the AARs' resources, making R sources and target/resources.ap_.
set -euo pipefail
t=$(pwd)/target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar/unpacked"
extra_res=() packages=()
for aar in "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  # Main AARs go to target/classes; those only the tests need go to target/test-classes.
  out="$t/test-classes"
  [ -e "$t/aar/main/$name.aar" ] && out="$t/classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && (cd "$out" && jar xf "$jar")
  done
  if [ -e "$t/aar/main/$name.aar" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    extra_res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -f "$t/resources.ap_"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${extra_res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
[ -e "$t/resources.ap_" ]
