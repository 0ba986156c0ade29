#!/usr/bin/env bash
# Stand-in set-up (runs and CI): a real WebDAV server, Debian's apache2 with mod_dav, on loopback.
# Usage: stubs/servers-webdav.sh start|stop
# Settings (environment): WEBDAV_PORT (8088), WEBDAV_USER/WEBDAV_PASS (davuser/davpass),
# WEBDAV_ROOT (the folder it serves; default: a run folder with sample videos),
# WEBDAV_RUN (run folder, /tmp/briritec-webdav). Served at http://127.0.0.1:$WEBDAV_PORT/dav/
# with Basic authentication. Needs: apt-get install apache2.
set -euo pipefail
PORT=${WEBDAV_PORT:-8088}
USER_NAME=${WEBDAV_USER:-davuser}
PASS=${WEBDAV_PASS:-davpass}
RUN=${WEBDAV_RUN:-/tmp/briritec-webdav}
ROOT=${WEBDAV_ROOT:-$RUN/root}
MODS=/usr/lib/apache2/modules

stop() {
  if [ -f "$RUN/httpd.pid" ]; then
    kill "$(cat "$RUN/httpd.pid")" 2>/dev/null || true
    for _ in $(seq 50); do [ -f "$RUN/httpd.pid" ] || break; sleep 0.1; done
  fi
}

case "${1:-start}" in
  stop) stop; exit 0 ;;
  start) ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac

stop
mkdir -p "$RUN/locks" "$ROOT"
if [ -z "${WEBDAV_ROOT:-}" ] && [ ! -e "$ROOT/Movies" ]; then
  # sample library: two videos in a folder, one in a subfolder, an empty folder
  mkdir -p "$ROOT/Movies/Series" "$ROOT/Empty"
  head -c 200000 /dev/urandom > "$ROOT/Movies/first.mp4"
  head -c 300000 /dev/urandom > "$ROOT/Movies/second.mkv"
  head -c 100000 /dev/urandom > "$ROOT/Movies/Series/episode1.mp4"
  echo "1
00:00:01,000 --> 00:00:02,000
hello" > "$ROOT/Movies/first.srt"
fi
RUN_USER=$(id -un); RUN_GROUP=$(id -gn)
if [ "$(id -u)" = 0 ]; then RUN_USER=www-data; RUN_GROUP=www-data; chown -R www-data:www-data "$RUN/locks" "$ROOT"; fi
printf '%s:%s\n' "$USER_NAME" "$(openssl passwd -apr1 "$PASS")" > "$RUN/htpasswd"
cat > "$RUN/httpd.conf" <<CONF
ServerRoot "$RUN"
ServerName 127.0.0.1
Listen 127.0.0.1:$PORT
PidFile "$RUN/httpd.pid"
ErrorLog "$RUN/error.log"
LogLevel warn
User $RUN_USER
Group $RUN_GROUP
LoadModule mpm_event_module $MODS/mod_mpm_event.so
LoadModule authn_core_module $MODS/mod_authn_core.so
LoadModule authn_file_module $MODS/mod_authn_file.so
LoadModule authz_core_module $MODS/mod_authz_core.so
LoadModule authz_user_module $MODS/mod_authz_user.so
LoadModule auth_basic_module $MODS/mod_auth_basic.so
LoadModule alias_module $MODS/mod_alias.so
LoadModule mime_module $MODS/mod_mime.so
LoadModule dir_module $MODS/mod_dir.so
LoadModule dav_module $MODS/mod_dav.so
LoadModule dav_fs_module $MODS/mod_dav_fs.so
TypesConfig /etc/mime.types
DavLockDB "$RUN/locks/DavLock"
Alias /dav "$ROOT"
<Directory "$ROOT">
  Dav On
  Options Indexes
  AuthType Basic
  AuthName "webdav"
  AuthUserFile "$RUN/htpasswd"
  Require valid-user
</Directory>
CONF
/usr/sbin/apache2 -f "$RUN/httpd.conf" -k start
for _ in $(seq 50); do [ -f "$RUN/httpd.pid" ] && break; sleep 0.1; done
echo "webdav: http://127.0.0.1:$PORT/dav/ ($USER_NAME) serving $ROOT"
