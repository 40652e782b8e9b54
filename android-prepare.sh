#!/usr/bin/env bash
# Android build step for a Maven-only build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, right after maven-dependency-plugin has copied
# every AAR of the dependency tree (transitive ones too) into target/aar/<scope>/.
#
#  1. explodes each AAR into target/aar-exploded/<groupId.artifactId-version>/
#  2. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (scope test:
#     target/test-classes): Maven puts no AAR on a class path, this way javac and surefire see them
#  3. runs Debian's aapt over src/main/res + every AAR's res/ against the API-29 framework-res.apk:
#     R.java for the app and for each library package -> target/generated-sources/r,
#     compiled resources + assets -> target/android/resources.ap_
#  4. writes com/android/tools/test_config.properties into target/test-classes: that is how
#     Robolectric's (default) binary resources mode finds the app's manifest and resources.
#
# Needs aapt, /usr/share/android-framework-res/framework-res.apk (apt-get install aapt
# android-framework-res) and unzip.
set -euo pipefail

BASEDIR=$(cd "${1:?usage: android-prepare.sh BASEDIR [BUILD_DIR]}" && pwd)
TARGET=${2:-$BASEDIR/target}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

AAR_IN=$TARGET/aar                 # filled by maven-dependency-plugin:copy-dependencies
EXPLODED=$TARGET/aar-exploded
R_OUT=$TARGET/generated-sources/r
APK=$TARGET/android/resources.ap_

die() { echo "android-prepare: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "aapt not found (apt-get install aapt android-framework-res)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"
command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"
[ -f "$MANIFEST" ] || die "$MANIFEST missing"
mkdir -p "$AAR_IN" "$EXPLODED" "$TARGET/classes" "$TARGET/test-classes" "$(dirname "$APK")"

stale=0            # 1: aapt must run again
res_args=()        # -S <library res dir>
asset_args=()      # -A <library assets dir>
packages=()        # library packages that get an R class

shopt -s nullglob
# ---- AARs gone from the pom (version change): take their classes off the class path first
current=" "
for aar in "$AAR_IN"/*/*.aar; do current+="$(basename "$aar" .aar) "; done
[ "$current" != " " ] || die "no AAR in $AAR_IN: run it through Maven (mvn generate-sources), whose copy-dependencies fills it"
for dir in "$EXPLODED"/*/; do
  case "$current" in *" $(basename "$dir") "*) continue ;; esac
  for list in "$dir"*.files "$dir"libs/*.files; do
    d=$(head -1 "$list"); tail -n +2 "$list" | (cd "$d" && xargs -r rm -f)
  done
  rm -rf "$dir"; stale=1
done

for scope_dir in "$AAR_IN"/*/; do
  scope=$(basename "$scope_dir")
  dest=$TARGET/classes
  [ "$scope" = test ] && dest=$TARGET/test-classes
  for aar in "$scope_dir"*.aar; do
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$name
    # ---- 1. explode (again when the AAR is newer than the last explosion)
    if [ ! -f "$dir/.exploded" ] || [ "$aar" -nt "$dir/.exploded" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      # aapt2-only shorthand found in newer AARs: <id name="x"/> -> <item type="id" name="x"/>
      [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      touch "$dir/.exploded"
      stale=1
    fi
    # ---- 2. classes onto the class path; "$jar.files" remembers dest + the files unzipped
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      probe=$(unzip -Z1 "$jar" | grep -m1 '\.class$' || true)
      if [ ! -f "$jar.files" ] || [ "$(head -1 "$jar.files")" != "$dest" ] \
         || { [ -n "$probe" ] && [ ! -f "$dest/$probe" ]; }; then
        unzip -qo "$jar" -d "$dest"
        { echo "$dest"; unzip -Z1 "$jar" | grep '\.class$' || true; } > "$jar.files"
      fi
    done
    # ---- inputs for aapt
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(find "$dir/assets" -type f -print -quit)" ]; then
      asset_args+=(-A "$dir/assets")
    fi
    if [ -s "$dir/R.txt" ] || { [ ! -f "$dir/R.txt" ] && [ -d "$dir/res" ]; }; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

rm -rf "$AAR_IN"   # copy-dependencies refills it next build (keeps the ~/.m2 timestamps)

# ---- 3. aapt: R.java + resources.ap_ (only when an input changed)
inputs=("$MANIFEST" "$APP_RES" "${BASH_SOURCE[0]}")
[ -d "$APP_ASSETS" ] && inputs+=("$APP_ASSETS")
if [ "$stale" = 1 ] || [ ! -f "$APK" ] || [ ! -d "$R_OUT" ] \
   || [ -n "$(find "${inputs[@]}" -newer "$APK" -print -quit)" ]; then
  extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
  [ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS" "${asset_args[@]}")
  rm -rf "$R_OUT"; mkdir -p "$R_OUT"
  # with several -S (and -A) the first one wins: the app's own come first
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" -I "$FRAMEWORK_RES" \
    -S "$APP_RES" "${res_args[@]}" "${asset_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -J "$R_OUT" -F "$APK.tmp"
  mv -f "$APK.tmp" "$APK"
  echo "android-prepare: aapt -> $APK; R classes: $(find "$R_OUT" -name R.java | wc -l)"
fi

# ---- 4. where Robolectric finds the manifest and the compiled resources
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
printf '%s\n' "android_merged_manifest=$MANIFEST" "android_resource_apk=$APK" \
  "android_merged_assets=$APP_ASSETS" "android_custom_package=$app_pkg" > "$cfg/test_config.properties.tmp"
mv -f "$cfg/test_config.properties.tmp" "$cfg/test_config.properties"
