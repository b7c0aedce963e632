#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to the class path (classes for
# the app's, test-classes for the test-only ones). Then compiles the app's resources and those of
# the AARs with aapt: an R class for each package into target/generated-sources/r, and a resource
# package that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
gen=$out/generated-sources/r
cfg=$out/test-classes/com/android/tools
mkdir -p "$gen" "$cfg" "$out/classes"
res=(-S src/main/res)
pkgs=de.tickeos.mobile.android
for aar in "$out"/aars/*.aar; do
  d=$out/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  case $(basename "$aar") in
    *.monitor.aar|*.espresso-idling-resource.aar) classes=$out/test-classes ;;
    *) classes=$out/classes ;;
  esac
  [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$gen" -F "$out/resources.ap_"
cat > "$cfg/test_config.properties" <<END
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=de.talnolor.android.avv
END
