#!/usr/bin/env bash
# Starts the app: MainActivity under Robolectric with the stand-in Flutter engine, then each CALL
# (channel method [JSON arguments]) is delivered as the Dart side would and its reply printed.
# Usage: ./run.sh [--sdcard DIR] [--grant] [--sms FILE] [--apps FILE] CALL...
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
cwd="$PWD"
cd "$here"
mvn -q -DskipTests process-test-classes dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.cwd="$cwd" \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.melrizo.tenthousands.app_wifi_flutter.StartRunner "$@"
