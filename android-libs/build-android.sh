#!/usr/bin/env bash
# Unpacks the androidx jars and AARs copied to target/androidx: their code goes into target/classes;
# their res/ and the app's manifest go to Debian's aapt, which writes every package's R class
# (compiled into target/classes too) and the resource apk that Robolectric loads (target/app.ap_).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes
res=() pkgs=()
for f in androidx/*; do
  case "$f" in *.jar) unzip -qo "$f" -d classes; continue ;; esac
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # Debian's aapt (API 29) reads neither the <id name=".."/> shorthand nor API 31's android:lStar.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
done
aapt package -f -m --auto-add-overlay -J r -M ../../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F app.ap_
# androidx.core still reads ColorStateListItem_android_lStar; it stands on the lStar attribute.
sed -i -E 's/^(\s*public static final int ColorStateListItem)_lStar\s*=\s*([0-9]+);/&\n\1_android_lStar=\2;/' \
  r/androidx/core/R.java
javac -nowarn -d classes $(find r -name R.java)
