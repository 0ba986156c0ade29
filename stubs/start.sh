#!/usr/bin/env bash
# The start: builds the program, brings up the stand-ins, then runs the app on the device
# stand-in (stubs/device/device/Device.java: Robolectric hosts the app, the launcher activity
# starts as on a phone). Commands are read on standard input; see Device.java.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/packages.sh >&2
mvn -B -q -o -DskipTests package </dev/null >&2 || mvn -B -q -DskipTests package </dev/null >&2
cp=001_com/target/device-classpath.txt
mvn -B -q -pl 001_com dependency:build-classpath -Dmdep.outputFile=target/device-classpath.txt </dev/null >&2
# Robolectric loads android-all from the local repository that the build used
repo=$(tr ':' '\n' < "$cp" | sed -n 's#/org/robolectric/android-all/.*##p' | head -1)
bash stubs/servers.sh start >&2
trap 'bash stubs/servers.sh stop' EXIT
opens=""; for p in lang util math util.concurrent net text io; do opens="$opens --add-opens java.base/java.$p=ALL-UNNAMED"; done
java -Xmx6g -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$repo" $opens $(cat target/stubs/app.jvm.args) \
  -cp "001_com/target/test-classes:001_com/target/classes:$(cat "$cp")" device.Device
