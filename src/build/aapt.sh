#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path): their classes
# go to target/classes (test AARs to target/test-classes), and their resources are compiled by aapt
# together with the app's, which writes R for the app's package and each library's package.
# Usage: aapt.sh <build directory> <framework-res.apk>
set -e
T=$1; S=''; P=''
unpack() {
  for a in "$T"/aars/$1/*.aar; do
    d=$T/aars/unpacked/$(basename "$a" .aar)
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'; fi
    if [ "$1" = main ]; then
      if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
      P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
}
mkdir -p "$T/aars/unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack main "$T/classes"
unpack test "$T/test-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I "$2" --extra-packages "${P#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
