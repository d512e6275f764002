#!/bin/sh
# Unpacks the support-library aars and packages the app's resources with Debian's aapt.
set -e
T=target
rm -rf $T/aarx; mkdir -p $T/aarx $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aarx/$n; mkdir -p $d; (cd $d && unzip -qo ../../../$a)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../aarx/$n/classes.jar -x 'META-INF/*' >/dev/null)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); P="$P:$pk"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=xyz.velronia.spravochnikis
P
# aapt refuses non-ASCII asset names (the pages are named by their Russian headings), so the assets go in afterwards
(cd src/main && jar uf ../../$T/resources.ap_ assets)
