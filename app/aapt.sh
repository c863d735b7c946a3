#!/bin/bash
# generate-sources: runs Debian's aapt (10.0.0, API 29 framework-res.apk) over src/main/res and every AAR's res/
# (copied by maven-dependency-plugin to target/aars), writing R.java for the app package, for the old package
# furniture.expo and butterknife that the code names, and for each library package; and the resource apk that
# Robolectric loads (test_config.properties).
set -euo pipefail
BASE="$1"
T="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/r"
OUT="$T/aapt"
rm -rf "$GEN" "$OUT" "$T/aar-res"
mkdir -p "$GEN" "$OUT"
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=(furniture.expo butterknife com.facebook)
while IFS= read -r aar; do
  d="$T/aar-res/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
  [ -d "$d/res" ] || continue
  # aapt2-only syntax that aapt 1 rejects: <id name=".."/> shorthand, format= on android: attrs,
  # and forward references to ids declared later in a layout (@id/ -> @+id/)
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done < <(find "$T/aars" -name '*.aar' | sort)
# assets: src/main/assets, the fonts the code loads (Debian's fonts-roboto-unhinted and fonts-open-sans) and the
# asset databases, built from their SQL in src/main/assets-sql
A="$T/assets"
rm -rf "$A"; mkdir -p "$A/fonts"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$A/"
for f in Regular Bold Light Medium Thin MediumItalic ThinItalic; do
  cp "/usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-$f.ttf" "$A/fonts/"
done
cp /usr/share/fonts/truetype/open-sans/OpenSans-Regular.ttf "$A/fonts/open_sans.ttf"
for f in "$BASE"/src/main/assets-sql/*.sql; do
  [ -f "$f" ] || continue
  python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1]).read()); db.commit()' \
    "$f" "$A/$(basename "$f" .sql)"
done
ASSETS=(-A "$A")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_" \
  --extra-packages "$EXTRA"
