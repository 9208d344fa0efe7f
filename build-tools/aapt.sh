#!/usr/bin/env bash
# aapt.sh MANIFEST APP_RES AAR_DIR WORK_DIR GEN_DIR RES_APK TEST_CLASSES_DIR [ASSETS_DIR]
# Links the app's and every AAR's resources with Debian's aapt against framework-res (API 29), writes R.java for the
# app package and for every AAR whose R.txt is not empty, and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
manifest=$(realpath "$1"); appres=$(realpath "$2"); aars=$3; work=$4; gen=$5; apk=$6; testcls=$7; assets=${8:-}
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "aapt.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" "$(dirname "$apk")"
res=(-S "$appres"); pkgs=()
for aar in "$aars"/*.aar; do
  d="$work/$(basename "$aar" .aar)"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -d "$d/res" ]; then
    # aapt2 shorthand '<id name="x"/>' (lifecycle, savedstate) is unknown to aapt v1
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$manifest" -I "$fw" "${res[@]}" \
     -J "$gen" -F "$(realpath -m "$apk")" ${extra:+--extra-packages "$extra"} ${assets:+-A "$assets"}
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
mkdir -p "$testcls/com/android/tools"
cat > "$testcls/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$(realpath -m "$apk")
android_custom_package=$pkg
PROPS
echo "aapt.sh: R for $pkg + ${#pkgs[@]} AAR packages, $(( ${#res[@]} / 2 )) res dirs -> $apk"
