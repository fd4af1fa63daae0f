#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven cannot use an AAR, so this unpacks every AAR that
# maven-dependency-plugin copied to target/aar: its classes go to target/classes, its res and
# assets to one run of Debian's aapt, which makes R (app and each library package) and
# target/resources.ap_, and Robolectric's config pointing at them.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
if [ ! -f "$T/aar-x/.done" ]; then
  rm -rf "$T/aar-x"
  for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
    if [ -d "$d/res" ]; then
      # aapt v1 rejects <id> tags in values and a format on android: attrs
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<id name="\([^"]*\)"[^>]*></id>|<item type="id" name="\1"/>|g' \
        -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
        -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' {} +
    fi
  done
  touch "$T/aar-x/.done"
fi

res=(-S src/main/res)
pkgs=()
for d in "$T"/aar-x/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

# every id any layout names, declared once, so that @id/x used before @+id/x resolves
rm -rf "$T/res-ids" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/res-ids/values" "$T/assets" "$T/generated-sources/r"
{
  echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$T"/aar-x/*/res 2>/dev/null | sed 's|.*/||' | sort -u \
    | sed 's|.*|  <item type="id" name="&"/>|'
  echo '</resources>'
} > "$T/res-ids/values/ids.xml"
res+=(-S "$T/res-ids")

for d in "$T"/aar-x/*/assets; do [ -d "$d" ] && cp -r "$d/." "$T/assets/"; done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.ps.image.make$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ps.image.make
PROPS
