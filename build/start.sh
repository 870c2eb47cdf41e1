#!/usr/bin/env bash
# Starts the app in its host here, Robolectric: the launcher intent, or with an argument the deep link
# it names (e.g. build/start.sh 'jemdocapture://auth/callback?code=x'), goes to MainActivity; then it
# writes what the window shows to target/start/: screen.txt everywhere, screen.png on x86_64 (where
# Robolectric's native graphics load). See README.md.
# build/start.sh --usb starts instead with the USB-attach intent of a plugged-in stand-in capture card
# (stubs/com/jiangdg, 345F:2130): the app asks for permission, the start grants it as the system would,
# the card opens and screen.txt/screen.png show its preview (the "usb:" and "preview:" lines).
set -euo pipefail
cd "$(dirname "$0")/.."
usb=false
if [ "${1:-}" = --usb ]; then usb=true; shift; fi
if grep -qx 'com/brariria/capturestudio/MainActivity.kt' out-of-build.txt; then
  echo "MainActivity is not in the build yet (out-of-build.txt): nothing to start." >&2
  exit 2
fi
# The stand-in servers (stubs/server) on free ports of this machine; the app finds them through
# brariria.api_base / brariria.telemetry_base, CCDP_API_BASE and brariria.account_base.
port() { python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])'; }
update_port=$(port); support_port=$(port); account_port=$(port); rtmp_port=$(port)
mkdir -p target/start
python3 stubs/server/update_host.py --port "$update_port" --data target/start/update-host >target/start/update-host.log 2>&1 &
update_pid=$!
python3 stubs/server/support_server.py --port "$support_port" --data target/start/support-data >target/start/support.log 2>&1 &
support_pid=$!
python3 stubs/server/account_server.py --port "$account_port" --data target/start/account-data >target/start/account.log 2>&1 &
account_pid=$!
# The RTMP server is the user's: the Studio's live address to enter is rtmp://127.0.0.1:<rtmp.port>/live.
python3 stubs/server/rtmp_receiver.py --port "$rtmp_port" --data target/start/rtmp-receiver >target/start/rtmp.log 2>&1 &
rtmp_pid=$!
trap 'kill $update_pid $support_pid $account_pid $rtmp_pid 2>/dev/null' EXIT
# The account stand-in serves HTTPS with a certificate it makes; the app trusts it through its trust store.
for _ in $(seq 50); do [ -s target/start/account-data/trust.p12 ] && break; sleep 0.2; done
export CCDP_API_BASE="http://127.0.0.1:$support_port"
graphics=()
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dbrariria.api_base="http://127.0.0.1:$update_port" -Dbrariria.telemetry_base="http://127.0.0.1:$update_port" \
  -Dbrariria.account_base="https://127.0.0.1:$account_port/v1" \
  -Dstart.argLine="-Djavax.net.ssl.trustStore=$PWD/target/start/account-data/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit" \
  -Dstart.uri="${1:-}" -Dstart.usb="$usb" -Dstart.out="$PWD/target/start" "${graphics[@]}"
