#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path and
# links the app's and the libraries' resources with Debian's aapt into R classes and resources.ap_.
set -euo pipefail
T=$1
cd "$T/.."
mkdir -p "$T/tmp" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/lstar/res/values"
res=() packages=()
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
    dir=${aar%.aar}
    case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x META-INF/MANIFEST.MF -d "$out"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 takes ids only as items
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# framework-res.apk is API 29: android:lStar (API 31) comes from a small overlay package.
cat > "$T/lstar/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$T/lstar/res/values/public.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -I "$T/lstar.apk" \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_" 2> >(grep -v 'entry count' >&2)
