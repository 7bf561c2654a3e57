#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. copies src/main/java less excluded-sources.txt into target/src-main, the folder that is compiled;
#  2. unpacks the AARs on the class path (their classes into target/classes, test-only ones into
#     target/test-classes) and keeps a copy of their resources, rewritten where aapt v1 can't read them;
#  3. runs Debian's aapt to make the R classes and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r

# 1. sources
rm -rf $T/src-main
mkdir -p $T/src-main
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e 's|^src/main/java/||' excluded-sources.txt | grep -v '^$' | sort -u > $T/excluded.txt || true
comm -23 $T/all-sources.txt $T/excluded.txt > $T/included.txt
tar -C src/main/java -cf - -T $T/included.txt | tar -C $T/src-main -xf -

# 2. AARs
unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir=$T/aar/$name
  # unpacked again when jetify.py changed since (an older unpack kept the support-library names)
  if [ ! -f "$dir/.done" ] || [ build/jetify.py -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && python3 build/jetify.py "$dir/classes.jar"
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$2" > /dev/null 2>&1 || true
  done
  echo "$dir"
}
tr ':' '\n' < $T/aars-main.txt | grep -v '^$' > $T/aars-main.lst || true
tr ':' '\n' < $T/aars-test.txt | grep -v '^$' | grep -vxF -f $T/aars-main.lst > $T/aars-test.lst || true
: > $T/aar-dirs.txt
while read -r a; do unpack "$a" $T/classes >> $T/aar-dirs.txt; done < $T/aars-main.lst
while read -r a; do unpack "$a" $T/test-classes > /dev/null; done < $T/aars-test.lst

# 3. resources and R
python3 build/fix_aar_res.py $T/aar-dirs.txt $T/aar-res > $T/aar-res-args.txt
packages=com.arcsoft.privarex$(while read -r d; do
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; done < $T/aar-dirs.txt | sort -u | sed 's/^/:/' | tr -d '\n')
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
# shellcheck disable=SC2046
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $(cat $T/aar-res-args.txt) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_ \
  --custom-package com.arcsoft.closeli --extra-packages "$packages"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.arcsoft.closeli
EOF
