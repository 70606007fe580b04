#!/usr/bin/env bash
# Unpacks the AAR dependencies listed in $1 (a ':'-separated path list written by
# maven-dependency-plugin), puts their classes into target/classes and compiles the app's
# resources together with theirs into R.java and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r"
res_args=() pkgs=()
IFS=':' read -r -a aars < "$1" || true  # the list ends without a newline
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$out/aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    rm -rf "$dir.tmp" && unzip -q -o "$aar" -d "$dir.tmp"
    if [ -d "$dir.tmp/res" ]; then
      # Debian's aapt predates three constructs that newer AARs use
      find "$dir.tmp/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/\(<attr name="android:[A-Za-z]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" \(name="android:[A-Za-z]*"\)/<attr \1/g' {} +
      find "$dir.tmp/res" -path '*/values*' -prune -o -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    mv "$dir.tmp" "$dir"
  fi
  if [ ! -f "$dir/.classes-done" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$out/classes"; done
    touch "$dir/.classes-done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    # src/main/java holds androidx.cardview's R already
    [ "$pkg" != "androidx.cardview" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=':'; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
