#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars, puts its classes.jar into target/classes and
# compiles the app's res with each AAR's res through aapt into target/resources.ap_; the AARs' R
# classes go to target/generated-sources/aapt. The app's own R is the checked-in R.java.
set -euo pipefail
framework_res="$1"
out=target/aar
gen=target/generated-sources/aapt
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
res_args=()
packages=()
for aar in target/aars/*/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    python3 -m zipfile -e "$aar" "$dir"
    if [ -f "$dir/classes.jar" ]; then
        python3 -m zipfile -e "$dir/classes.jar" target/classes
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 takes ids only as <item type="id" name="x"/>.
        find "$dir/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_args[@]}" -J "$gen" -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -f "$gen/com/syvotor/oppogobang/R.java"
