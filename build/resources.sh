#!/usr/bin/env bash
# Compiles src/main/res, the manifest, the assets and every library AAR's res/ into the resource APK
# that Robolectric loads (target/resources.ap_), and writes R for the app and each library package.
# Debian's aapt 1 needs three fixes of library res: <id name="x"/> becomes <item type="id">, folders
# qualified -v30 and above are left out, and lines naming an android: attribute that
# framework-res (API 29) lacks are dropped. The libraries' manifests are merged into
# target/AndroidManifest.xml, which goes into the APK that Robolectric reads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
# Each AAR once: its classes.jar (and libs/*.jar) into the output folder of its scope.
unpack() {
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ -d "$dir" ]; then continue; fi
    # The test scope repeats the main AARs; only the test-only ones go to test-classes.
    if [ "$1" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ]; then continue; fi
    mkdir -p "$dir" "$T/$2"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then (cd "$T/$2" && jar xf "$OLDPWD/$jar"); fi
    done
  done
}
unpack main classes
unpack test test-classes
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r"
python3 build/manifest.py src/main/AndroidManifest.xml "$T/AndroidManifest.xml" \
  $(ls "$T"/aar/main/*/AndroidManifest.xml "$T"/aar/test/*/AndroidManifest.xml 2>/dev/null)
res_args=()
packages=()
for aar in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  aar=${aar%/}
  name=$(basename "$aar")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != tech.brarerix.tekliname ] && packages+=("$pkg")
  fi
  [ -d "$aar/res" ] || continue
  out="$T/aar-res/$name"
  for dir in "$aar"/res/*/; do
    folder=$(basename "$dir")
    if [[ $folder =~ -v([0-9]+)$ ]] && [ "${BASH_REMATCH[1]}" -ge 30 ]; then continue; fi
    mkdir -p "$out/$folder"
    for f in "$dir"*; do
      case "$f" in
        *.xml) sed -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
                   -e '/android:lStar/d' "$f" > "$out/$folder/$(basename "$f")" ;;
        *) cp "$f" "$out/$folder/" ;;
      esac
    done
  done
  if [ -d "$out" ]; then res_args+=(-S "$out"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$T/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
