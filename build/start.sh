#!/usr/bin/env bash
# Starts the app in its host here, Robolectric: the launcher intent (or a given deep link or USB-attach
# intent) to MainActivity, then writes what the window shows. See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
if grep -qx 'com/brariria/capturestudio/MainActivity.kt' out-of-build.txt; then
  echo "MainActivity is not in the build yet (out-of-build.txt): nothing to start." >&2
  exit 2
fi
