#!/usr/bin/env bash
# Builds the app and runs all tests with the stand-in server (stubs/server) running. Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/server.sh start
trap 'bash stubs/server/server.sh stop' EXIT
mvn -B test "$@"
