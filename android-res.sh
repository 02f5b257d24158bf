#!/usr/bin/env bash
# The Android Gradle plugin's resource step for this Maven build (no Android SDK here): unpacks the
# AARs that Maven copied to target/aar, merges their classes into target/aar-classes, and has
# Debian's aapt (v1) make R and target/resources.ap_ (resources, manifest, assets) from the app's
# and the libraries' res/.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/aar-classes $T/res-stage $T/r $T/generated-sources/r-app $T/generated-sources/r-lib
mkdir -p $T/aar-x $T/aar-classes $T/res-stage/ids/values $T/r $T/generated-sources/r-app $T/generated-sources/r-lib

# The app's res: aapt v1 has no navigation type, so graphs are staged as xml.
cp -r src/main/res $T/res-stage/app
mv $T/res-stage/app/navigation $T/res-stage/app/xml
grep -rl '@navigation/' $T/res-stage/app | xargs -r sed -i 's#@navigation/#@xml/#g'
res=(-S $T/res-stage/app -S $T/res-stage/ids)
pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/aar-classes
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # Library values written for aapt2: aapt v1 wants <item type="id"> and no format on android: attrs.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

# An @id/x read before its @+id/x is declared fails in aapt v1, so every id is declared up front.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' $T/res-stage/app $T/aar-x/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > $T/res-stage/ids/values/ids.xml

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $T/resources.ap_

# The app's R goes to kotlinc and javac, the libraries' (large) to javac alone.
mkdir -p $T/generated-sources/r-app/com/calmeno/maofan
mv $T/r/com/calmeno/maofan/R.java $T/generated-sources/r-app/com/calmeno/maofan/
cp -r $T/r/. $T/generated-sources/r-lib/
