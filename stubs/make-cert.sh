#!/bin/sh
# Makes the self-signed certificate of the stand-in for the app's API server (https://api.example and
# https://mapi.women-circle.example):
# <dir>/stub-keystore.p12 (alias stub) and <dir>/stub-truststore.p12 holding only that certificate,
# both PKCS12 with password changeit. Does nothing when both exist. Usage: sh stubs/make-cert.sh <dir>
set -e
dir=$1
[ -f "$dir/stub-keystore.p12" ] && [ -f "$dir/stub-truststore.p12" ] && exit 0
# Runs a command quietly; shows its output only when it fails.
q() { out=$("$@" 2>&1) || { echo "$out" >&2; return 1; }; }
mkdir -p "$dir"
rm -f "$dir/stub-keystore.p12" "$dir/stub-truststore.p12"
q keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext san=dns:api.example,dns:mapi.women-circle.example -storetype PKCS12 -keystore "$dir/stub-keystore.p12" -storepass changeit
q keytool -exportcert -rfc -alias stub -keystore "$dir/stub-keystore.p12" -storepass changeit -file "$dir/stub-cert.pem"
q keytool -importcert -noprompt -alias stub -file "$dir/stub-cert.pem" -storetype PKCS12 \
  -keystore "$dir/stub-truststore.p12" -storepass changeit
