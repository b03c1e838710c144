#!/bin/bash
# Run by Maven (generate-sources) from the project's root. Unpacks the AARs that Maven copied to
# target/aar, puts their classes into target/classes (Maven puts no AAR on a class path), and runs
# Debian's aapt over the app's resources and the libraries': R.java for the app and for every library
# with resources, and one resource apk, assets included, that Robolectric loads.
set -e
out=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
resources=(-S src/main/res)
packages=id.quadanix.wonhomonstax
for aar in $out/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
    if [ -d "$dir/res" ]; then
        # this aapt takes ids only as <item type="id">
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
        resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${resources[@]}" \
    -A src/main/assets -0 mp4 -I $framework -J $out/generated-sources/r \
    --extra-packages "${packages#*:}" -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=id.quadanix.wonhomonstax
EOF
