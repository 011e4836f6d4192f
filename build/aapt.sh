#!/usr/bin/env bash
# Unpacks the AARs onto the class path and runs Debian's aapt over the app's and the AARs' resources:
# R.java for the app and every library package, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
	d=$t/aar-x/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$d"
	if [ -f "$d/classes.jar" ]; then
		unzip -q -o "$d/classes.jar" -d $t/classes
	fi
	[ -d "$d/res" ] && res+=(-S "$d/res")
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $t/classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" --extra-packages "$extra" \
	-I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.brasadex.m_rv
P
