#!/usr/bin/env bash
# Stand-in set-up (runs and CI): a real SMB server, Debian's samba (smbd), on loopback.
# Usage: stubs/servers-smb.sh start|stop   (as root: smbd binds port 445 and needs a unix user)
# Settings (environment): SMB_USER/SMB_PASS (smbuser/smbpass), SMB_SHARE (media), SMB_PORT (445),
# SMB_ROOT (the shared folder; default: a run folder with sample videos),
# SMB_RUN (run folder, /tmp/briritec-smb). Share: smb://127.0.0.1/$SMB_SHARE.
# Needs: apt-get install samba.
set -euo pipefail
USER_NAME=${SMB_USER:-smbuser}
PASS=${SMB_PASS:-smbpass}
SHARE=${SMB_SHARE:-media}
PORT=${SMB_PORT:-445}
RUN=${SMB_RUN:-/tmp/briritec-smb}
ROOT=${SMB_ROOT:-$RUN/share}

stop() {
  if [ -f "$RUN/smbd.pid" ]; then
    kill "$(cat "$RUN/smbd.pid")" 2>/dev/null || true
    for _ in $(seq 50); do kill -0 "$(cat "$RUN/smbd.pid" 2>/dev/null)" 2>/dev/null || break; sleep 0.1; done
    rm -f "$RUN/smbd.pid"
  fi
}

case "${1:-start}" in
  stop) stop; exit 0 ;;
  start) ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac

stop
mkdir -p "$RUN/lock" "$RUN/state" "$RUN/cache" "$RUN/private" "$RUN/pid" "$ROOT"
if [ -z "${SMB_ROOT:-}" ] && [ ! -e "$ROOT/Movies" ]; then
  # sample library: two videos in a folder, one in a subfolder, an empty folder
  mkdir -p "$ROOT/Movies/Series" "$ROOT/Empty"
  head -c 200000 /dev/urandom > "$ROOT/Movies/first.mp4"
  head -c 300000 /dev/urandom > "$ROOT/Movies/second.mkv"
  head -c 100000 /dev/urandom > "$ROOT/Movies/Series/episode1.mp4"
fi
id "$USER_NAME" >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin "$USER_NAME"
chown -R "$USER_NAME" "$ROOT"
cat > "$RUN/smb.conf" <<CONF
[global]
  workgroup = WORKGROUP
  server role = standalone server
  interfaces = lo 127.0.0.1
  bind interfaces only = yes
  smb ports = $PORT
  disable netbios = yes
  server min protocol = SMB2_02
  map to guest = never
  passdb backend = tdbsam:$RUN/private/passdb.tdb
  private dir = $RUN/private
  lock directory = $RUN/lock
  state directory = $RUN/state
  cache directory = $RUN/cache
  pid directory = $RUN/pid
  log file = $RUN/smbd.log
  log level = 1
  load printers = no
  printing = bsd
  printcap name = /dev/null
  disable spoolss = yes

[$SHARE]
  path = $ROOT
  read only = no
  valid users = $USER_NAME
CONF
printf '%s\n%s\n' "$PASS" "$PASS" | smbpasswd -c "$RUN/smb.conf" -s -a "$USER_NAME" >/dev/null
smbd -D -s "$RUN/smb.conf"
for _ in $(seq 50); do [ -f "$RUN/pid/smbd.pid" ] && break; sleep 0.1; done
cp "$RUN/pid/smbd.pid" "$RUN/smbd.pid"
echo "smb: smb://127.0.0.1:$PORT/$SHARE ($USER_NAME) serving $ROOT"
