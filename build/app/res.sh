#!/bin/bash
# Merges the AARs' manifests into the app's, links the app's res with every AAR's res (Debian's
# aapt v1 against framework-res.apk), writes the app's R, a small R for each library package
# whose classes extend the app's, and the config through which Robolectric finds it all.
# Args: repo root, folder of unpacked AARs, target dir. MERGER_CP: manifest merger class path.
set -e
root=$(cd "$1" && pwd) aars=$2 out=$3 app=com.lorlelio.servicemandu
gen=$out/generated-sources/r cfg=$out/generated-test-resources/com/android/tools
rm -rf "$gen"; mkdir -p "$gen" "$cfg"
libs=() res=() pkgs=()
for d in "$aars"/*/; do
  libs+=("${d}AndroidManifest.xml")
  [ -d "${d}res" ] && res+=(-S "${d}res")
  [ -s "${d}R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
manifest=$out/AndroidManifest.xml assets=$root/src/main/assets
java -cp "$MERGER_CP" com.android.manifmerger.Merger --main "$root/src/main/AndroidManifest.xml" \
  --libs "$(IFS=:; echo "${libs[*]}")" --placeholder applicationId=$app --remove-tools-declarations --out "$manifest"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$root/src/main/res" "${res[@]}" \
  $([ -d "$assets" ] && echo -A "$assets") -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_"
r=$gen/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
types=$(sed -n 's/^ *public static class \([a-z_]*\) .*/\1/p' "$r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = $app ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $app.R.$t {}"; done; echo "}"; } > "$gen/${p//.//}/R.java"
done
printf '%s\n' "android_merged_manifest=$manifest" "android_merged_assets=$assets" \
  "android_resource_apk=$out/resources.ap_" "android_custom_package=$app" > "$cfg/test_config.properties"
