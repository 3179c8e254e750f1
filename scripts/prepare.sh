#!/usr/bin/env bash
# Build step that Maven runs in its initialize phase:
#  1. puts each AAR's classes (classes.jar and libs/*.jar) into target/classes, on the class path;
#  2. runs Debian's aapt over src/main/res and the AARs' res: R for the manifest's package and for
#     every package whose R the code names, and the resource apk that Robolectric loads;
#  3. stages every source under src/main/java that not-built.txt does not name, for the compilers.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AAR classes
mkdir -p $T/classes $T/aar
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    # aapt 1 knows neither the <id> shorthand nor a format given to an android: attribute
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    # nor an @id/ that the same file defines further down
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
  fi
done

# 2. Resources
OWN_R_PACKAGES="$(grep -v '^#' scripts/r-packages.txt | tr '\n' ':')"
RES=(-S src/main/res)
AAR_PACKAGES=""
for d in $T/aar/*; do
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    AAR_PACKAGES+="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
  fi
done
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/aapt
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/aapt/resources.ap_
# One R holds every id; each other package's R names the same classes by extending it, which
# keeps the sources small (aapt's --extra-packages would copy the whole R a package).
MAIN_R=$T/generated-sources/r/com/ctrip/jr/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$MAIN_R"
KINDS=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$MAIN_R")
for p in $(echo "${OWN_R_PACKAGES}${AAR_PACKAGES}" | tr ':' ' '); do
  dir=$T/generated-sources/r/${p//.//}
  mkdir -p "$dir"
  {
    echo "package $p;"
    echo "public final class R {"
    for k in $KINDS; do echo "    public static final class $k extends com.ctrip.jr.R.$k {}"; done
    echo "}"
  } > "$dir/R.java"
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/aapt/resources.ap_
PROPS

# 3. Sources: a line of not-built.txt names a file, or a folder when it ends in '/'
rm -rf $T/staged-src
mkdir -p $T/staged-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | awk 'NR == FNR { sub(/[ \t]*#.*/, ""); if ($0 != "") out[$0] = 1; next }
         { if ($0 in out) next
           n = split($0, part, "/"); p = ""
           for (i = 1; i < n; i++) { p = p part[i] "/"; if (p in out) next }
           print }' not-built.txt - > $T/staged-files.txt
tar -C src/main/java -cf - -T $T/staged-files.txt | tar -C $T/staged-src -xf -
echo "staged $(wc -l < $T/staged-files.txt) source files"
