#!/usr/bin/env bash
# Links the app's resources with those of the AARs (unpacked by ../deps) using Debian's aapt:
# R.java for the app and for each library whose code reads its own R, the resource apk, and
# the test_config.properties through which Robolectric finds them.
set -euo pipefail
here=$(pwd)
main=$(cd ../src/main && pwd)
aars=$(cd ../deps/target/aars && pwd)
gen=target/generated-sources/r
mkdir -p "$gen" target/test-classes/com/android/tools
args=()
pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$here/target/resources.ap_
android_custom_package=com.nortetia.atvchannel
PROPS
