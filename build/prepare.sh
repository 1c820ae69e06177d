#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and makes R with aapt (see README).
set -euo pipefail
base=$1; target=$2
cd "$target"
mkdir -p classes test-classes generated-sources/r aar-x
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  rm -rf "aar-x/$name"; unzip -qo "$1" -d "aar-x/$name"
  for j in "aar-x/$name/classes.jar" "aar-x/$name"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" || true
  done
}
for a in aar/*.aar; do unpack "$a" classes; done
for a in aar-test/*.aar; do [ -f "$a" ] && unpack "$a" test-classes; done
res=(); pkgs=(cn.lordevia.offprint)
for a in aar/*.aar; do
  d="aar-x/$(basename "$a" .aar)"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
