#!/usr/bin/env bash
# Brings up (or down) the stand-ins that runs and tests use, on this machine only:
#   - the app's native library stand-in (stubs/native/native.c -> target/native/libnative.so),
#   - the stand-in servers (stubs/server: one process, HTTP 80 / HTTPS 443, by Host header),
#   - Debian's samba (stubs/servers-smb.sh) and apache2 WebDAV (stubs/servers-webdav.sh), when installed.
# Usage: stubs/servers.sh start|stop. Needs the stubs module built (mvn builds stubs/target/classes).
# Writes target/stubs/app.jvm.args: the JVM options the app's JVM needs to reach them.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=$PWD/target/stubs
case "${1:-start}" in
  stop)
    [ -f "$dir/servers.pid" ] && kill "$(cat "$dir/servers.pid")" 2>/dev/null || true
    command -v smbd >/dev/null && bash stubs/servers-smb.sh stop || true
    command -v apache2 >/dev/null && bash stubs/servers-webdav.sh stop || true
    exit 0 ;;
  start) ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
mkdir -p "$dir" target/native
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o target/native/libnative.so stubs/native/native.c
rm -f "$dir/ready"
nohup java -Dstubs.dir="$dir" -cp stubs/target/classes Servers > "$dir/servers.log" 2>&1 &
echo $! > "$dir/servers.pid"
for _ in $(seq 300); do [ -f "$dir/ready" ] && break; sleep 0.1; done
[ -f "$dir/ready" ] || { cat "$dir/servers.log" >&2; exit 1; }
command -v smbd >/dev/null && bash stubs/servers-smb.sh start >&2 || echo "samba not installed: no SMB share" >&2
command -v apache2 >/dev/null && bash stubs/servers-webdav.sh start >&2 || echo "apache2 not installed: no WebDAV share" >&2
echo "$(cat "$dir/jvm.args") -Djava.library.path=$PWD/target/native" > "$dir/app.jvm.args"
