#!/usr/bin/env bash
# Installs the Debian packages that the build (aapt, the framework resources), the stand-ins (samba, apache2) and the
# native library stand-in (gcc) need, when they are missing. Used by .ci/run and stubs/start.sh.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
pkgs="aapt android-framework-res samba apache2 gcc"
if ! dpkg -s $pkgs >/dev/null 2>&1; then
  apt-get update -qq
  apt-get install -y -qq $pkgs >/dev/null
fi
