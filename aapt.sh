#!/bin/bash
# Unpacks the AARs Maven copied to target/aar, makes R and the resource apk Robolectric reads.
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target; mkdir -p $T/classes $T/gen $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=com.pn.sdk
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/classes   # AAR classes reach compile and test class path
  if [ -d "$d/res" ]; then   # aapt v1 knows <item type="id">, not aapt2's <id>
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; res+=(-S "$d/res"); fi
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen --extra-packages "$pkgs" -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fendetia.survival\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
rm -f $T/aar/*.aar
