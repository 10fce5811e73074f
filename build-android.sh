#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR dependency on the
# class path and links the app's resources with those of the AARs into target/resources.ap_,
# generating R.java for the app and for each AAR package.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes

res_args=()
packages=()
for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
    out=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$out"
    classes=$T/classes
    [[ $aar == $T/aars/test/* ]] && classes=$T/test-classes
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $classes
    done
    [ "$classes" = $T/test-classes ] && continue
    if [ -d "$out/res" ]; then
        # aapt v1 reads ids only as <item type="id">. framework-res.apk (API 29) has no android:lStar,
        # so core's styleable keeps a local attr whose R field has the same name.
        find "$out/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' {} +
        res_args+=(-S "$out/res")
    fi
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    # androidx.recyclerview's R is src/main/java/androidx/recyclerview/R.java, pinned by public.xml.
    if [ -s "$out/R.txt" ] && [ "$package" != androidx.recyclerview ]; then
        packages+=("$package")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $T/resources.ap_
