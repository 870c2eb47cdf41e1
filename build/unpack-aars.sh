#!/usr/bin/env bash
# Unpacks each AAR's classes.jar and libs/*.jar into one classes directory: unpack-aars.sh OUT_DIR "AAR\nAAR..."
set -euo pipefail
out=$1; work=$(dirname "$out")/aar
mkdir -p "$out" "$work"
[ "$(cat "$out/.aars" 2>/dev/null)" != "$2" ] || exit 0   # already unpacked
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  dir=$work/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$dir" 2>/dev/null || true; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' -d "$out"; fi
  done
done <<< "$2"
printf %s "$2" > "$out/.aars"
