#!/usr/bin/env bash
# Links the app's resources with the AARs' resources (Debian's aapt 1) and writes R.java for the app
# package, for `app` and `app.capture` (the code imports those too) and for every library package.
# aapt.sh ROOT TARGET "AAR\nAAR..."
set -euo pipefail
root=$1; target=$2; aars=$3
work=$target/aapt; gen=$work/gen
rm -rf "$gen" "$work/res"; mkdir -p "$gen" "$work/aar"
pkgs="app:app.capture"; sdirs=()
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$work/aar/$name
  [ "$name" = "${name#material-1.}" ] || continue   # material's values need <macro>, which aapt 1 lacks; its views aren't inflated
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" 'res/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || true
    [ ! -d "$dir/res" ] || find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi "$root/build/fix-values.pl" {} +
  fi
  if [ -d "$dir/res" ]; then sdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    p=$(perl -0ne 'print $1 if /<manifest[^>]*package="([^"]+)"/s' "$dir/AndroidManifest.xml"); [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done <<< "$aars"
pkgs=$(tr ':' '\n' <<< "$pkgs" | sort -u | paste -sd:)
# Naive manifest merge: every <activity> of the AARs goes into the app's <application>.
acts=$(for m in "$work"/aar/*/AndroidManifest.xml; do
  perl -0ne 'while (/(<activity(?![-\w])[^>]*?(?:\/>|>.*?<\/activity>))/sg) { print "$1\n" }' "$m"; done)
ACTS="$acts" perl -0pe 's#</application>#$ENV{ACTS}\n    </application>#; s/\$\{applicationId\}/com.brariria.capturestudio/g' \
  "$root/src/main/AndroidManifest.xml" > "$work/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$work/AndroidManifest.xml" -S "$root/src/main/res" "${sdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --custom-package com.brariria.capturestudio \
  --extra-packages "$pkgs" -F "$target/resources.ap_"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: alias it to the attr kept.
find "$gen" -name R.java -exec perl -0pi -e \
  's#(public static final int ColorStateListItem_lStar=\d+;)#$1\n        public static final int ColorStateListItem_android_lStar=ColorStateListItem_lStar;#' {} +
