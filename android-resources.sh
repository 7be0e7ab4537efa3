#!/bin/bash
# Puts the AARs' classes into target/classes; makes the .apk that Robolectric reads and R with aapt.
set -e
cd target
rm -rf aar generated-sources/r && mkdir -p aar generated-sources/r classes
res=() packages=()
for aar in dependency/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res/values" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt p -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F syvinia.apk --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
