#!/bin/sh
# Starts the back-end stand-in (stubs/server/com/branerix/stubs/StubServer.java) on 127.0.0.1:${1:-8089}, with its
# https tunnel on the next port. Needs only the JDK and gson; the app itself is not built.
set -e
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B -Dstyle.color=never dependency:build-classpath -DincludeArtifactIds=gson -Dmdep.outputFile=target/stub-server.classpath > target/stub-server.log
javac -d target/stub-server -cp "$(cat target/stub-server.classpath)" $(find stubs/server -name '*.java')
exec java -cp "target/stub-server:$(cat target/stub-server.classpath)" com.branerix.stubs.StubServer "$@"
