#!/usr/bin/env bash
# Unpacks the AAR libraries that copy-dependencies put in <build dir>/aar (their classes go into
# <build dir>/classes) and runs Debian's aapt over the app's resources, the libraries' and the
# stand-ins', writing R.java for pru.cd and the libraries' packages and the resource package
# <build dir>/classes/resources.ap_ that Robolectric loads.
set -euo pipefail
out=${1:-target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-res"
res_args=(-S src/main/res -S stubs/res)
packages=org.adw.library.widgets.discreteseekbar:net.steamcrafted.materialiconlib
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-res/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # These two R classes are in the first commit, with fixed ids.
    case "$pkg" in androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
        *) packages="$packages:$pkg" ;; esac
    # aapt2's <id name="x"/> is unknown to aapt.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
    "${res_args[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package pru.cd \
    --extra-packages "$packages" -F "$out/classes/resources.ap_"
