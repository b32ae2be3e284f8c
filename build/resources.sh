#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (target/classes, or target/test-classes for the test AARs) and links their res/ with
# the app's res/ through Debian's aapt into target/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in $(find $T/aar/$kind -name '*.aar' 2>/dev/null); do
    dir=${aar%.aar}
    [ -d "$dir" ] && continue
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip says 11 when the jar has no META-INF to leave out
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; fi
    done
  done
done
res=()
for aar in $(find $T/aar/main -name '*.aar' | sort); do
  if [ -d "${aar%.aar}/res" ]; then res+=(-S "${aar%.aar}/res"); fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.v7.cardview:android.support.v7.recyclerview:android.support.transition:android.support.mediacompat:android.support.customtabs \
  -J $T/generated-sources/r -F $T/resources.ap_
