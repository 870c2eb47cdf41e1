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
# The stand-in servers (stubs/server) on free ports of this machine; the app finds them through
# brariria.api_base / brariria.telemetry_base and CCDP_API_BASE.
port() { python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])'; }
update_port=$(port); support_port=$(port)
mkdir -p target/start
python3 stubs/server/update_host.py --port "$update_port" --data target/start/update-host >target/start/update-host.log 2>&1 &
update_pid=$!
python3 stubs/server/support_server.py --port "$support_port" --data target/start/support-data >target/start/support.log 2>&1 &
support_pid=$!
trap 'kill $update_pid $support_pid 2>/dev/null' EXIT
export CCDP_API_BASE="http://127.0.0.1:$support_port"
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dbrariria.api_base="http://127.0.0.1:$update_port" -Dbrariria.telemetry_base="http://127.0.0.1:$update_port" \
  -Dstart.uri="${1:-}" -Dstart.out="$PWD/target/start" "${graphics[@]}"
