#!/bin/bash
# Links the app's resources with the libraries' (Debian's aapt, no Android SDK here) and puts the
# libraries' classes on the class paths. Maven runs it in generate-sources: bash aapt.sh FRAMEWORK_APK
set -euo pipefail
framework=$1
target=target
mkdir -p $target/aar $target/classes $target/test-classes $target/generated-sources/r

unpack() { # unpack AAR_DIR CLASSES_DIR
    for f in "$1"/*.aar; do
        dir=$target/aar/$(basename "$f" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $target/aars $target/classes
unpack $target/test-aars $target/test-classes

# What aapt1 rejects in these AARs as shipped.
find $target/aar/*/res/values* -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' $target/aar/constraintlayout/res/values/values.xml
find $target/aar/material/res/layout* -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# Dependents before their dependencies: the first -S that holds a resource wins.
order="material colorpickerview glide viewpager2 constraintlayout cardview appcompat appcompat-resources
       fragment transition coordinatorlayout recyclerview lifecycle-runtime lifecycle-viewmodel savedstate core"
res=(-S src/main/res)
for a in $order; do res+=(-S $target/aar/$a/res); done
for dir in $target/aar/*/res; do
    [[ " ${res[*]} " == *" $dir "* ]] || res+=(-S "$dir")
done

# Each library with resources of its own reads them through an R of its package. recyclerview's R
# is src/main/java/androidx/recyclerview/R.java, which stays as it is.
packages=()
for dir in $target/aar/*; do
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ "$package" != androidx.recyclerview ] && packages+=("$package")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $target/generated-sources/r -F $target/resources.apk
