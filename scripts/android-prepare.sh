#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies (classes onto the class path, res/ into aapt),
# makes R and the resource APK with Debian's aapt, points Robolectric at them, and builds the printer library stand-in.
# Arguments: framework-res.apk, java.home.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
main=$(tr ':' ' ' < $T/aar-main.txt)
res=() pkgs=()
for aar in $(tr ':' ' ' < $T/aar-test.txt); do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  case " $main " in *" $aar "*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$out"
  done
  [ "$out" = $T/classes ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" -J $T/generated-sources/r --extra-packages "$extra" -F $T/app-resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app-resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ly.image
PROPS
if [ -f stubs/libfendario/fendario.c ]; then
  gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" stubs/libfendario/fendario.c -o $T/native/libfendario.so
fi
