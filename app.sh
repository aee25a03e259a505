#!/usr/bin/env bash
# bash app.sh test  : installs what is missing (Debian aapt and android-framework-res, the stand-in's npm
#                     packages), starts the database stand-in, builds the app and runs its tests.
# bash app.sh start : starts the stand-in with the sample data and launches the app, Robolectric acting as
#                     its host (src/test/java/.../Launch.java), printing what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
[ -d stubs/node_modules ] || (cd stubs && npm ci --no-audit --no-fund)

mkdir -p target
node stubs/server.js > target/stand-in.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do grep -q "Database stand-in on" target/stand-in.log && break; sleep 0.1; done
cat target/stand-in.log

case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: bash app.sh [test|start]" >&2; exit 2 ;;
esac
