#!/usr/bin/env bash
# Starts the app in its host here, Robolectric: the launcher intent, or with an argument the deep link
# it names (e.g. build/start.sh 'jemdocapture://auth/callback?code=x'), goes to MainActivity; then it
# writes what the window shows to target/start/: screen.txt everywhere, screen.png on x86_64 (where
# Robolectric's native graphics load). See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
if grep -qx 'com/brariria/capturestudio/MainActivity.kt' out-of-build.txt; then
  echo "MainActivity is not in the build yet (out-of-build.txt): nothing to start." >&2
  exit 2
fi
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.uri="${1:-}" -Dstart.out="$PWD/target/start" "${graphics[@]}"
