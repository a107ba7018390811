#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR dependencies listed by maven-dependency-plugin,
# puts their classes on the class path and runs Debian's aapt over the app's and the libraries'
# resources. Out: target/generated-sources/r (R classes) and target/central-resources.ap_ (the
# resources apk that Robolectric reads).
set -euo pipefail
base=$1
out=$base/target
rm -rf "$out/aars" "$out/ids" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/ids/values" "$out/generated-sources/r" "$out/classes" "$out/test-classes"

lista() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
compile=$(lista "$out/aars.txt")
teste=$(lista "$out/aars-teste.txt")

res_args=()
pacotes=()
n=0
desempacota() { # $1 = aar, $2 = classes dir
    n=$((n + 1))
    local dir=$out/aars/$n-$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2> /dev/null
    done
    echo "$dir"
}

for aar in $compile; do
    dir=$(desempacota "$aar" "$out/classes")
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read <id name=".."/> nor format= on android: attributes in declare-styleable.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview.R is kept by hand in src/main/java with its own numeric ids.
    [ "$pkg" != "androidx.cardview" ] && pacotes+=("$pkg")
done
for aar in $teste; do
    grep -qxF "$aar" <<< "$compile" || desempacota "$aar" "$out/test-classes" > /dev/null
done

# Some library layouts use @id values that they declare nowhere: declare every id seen.
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$base/src/main/res" "$out/aars" --include='*.xml' 2>/dev/null \
        | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$out/ids/values/ids.xml"

extra=$(IFS=:; echo "${pacotes[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -S "$out/ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/central-resources.ap_"
