#!/bin/bash
# Stand-in for the app's backend: builds, starts (proxy on localhost:18080) and stops the stub server.
set -e
D=$(cd "$(dirname "$0")" && pwd)
T=$D/target
PID=$T/server.pid
case "$1" in
start)
    if [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; then echo "already running"; exit 0; fi
    mkdir -p "$T/classes"
    javac -encoding UTF-8 -nowarn -d "$T/classes" "$D"/src/*.java
    if [ ! -f "$T/truststore.jks" ]; then
        rm -f "$T/server.p12"
        keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=upload.example \
            -ext SAN=dns:upload.example,dns:restapi.amap.com,dns:res.example,dns:watermark-files.example,dns:templates.example,dns:images.example,dns:engine.tuicoco.com,dns:localhost \
            -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
        keytool -exportcert -rfc -alias stub -keystore "$T/server.p12" -storepass changeit -file "$T/server.pem" 2>/dev/null
        keytool -importcert -noprompt -alias stub -file "$T/server.pem" -keystore "$T/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
    fi
    : > "$T/server.log"
    java -Djava.awt.headless=true -Dfile.encoding=UTF-8 -cp "$T/classes" StubServer "$D" >> "$T/server.log" 2>&1 < /dev/null &
    echo $! > "$PID"
    for _ in $(seq 100); do
        grep -q '^listening' "$T/server.log" && { echo "stub server listening on localhost:18080"; exit 0; }
        kill -0 "$(cat "$PID")" 2>/dev/null || break
        sleep 0.2
    done
    cat "$T/server.log"; echo "stub server failed to start" >&2; exit 1
    ;;
stop)
    if [ -f "$PID" ]; then
        P=$(cat "$PID"); kill "$P" 2>/dev/null || true; rm -f "$PID"
        for _ in $(seq 50); do kill -0 "$P" 2>/dev/null || break; sleep 0.1; done
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
