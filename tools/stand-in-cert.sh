#!/usr/bin/env bash
# Makes the self-signed certificate of the stand-in server (stubs/server) once: one JKS serves as
# the server's key store and as the test JVM's trust store.
set -euo pipefail
JKS=$1
[ -f "$JKS" ] && exit 0
mkdir -p "$(dirname "$JKS")"
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -keystore "$JKS" -storepass changeit \
  -keypass changeit -dname CN=stand-in -validity 3650 \
  -ext SAN=dns:manganato.com,dns:manganelo.com,dns:mangakatana.com,dns:comics-config.example,dns:firestore.googleapis.com,dns:localhost
