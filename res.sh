#!/bin/bash
# Unpacks the AARs (classes onto the class path), runs aapt once over the app's and the AARs' res
# (R classes into $1) and writes Robolectric's test_config.properties. Called by the pom.
set -e
gen=$1; aars=target/aars; res=''; pkgs=''
mkdir -p "$gen" target/classes target/test-classes/com/android/tools
for f in target/aar-files/*.aar; do n=$(basename "$f" .aar); mkdir -p $aars/$n; unzip -qo "$f" -d $aars/$n; done
for j in $aars/*/classes.jar $aars/*/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d target/classes -x 'META-INF/*'; done
for d in $aars/*; do
    [ ! -d $d/res ] || res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -J "$gen" -F target/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obridor.pro\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/app.ap_" > target/test-classes/com/android/tools/test_config.properties
