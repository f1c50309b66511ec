#!/bin/bash
# Run by mvn after it copies the AARs to target/aar. Unpacks each AAR: the support library's
# classes go with the app's, those of Robolectric's androidx.test AARs to target/test-libs, which
# only the tests' class path holds. aapt links the support library's res with src/main/res,
# writing R for the app and each AAR package that has res, and the resource apk that Robolectric
# reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/target"
res=()
packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf ../"$(basename "$aar")")
    case $dir in
        */monitor | */espresso-idling-resource) classes=test-libs ;;
        *) classes=classes ;;
    esac
    mkdir -p $classes
    (cd $classes && jar xf ../"$dir"/classes.jar && rm -rf META-INF)
    if [ $classes = classes ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F app.ap_
