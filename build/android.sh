#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# expands the AARs that maven-dependency-plugin copied, makes R.java and the resource
# package with Debian's aapt, and writes the config Robolectric reads.
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
T=$PWD/target
X=$T/aar
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

if [ ! -f "$X/.done" ]; then
  rm -rf "$X"; mkdir -p "$X"
  for scope in main test; do
    dest=$X/classes-$scope; mkdir -p "$dest"
    for aar in "$T"/aars/$scope/*.aar; do
      [ -f "$aar" ] || continue
      d=$X/$scope/$(basename "$aar" .aar)
      mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$dest" && unzip -q -o "$j")
      done
    done
    rm -rf "$dest/module-info.class" "$dest/META-INF/versions"
  done
  python3 build/fix_values.py "$X"/main/*/res
  touch "$X/.done"
fi
cp -r "$X/classes-main/." "$T/classes/"
cp -r "$X/classes-test/." "$T/test-classes/"

# library packages that have resources, then the other packages the code imports an R from
pkgs=()
res=()
for d in "$X"/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs+=(lucky.draw.app lottery.widget.core sdk.game.core lib.game.sdk gamesdk.core.base com.qq.e app.slike.effect cmgame.sdk.core)
extra=$(IFS=:; echo "${pkgs[*]}")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra"

# native libraries that the code loads and no registry serves: stand-ins in stubs/jni, one lib<name>.so each
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
for c in stubs/jni/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$c" -o "$T/native/lib$(basename "$c" .c).so"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.ixtatia.hx
PROPS
