#!/usr/bin/env bash
# Build step (run by Maven): unpacks the AARs that copy-dependencies put in target/aar, puts their
# classes into target/classes and compiles all resources in one aapt call into R (target/gen) and
# target/app.ap_, which Robolectric loads.
set -e
cd target
mkdir -p gen classes
res=(-S ../src/main/res) pkgs=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages "${pkgs#:}" -F app.ap_
