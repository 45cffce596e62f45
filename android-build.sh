#!/bin/bash
# The Android steps Maven can't take, run by pom.xml before compiling: unpacks the AARs that
# maven-dependency-plugin copied, makes R and the resource apk with Debian's aapt, and tells
# Robolectric where they are.
set -e
T=$PWD/target
rm -rf $T/aar/x
mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res="-S src/main/res"
pkgs=
for a in $T/aar/*/*.aar; do
    d=$T/aar/x/$(basename $a .aar)
    unzip -qo $a -d $d
    out=$T/classes
    case $a in */test/*) out=$T/test-classes;; esac
    for j in $d/classes.jar $d/libs/*.jar; do
        if [ -f $j ]; then unzip -qo $j -d $out; fi
    done
    if [ -d $d/res ]; then res="$res -S $d/res"; fi
    if [ -s $d/R.txt ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jalvotra.hotel
END
